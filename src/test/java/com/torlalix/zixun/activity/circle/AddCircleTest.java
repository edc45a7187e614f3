/*
 * Publishes a 园林圈 post and checks that the stored circle post carries its text, three photos, and
 * the province and city. The Before method sets two system properties whose values the test then
 * expects on screen and in the record as the located place. The After method clears them so later
 * tests don't inherit them. Tapping publish with no text must show the required-text message
 * before anything is saved.
 */
package com.torlalix.zixun.activity.circle;

import static org.junit.Assert.*;

import android.widget.GridView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.Publishing;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** 园林圈: a post carries its text, photos and the located city; the text is required. */
public class AddCircleTest extends Publishing {

    @Before
    public void start() throws Exception {
        System.setProperty("baidu.location.province", "山东省");
        System.setProperty("baidu.location.city", "潍坊市");
    }

    @After
    public void stop() {
        System.clearProperty("baidu.location.province");
        System.clearProperty("baidu.location.city");
    }

    @Test
    public void postPublishedWithPhotosAndLocation() throws Exception {
        AddCircleActivity a = Robolectric.buildActivity(AddCircleActivity.class).setup().get();
        assertTrue("shows the located place", until(() -> shown(a, "山东省 潍坊市")));
        tap(a.findViewById(R.id.circle_pushButton));
        assertTrue(shown(a, "请先填写要分享的内容"));
        GridView grid = a.findViewById(R.id.circle_imageGrid);
        // The add button sits inside the grid's first item, so that item's view is created from
        // the adapter to reach the button. Three photos are picked to match the pics count
        // asserted below.
        pickPhotos(a, grid.getAdapter().getView(0, null, grid).findViewById(R.id.circleImageItem_addButton), 3);
        type(a.findViewById(R.id.circle_messageInput), "tpub今天新到一批紫薇");
        tap(a.findViewById(R.id.circle_pushButton));
        assertTrue(until(a::isFinishing));

        JSONObject saved = stored("circle/posts", "content", "tpub今天新到一批紫薇");
        assertEquals("潍坊市", saved.getString("city"));
        assertEquals("山东省", saved.getString("province"));
        assertEquals("every photo kept", 3, saved.getJSONArray("pics").length());
        // Index 2 is the third and last of the three photos, so this checks that the final upload
        // also got a .jpg url.
        assertTrue(saved.getJSONArray("pics").getJSONObject(2).getString("url").endsWith(".jpg"));
    }
}
