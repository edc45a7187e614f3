/*
 * Drives the nursery map screen under Robolectric. open() starts NurseryManMap for a nursery
 * already placed at LAT/LNG. drag() sends a sideways swipe to the map's drawing view. Each test
 * then reads the result the screen sets or the state of a later screen. Together they check that
 * confirming returns the current centre, that locating returns the device fix, and that back asks
 * to save only after a move. They also check that a fix reaches the search filter's city and the
 * seller form's street. Both helpers run the main looper for a while after acting, so posted
 * callbacks finish before any assertion.
 */
package com.torlalix.zixun.activity;

import static com.torlalix.zixun.TestSupport.runFor;
import static com.torlalix.zixun.fragment.SearchDataFragmentTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.view.ReleaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Picking a nursery's place on the (Baidu stand-in) map, and the location fix. */
@RunWith(RobolectricTestRunner.class)
public class NurseryManMapTest {

    /**
     * Start point passed in as lat/lgn. Assertions allow 1e-9 for a value that must be unchanged
     * and 1e-4 for a centre that must have moved.
     */
    private static final double LAT = 30.25, LNG = 120.16;

    @Test
    public void draggingTheMapPicksItsNewCentre() throws Exception {
        NurseryManMap map = open();

        // A drag of -100 px moves the finger left, and the returned longitude is expected to grow.
        // Latitude stays exactly LAT because the drag has no vertical part.
        drag(map, -100);
        // Clicking nurseryman_tv confirms the pick. The result carries lat, lgn (spelled that way)
        // and address, which is still the gg_address passed in.
        click(map.findViewById(R.id.nurseryman_tv));

        Intent result = shadowOf(map).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        assertEquals(LAT, result.getDoubleExtra("lat", 0), 1e-9);
        assertTrue("moved east", result.getDoubleExtra("lgn", 0) > LNG + 1e-4);
        assertEquals("余杭区良渚", result.getStringExtra("address"));
    }

    @Test
    public void theLocateButtonPicksTheDevicesFix() throws Exception {
        NurseryManMap map = open();

        // The locate button asks for a fix, and runFor(500) lets its callback run before the
        // confirm click reads the centre.
        click(map.findViewById(R.id.nurseryman_positionButton));
        runFor(500);
        click(map.findViewById(R.id.nurseryman_tv));

        Intent result = shadowOf(map).getResultIntent();
        // Expected coordinates come from system properties when set, or else from these defaults,
        // so the test follows whatever fix the environment is set up to report.
        assertEquals(Double.parseDouble(System.getProperty("baidu.location.latitude", "39.915")), result.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(Double.parseDouble(System.getProperty("baidu.location.longitude", "116.404")), result.getDoubleExtra("lgn", 0), 1e-9);
    }

    @Test
    public void leavingAsksToSaveOnlyAfterTheMapMoved() throws Exception {
        NurseryManMap still = open();
        // With the map never moved, back finishes the screen directly and leaves no result intent.
        still.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(still.isFinishing());
        assertFalse(shadowOf(still).getResultIntent() != null);

        NurseryManMap moved = open();
        drag(moved, 100);
        // After a drag of +100 the same key is consumed: the screen stays open and shows a save
        // prompt instead.
        moved.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(moved.isFinishing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您的定位已发生改变，请问是否保存？",
                ((TextView) dialog.getWindow().findViewById(R.id.messageDialog_title)).getText().toString());
        // Agreeing saves the moved centre. A rightward drag gives a longitude below LNG, the
        // mirror of the first test.
        click(dialog.getWindow().findViewById(R.id.messageDialog_cancelBox)); // 是
        assertTrue(shadowOf(moved).getResultIntent().getDoubleExtra("lgn", 0) < LNG - 1e-4);
    }

    @Test
    public void theLocatedCityBecomesTheSearchFilterCity() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchScreeningActivity.class)
                .putExtra("where", "").putExtra("tap", "tree");
        Activity screening = Robolectric.buildActivity(SearchScreeningActivity.class, intent).setup().get();
        // runFor(500) lets the screen's location fix arrive before the current-city row is tapped.
        runFor(500);

        click(screening.findViewById(R.id.searchScreening_nowCityLayout));

        String city = System.getProperty("baidu.location.city", "北京市");
        // The city button shows the name without its 市 suffix, so the default 北京市 is expected as
        // 北京.
        assertEquals(city.replace("市", ""), ((TextView) screening.findViewById(R.id.searchScreening_cityButton)).getText().toString());
    }

    @Test
    public void theSellerFormStartsFromTheLastFix() throws Exception {
        // A seller form built before any fix in this test shows become_missing_ll.
        TreeSellerActivity before = Robolectric.buildActivity(TreeSellerActivity.class).setup().get();
        assertEquals(View.VISIBLE, before.findViewById(R.id.become_missing_ll).getVisibility());

        // A fix taken on the map screen is seen by a TreeSellerActivity created afterwards: the
        // row hides and the street field holds the fix's street.
        click(open().findViewById(R.id.nurseryman_positionButton));
        runFor(500);

        TreeSellerActivity after = Robolectric.buildActivity(TreeSellerActivity.class).setup().get();
        assertEquals(View.GONE, after.findViewById(R.id.become_missing_ll).getVisibility());
        assertEquals(System.getProperty("baidu.location.street", "东长安街"), ((ReleaseView) after.findViewById(R.id.stree)).getDetail());
    }

    /** The map as the nursery form (GroupActivity) opens it for a nursery already placed. */
    private static NurseryManMap open() throws Exception {
        // The lat/lgn pair with isMapLatgn true is the centre the tests expect back, with latitude
        // unchanged after a horizontal drag.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NurseryManMap.class)
                .putExtra("gg_province", "浙江省").putExtra("gg_city", "杭州市").putExtra("gg_address", "余杭区良渚")
                .putExtra("showView", false).putExtra("miaoType", "新建苗圃场")
                .putExtra("lat", LAT).putExtra("lgn", LNG).putExtra("isMapLatgn", true);
        NurseryManMap map = Robolectric.buildActivity(NurseryManMap.class, intent).setup().get();
        // Gives startup work posted to the main looper time to run before a test acts on the
        // screen.
        runFor(300);
        return map;
    }

    /** A finger drag across the map, {@code dx} pixels sideways. */
    private static void drag(NurseryManMap map, float dx) throws Exception {
        // Touches go to the map container's first child, the view that receives gestures, not to
        // the container itself.
        View surface = ((ViewGroup) map.findViewById(R.id.nurseryman_map)).getChildAt(0);
        // Starts mid-view and reaches dx in two MOVE steps 10 ms apart. For example, dx = -100
        // moves to x-50, then x-100, and lifts at t+30.
        float x = surface.getWidth() / 2f, y = surface.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx / 2, y, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x + dx, y, 0));
        // Lets the map finish reacting to the gesture before the caller reads its centre.
        runFor(300);
    }
}
