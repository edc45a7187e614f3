/*
 * Tests the buyer Home tab beyond its first screen against a BackendServer that each test starts
 * and seeds. Every seeded name carries a per-test tag, so records left by other tests do not
 * match. Trees are linked to one nursery record through its objectId, which lets the detail screen
 * be checked for the nursery's other trees. Screens are opened and tapped with the shared helpers
 * from SearchDataFragmentTest, and each test waits with runFor so loads can complete before it
 * asserts.
 */
package com.torlalix.zixun.fragment;

import static com.torlalix.zixun.TestSupport.runFor;
import static com.torlalix.zixun.TestSupport.shows;
import static com.torlalix.zixun.fragment.SearchDataFragmentTest.click;
import static com.torlalix.zixun.fragment.SearchDataFragmentTest.next;
import static com.torlalix.zixun.fragment.SearchDataFragmentTest.openHome;
import static com.torlalix.zixun.fragment.SearchDataFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.tree.BuyerGroupContentActivity;
import com.torlalix.zixun.activity.shares.ShareQRCodeActivity;
import com.torlalix.zixun.activity.tree.BuyerTreeContentActivity;
import com.torlalix.zixun.bean.MiaoPuFactory;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.backend.BackendServer;

/** Home tab beyond the start: a tree row opens its detail; pull-to-refresh. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class BuyerHomeSecondSimpleHeadFragementTest {

    private BackendServer server;
    private String tag;
    private JSONObject ground;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        // The tag is the nanosecond clock modulo 100000000 written in base 36, at most six
        // characters; a clock value ending in 12345678 gives "7clzi".
        tag = Long.toString(System.nanoTime() % 100000000L, 36);
        // The objectId "g" + tag matches the groundId that tree() stores, which ties every seeded
        // tree to this nursery.
        ground = new JSONObject().put("objectId", "g" + tag).put("gg_name", "苗圃" + tag)
                .put("gg_address", new JSONObject().put("province", "浙江省").put("city", "杭州市"));
    }

    @Test
    public void aTreeRowOpensItsDetailWithTheNurserysOtherTrees() throws Exception {
        tree("香樟" + tag);
        tree("朴树" + tag);
        Activity home = openHome();

        View row = text(latestTrees(home), "香樟" + tag);
        // Climbs from the matched name text up through its parents to the row container, since
        // that is the view the test taps.
        while (row.getId() != R.id.homeTreeRecycler_iewLayout) {
            row = (View) row.getParent();
        }
        click(row);
        Activity detail = next(home);
        runFor(1500);

        assertEquals(BuyerTreeContentActivity.class, detail.getClass());
        assertTrue(shows(detail.findViewById(R.id.treeContent_nameText), "香樟" + tag));
        assertTrue(shows(detail.findViewById(R.id.treeContent_groupName), "苗圃" + tag));
        View sameNursery = detail.findViewById(R.id.treeContent_groupTreeLayout);
        assertTrue(shows(sameNursery, "朴树" + tag));
        // The nursery's section on the detail screen lists its other trees and is expected to
        // leave out the tree being shown.
        assertFalse("the tree shown is left out", shows(sameNursery, "香樟" + tag));
    }

    @Test
    public void aNurseryCardOpensTheNursery() throws Exception {
        // A copy of ground, made through its string form, is stored rather than the field itself.
        server.put("ground", new JSONObject(ground.toString()));
        // the Home tab asks for no nurseries (modules_name); the home page that shows them all hosts the cards
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment before the call returns, so its views exist when the
        // list is looked up.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BuyerHomeSecondFragement()).commitNow();
        runFor(1000);
        ListView sections = home.findViewById(R.id.mainHomeSecond_listView);
        // Selecting the last row scrolls the section list to its end, where the nursery cards are
        // laid out.
        sections.setSelection(sections.getCount() - 1); // scrolled down to the nurseries
        runFor(500);

        // The nursery name is a TextView inside the card; tapped() climbs to the nearest parent
        // that has a click listener.
        click(tapped(text(home.getWindow().getDecorView(), "苗圃" + tag)));
        Activity nursery = next(home);
        assertEquals(BuyerGroupContentActivity.class, nursery.getClass());
        // The nursery screen receives the nursery in its "factory" extra, and its objectId must be
        // the seeded one.
        assertEquals("g" + tag, ((MiaoPuFactory) nursery.getIntent().getSerializableExtra("factory")).getObjectId());
    }

    @Test
    public void pullingToRefreshShowsNewTreesAndEachGroupOnce() throws Exception {
        Activity home = openHome();
        // Added after the home has loaded, so this tree can only appear through the refresh below.
        tree("女贞" + tag);

        SwipeRefreshLayout swipe = home.findViewById(R.id.mainHome_simpleHead_swipeRefresh);
        // The refresh listener is read from SwipeRefreshLayout's private mListener field and
        // called directly, as a pull gesture would; the reflection throws if the support library
        // has no field by that name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        runFor(1500);

        assertTrue(shows(latestTrees(home), "女贞" + tag));
        ViewGroup groups = home.findViewById(R.id.mainHome_simpleHead_groupView);
        int trees = 0;
        // Counts the group children that show "绿化苗木"; exactly one means the refresh did not add
        // the group a second time.
        for (int i = 0; i < groups.getChildCount(); i++) {
            trees += text(groups.getChildAt(i), "绿化苗木") != null ? 1 : 0;
        }
        assertEquals(1, trees);
    }

    @Test
    public void theShareButtonSharesTheAppImageTheServerHolds() throws Exception {
        server.put("appshare", new JSONObject().put("url", "http://127.0.0.1:9/share-" + tag + ".jpg"));
        Activity home = openHome();
        // Each getNextStartedActivity call takes one recorded intent, so this empty loop drains
        // the ones queued while the home opened, and the next read returns only the intent from
        // the share tap.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // screens the home opened on its own
        }
        click(home.findViewById(R.id.mainHome_simpleHead_shareView));

        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(ShareQRCodeActivity.class.getName(), share.getComponent().getClassName());
        // The share screen gets the URL stored under appshare as its "image_key" extra, compared
        // here as text.
        assertEquals("http://127.0.0.1:9/share-" + tag + ".jpg", share.getStringExtra("image_key"));
    }

    /** The view a tap on {@code view} reaches: it, or the nearest parent taking clicks. */
    private static View tapped(View view) {
        // Stops at the root as well, when the parent is no longer a View, and returns that view
        // even if it takes no clicks.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The home's tree list (newest first). */
    private static View latestTrees(Activity home) {
        return home.findViewById(R.id.homeItem_dataList);
    }

    private void tree(String name) throws Exception {
        // Each tree carries both the groundId and the whole nursery object under mu_ground.
        server.put("tree", new JSONObject().put("mu_name", name).put("mu_price", "80").put("groundId", "g" + tag)
                .put("mu_photo", new JSONArray()).put("mu_ground", ground));
    }
}
