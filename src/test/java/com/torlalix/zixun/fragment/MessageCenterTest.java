/*
 * Tests the message center against a seeded BackendServer. The first test signs a user in, stores
 * three messages of which two are of type user_message_center, opens the Messages tab and checks
 * its list holds only those two, the most recently stored first. The second stores one tree and
 * checks that the easy-upload screen shows its name in the message strip.
 */
package com.torlalix.zixun.fragment;

import static com.torlalix.zixun.TestSupport.runUntil;
import static com.torlalix.zixun.TestSupport.shows;
import static com.torlalix.zixun.activity.tree.TreesAndNurseriesTest.signIn;
import static com.torlalix.zixun.fragment.SearchDataFragmentTest.click;
import static com.torlalix.zixun.fragment.SearchDataFragmentTest.openHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.EasyUploadActivity;
import com.torlalix.zixun.bean.MessageCenter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;

/** The message center: the Messages tab's list, and the strip of new trees on the easy-upload screen. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    @Test
    public void theMessagesTabListsTheUsersMessagesNewestFirst() throws Exception {
        signIn("13900022001", "消息用户");
        BackendServer server = BackendServer.start();
        // Stored first, so it is the oldest of the two user messages.
        server.put("message_center", new JSONObject().put("type", "user_message_center").put("title", "旧消息").put("message", "一"));
        // Of another type, so it must not reach the list.
        server.put("message_center", new JSONObject().put("type", "other").put("title", "别类消息").put("message", "二"));
        server.put("message_center", new JSONObject().put("type", "user_message_center").put("title", "新消息").put("message", "三"));
        Activity home = openHome();
        click(home.findViewById(R.id.buyerHome_messageButton));
        // The tab's list view only exists once the tab is shown, so the test first waits for the
        // view, then for its adapter to fill, up to 5 seconds each.
        runUntil(() -> home.findViewById(R.id.messageSecond_detaList) != null, 5000);
        ListView list = home.findViewById(R.id.messageSecond_detaList);
        runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 5000);

        // Two rows: the "other" message is left out, and 新消息, stored after 旧消息, comes first.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("新消息", ((MessageCenter) list.getAdapter().getItem(0)).getTitle());
        assertEquals("旧消息", ((MessageCenter) list.getAdapter().getItem(1)).getTitle());
    }

    @Test
    public void theEasyUploadStripShowsTheNewestTree() throws Exception {
        BackendServer.start().put("tree", new JSONObject().put("mu_name", "消息条银杏").put("mu_photo", new JSONArray()));
        Activity upload = Robolectric.buildActivity(EasyUploadActivity.class).setup().get();
        // The strip fills once the load returns; the wait gives up after 5 seconds and the
        // assertion below then reports the failure.
        runUntil(() -> shows(upload.findViewById(R.id.easyUpload_messageCenterLayout), "消息条银杏"), 5000);

        assertTrue(shows(upload.findViewById(R.id.easyUpload_messageCenterLayout), "消息条银杏"));
    }
}
