/*
 * Runs two end-to-end publishing flows from AddIconListActivity against BackendServer. It uses
 * signIn, seedOwnNursery, start, await, fill, answer, row, addPhoto, tap and stored, imported
 * statically from TreesAndNurseriesTest. The tree flow publishes through QuickAddTreeActivity and
 * checks the stored record and request flags. It then follows the tree through the seller's list,
 * its page and a price edit, and finally through a buyer's home, tree page and nursery page. The
 * flower flow publishes through QuickAddFlowerActivity and checks that a negotiable price is
 * stored as -1. Server replies arrive asynchronously, so each wait polls with await rather than
 * asserting at once.
 */
package com.torlalix.zixun.activity;

import static com.torlalix.zixun.TestSupport.runFor;
import static com.torlalix.zixun.TestSupport.shows;
import static com.torlalix.zixun.activity.tree.TreesAndNurseriesTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.flower.FlowersTest;
import com.torlalix.zixun.activity.flower.QuickAddFlowerActivity;
import com.torlalix.zixun.activity.tree.BuyerGroupContentActivity;
import com.torlalix.zixun.activity.tree.BuyerTreeContentActivity;
import com.torlalix.zixun.activity.tree.EditTreeActivity;
import com.torlalix.zixun.activity.tree.MyTreeGroupActivity;
import com.torlalix.zixun.activity.tree.QuickAddTreeActivity;
import com.torlalix.zixun.bean.MiaoPuFactory;
import com.torlalix.zixun.bean.TreeName;
import com.torlalix.zixun.fragment.maintab.CartTradeTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendServer;

/** The publishing hub's tree and flower entries. */
@RunWith(RobolectricTestRunner.class)
public class PublishingHubTest {

