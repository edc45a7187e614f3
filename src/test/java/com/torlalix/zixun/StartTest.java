/*
 * Starts the test backend holding one tree with no photos, lets LaunchApp run the app to
 * BuyerHomeActivity, and checks that this screen is on top and shows the tree's name. A pass
 * therefore needs the home tab to load its list from the server.
 */
package com.torlalix.zixun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.torlalix.zixun.activity.BuyerHomeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherLeadsToHomeTabShowingServedTrees() throws Exception {
        BackendServer server = BackendServer.start();
        server.put("tree", new JSONObject().put("mu_name", "启动测试银杏").put("mu_price", "88")
                .put("mu_photo", new JSONArray()));

        Activity top = LaunchApp.runApp(BuyerHomeActivity.class, 40);

        assertEquals(BuyerHomeActivity.class, top.getClass());
        assertTrue("home shows the tree the server sent", TestSupport.shows(top.getWindow().getDecorView(), "启动测试银杏"));
    }
}
