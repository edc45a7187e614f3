/*
 * Covers the seller's nursery and tree screens, including the add and edit forms and the offline
 * upload queue, against BackendServer, and holds static helpers other tests import. Tests sign in
 * with signIn, may seed a nursery with seedOwnNursery, then move between screens by reading the
 * started intent with start and replying to result requests with answer. await polls a condition
 * while advancing the app clock, and tap also sleeps on the real clock so xUtils accepts each
 * click. Lists are inspected through row, which binds every adapter position into a new holder
 * instead of reading laid-out children.
 */
package com.torlalix.zixun.activity.tree;

import static com.torlalix.zixun.TestSupport.runFor;
import static com.torlalix.zixun.TestSupport.shows;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BuyerHomeActivity;
import com.torlalix.zixun.activity.CameraActivity;
import com.torlalix.zixun.adapter.HorizontalAdapter;
import com.torlalix.zixun.activity.EditGroupActivity;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.bean.TreeName;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.config.UserPrefs;
import com.torlalix.zixun.db.TreeDao;
import com.torlalix.zixun.fragment.SellerGroupFragement;
import com.torlalix.zixun.view.GroupChooseView;
import com.torlalix.zixun.view.InputView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import standin.backend.BackendServer;

/** Seller side of trees and nurseries; its helpers serve the flower and hub tests too. */
@RunWith(RobolectricTestRunner.class)
public class TreesAndNurseriesTest {

