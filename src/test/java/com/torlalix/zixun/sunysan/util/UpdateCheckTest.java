/*
 * Tests the update check BuyerHomeActivity makes against the backend's addon/android/version
 * record, with the app at versionCode 1. publish seeds that record; openHome starts the screen and
 * waits until a new version request has been recorded; offer finds the update dialog on screen. A
 * required code above 1 forces the update, so declining it finishes the screen and sets
 * AppExitState.exiting. A newer version that is not required is offered once per run, and
 * AppExitState's static flags record that, which is why they are reset before each test and 1/1 is
 * published again after it.
 */
package com.torlalix.zixun.sunysan.util;

import static com.torlalix.zixun.TestSupport.runFor;
import static com.torlalix.zixun.TestSupport.runUntil;
import static com.torlalix.zixun.TestSupport.shows;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BuyerHomeActivity;
import com.torlalix.zixun.sunysan.dialog.UpdateDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Map;

import standin.backend.BackendServer;

/** The version check the home screen runs on start (app versionCode 1). */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Before
    public void freshRun() throws Exception {
        // a new app process: nothing offered yet
        Field prompted = AppExitState.class.getDeclaredField("prompted");
        prompted.setAccessible(true);
        // The fields are static, so the instance passed to setBoolean is null.
        prompted.setBoolean(null, false);
        Field showing = AppExitState.class.getDeclaredField("dialogShowing");
        showing.setAccessible(true);
        showing.setBoolean(null, false);
        AppExitState.exiting = false;
    }

    @After
    public void backToCurrentVersion() throws Exception {
        // Leaves versionCode 1 and requiredVersionCode 1 published, so a later test starts with
        // nothing newer on offer.
        publish(1, 1);
    }

    @Test
    public void belowRequiredVersionTheUpdateIsForcedAndLaterClosesTheApp() throws Exception {
        // For example, required code 2 is above the app's 1, so the dialog must be forced; it
        // shows "2.0" as the minimum and "3.0" in the log text.
        publish(3, 2);
        Activity home = openHome();
        Dialog dialog = offer();
        View box = dialog.getWindow().getDecorView();
        assertTrue(shows(box, "最低可用版本：2.0"));
        assertTrue(shows(box, "当前版本：1.0"));
        assertTrue(shows(box, "新版本3.0修复若干问题"));

        // update_after is the decline button; on a forced update it has to close the home screen
        // and flag the exit.
        box.findViewById(R.id.update_after).performClick();
        assertTrue("declining a forced update exits", home.isFinishing());
        assertTrue(AppExitState.exiting);
    }

    @Test
    public void optionalUpdateIsOfferedOncePerRunAndSameVersionNotAtAll() throws Exception {
        publish(1, 1);
        openHome();
        assertTrue("nothing newer, no dialog", offer() == null);

        // Version 2 is newer, but the required code 1 matches the app's own, so the update is
        // optional.
        publish(2, 1);
        Activity home = openHome();
        Dialog dialog = offer();
        dialog.getWindow().getDecorView().findViewById(R.id.update_after).performClick();
        // Gives the dismissal time to run before isShowing is checked.
        runFor(300);
        assertFalse(dialog.isShowing());
        assertFalse("an optional update can wait", home.isFinishing());

        openHome();
        // Version 2 is still published, but the dialog was already offered in this run, so this
        // third opening shows none.
        assertTrue("offered once a run", offer() == null);
    }

    private static void publish(int versionCode, int requiredCode) throws Exception {
        // Names are derived from the codes; for example, publish(3, 2) gives versionName "3.0" and
        // requiredVersionName "2.0".
        BackendServer.start().put("addon/android/version", new JSONObject().put("versionCode", versionCode)
                .put("versionName", versionCode + ".0").put("requiredVersionCode", requiredCode)
                .put("requiredVersionName", requiredCode + ".0").put("url", "").put("log", "新版本" + versionCode + ".0修复若干问题"));
    }

    /** The update dialog on screen, or null. */
    private static Dialog offer() {
        // getShownDialogs also lists dialogs that have since been dismissed, hence the isShowing
        // check.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof UpdateDialog && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    /** Opens the home screen and waits until its version request has been answered. */
    private static Activity openHome() throws Exception {
        final BackendServer server = BackendServer.start();
        // The map recorded for the previous version request, kept so that a newer one can be told
        // apart.
        final Map<String, String> before = server.lastSent("GET /addon/android/version");
        Activity home = Robolectric.buildActivity(BuyerHomeActivity.class).setup().get();
        // Compared by reference: a new request is expected to record a new map, and the wait gives
        // up after 20000 ms.
        runUntil(() -> server.lastSent("GET /addon/android/version") != before, 20000);
        // The request being sent is not enough; this extra time lets the response be handled and
        // the dialog appear.
        runFor(1500);
        return home;
    }
}
