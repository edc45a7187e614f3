/*
 * Exercises the seller's flower fields and flowers, and the buyer's filtered flower list, against
 * BackendServer. Records are seeded with put, and screens are built with Robolectric or taken from
 * what another screen started. Results are read back with stored or from bound list rows. Most
 * helpers, including signIn, tap, await, row, start, answer, fill, fillGroupForm and addPhoto,
 * come statically from TreesAndNurseriesTest. seedOwnField reads the signed-in user to set
 * owner_id, so every seller test signs in before seeding. Checks on loaded content go through
 * await, or they follow a runFor.
 */
package com.torlalix.zixun.activity.flower;

import static com.torlalix.zixun.TestSupport.runFor;
import static com.torlalix.zixun.TestSupport.shows;
import static com.torlalix.zixun.activity.tree.TreesAndNurseriesTest.*;
import static com.torlalix.zixun.fragment.SearchDataFragmentTest.next;
import static com.torlalix.zixun.fragment.SearchDataFragmentTest.text;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.FlowerGround;
import com.torlalix.zixun.bean.TreeName;
import com.torlalix.zixun.bean.User;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendServer;

/** Flower fields and flowers, seller side. */
@RunWith(RobolectricTestRunner.class)
public class FlowersTest {

    @Test
    public void newFieldBecomesTheSellersCurrentField() throws Exception {
        // The sign-in must come first because seedOwnField builds owner_id from the user stored
        // locally.
        signIn("13900007001", "花场新手");
        // An older field is made current first, so the later check shows the newly saved field
        // replacing it, not simply being the only field.
        seedOwnField("测试花场甲旧");
        Activity form = Robolectric.buildActivity(QuickAddFlowerGroupActivity.class).setup().get();
        fillGroupForm(form, "测试花场甲", "云南", "昆明");
        tap(form.findViewById(R.id.groupContent_addButton));
        assertTrue("the form closes after saving", await(form::isFinishing));
        JSONObject field = stored("flowerfield", "gff_name", "测试花场甲");
        assertEquals("昆明", field.getString("gff_city"));

        Activity fields = Robolectric.buildActivity(MyFlowerGroundActivity.class).setup().get();
        TextView current = fields.findViewById(R.id.flowerGrouer_groupName);
        assertTrue("the new field is the current one", await(() -> current.getText().toString().equals("测试花场甲")));
        assertEquals("添加花卉", ((TextView) fields.findViewById(R.id.flowerGrouer_addTreeButton)).getText().toString());

        // its edit: the form shows its place, and saves under the same field
        tap(fields.findViewById(R.id.flowerGrouer_eitButton));
        // The fields screen's edit button started EditFlowerGroupActivity, and start takes that
        // started activity so the test can drive it.
        Activity edit = start(fields, EditFlowerGroupActivity.class);
        View place = edit.getWindow().getDecorView();
        assertTrue("its edit form shows its place", shows(place, "昆明") && shows(place, "新河镇"));
        fillGroupForm(edit, "测试花场甲改", "云南", "大理");
        View save = edit.findViewById(R.id.groupContent_editorButton);
        assertTrue("the save button shows", save.isShown());
        tap(save);
        assertTrue(await(edit::isFinishing));
        JSONObject edited = stored("flowerfield", "objectId", field.getString("objectId"));
        // Name and city are joined so that one assertion reports both, for example "测试花场甲改 大理".
        // The lookup by the original objectId proves the edit saved under the same field.
        assertEquals("测试花场甲改 大理", edited.getString("gff_name") + " " + edited.getString("gff_city"));
    }

    @Test
    public void addedFlowerIsPublishedAndListedInItsField() throws Exception {
        signIn("13900007002", "花卉卖家");
        // The returned id must equal the flowerfieldId of the flower saved below.
        String fieldId = seedOwnField("测试花场乙");
        Activity fields = Robolectric.buildActivity(MyFlowerGroundActivity.class).setup().get();
        // runFor gives the fields screen time before its add-flower layout is tapped.
        runFor(500);
        tap(fields.findViewById(R.id.flowerGrouer_addTreeButtonLayout));
        Activity form = start(fields, AddFlowerActivity.class);
        tap(form.findViewById(R.id.flower_flowerNameButton));
        // answer hands the name picker's result back to the form as a TreeName extra. That extra
        // is the only way the flower's name is set here.
        answer(form, new Intent().putExtra("TreeName", new TreeName("测试月季乙", "")));
        fill(form, R.id.flower_priceInput, "12.5");
        fill(form, R.id.flower_stockInput, "200");
        addPhoto(form, R.id.flower_recyclerView);
        tap(form.findViewById(R.id.flower_pushButton));

        assertTrue("published", await(() -> shows(form.getWindow().getDecorView(), "发布成功")));
        JSONObject sent = stored("flowers", "fl_name", "测试月季乙");
        // The three values are joined into one string: the seeded field's id, ispublish 1 because
        // the flower was pushed with a photo, and the price as typed. An example is "<fieldId> 1
        // 12.5".
        assertEquals(fieldId + " 1 12.5", sent.get("flowerfieldId") + " " + sent.get("ispublish") + " " + sent.get("fl_price"));
        assertTrue("with its photo", sent.getJSONArray("fl_photo").getJSONObject(0).getString("url").endsWith(".jpg"));
        RecyclerView list = fields.findViewById(R.id.flowerGrouer_recycleview);
        assertTrue("the field's list shows it as published", await(() -> row(list, "测试月季乙") != null
                && shows(row(list, "测试月季乙"), "已发布")));
    }

