/*
 * Runs the buyer's cart end to end under Robolectric against BackendServer: each test seeds
 * records with put, drives real activities by tapping views, then reads back what the backend
 * holds or last received. A test logs in first, seeds trees, picks (select records) or orders
 * (check_operater records), then opens a cart tab through openCartTab, which builds a fresh
 * BuyerHomeActivity so the list reloads from the backend. The helpers find, row, answerOn and
 * answer locate visible views by text, click the nearest clickable ancestor and run the looper so
 * responses arrive. next and forResult build the activity from the last started intent, so each
 * must follow the tap that starts it.
 */
package com.torlalix.zixun.fragment.maintab;

import static com.torlalix.zixun.TestSupport.runFor;
import static com.torlalix.zixun.TestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BuyerHomeActivity;
import com.torlalix.zixun.activity.OrderDetailActivity;
import com.torlalix.zixun.activity.PreViewActivity;
import com.torlalix.zixun.activity.YanMiaoReportActivity;
import com.torlalix.zixun.activity.system.user.login.UserLoginActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.function.Predicate;

import standin.backend.BackendServer;

/** Buyer's purchase cart (进货车): from a tree's page through 初选, 验苗, 运输 and 收货; totals; 验苗 status branches. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2400dp")
public class CartTradeTest {

    @Test
    public void aTreeFromTheHomeGoesThroughInspectionTransportAndReceipt() throws Exception {
        // The objectId returned by login is the owner_id that shipments are later looked up by.
        String me = login("13900020001");
        // a seller's nursery and trees as the app keeps them: the nursery owned by the seller's private group, no mu_ground
        JSONObject seller = BackendServer.start().put("users", new JSONObject().put("mobilePhoneNumber", "13900020002"));
        // The group id is "private:" plus the seller's objectId, the same value the ground's
        // owner_id gets below; the group's name is what the receipt list and the order detail must
        // show as the seller.
        seller.put("private_group", new JSONObject().put("objectId", "private:" + seller.get("objectId")).put("name", "樟园苗木有限公司"));
        BackendServer.start().put("ground", new JSONObject().put("objectId", "g-购物车").put("gg_name", "青州樟园苗圃")
                .put("owner_id", "private:" + seller.get("objectId"))
                .put("gg_address", new JSONObject().put("province", "山东省").put("city", "潍坊市")));
        // Both trees sit in ground g-購物車's nursery, so both rows show the same
        // province·city·nursery line; prices are 30 and 12.
        for (String[] one : new String[][]{{"购物车香樟", "30"}, {"购物车红枫", "12"}}) {
            BackendServer.start().put("tree", tree(one[0], one[1]).put("groundId", "g-购物车").put("user_id", seller.get("objectId"))
                    .put("mu_coordinate_lat", "36.69").put("mu_coordinate_lng", "118.48"));
        }
        // the home's newest tree → its page → 加入购物清单: it waits in 初选
        Activity home = Robolectric.buildActivity(BuyerHomeActivity.class).setup().get();
        // Lets the home's tree list load before its maple row is tapped, which starts the tree's
        // page that next() opens.
        runFor(1500);
        answerOn(home.getWindow().getDecorView(), "购物车红枫");
        tap(next().findViewById(R.id.treeContent_buyButton));
        runFor(1500);
        // Tab rel1 is 初选, where a tree added from its page waits.
        View root = openCartTab(R.id.title_buy_rel1);
        assertEquals("×1", ((TextView) row(root, "购物车红枫").findViewById(R.id.buyer_item_count)).getText().toString());
        assertTrue(shows(row(root, "购物车红枫"), "山东省·潍坊市·青州樟园苗圃"));

        // 地图 → its row → the tree's preview → another tree of that nursery → 加入进货车
        find(root, v -> v.getId() == R.id.map_note_sacle).performClick();
        // In the map screen's list the maple row is tapped, then in the preview it opens the other
        // tree is tapped, so 香樟 is added from the same nursery with amount 1.
        answerOn(next().getWindow().getDecorView(), "购物车红枫");
        answerOn(next().getWindow().getDecorView(), "购物车香樟");
        buy((PreViewActivity) next(), 1);
        root = openCartTab(R.id.title_buy_rel1);
        View maple = row(root, "购物车红枫");
        // Each row shows its tree's mu_price with a ￥ prefix.
        assertTrue(shows(maple, "￥12") && shows(row(root, "购物车香樟"), "￥30"));

        maple.findViewById(R.id.setting_buyer_item_count).performClick(); // opens the amount editor
        // The plus button raises the amount by one, 1 → 2, before the editor sends it.
        maple.findViewById(R.id.buyer_item_plus_rel).performClick();
        maple.findViewById(R.id.setting_buyer_item_count).performClick(); // "< 完成" sends the amount
        runFor(1500);
        // held looks the select record up by treeId, and tree ids are "t-" plus the name.
        assertEquals(2, held("select", "t-购物车红枫").getInt("amount"));
        // The body of the last PUT to /api/v1/select must carry a groupId.
        assertTrue(BackendServer.start().lastSent("PUT /api/v1/select").containsKey("groupId"));
        // answerOn finds the row's 删除 text and clicks the clickable view around it; the select
        // record is then gone.
        answerOn(row(root, "购物车香樟"), "删除");
        assertNull(held("select", "t-购物车香樟"));

        // Ticking the maple row puts it in the total: 2 × ￥12 = ￥24.
        row(root, "购物车红枫").findViewById(R.id.buyer_item_btn).performClick();
        assertEquals("￥24", text(root, R.id.bottom_car_accountprice));
        // Confirming with 是 moves the ticked row out of 初选 into an inspection record.
        find(root, v -> v.getId() == R.id.bottom_car_track).performClick();
        answer("是");
        assertFalse("traded rows leave the list", shows(root, "购物车红枫"));
        assertNull(held("select", "t-购物车红枫"));

        // Tab rel2 is 验苗; the new check_operater record starts where the seller has not yet
        // accepted it.
        root = openCartTab(R.id.title_buy_rel2); // 验苗: the seller accepts, the buyer confirms and buys
        assertEquals("等待卖家承接", label(root, "购物车红枫"));
        assertTrue(shows(row(root, "购物车红枫"), "山东省·潍坊市·青州樟园苗圃"));
        // Writes check_status 100 back to the held record as the seller's accept; reopening the
        // tab reloads it.
        BackendServer.start().put("check_operater", held("check_operater", "t-购物车红枫").put("check_status", 100));
        root = openCartTab(R.id.title_buy_rel2);
        // Once accepted, tapping the row's label asks for confirmation, after which the status is
        // 420.
        row(root, "购物车红枫").findViewById(R.id.setting_buyer_item_count).performClick();
        answer("是");
        assertEquals(420, held("check_operater", "t-购物车红枫").getInt("check_status"));
        // Picking the confirmed row and answering 是 takes it to 500.
        row(root, "购物车红枫").findViewById(R.id.buyer_item_btn).performClick();
        find(root, v -> v.getId() == R.id.bottom_car_track).performClick();
        answer("是");
        assertEquals(500, held("check_operater", "t-购物车红枫").getInt("check_status"));

        // Tab rel3 is 运输.
        root = openCartTab(R.id.title_buy_rel3); // 运输: both of them go in a shipment
        maple = row(root, "购物车红枫");
        assertTrue(shows(maple, "山东省·潍坊市·青州樟园苗圃"));
        // Here the amount is typed into the editor rather than raised with plus; 2 ends up as the
        // carriage's send_count.
        maple.findViewById(R.id.setting_buyer_item_count).performClick();
        ((EditText) maple.findViewById(R.id.buyer_item_edit)).setText("2");
        maple.findViewById(R.id.setting_buyer_item_count).performClick();
        row(root, "购物车红枫").findViewById(R.id.buyer_item_btn2).performClick();
        // Creates the shipment, fetched next by the buyer's owner_id.
        find(root, v -> v.getId() == R.id.map_note_becomenote).performClick();
        runFor(1500);
        JSONObject shipment = BackendServer.start().get("shipment", "owner_id", me);
        assertEquals(2, shipment.getJSONArray("carriages").getJSONObject(0).getInt("send_count"));
        assertTrue(shows(root, "采购数量2株"));

        // the app opened again: 全部待运 alone, then the 运单's tab; its destination picked on the map
        home = Robolectric.buildActivity(BuyerHomeActivity.class).setup().get();
        tap(home.findViewById(R.id.buyerHome_buycarButton));
        runFor(300);
        home.findViewById(R.id.title_buy_rel3).performClick();
        runFor(1500);
        root = home.getWindow().getDecorView();
        assertFalse("one list at a time", shows(root, "发起报价"));
        // 运单1 opens the waybill's part of the list; tapping 目的地点 starts the place picker that
        // next() builds.
        answerOn(root, "运单1");
        answerOn(root, "目的地点");
        Activity place = next();
        tap(place.findViewById(R.id.selectProvice_cityText));
        // Nested forResult: the place screen starts the province list for a result, and that list
        // starts the city list the same way; the inner result goes back to the province list
        // first, then the outer one to the place screen.
        forResult(place, provinces -> {
            answerOn(provinces.getWindow().getDecorView(), "浙江省");
            forResult(provinces, cities -> answerOn(cities.getWindow().getDecorView(), "杭州市"));
        });
        ((EditText) place.findViewById(R.id.selectProvice_addressInput)).setText("西湖区文三路");
        tap(place.findViewById(R.id.selectProvice_nextButton));
        // next() here builds the screen that the place screen's next button started.
        tap(next().findViewById(R.id.nurseryman_tv)); // 完成
        runFor(500);
        assertFalse("the home stays", home.isFinishing());
        assertTrue(place.isFinishing() && shows(root, "浙江省,杭州市,西湖区文三路"));
        answerOn(root, "到货时间"); // the calendar hands back the day and time picked
        // Hands the calendar's answer back by hand: time as epoch seconds (milliseconds / 1000),
        // hour_minute and a display string.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra("time", new java.text.SimpleDateFormat("yyyy-MM-dd").parse("2026-12-20").getTime() / 1000)
                .putExtra("hour_minute", "09:30").putExtra("date", "2026年12月20日   09时30分"));
        find(root, v -> v.getId() == R.id.bottom_car_track).performClick(); // 发起报价
        runFor(1500);
        // The typed address reaches the server as delivery_address in the freight request.
        assertEquals("浙江省,杭州市,西湖区文三路", BackendServer.start().lastSent("POST /api/v1/freightRequest").get("delivery_address"));
        assertEquals(600, BackendServer.start().get("shipment", "owner_id", me).getInt("shipment_status"));

        // the seller quotes the freight; the buyer refreshes and confirms
        BackendServer.start().put("shipment", BackendServer.start().get("shipment", "owner_id", me)
                .put("shipment_status", 605).put("current_freight", 20));
        // fresh_price reloads the quote; confirming it sets trade_status 710.
        find(root, v -> v.getId() == R.id.fresh_price).performClick();
        runFor(1500);
        find(root, v -> v.getId() == R.id.bottom_car_track).performClick();
        runFor(1500);
        assertEquals(710, BackendServer.start().get("shipment", "owner_id", me).getInt("trade_status"));

        // 收货: the seller has sent it and the buyer has taken it (811); the buyer settles it
        BackendServer.start().put("shipment", BackendServer.start().get("shipment", "owner_id", me).put("trade_status", 811));
        // Tab rel4 is 收货.
        root = openCartTab(R.id.title_buy_rel4);
        ((EditText) find(root, v -> v.getId() == R.id.fragment_goods_edit)).setText("T" + shipment.getString("objectId"));
        find(root, v -> v.getId() == R.id.fragment_goods_sure).performClick();
        runFor(1500);
        // ￥44.0 is the two maples at ￥12 plus the freight 20.
        assertTrue("a pickup shows no arrival time", shows(root, "￥44.0") && !shows(root, "预定到货时间"));
        assertTrue("the seller's group", shows(root, "樟园苗木有限公司"));
        // Tapping the receipt row starts OrderDetailActivity, opened by next().
        row(root, "苗木待收货").performClick();
        Activity detail = next();
        runFor(1500);
        View shown = detail.getWindow().getDecorView();
        assertTrue("its seller, pay and ship types", shows(shown, "樟园苗木有限公司") && shows(shown, "货到付款")
                && shows(shown, "买家自提苗木"));
        // Settling with 确定 takes trade_status to 910.
        detail.findViewById(R.id.bottom_buy_btn).performClick();
        answer("确定");
        assertEquals(910, BackendServer.start().get("shipment", "owner_id", me).getInt("trade_status"));
    }

    @Test
    public void unquotedTreeTurnsTotalIntoWaitingForQuoteAndZeroAmountIsRefused() throws Exception {
        // A fresh user, so only this test's picks are in its cart.
        String me = login("13900020002");
        // A price of "-1" shows as 面议; 12.5 checks that the total keeps decimals.
        pick(me, "面议紫薇", "-1", 3);
        pick(me, "小数红枫", "12.5", 3);
        View root = openCartTab(R.id.title_buy_rel1);
        View row = row(root, "面议紫薇");
        assertEquals("面议", ((TextView) row.findViewById(R.id.buyer_item_price)).getText().toString());

        row.findViewById(R.id.buyer_item_btn).performClick();
        // Any ticked row without a price makes the bottom total read 待卖家填写报价 instead of an amount.
        assertEquals("待卖家填写报价", text(root, R.id.bottom_car_accountprice));

        row.findViewById(R.id.setting_buyer_item_count).performClick(); // opens the amount editor
        ((EditText) row.findViewById(R.id.buyer_item_edit)).setText("0");
        row.findViewById(R.id.setting_buyer_item_count).performClick(); // "< 完成"
        runFor(800);
        assertTrue(shows(root, "不能为0~"));
        assertEquals("×3", ((TextView) row.findViewById(R.id.buyer_item_count)).getText().toString());

        // The second tap unticks 面议紫薇, so only the priced tree counts: 12.5 × 3 = 37.5.
        row.findViewById(R.id.buyer_item_btn).performClick();
        row(root, "小数红枫").findViewById(R.id.buyer_item_btn).performClick();
        assertEquals("a total keeps its cents", "￥37.5", text(root, R.id.bottom_car_accountprice));
    }

    @Test
    public void inspectionTabFollowsCheckStatusAndItsReport() throws Exception {
        String me = login("13900020003");
        // order seeds a check_operater record with amount 2, check_type 0 and the given status and
        // price.
        order(me, "验苗待承接桂花", 0, 50);
        order(me, "验苗确认交易银杏", 420, 40);
        String pine = order(me, "验苗已报告松树", 410, 25).getString("objectId");
        // The report shares the pine order's objectId and has one item whose verify_status is 0.
        BackendServer.start().put("report", new JSONObject().put("objectId", pine).put("amount", 2) // the inspector's
                .put("items", new JSONArray().put(new JSONObject().put("objectId", "item-" + pine).put("index", "1")
                        .put("verify_code", "A1").put("remark", "").put("verify_status", 0)
                        .put("pics", new JSONArray().put("http://127.0.0.1/a1.jpg")))));
        View root = openCartTab(R.id.title_buy_rel2);

        assertEquals("等待卖家承接", label(root, "验苗待承接桂花"));
        assertEquals("查看验苗报告 >", label(root, "验苗已报告松树"));
        // For status 410 the label reads 查看验苗报告 >, and tapping it starts YanMiaoReportActivity,
        // built here from that intent.
        row(root, "验苗已报告松树").findViewById(R.id.setting_buyer_item_count).performClick();
        Activity report = Robolectric.buildActivity(YanMiaoReportActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        runFor(1500);
        // Marking the item 合格 sets its verify_status to 1 on the backend.
        find(report.getWindow().getDecorView(), v -> v.getId() == R.id.adapter_report_qualified).performClick(); // 合格
        runFor(1500);
        assertEquals(1, BackendServer.start().get("report", "objectId", pine).getJSONArray("items").getJSONObject(0)
                .getInt("verify_status"));
        // A status-420 row with check_type 0 shows an empty label.
        assertEquals("check_type 0 confirmed: 420", "", label(root, "验苗确认交易银杏"));
        row(root, "验苗确认交易银杏").findViewById(R.id.buyer_item_btn).performClick();
        row(root, "验苗已报告松树").findViewById(R.id.buyer_item_btn).performClick();
        assertEquals("￥130.0", text(root, R.id.bottom_car_accountprice)); // 40*2 + 25*2
        // The count is of kinds, not plants: two rows give 2种.
        assertEquals("2种", text(root, R.id.bottom_car_count));
        // A row at status 0 cannot be ticked.
        assertFalse("status 0 can't be picked", row(root, "验苗待承接桂花").findViewById(R.id.buyer_item_btn).isClickable());
    }

    @Test
    public void buyDialogFocusesItsCountAndRefusesACountTooLongForANumber() throws Exception {
        String me = login("13900020004");
        // The pick gives the cart a row to reach the map list from; the tree record lets the
        // preview load the tree.
        pick(me, "长数量香樟", "30", 1);
        BackendServer.start().put("tree", tree("长数量香樟", "30"));
        find(openCartTab(R.id.title_buy_rel1), v -> v.getId() == R.id.map_note_sacle).performClick();
        answerOn(next().getWindow().getDecorView(), "长数量香樟");
        PreViewActivity preview = (PreViewActivity) next();
        preview.findViewById(R.id.buy_bottom_car).performClick();
        // buy_bottom_car opens the amount dialog, the latest one shown.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        EditText count = (EditText) find(dialog, v -> v.getId() == R.id.dialog_car_edit);
        // Gives the dialog time to move focus onto its count field.
        runFor(400);
        assertTrue("the count takes the focus", count.hasFocus());

        // 11 digits are above Integer.MAX_VALUE (2147483647), so the amount cannot be an int.
        count.setText("99999999999"); // more than an int holds
        answerOn(dialog, "确定");
        // The same message as an over-stock amount shows, since the stock is 10.
        assertTrue(shows(preview.getWindow().getDecorView(), "购买数量不能超过库存"));
        assertNull("nothing is added to the cart", held("select", "t-长数量香樟"));
    }

    /**
     * Seeds a select record for owner with the tree nested in it.
     */
    private static JSONObject pick(String owner, String name, String price, int amount) throws Exception {
        return BackendServer.start().put("select", new JSONObject().put("owner_id", owner).put("amount", amount)
                .put("tree", tree(name, price)));
    }

    /** Puts a tree in the cart from its preview: 加入进货车, the amount, 确定. */
    private static void buy(PreViewActivity preview, int amount) throws Exception {
        // Opens the amount dialog, types the amount, confirms with 确定.
        preview.findViewById(R.id.buy_bottom_car).performClick();
        ((EditText) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v.getId() == R.id.dialog_car_edit))
                .setText(String.valueOf(amount));
        answer("确定");
    }

    /** The screen the app started last, opened. */
    private static Activity next() throws Exception {
        // peek reads the class name without taking the intent; getNextStartedActivity then takes
        // the same intent for the new activity. Throws if nothing was started.
        Activity next = Robolectric.buildActivity(Class.forName(shadowOf(RuntimeEnvironment.getApplication())
                .peekNextStartedActivity().getComponent().getClassName()).asSubclass(Activity.class),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // Lets the new screen's loads finish before the test reads it.
        runFor(1000);
        return next;
    }

    /**
     * Lets forResult run throwing test code on the opened screen.
     */
    interface Act {
        void on(Activity screen) throws Exception;
    }

    /** Opens the screen that {@code caller} started for a result, acts on it, and hands its result back. */
    private static void forResult(Activity caller, Act act) throws Exception {
        // The for-result intent has to be read before next() takes the started intent off the
        // queue.
        Intent asked = shadowOf(caller).getNextStartedActivityForResult().intent;
        Activity screen = next();
        act.on(screen);
        // The result goes back to the caller only after act is done, so act must set the screen's
        // result.
        shadowOf(caller).receiveResult(asked, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** A copy of the record of collection {@code name} that the stand-in holds for a tree, or null. */
    private static JSONObject held(String name, String treeId) throws Exception {
        return BackendServer.start().get(name, "treeId", treeId);
    }

    /**
     * current_price and original_price are both price, so totals come from price × 2.
     */
    private static JSONObject order(String owner, String name, int checkStatus, double price) throws Exception {
        return BackendServer.start().put("check_operater", new JSONObject().put("owner_id", owner).put("amount", 2)
                .put("tree", tree(name, String.valueOf(price))).put("check_status", checkStatus).put("check_type", 0)
                .put("current_price", price).put("original_price", price));
    }

    /**
     * objectId is "t-" plus the name, which held queries by; mu_stock 10 is the limit the buy
     * dialog checks against, and mu_photo is empty.
     */
    private static JSONObject tree(String name, String price) throws Exception {
        return new JSONObject().put("objectId", "t-" + name).put("mu_name", name).put("mu_price", price)
                .put("mu_type", "乔木").put("mu_stock", "10").put("status", 2).put("mu_photo", new JSONArray());
    }

    private static View openCartTab(int tab) throws Exception {
        // Each call builds a new home, so the tab's list comes freshly from the backend.
        Activity home = Robolectric.buildActivity(BuyerHomeActivity.class).setup().get();
        // The cart button goes through tap to get past the click debounce.
        tap(home.findViewById(R.id.buyerHome_buycarButton));
        runFor(300);
        home.findViewById(tab).performClick(); // first tap adds the tab,
        runFor(300);
        home.findViewById(tab).performClick(); // a tap on the shown tab reloads its list
        runFor(1500);
        return home.getWindow().getDecorView();
    }

    /** Logs in through the login screen as a new user (the stand-in keeps users by mobile); returns its objectId. */
    public static String login(String mobile) throws Exception {
        // Stores the user with password "pw" plus the mobile, the same text typed below.
        JSONObject user = BackendServer.start().put("users", new JSONObject().put("mobilePhoneNumber", mobile)
                .put("password", "pw" + mobile).put("nickname", "买家" + mobile).put("default_group", "")
                .put("default_channel_name", "").put("default_group_name", "")
                .put("private_tree_count", 0).put("private_ground_count", 0));
        // The private group's id follows the "private:" plus objectId pattern used for owners.
        user.put("private_group", new JSONObject().put("objectId", "private:" + user.getString("objectId")));
        // The type extra is 1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserLoginActivity.class).putExtra("type", 1);
        Activity login = Robolectric.buildActivity(UserLoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.userLogin_telInput)).setText(mobile);
        ((EditText) login.findViewById(R.id.userLogin_passwordInput)).setText("pw" + mobile);
        tap(login.findViewById(R.id.userLogin_loginButton));
        // Polls up to 50 × 100 ms = 5 s until the login screen starts something.
        for (int i = 0; i < 50 && shadowOf(login).peekNextStartedActivity() == null; i++) {
            runFor(100);
        }
        // Clears the started screen so a later next() doesn't open it.
        shadowOf(login).clearNextStartedActivities(); // logged in: MainActivity
        return user.getString("objectId");
    }

    /** Taps a view whose handler xutils binds (@Event): xutils drops a tap within 300 ms (wall clock) of the last. */
    public static void tap(View view) throws InterruptedException {
        // The sleep is wall-clock time; the looper doesn't advance it.
        Thread.sleep(350);
        view.performClick();
    }

    /** What the stand-in holds in a collection, as JSON text. */
    public static String list(String name) throws Exception {
        // Reads up to 1000 records; the \A delimiter makes next() return the whole body. Fails on
        // an empty body.
        try (InputStream in = new URL(BackendServer.start().host() + "/api/v1/" + name + "?limit=1000").openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    private static String label(View root, String name) {
        // The label is the text of the row's setting_buyer_item_count view.
        return ((TextView) row(root, name).findViewById(R.id.setting_buyer_item_count)).getText().toString();
    }

    /** The text of the view with this id on the tab in front (each tab has its own bottom bar). */
    private static String text(View root, int id) {
        // find searches depth first and skips hidden views, so the visible tab's bar is found
        // first.
        return ((TextView) find(root, v -> v.getId() == id)).getText().toString();
    }

    /** The list row that shows {@code text}. */
    public static View row(View root, String text) {
        // The row is the direct child of a RecyclerView whose text includes the given text.
        return find(root, v -> v.getParent() instanceof RecyclerView && shows(v, text));
    }

    /** Taps the text in the dialog on top (the tap lands on the clickable view around it). */
    public static void answer(String text) throws InterruptedException {
        // Waits first so the dialog is up before it is searched.
        runFor(300);
        answerOn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** Taps the text under {@code root} (the tap lands on the clickable view around it, or its list's row). */
    public static void answerOn(View root, String text) throws InterruptedException {
        // Matches the whole text exactly; throws if no visible TextView has it. row keeps the view
        // just below the clickable one.
        View view = find(root, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text)), row = view;
        while (!view.isClickable()) {
            row = view;
            view = (View) view.getParent();
        }
        // In an AdapterView a row is chosen with performItemClick at the row's position, not with
        // a plain click.
        if (view instanceof AdapterView) {
            ((AdapterView<?>) view).performItemClick(row, ((AdapterView<?>) view).getPositionForView(row), 0);
        } else {
            view.performClick();
        }
        // Lets whatever the click started load.
        runFor(1500);
    }

    /** The first shown view that matches. */
    public static View find(View view, Predicate<View> match) {
        // A hidden view returns null without searching its children; a visible match is returned
        // before its children.
        if (view.getVisibility() != View.VISIBLE || match.test(view)) {
            return view.getVisibility() == View.VISIBLE ? view : null;
        }
        // Children are searched in order and the first match wins, so earlier siblings take
        // precedence.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
