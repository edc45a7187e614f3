package com.torlalix.zixun.activity;

import static com.torlalix.zixun.TestSupport.shows;
import static com.torlalix.zixun.activity.tree.TreesAndNurseriesTest.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.flower.FlowersTest;
import com.torlalix.zixun.activity.flower.QuickAddFlowerActivity;
import com.torlalix.zixun.activity.tree.MyTreeGroupActivity;
import com.torlalix.zixun.activity.tree.QuickAddTreeActivity;
import com.torlalix.zixun.bean.MiaoPuFactory;
import com.torlalix.zixun.bean.TreeName;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendServer;

/** The publishing hub's tree and flower entries (jobs.md section 24). */
@RunWith(RobolectricTestRunner.class)
public class PublishingHubTest {

    @Test
    public void treeFromTheHubIsPublishedToTheSellersNursery() throws Exception {
        signIn("13900024001", "一键发布");
        seedOwnNursery("测试苗圃庚旧");
        String groundId = seedOwnNursery("测试苗圃庚");
        MiaoPuFactory.saveDefault(RuntimeEnvironment.getApplication(), groundId);
        Activity hub = Robolectric.buildActivity(AddIconListActivity.class).setup().get();
        tap(hub.findViewById(R.id.add_item_mu));
        Activity form = start(hub, QuickAddTreeActivity.class);
        TextView nursery = form.findViewById(R.id.tree_factoryName);
        assertTrue("the seller's nursery is chosen", await(() -> nursery.getText().toString().equals("测试苗圃庚")));
        fillLawn(form, "测试草坪庚", "500");
        String photo = addPhoto(form, R.id.tree_recyclerView);
        tap(form.findViewById(R.id.tree_pushButton));

        assertTrue("published", await(() -> shows(form.getWindow().getDecorView(), "发布成功")));
        JSONObject sent = stored("tree", "mu_name", "测试草坪庚");
        assertEquals(groundId + " 1", sent.get("groundId") + " " + sent.get("ispublish"));
        assertTrue("with the camera's photo", sent.getJSONArray("mu_photo").getJSONObject(0).getString("url").endsWith("/" + photo));
        assertEquals("1", BackendServer.start().lastSent("POST /api/v1/tree").get("clear_mu_photo"));
        Activity mine = Robolectric.buildActivity(MyTreeGroupActivity.class).setup().get();
        tap(mine.findViewById(R.id.sellerGrouer_releaseButton));
        RecyclerView list = mine.findViewById(R.id.sellerGrouer_recycleview);
        assertTrue("listed under 已发布", await(() -> row(list, "测试草坪庚") != null));
    }

    @Test
    public void flowerFromTheHubGoesToTheSellersFieldAtANegotiablePrice() throws Exception {
        signIn("13900024002", "一键发布花");
        String fieldId = FlowersTest.seedOwnField("测试花场庚");
        Activity hub = Robolectric.buildActivity(AddIconListActivity.class).setup().get();
        tap(hub.findViewById(R.id.add_item_hua));
        Activity form = start(hub, QuickAddFlowerActivity.class);
        TextView field = form.findViewById(R.id.flower_factoryName);
        assertTrue("the seller's field is chosen", await(() -> field.getText().toString().equals("测试花场庚")));
        tap(form.findViewById(R.id.flower_flowerNameButton));
        answer(form, new Intent().putExtra("TreeName", new TreeName("测试茶花庚", "")));
        form.findViewById(R.id.flower_priceInput).findViewById(R.id.inputView_text_face_img).performClick();
        fill(form, R.id.flower_stockInput, "60");
        addPhoto(form, R.id.flower_recyclerView);
        tap(form.findViewById(R.id.flower_pushButton));

        assertTrue("published", await(() -> shows(form.getWindow().getDecorView(), "发布成功")));
        JSONObject sent = stored("flowers", "fl_name", "测试茶花庚");
        assertEquals("negotiable price", fieldId + " -1 60",
                sent.get("flowerfieldId") + " " + sent.get("fl_price") + " " + sent.get("fl_stock"));
    }
}
