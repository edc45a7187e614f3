/*
 * Tests buyer tree search on the home screen: name suggestions, results, the price and city
 * filter, and the search history, each against a BackendServer that every test starts and seeds
 * with tagged names. A test opens the home, enters a key, searches, and asserts on the result list
 * and history strip. Its static helpers openHome, next, click and text are also used by the other
 * fragment tests: next builds the screen the last tap asked for, click waits out the click gap
 * before tapping, and text finds a visible label by its exact text.
 */
package com.torlalix.zixun.fragment;

import static com.torlalix.zixun.TestSupport.runFor;
import static com.torlalix.zixun.TestSupport.runUntil;
import static com.torlalix.zixun.TestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BuyerHomeActivity;
import com.torlalix.zixun.activity.SearchActivity;
import com.torlalix.zixun.activity.tree.TreesAndNurseriesTest;
import com.torlalix.zixun.bean.SearchHistory;
import com.torlalix.zixun.bean.TreeName;
import com.torlalix.zixun.db.SearchHistoryDao;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.backend.BackendServer;

/** Buyer tree search (home search icon / 苗木 button): search by name, filter, search history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class SearchDataFragmentTest {

    private BackendServer server;
    private String tag;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        // A per-test suffix in base 36 from the clock, so these names do not match trees seeded by
        // other tests.
        tag = Long.toString(System.nanoTime() % 100000000L, 36);
    }

    @Test
    public void searchingANameListsOnlyItsTreesAndKeepsTheKeyInHistory() throws Exception {
        tree("红枫" + tag, 150, "浙江省", "杭州市");
        tree("银杏" + tag, 150, "浙江省", "杭州市");
        Activity home = openHome();
        click(home.findViewById(R.id.mainHome_simpleHead_seachIcon));
        runFor(500);
        ListView tips = home.findViewById(R.id.search_searchKeyList);
        ((EditText) home.findViewById(R.id.search_searchInput)).setText("枫" + tag);
        // Suggestions come from the text being typed: the partial key "枫" + tag is enough to offer
        // 红枫 + tag.
        runUntil(() -> tips.getAdapter() != null && tips.getAdapter().getCount() > 0, 5000);
        assertEquals("suggested from the trees held", "红枫" + tag, ((TreeName) tips.getAdapter().getItem(0)).getBaseName());

        search(home, "红枫" + tag);

        View list = home.findViewById(R.id.search_searchList);
        assertTrue(shows(list, "红枫" + tag));
        assertFalse(shows(list, "银杏" + tag));
        // The searched key also appears in the history strip.
        assertTrue("the key is a history tag", shows(home.findViewById(R.id.search_historyRecyeView), "红枫" + tag));
    }

    @Test
    public void filteringByPriceAndCityNarrowsTheResults() throws Exception {
        // Three trees under one name prefix that differ only in price or city, so each filter can
        // be seen removing one of them.
        tree("樱花" + tag + "甲", 150, "浙江省", "杭州市");
        tree("樱花" + tag + "乙", 500, "浙江省", "杭州市");
        tree("樱花" + tag + "丙", 150, "浙江省", "宁波市");
        Activity home = openHome();
        click(home.findViewById(R.id.homeSecondHead_miaomu));
        runFor(500);
        search(home, "樱花" + tag);
        View list = home.findViewById(R.id.search_searchList);
        assertTrue(shows(list, "樱花" + tag + "乙"));

        click(home.findViewById(R.id.searchButton_selectButtn));
        Activity screening = next(home);
        View price = screening.findViewById(R.id.searchScreening_priceView);
        ((EditText) price.findViewById(R.id.searchScreeningView_minInpout)).setText("200");
        ((EditText) price.findViewById(R.id.searchScreeningView_maxInpout)).setText("100");
        click(screening.findViewById(R.id.searchScreening_cityButton));
        Activity cities = next(screening);
        runFor(1000);
        // Province then city are tapped on the city picker; the short wait lets the cities of the
        // chosen province show before the second tap.
        click(text(cities.getWindow().getDecorView(), "浙江省"));
        runFor(300);
        click(text(cities.getWindow().getDecorView(), "杭州市"));
        click(cities.findViewById(R.id.searchCity_commitBtn));
        assertEquals("杭州市", ((TextView) screening.findViewById(R.id.searchScreening_cityButton)).getText().toString());
        click(screening.findViewById(R.id.searchScreening_confirmButton));
        runFor(1500);

        // Confirming closes the screening screen and narrows the result list already on the home,
        // which is why the list found earlier is checked again.
        assertTrue(screening.isFinishing());
        assertTrue(shows(list, "樱花" + tag + "甲"));
        assertFalse("price above the range", shows(list, "樱花" + tag + "乙"));
        assertFalse("other city", shows(list, "樱花" + tag + "丙"));
    }

    @Test
    public void historyListsAKeyOnceAndADoubleTapTakesATagOff() throws Exception {
        String key = "桂花" + tag;
        Activity home = openHome();
        click(home.findViewById(R.id.mainHome_simpleHead_seachIcon));
        runFor(500);
        search(home, key);
        // The same key searched twice, which must still be listed only once.
        search(home, key);
        search(home, "松" + tag);

        int listed = 0;
        for (SearchHistory h : SearchHistoryDao.findShowList()) {
            listed += h.getTitle().equals(key) ? 1 : 0;
        }
        assertEquals("listed once in the keyword list", 1, listed);

        View strip = home.findViewById(R.id.search_historyRecyeView);
        // The chip is the parent of the history label, and the double tap goes to it.
        View chip = (View) text(strip, "松" + tag).getParent();
        chip.performClick();
        // Two taps in a row take the tag off the strip, while its record stays in
        // SearchHistoryDao, as the last assertion checks.
        chip.performClick();
        runFor(500);
        assertFalse(shows(strip, "松" + tag));
        assertNotNull("still in the keyword list", SearchHistoryDao.findByTitle("松" + tag));
    }

    @Test
    public void aNameTagListsOnlyTheTreesOfThatName() throws Exception {
        TreesAndNurseriesTest.signIn("13900006101", "搜索买家");
        tree("海棠" + tag, 150, "浙江省", "杭州市");
        tree("石榴" + tag, 150, "浙江省", "杭州市");
        // SearchActivity is started directly with the tree name in its "name" extra, as a name tag
        // would open it.
        Activity search = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("name", "海棠" + tag)).setup().get();
        RecyclerView results = search.findViewById(R.id.search_recycleview_result);
        runUntil(() -> results.getAdapter().getItemCount() > 0, 5000);
        runFor(300);

        assertTrue(shows(results, "海棠" + tag));
        assertFalse("the keyword filters the trees", shows(results, "石榴" + tag));
    }

    private JSONObject tree(String name, int price, String province, String city) throws Exception {
        // Price is stored as text, and province and city are written both on the tree and on its
        // nursery's address.
        return server.put("tree", new JSONObject().put("mu_name", name).put("mu_price", String.valueOf(price))
                .put("mu_province", province).put("mu_city", city).put("mu_photo", new JSONArray())
                .put("mu_ground", new JSONObject().put("gg_name", "苗圃" + tag)
                        .put("gg_address", new JSONObject().put("province", province).put("city", city))));
    }

    static Activity openHome() throws Exception {
        Activity home = Robolectric.buildActivity(BuyerHomeActivity.class).setup().get();
        // Gives the home's first loads a second to finish before any test taps it.
        runFor(1000);
        return home;
    }

    private static void search(Activity home, String key) throws Exception {
        ((EditText) home.findViewById(R.id.search_searchInput)).setText(key);
        // A search is a key typed into the input and then a tap on the search button, followed by
        // a wait for the results.
        click(home.findViewById(R.id.search_secarch));
        runFor(1500);
    }

    /** Starts the screen that {@code from} asked for, with its intent. */
    public static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        // asSubclass throws ClassCastException if the intent names a class that is not an
        // Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Built with the recorded intent, so the new screen receives its extras.
        Activity next = Robolectric.buildActivity(cls, intent).setup().get();
        runFor(300);
        return next;
    }

    /** A tap; xUtils drops an @Event click that comes within 300 ms (real time) of the last one. */
    public static void click(View view) throws InterruptedException {
        assertNotNull(view);
        // Sleeps just over the 300 ms gap so that taps in quick succession in a test are not
        // dropped.
        Thread.sleep(310);
        // performClick returns true only when a click listener ran, so tapping a view without one
        // fails the test.
        assertTrue(view.performClick());
    }

    /** The visible TextView under {@code view} whose text is exactly {@code text}. */
    public static TextView text(View view, String text) {
        // Searches depth-first in child order and returns the first exact match; views that are
        // not visible are skipped with their whole subtree, and null comes back when nothing
        // matches.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
                return (TextView) view;
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    TextView found = text(((ViewGroup) view).getChildAt(i), text);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }
}