    @Test
    public void sellerWithdrawsAndRepublishesAFlower() throws Exception {
        signIn("13900007003", "花卉卖家丙");
        String fieldId = seedOwnField("测试花场丙");
        // The flower is put straight into the backend with status 2 and ispublish "1", so it
        // starts out listed as published.
        String id = BackendServer.start().put("flowers", new JSONObject().put("fl_name", "测试百合丙")
                .put("flowerfieldId", fieldId).put("status", 2).put("ispublish", "1").put("fl_photo",
                        new JSONArray().put(new JSONObject().put("url", "http://127.0.0.1:9/f.jpg")))).getString("objectId");
        // A second flower under the fieldId "another" checks that the list shows only the seeded
        // field's flowers.
        flower("测试别场百合丙", "10", "another");
        Activity fields = Robolectric.buildActivity(MyFlowerGroundActivity.class).setup().get();
        RecyclerView list = fields.findViewById(R.id.flowerGrouer_recycleview);
        assertTrue(await(() -> row(list, "测试百合丙") != null));
        assertTrue(shows(row(list, "测试百合丙"), "已发布"));
        assertNull("only this field's flowers", row(list, "测试别场百合丙"));

        // The same upload button toggles the state: the first click withdraws the flower
        // (ispublish "0") and the second publishes it again ("1"). Each click is checked both on
        // the row and in the backend.
        row(list, "测试百合丙").findViewById(R.id.groupTree_uploadButton).performClick();
        assertTrue("withdrawn", await(() -> shows(row(list, "测试百合丙"), "未发布")));
        assertEquals("0", stored("flowers", "objectId", id).getString("ispublish"));
        row(list, "测试百合丙").findViewById(R.id.groupTree_uploadButton).performClick();
        assertTrue("published again", await(() -> shows(row(list, "测试百合丙"), "已发布")));
        assertEquals("1", stored("flowers", "objectId", id).getString("ispublish"));
    }

    @Test
    public void flowerFormNamesWhatIsMissingAndSavesWithoutPhotosUnpublished() throws Exception {
        signIn("13900007004", "花卉卖家丁");
        seedOwnField("测试花场丁");
        FlowerGround field = new FlowerGround(stored("flowerfield", "gff_name", "测试花场丁"));
        // The form is opened with the field passed directly as its factory extra, not from the
        // fields screen.
        Activity form = Robolectric.buildActivity(AddFlowerActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                AddFlowerActivity.class).putExtra("factory", field)).setup().get();
        View root = form.getWindow().getDecorView();
        View push = form.findViewById(R.id.flower_pushButton);
        // Each tap surfaces the next problem in a fixed order: the name, a nonzero price, a
        // nonzero stock, then a photo. After the photo message the form must still be open.
        tap(push);
        assertTrue(shows(root, "请填写花卉名称"));
        tap(form.findViewById(R.id.flower_flowerNameButton));
        answer(form, new Intent().putExtra("TreeName", new TreeName("测试兰花丁", "")));
        fill(form, R.id.flower_priceInput, "0");
        tap(push);
        assertTrue(shows(root, "价钱不能为0"));
        fill(form, R.id.flower_priceInput, "30");
        fill(form, R.id.flower_stockInput, "0");
        tap(push);
        assertTrue(shows(root, "库存不能为0"));
        fill(form, R.id.flower_stockInput, "40");
        tap(push);
        assertTrue("publishing needs a photo", shows(root, "请添加图片"));
        assertFalse(form.isFinishing());