    @Test
    public void treeFromTheHubIsPublishedToTheSellersNursery() throws Exception {
        signIn("13900024001", "一键发布");
        seedOwnNursery("测试苗圃庚旧");
        // Two nurseries are seeded and only the second is saved as the default. The form must
        // therefore preselect the saved one, not simply the first found.
        String groundId = seedOwnNursery("测试苗圃庚");
        MiaoPuFactory.saveDefault(RuntimeEnvironment.getApplication(), groundId);
        Activity hub = Robolectric.buildActivity(AddIconListActivity.class).setup().get();
        tap(hub.findViewById(R.id.add_item_mu));
        Activity form = start(hub, QuickAddTreeActivity.class);
        TextView nursery = form.findViewById(R.id.tree_factoryName);
        // The nursery name is filled in after a server reply, so await polls until it matches.
        assertTrue("the seller's nursery is chosen", await(() -> nursery.getText().toString().equals("测试苗圃庚")));
        fillLawn(form, "测试草坪庚", "500");
        String photo = addPhoto(form, R.id.tree_recyclerView);
        tap(form.findViewById(R.id.tree_pushButton));

        assertTrue("published", await(() -> shows(form.getWindow().getDecorView(), "发布成功")));
        JSONObject sent = stored("tree", "mu_name", "测试草坪庚");
        // Joins groundId and ispublish into one string so a single assert reports both; ispublish
        // must be 1.
        assertEquals(groundId + " 1", sent.get("groundId") + " " + sent.get("ispublish"));
        // The first stored photo URL must end with the file name addPhoto returned.
        assertTrue("with the camera's photo", sent.getJSONArray("mu_photo").getJSONObject(0).getString("url").endsWith("/" + photo));
        // lastSent gives the body of the latest POST to the tree endpoint, which must carry
        // clear_mu_photo as "1".
        assertEquals("1", BackendServer.start().lastSent("POST /api/v1/tree").get("clear_mu_photo"));
        Activity mine = Robolectric.buildActivity(MyTreeGroupActivity.class).setup().get();
        // Switches the list to published trees before the row is looked for.
        tap(mine.findViewById(R.id.sellerGrouer_releaseButton));
        RecyclerView list = mine.findViewById(R.id.sellerGrouer_recycleview);
        assertTrue("listed under 已发布", await(() -> row(list, "测试草坪庚") != null));

        // its page shows its nursery as it stands now; 编辑 keeps the nursery and saves the new price
        BackendServer.start().put("ground", stored("ground", "objectId", groundId).put("gg_contacts", "庚联系人")
                .put("gg_address", new JSONObject().put("province", "江苏").put("city", "宿迁").put("detail_address", "新河镇")));
        // The ground was just rewritten with a new contact and address. The page must therefore
        // read the nursery as it is now, with the address parts joined without separators as
        // 江苏宿迁新河镇.
        row(list, "测试草坪庚").findViewById(R.id.groupTree_contentLayout).performClick();
        Activity page = start(mine, CompletTreeContentActivity.class);
        assertTrue(await(() -> shows(page.getWindow().getDecorView(), "庚联系人")
                && shows(page.getWindow().getDecorView(), "江苏宿迁新河镇")));
        tap(page.findViewById(R.id.edit_button));
        Activity edit = start(page, EditTreeActivity.class);
        // Lets the edit form load the tree before the price field is overwritten.
        runFor(1000);
        fill(edit, R.id.tree_priceInput, "48");
        tap(edit.findViewById(R.id.tree_addButton));
        answer(page, shadowOf(edit).getResultIntent()); // the page hands the tree on to the list, which saves it
        answer(mine, shadowOf(page).getResultIntent());
        // The save runs asynchronously, so this polls the stored record until mu_price reads "48".
        assertTrue("saved", await(() -> "48".equals(stored("tree", "mu_name", "测试草坪庚").optString("mu_price"))));
        // Editing must leave the tree under the same ground.
        assertEquals(groundId, stored("tree", "mu_name", "测试草坪庚").getString("groundId"));
        assertTrue("still in its nursery, at 48", await(() -> row(list, "测试草坪庚") != null && shows(row(list, "测试草坪庚"), "48")));

        // a buyer opens it from the home, sees the nursery and enters it
        signIn("13900024003", "一键买家");
        Activity home = Robolectric.buildActivity(BuyerHomeActivity.class).setup().get();
        // Gives the buyer home time to load its entries before one is chosen.
        runFor(1500);
        CartTradeTest.answerOn(home.getWindow().getDecorView(), "测试草坪庚");
        Activity tree = start(home, BuyerTreeContentActivity.class);
        assertTrue(await(() -> shows(tree.getWindow().getDecorView(), "测试苗圃庚")));
        tap(tree.findViewById(R.id.treeContent_group));
        Activity entered = start(tree, BuyerGroupContentActivity.class);
        // The nursery screen's factory holds the tree's ground id, so the nursery handed on is the
        // tree's own.
        assertEquals(groundId, ((BuyerGroupContentActivity) entered).factory.getObjectId());
        assertTrue("its trees", await(() -> shows(entered.getWindow().getDecorView(), "测试草坪庚")));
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
        // Plays the name chooser's reply with a TreeName extra.
        answer(form, new Intent().putExtra("TreeName", new TreeName("测试茶花庚", "")));
        // Clicking the price input's face image selects a negotiable price; the stored fl_price
        // must then be -1.
        form.findViewById(R.id.flower_priceInput).findViewById(R.id.inputView_text_face_img).performClick();
        fill(form, R.id.flower_stockInput, "60");
        addPhoto(form, R.id.flower_recyclerView);
        tap(form.findViewById(R.id.flower_pushButton));

        assertTrue("published", await(() -> shows(form.getWindow().getDecorView(), "发布成功")));
        JSONObject sent = stored("flowers", "fl_name", "测试茶花庚");
        // Expected value joins field id, price -1 and stock 60 with spaces.
        assertEquals("negotiable price", fieldId + " -1 60",
                sent.get("flowerfieldId") + " " + sent.get("fl_price") + " " + sent.get("fl_stock"));
    }
}
