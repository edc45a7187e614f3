/*
 * Tests the favourite star on BuyerTreeContentActivity, the favourites list in MyFavorMiaoActivity
 * and the chat with the seller, against BackendServer. Each test seeds trees whose names carry a
 * per-run tag so list checks cannot match rows from other tests, signs in by saving a User
 * directly with logIn, and opens the detail with a MiaoMu built from the stored tree JSON.
 * Favourite state is read from the activity's tree.isfavor field, the favourites list and the
 * requests the server received.
 */
package com.torlalix.zixun.activity.tree;

import static com.torlalix.zixun.TestSupport.runFor;
import static com.torlalix.zixun.TestSupport.shows;
import static com.torlalix.zixun.fragment.SearchDataFragmentTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.andview.refreshview.XRefreshView;
import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.MyFavorMiaoActivity;
import com.torlalix.zixun.activity.system.user.login.UserLoginActivity;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.bean.User;

import cn.leancloud.chatkit.activity.LCIMConversationActivity;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendServer;

/** Favourites (收藏) from the buyer's tree detail, the favourites list, and the chat with the seller. */
@RunWith(RobolectricTestRunner.class)
public class BuyerTreeContentActivityTest {

    private BackendServer server;
    private String tag;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        // nanoTime modulo 100000000 written in base 36 gives at most six characters, for example
        // 12345678 becomes "7clzi".
        tag = Long.toString(System.nanoTime() % 100000000L, 36);
    }

    @Test
    public void aFavouredTreeIsListedInTheFavourites() throws Exception {
        logIn();
        JSONObject tree = tree("紫薇" + tag);
        BuyerTreeContentActivity detail = open(tree);

        // click comes from SearchDataFragmentTest; one second of app time lets the favourite
        // request be answered.
        click(detail.findViewById(R.id.treeContent_collectionButton));
        runFor(1000);
        assertEquals(1, detail.tree.isfavor);

        assertTrue(favouritesShow("紫薇" + tag));
        // A new detail screen built from the same seed JSON must still show the tree as favoured,
        // so that state comes from the server and not from the first screen.
        assertEquals("opened again, it shows as favoured", 1, open(tree).tree.isfavor);
    }

    @Test
    public void aSecondTapTakesTheTreeOutOfTheFavourites() throws Exception {
        logIn();
        JSONObject tree = tree("海棠" + tag);
        BuyerTreeContentActivity detail = open(tree);

        click(detail.findViewById(R.id.treeContent_collectionButton));
        runFor(1000);
        click(detail.findViewById(R.id.treeContent_collectionButton));
        runFor(1000);

        assertEquals(0, detail.tree.isfavor);
        // lastSent returns the body of the last DELETE to the favorite endpoint; it must name this
        // tree's objectId.
        assertEquals(tree.getString("objectId"), server.lastSent("DELETE /api/v1/favorite").get("objectId"));
        assertFalse(favouritesShow("海棠" + tag));
    }

    @Test
    public void withoutASessionTheStarAsksToLogIn() throws Exception {
        // No logIn here, so no session is stored before the star is tapped.
        BuyerTreeContentActivity detail = open(tree("丁香" + tag));

        click(detail.findViewById(R.id.treeContent_collectionButton));
        runFor(500);

        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
        // The star stays off when the tap only leads to the login screen.
        assertEquals(0, detail.tree.isfavor);
    }

    @Test
    public void aRefusedRemovalKeepsTheStarAndShowsTheServersMessage() throws Exception {
        logIn();
        JSONObject tree = tree("腊梅" + tag);
        BuyerTreeContentActivity detail = open(tree);
        click(detail.findViewById(R.id.treeContent_collectionButton));
        runFor(1000);
        // A second screen for the same tree removes the favourite on the server while the first
        // screen still holds isfavor 1.
        BuyerTreeContentActivity other = open(tree); // the same tree on another screen takes it out
        click(other.findViewById(R.id.treeContent_collectionButton));
        runFor(1000);

        click(detail.findViewById(R.id.treeContent_collectionButton));
        runFor(500);

        // The first screen's removal is then refused; it must keep isfavor 1 and show the server's
        // message containing 不存在.
        assertEquals(1, detail.tree.isfavor);
        assertTrue(shows(detail.getWindow().getDecorView(), "不存在"));
    }

    @Test
    public void theChatWithTheSellerIsTitledWithTheSellersNameEachTime() throws Exception {
        logIn();
        // The seller gets a mobile that differs per run, 138 followed by nanoTime modulo
        // 100000000, and is attached to the tree as its user.
        JSONObject seller = server.put("users", new JSONObject().put("mobilePhoneNumber", "138" + System.nanoTime() % 100000000L)
                .put("nickname", "卖家" + tag));
        BuyerTreeContentActivity detail = open(tree("银杏" + tag).put("user", seller));
        // Two rounds, so the title must be the seller's name on the first chat and on a repeated
        // one.
        for (int i = 0; i < 2; i++) {
            click(detail.findViewById(R.id.treeContent_messageButton));
            runFor(300);
            // The chat screen is built from the intent the detail started, so it gets the extras
            // the message button sets.
            Activity chat = Robolectric.buildActivity(LCIMConversationActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
            runFor(1000);
            assertTrue("chat " + (i + 1), shows(chat.getWindow().getDecorView(), "卖家" + tag));
        }
    }

    private JSONObject tree(String name) throws Exception {
        // Seeds a tree priced 60 with no photos on a tagged nursery; the returned record carries
        // the objectId the tests read later.
        return server.put("tree", new JSONObject().put("mu_name", name).put("mu_price", "60")
                .put("mu_photo", new JSONArray()).put("mu_ground", new JSONObject().put("gg_name", "苗圃" + tag)));
    }

    /** The tree detail as the home and search lists open it. */
    private static BuyerTreeContentActivity open(JSONObject tree) throws Exception {
        // The MiaoMu goes in under "tree_key"; one second of app time lets the detail finish its
        // loading requests.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyerTreeContentActivity.class)
                .putExtra("tree_key", new MiaoMu(tree));
        BuyerTreeContentActivity detail = Robolectric.buildActivity(BuyerTreeContentActivity.class, intent).setup().get();
        runFor(1000);
        return detail;
    }

    /** Stores a signed-in buyer as the login screen does with the server's reply. */
    private void logIn() throws Exception {
        // The buyer gets a mobile that differs per run and a random session token, then saveUser
        // writes it locally.
        JSONObject user = server.put("users", new JSONObject().put("mobilePhoneNumber", "139" + System.nanoTime() % 100000000L)
                .put("nickname", "买家" + tag).put("sessiontoken", UUID.randomUUID().toString()));
        User.saveUser(new User(user, true), RuntimeEnvironment.getApplication(), true);
    }

    /** Opens the tree favourites list, pulls to load it and looks for the name. */
    private static boolean favouritesShow(String name) throws Exception {
        // The "title" and "type" extras select the tree favourites; startRefresh triggers the load
        // that the pull would start.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyFavorMiaoActivity.class)
                .putExtra("title", "苗木").putExtra("type", "tree");
        Activity list = Robolectric.buildActivity(MyFavorMiaoActivity.class, intent).setup().get();
        ((XRefreshView) list.findViewById(R.id.maiopu_swift_xrefreshview)).startRefresh();
        runFor(1000);
        return shows(list.findViewById(R.id.maiopu_recyle), name);
    }
}