        // The separate add button saves without the photo that push requires, and the saved flower
        // is unpublished (ispublish "0").
        tap(form.findViewById(R.id.flower_addButton));
        assertTrue("saved", await(() -> shows(root, "操作成功")));
        assertEquals("0", stored("flowers", "fl_name", "测试兰花丁").getString("ispublish"));
    }

    @Test
    public void buyersFlowerListSortsAndFiltersByPriceAndCity() throws Exception {
        // The tag is nanoTime modulo 10^8 written in base 36. A remainder of 35, for example,
        // gives "z". Searching for it finds only this run's four flowers, which is why each count
        // below is 4.
        String tag = Long.toString(System.nanoTime() % 100000000L, 36);
        // Two fields differ only in the gff_address city, which the city filter works on.
        String hangzhou = field("杭州市"), ningbo = field("宁波市");
        // Prices are 90, 150 and 500 in Hangzhou and 120 in Ningbo. 丁 is the cheapest, and only 丁
        // and 甲 are in Hangzhou at 200 or less.
        flower("丁" + tag, "90", hangzhou);
        flower("甲" + tag, "150", hangzhou);
        flower("乙" + tag, "500", hangzhou);
        flower("丙" + tag, "120", ningbo);
        Activity flowers = Robolectric.buildActivity(FlowerListActivity.class).setup().get();
        ((TextView) flowers.findViewById(R.id.flowerList_searchInput)).setText(tag);
        tap(flowers.findViewById(R.id.flowerList_searchButton));
        RecyclerView list = flowers.findViewById(R.id.flowerList_recycleview);
        assertTrue(await(() -> list.getAdapter() != null && row(list, "乙" + tag) != null));

        tap(flowers.findViewById(R.id.searchButton_sortButtn));
        tap(next(flowers).findViewById(R.id.searchSort_timeLayout));
        // 丙 was put last, so sorting by time puts it first.
        assertTrue("newest first", await(() -> list.getAdapter().getItemCount() == 4 && shows(first(list), "丙" + tag)));
        tap(flowers.findViewById(R.id.searchButton_sortButtn));
        tap(next(flowers).findViewById(R.id.searchSort_priceLayout));
        assertTrue("cheapest first", await(() -> list.getAdapter().getItemCount() == 4 && shows(first(list), "丁" + tag)));
        tap(flowers.findViewById(R.id.searchButton_selectButtn));
        Activity screening = next(flowers);
        ((EditText) screening.findViewById(R.id.searchScreening_priceView).findViewById(R.id.searchScreeningView_maxInpout)).setText("200");
        tap(screening.findViewById(R.id.searchScreening_cityButton));
        Activity cities = next(screening);
        // runFor gives the city screen time before its province is tapped, and again before the
        // city is tapped.
        runFor(1000);
        tap(text(cities.getWindow().getDecorView(), "浙江省"));
        runFor(300);
        tap(text(cities.getWindow().getDecorView(), "杭州市"));
        tap(cities.findViewById(R.id.searchCity_commitBtn));
        tap(screening.findViewById(R.id.searchScreening_confirmButton));
        // Of the four flowers, 乙 is over 200 and 丙 is in Ningbo, which leaves exactly 丁 and 甲.
        assertTrue("only Hangzhou's up to 200", await(() -> list.getAdapter().getItemCount() == 2
                && row(list, "丁" + tag) != null && row(list, "甲" + tag) != null));
    }

    /** The first row of a list, bound as the list binds it. */
    @SuppressWarnings("unchecked")
    private static View first(RecyclerView list) {
        // The holder for position 0 is created and bound through the adapter itself, so the result
        // does not depend on which children the RecyclerView has laid out.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        return holder.itemView;
    }

    /**
     * Stores a field with only a name and an address city, and returns its objectId for flower to
     * use.
     */
    private static String field(String city) throws Exception {
        return BackendServer.start().put("flowerfield", new JSONObject().put("gff_name", city + "花场")
                .put("gff_address", new JSONObject().put("city", city))).getString("objectId");
    }

    /**
     * Stores a flower with status 2, an empty photo array and no ispublish, under the given field
     * id.
     */
    private static void flower(String name, String price, String fieldId) throws Exception {
        BackendServer.start().put("flowers", new JSONObject().put("fl_name", name).put("fl_price", price)
                .put("flowerfieldId", fieldId).put("status", 2).put("fl_photo", new JSONArray()));
    }

    /** A flower field at the stand-in, chosen as the seller's current field. */
    public static String seedOwnField(String name) throws Exception {
        // owner_id is "private:" followed by the signed-in user's objectId, the same form
        // MaterialShopTest uses for its own shops. saveDefault then makes this field the current
        // one on the seller's screens.
        String id = BackendServer.start().put("flowerfield", new JSONObject().put("gff_name", name)
                .put("owner_id", "private:" + User.getUser(RuntimeEnvironment.getApplication()).getObjectId())).getString("objectId");
        FlowerGround.saveDefault(RuntimeEnvironment.getApplication(), id);
        return id;
    }
}