    @Test
    public void newSellerAddsNurseryAndSeesItInTheChooser() throws Exception {
        // A seller without a nursery sees 成为苗圃主 on the add button; after one is saved it must read
        // 添加苗木.
        signIn("13900006001", "苗圃新手");
        Activity home = Robolectric.buildActivity(MyTreeGroupActivity.class).setup().get();
        TextView add = home.findViewById(R.id.sellerGrouer_addTreeButton);
        assertEquals("成为苗圃主", add.getText().toString());
        tap(add);
        // start asserts that the started screen is QuickAddGroupActivity before building it.
        Activity form = start(home, QuickAddGroupAndUploadActivity.class);
        // The city is passed with a leading ·; the assertion below shows the saved gg_city without
        // it.
        fillGroupForm(form, "测试苗圃甲", "江苏", "·宿迁");
        tap(form.findViewById(R.id.groupContent_addButton));

        assertTrue("the form closes after saving", await(form::isFinishing));
        assertEquals("宿迁", stored("ground", "gg_name", "测试苗圃甲").getString("gg_city"));
        assertEquals("添加苗木", add.getText().toString());
        // getMiaoPuFactory returns the nurseries the app keeps locally; exactly one entry means
        // only the seller's new nursery is kept.
        assertTrue("the nursery chooser lists it", GroupChooseView.getMiaoPuFactory(home).stream()
                .anyMatch(ground -> ground.getGg_name().equals("测试苗圃甲")));
        assertEquals("and no one else's", 1, GroupChooseView.getMiaoPuFactory(home).size());
        tap(home.findViewById(R.id.sellerGrouer_assemblyButton));
        Activity editForm = start(home, EditGroupActivity.class);
        View edit = editForm.getWindow().getDecorView();
        assertTrue("its edit form shows its place", shows(edit, "宿迁") && shows(edit, "新河镇"));

        // deleting the last nursery leaves the no-nursery page, which asks for none of its trees
        BackendServer.start().put("tree", new JSONObject().put("mu_name", "测试草坪甲")
                .put("groundId", stored("ground", "gg_name", "测试苗圃甲").getString("objectId")).put("status", 0));
        // Deleting asks for confirmation; dialog_delete_sure on the latest dialog confirms it.
        tap(editForm.findViewById(R.id.groupContent_deleteButton));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delete_sure).performClick();
        assertTrue(await(editForm::isFinishing));
        runFor(1000);
        assertEquals("成为苗圃主", add.getText().toString());
        assertFalse("no nursery name", shows(home.getWindow().getDecorView(), "测试苗圃甲"));
        // After the delete, the tree seeded under that nursery must not be listed, since the page
        // without a nursery does not ask for trees.
        assertNull(row(home.findViewById(R.id.sellerGrouer_recycleview), "测试草坪甲"));
    }

    @Test
    public void meTabOpensMyNurseriesBoundToTheUploadService() throws Exception {
        signIn("13900006007", "我的苗圃主");
        seedOwnNursery("测试苗圃辛");
        Activity main = Robolectric.buildActivity(BuyerHomeActivity.class).setup().get();
        tap(main.findViewById(R.id.buyerHome_userButton));
        runFor(500);
        // Drains the intents the home screen started while loading, so start below reads the
        // nursery screen.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the home tab opened on its own
        }
        tap(main.findViewById(R.id.user_conversionGround));
        // peekNextStartedActivity waits without popping, leaving the intent for start to read.
        assertTrue(await(() -> shadowOf(main).peekNextStartedActivity() != null));
        FragmentActivity home = (FragmentActivity) start(main, MyTreeGroupActivity.class);
        runFor(500);
        Fragment nurseries = home.getSupportFragmentManager().findFragmentById(R.id.myTreeGroud_frameLayout);
        // upFileService is expected non-null once the fragment has bound the upload service.
        assertNotNull("UpFileService is bound", ((SellerGroupFragement) nurseries).upFileService);
    }

    @Test
    public void addedTreeIsUploadedAndListed() throws Exception {
        signIn("13900006002", "苗木卖家");
        String groundId = seedOwnNursery("测试苗圃乙");
        Activity home = Robolectric.buildActivity(MyTreeGroupActivity.class).setup().get();
        tap(home.findViewById(R.id.sellerGrouer_addTreeButton));
        Activity form = start(home, AddTreeActivity.class);
        fillLawn(form, "测试草坪乙", "300");
        // Camera permission is granted before adding a photo so the camera screen can take a shot.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        addPhoto(form, R.id.tree_recyclerView);
        tap(form.findViewById(R.id.tree_addButton));
        // Saving finishes the form with a result intent; answer delivers that result to the home
        // screen as the reply to its request.
        assertTrue("the form returns the tree", form.isFinishing());
        answer(home, shadowOf(form).getResultIntent());

        assertTrue("the tree reaches the server", await(() -> stored("tree", "mu_name", "测试草坪乙") != null));
        JSONObject sent = stored("tree", "mu_name", "测试草坪乙");
        // Nursery id and stock are checked together, for example "<groundId>,300".
        assertEquals(groundId + ",300", sent.getString("groundId") + "," + sent.getString("mu_stock"));
        // The tree must leave the local TreeDao queue once the server has it.
        assertTrue("it left the local queue", await(() -> TreeDao.getInstance(home).findByGroundId(groundId).isEmpty()));
        RecyclerView list = home.findViewById(R.id.sellerGrouer_recycleview);
        assertTrue("the list shows it", await(() -> row(list, "测试草坪乙") != null));
        // The row must say 未发布 but not 未上传, so it counts as uploaded yet unpublished.
        assertTrue("as not yet published", shows(row(list, "测试草坪乙"), "未发布") && !shows(row(list, "测试草坪乙"), "未上传"));

        // its edit saves the new price and stock, and keeps its photo
        row(list, "测试草坪乙").findViewById(R.id.groupTree_contentLayout).performClick();
        // Tapping the row's content layout starts EditTreeActivity; one second lets it load the
        // tree.
        Activity edit = start(home, EditTreeActivity.class);
        runFor(1000);
        fill(edit, R.id.tree_priceInput, "48");
        fill(edit, R.id.tree_stockInput, "380");
        tap(edit.findViewById(R.id.tree_addButton));
        answer(home, shadowOf(edit).getResultIntent());
        // Waits for the new stock 380 on the server, then checks the price 48 and that the one
        // photo was kept, giving "48 1".
        assertTrue("saved", await(() -> "380".equals(stored("tree", "mu_name", "测试草坪乙").optString("mu_stock"))));
        JSONObject saved = stored("tree", "mu_name", "测试草坪乙");
        assertEquals("48 1", saved.getString("mu_price") + " " + saved.getJSONArray("mu_photo").length());
    }

    @Test
    public void treeQueuedOfflineIsUploadedWhenTheNetworkReturns() throws Exception {
        signIn("13900006006", "离线卖家");
        String groundId = seedOwnNursery("测试苗圃己");
        MiaoMu queued = new MiaoMu();
        // The tree is inserted straight into the local TreeDao queue with status 100, an empty
        // photo list and this nursery, and is never sent by the test.
        queued.status = 100;
        queued.treename = "测试紫薇己";
        queued.groundId = groundId;
        queued.photo = "[]";
        TreeDao.getInstance(RuntimeEnvironment.getApplication()).insert(queued);
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        ShadowConnectivityManager network = shadowOf(manager);
        // Keeps the active network info so it can be restored later; setting null makes the app
        // see no network.
        NetworkInfo wifi = manager.getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        Activity home = Robolectric.buildActivity(MyTreeGroupActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.sellerGrouer_recycleview);
        runFor(1000);
        // Offline, the queued tree is listed as 未上传，未发布 and nothing reaches the server.
        assertTrue("listed as not uploaded", shows(row(list, "测试紫薇己"), "未上传，未发布"));
        assertNull(stored("tree", "mu_name", "测试紫薇己"));

        network.setActiveNetworkInfo(wifi);
        // Restoring the network info alone is not announced; the CONNECTIVITY_ACTION broadcast
        // carrying the wifi info is what lets the app react and upload.
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
        assertTrue("uploaded once online", await(() -> stored("tree", "mu_name", "测试紫薇己") != null));
        assertTrue("and gone from the queue", await(() -> TreeDao.getInstance(home).findByGroundId(groundId).isEmpty()));
    }

    @Test
    public void sellerPublishesAndWithdrawsATree() throws Exception {
        signIn("13900006003", "发布卖家");
        // Seeds an unpublished tree (status 0) with one photo under the seller's nursery; the
        // other tree sits under a different groundId and must stay out of this list.
        String treeId = BackendServer.start().put("tree", new JSONObject().put("mu_name", "测试桂花丙")
                .put("groundId", seedOwnNursery("测试苗圃丙")).put("status", 0).put("mu_photo", new JSONArray()
                        .put(new JSONObject().put("url", "http://127.0.0.1:9/p.jpg")))).getString("objectId");
        BackendServer.start().put("tree", new JSONObject().put("mu_name", "测试别家桂花").put("groundId", "another").put("status", 0));
        Activity home = Robolectric.buildActivity(MyTreeGroupActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.sellerGrouer_recycleview);
        assertTrue(await(() -> row(list, "测试桂花丙") != null));
        assertTrue(shows(row(list, "测试桂花丙"), "未发布"));
        assertNull("only this nursery's trees", row(list, "测试别家桂花"));
        // The publish endpoint is keyed by the tree id; lastSent reads the body of its latest
        // call.
        String publish = "POST /api/v1/tree/" + treeId + "/publish";

        // The same row button toggles: this press publishes with status "1", the later one
        // withdraws with status "0".
        row(list, "测试桂花丙").findViewById(R.id.groupTree_uploadButton).performClick();
        assertTrue("shown as published", await(() -> shows(row(list, "测试桂花丙"), "已发布")));
        assertEquals("1", BackendServer.start().lastSent(publish).get("status"));
        // The release, unRelease and all buttons switch the list between published, unpublished
        // and all trees.
        tap(home.findViewById(R.id.sellerGrouer_releaseButton));
        assertTrue("listed under 已发布", await(() -> row(list, "测试桂花丙") != null));
        tap(home.findViewById(R.id.sellerGrouer_unReleaseButton));
        runFor(1500);
        assertNull("not under 未发布", row(list, "测试桂花丙"));
        tap(home.findViewById(R.id.sellerGrouer_allButton));
        assertTrue(await(() -> row(list, "测试桂花丙") != null));
        row(list, "测试桂花丙").findViewById(R.id.groupTree_uploadButton).performClick();
        assertTrue("shown as withdrawn", await(() -> shows(row(list, "测试桂花丙"), "未发布")));
        assertEquals("0", BackendServer.start().lastSent(publish).get("status"));
    }

    @Test
    public void nurseryFormAsksForEachMissingPartAndSendsNothing() throws Exception {
        signIn("13900006004", "表单卖家");
        // Each tap reports only the first missing part, checked in the order name, province and
        // city, street address, map point.
        Activity form = Robolectric.buildActivity(QuickAddGroupActivity.class).setup().get();
        View add = form.findViewById(R.id.groupContent_addButton);
        View screen = form.getWindow().getDecorView();
        tap(add);
        assertTrue(shows(screen, "请填写苗圃名称"));
        fill(form, R.id.groupContent_nameInput, "测试苗圃丁");
        fill(form, R.id.groupContent_contactInput, "赵六");
        fill(form, R.id.groupContent_telInput, "13900006004");
        tap(add);
        assertTrue(shows(screen, "请填写所在省市"));
        tap(form.findViewById(R.id.groupContent_cityLayout));
        // The city picker's reply carries the "provice" and "citys" extras.
        answer(form, new Intent().putExtra("provice", "山东").putExtra("citys", "潍坊"));
        tap(add);
        assertTrue(shows(screen, "请手填写街道详细地址"));
        ((TextView) form.findViewById(R.id.groupContent_addressText)).setText("青州市黄楼街道");
        tap(add);
        assertTrue(shows(screen, "请手动设置苗圃场定位"));
        // One second of app time shows that nothing is sent and the form stays open when the map
        // point is missing.
        runFor(1000);
        assertFalse(form.isFinishing());
        assertNull(stored("ground", "gg_name", "测试苗圃丁"));
    }

    @Test
    public void treeFormAsksForTheSpeciesRowsAndRefusesZeroStockAndPrice() throws Exception {
        signIn("13900006005", "表单卖家");
        seedOwnNursery("测试苗圃戊");
        // A blank MiaoMu with status 100, position -1 and the first kept nursery as factory opens
        // the form for a new tree.
        MiaoMu blank = new MiaoMu();
        blank.status = 100;
        Context app = RuntimeEnvironment.getApplication();
        Activity form = Robolectric.buildActivity(AddTreeActivity.class, new Intent(app, AddTreeActivity.class)
                .putExtra("miaomu", blank).putExtra("position", -1)
                .putExtra("factory", GroupChooseView.getMiaoPuFactory(app).get(0))).setup().get();
        View save = form.findViewById(R.id.tree_addButton);
        View screen = form.getWindow().getDecorView();
        tap(save);
        assertTrue(shows(screen, "请填写苗木名称"));
        fillLawn(form, "测试草坪戊", "0");
        ((InputView) form.findViewById(R.id.treeStandard_midu)).setInputView("");
        // With the density cleared, a lawn is refused for its missing density.
        tap(save);
        assertTrue("a lawn needs its density", shows(screen, "请填写密度"));
        tap(form.findViewById(R.id.treeStandard_midu));
        choose(form, "80%");
        tap(save);
        // Once density is set, stock 0 is refused; then with stock 5, price 0 is refused.
        assertTrue(shows(screen, "库存不能为0"));
        fill(form, R.id.tree_stockInput, "5");
        fill(form, R.id.tree_priceInput, "0");
        tap(save);
        assertTrue(shows(screen, "价钱不能为0"));
        assertFalse("nothing is returned", form.isFinishing());
        // typed as a user does: leaving the field shows ￥0/㎡, which is refused too
        ((InputView) form.findViewById(R.id.tree_priceInput)).getmContent().requestFocus();
        ((InputView) form.findViewById(R.id.tree_stockInput)).getmContent().requestFocus();
        // Moving focus away formats the price field as ￥0/㎡, and saving must still be refused.
        assertEquals("￥0/㎡", ((InputView) form.findViewById(R.id.tree_priceInput)).getContent());
        tap(save);
        assertFalse(form.isFinishing());
    }

    /** A user at the stand-in, stored as the app's login does. */
    public static void signIn(String mobile, String nickname) throws Exception {
        // The User is built from the stored record, which carries the session token "token-" plus
        // the mobile.
        User.saveUser(new User(BackendServer.start().put("users", new JSONObject().put("mobilePhoneNumber", mobile)
                .put("nickname", nickname).put("sessiontoken", "token-" + mobile))), RuntimeEnvironment.getApplication(), true);
    }

    /** A nursery at the stand-in, kept as the app keeps the seller's nursery list; returns its id. */
    public static String seedOwnNursery(String name) throws Exception {
        // owner_id is "private:" plus the user's objectId; the kept nursery list is then written
        // as a JSON array holding only this nursery.
        JSONObject ground = BackendServer.start().put("ground", new JSONObject().put("gg_name", name)
                .put("owner_id", "private:" + User.getUser(RuntimeEnvironment.getApplication()).getObjectId()));
        UserPrefs.setFactory(new JSONArray().put(ground).toString(), RuntimeEnvironment.getApplication());
        return ground.getString("objectId");
    }

    public static JSONObject stored(String collection, String key, String value) throws Exception {
        return BackendServer.start().get(collection, key, value);
    }

    /** Builds the screen that {@code from} started last. */
    public static Activity start(Activity from, Class<? extends Activity> expected) {
        // getNextStartedActivity pops the intent; if nothing was started, the null intent makes
        // the next line throw.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Answers the screen that {@code screen} started for a result last. */
    public static void answer(Activity screen, Intent data) {
        // Pops the latest request started for a result and delivers RESULT_OK with data to it.
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, data);
    }

    /** Runs the app until the condition holds (at most 30 s of app time); returns the condition. */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        // Up to 300 polls of 100 ms give 30 s of app time; the condition is called once more after
        // the loop for the return value.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            runFor(100);
        }
        return condition.call();
    }

    /** Clicks as a user does: xUtils drops a click within 300 ms (real time) of the one before. */
    public static void tap(View view) throws InterruptedException {
        // 310 ms of real time exceeds the 300 ms xUtils window; performClick returning true shows
        // a listener handled the click.
        Thread.sleep(310);
        runFor(100);
        assertTrue(view.performClick());
    }

    public static void fill(Activity screen, int inputId, String text) {
        ((InputView) screen.findViewById(inputId)).getmContent().setText(text);
    }

    /** Fills a nursery or flower field form: name, contact, phone, province/city, address, map point. */
    public static void fillGroupForm(Activity form, String name, String province, String city) throws Exception {
        fill(form, R.id.groupContent_nameInput, name);
        fill(form, R.id.groupContent_contactInput, "王五");
        fill(form, R.id.groupContent_telInput, "13900000000");
        // The city layout starts a picker for a result, answered here with the province and city.
        tap(form.findViewById(R.id.groupContent_cityLayout));
        answer(form, new Intent().putExtra("provice", province).putExtra("citys", city));
        ((TextView) form.findViewById(R.id.groupContent_addressText)).setText("新河镇");
        // The map point is answered with the "lat" and "lgn" extras, 34.1 and 118.7.
        tap(form.findViewById(R.id.groupContent_map));
        answer(form, new Intent().putExtra("lat", 34.1).putExtra("lgn", 118.7));
    }

    /** Fills the tree form as a lawn (the species with one size row), price 12. */
    public static void fillLawn(Activity form, String name, String stock) throws Exception {
        tap(form.findViewById(R.id.tree_treeNameButton));
        // The tree-name picker replies with a TreeName holding the name and an empty second value.
        answer(form, new Intent().putExtra("TreeName", new TreeName(name, "")));
        tap(form.findViewById(R.id.tree_zhongleiInput));
        // Choosing 草坪 gives the lawn's single size row, the density field treeStandard_midu.
        choose(form, "草坪");
        tap(form.findViewById(R.id.tree_qingkuangInput));
        choose(form, "容器苗");
        tap(form.findViewById(R.id.treeStandard_midu));
        choose(form, "80%");
        fill(form, R.id.tree_priceInput, "12");
        fill(form, R.id.tree_stockInput, stock);
    }

    /** Picks an entry of the tree form's choice panel. */
    @SuppressWarnings("unchecked")
    public static void choose(Activity form, String entry) {
        // Takes the first GridView inside the choice panel; getPosition gives -1 for an entry not
        // offered, which the assertion reports.
        GridView grid = (GridView) find(form.findViewById(R.id.tree_chooseView), GridView.class, null);
        int at = ((ArrayAdapter<String>) grid.getAdapter()).getPosition(entry);
        assertTrue(entry + " offered", at >= 0);
        // Clicks the item with no view, using the position as its id as well.
        grid.performItemClick(null, at, at);
    }

    /** Adds a photo to a tree or flower form: its add button, the sheet's camera, a shot; returns the JPEG's name. */
    public static String addPhoto(Activity form, int photoListId) throws Exception {
        runFor(200);
        ((RecyclerView) form.findViewById(photoListId)).getChildAt(0).performClick();
        runFor(200);
        // The photo sheet is the latest dialog; its TextView reading 拍照 opens the camera for a
        // result.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "拍照").performClick();
        Intent asked = shadowOf(form).getNextStartedActivityForResult().intent;
        ActivityController<CameraActivity> camera = Robolectric.buildActivity(CameraActivity.class, asked).setup();
        tap(camera.get().findViewById(R.id.camera_img));
        RecyclerView shots = camera.get().findViewById(R.id.camera_recycleview);
        assertTrue("the shot is shown", await(() -> shots.getAdapter() != null));
        String shot = ((HorizontalAdapter) shots.getAdapter()).pictures.get(0);
        byte[] jpeg = Files.readAllBytes(new File(shot).toPath());
        // A JPEG file starts with the bytes 0xFF 0xD8; the file must also be over 100 bytes.
        assertTrue("a JPEG", jpeg.length > 100 && jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);
        // the camera saves; its result goes back to the form
        camera.get().findViewById(R.id.camera_save).performClick();
        // The camera is destroyed before its result is delivered to the form.
        camera.pause().stop().destroy(); // as Android ends a finished screen
        shadowOf(form).receiveResult(asked, shadowOf(camera.get()).getResultCode(), shadowOf(camera.get()).getResultIntent());
        // Only the file name is returned, not the full path.
        return new File(shot).getName();
    }

    /**
     * Depth-first search: returns the view itself if it has the type and either text is null or
     * its text matches exactly, otherwise the first match among its children in order, else null.
     */
    private static View find(View view, Class<?> type, String text) {
        if (type.isInstance(view) && (text == null || ((TextView) view).getText().toString().equals(text))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The row of a RecyclerView that shows the text (each row bound as the list binds it), or null. */
    @SuppressWarnings("unchecked")
    public static View row(RecyclerView list, String text) {
        // Each position is bound into a fresh holder, so rows off screen count too; returns the
        // first row whose views show the text.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (shows(holder.itemView, text)) {
                return holder.itemView;
            }
        }
        return null;
    }
}
