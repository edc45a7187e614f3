package com.torlalix.zixun.activity;

import static com.torlalix.zixun.TestSupport.shows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;

import com.torlalix.zixun.TestSupport;
import com.torlalix.zixun.view.InputView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.concurrent.Callable;

import standin.backend.BackendServer;

/** Base of the publishing tests: starts the stand-in; helpers act as the user and system screens, read what it keeps. */
@RunWith(RobolectricTestRunner.class)
public abstract class Publishing {

    @Before
    public void startStandIn() throws Exception {
        BackendServer.start();
    }

    /** Runs the app (HTTP replies come on real threads) until {@code done}, at most ~20 s. */
    public static boolean until(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200; i++) {
            TestSupport.runFor(100);
            if (done.call()) {
                return true;
            }
            Thread.sleep(80);
        }
        return false;
    }

    /** A user's click: xUtils' @Event drops one within 300 ms of the last (kept in a static). */
    public static void tap(View view) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Field last = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler").getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        view.performClick();
    }

    public static void type(View input, String text) {
        (input instanceof InputView ? ((InputView) input).getmContent() : (EditText) input).setText(text);
    }

    public static boolean shown(Activity a, String text) {
        return shows(a.getWindow().getDecorView(), text);
    }

    public static View dialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && shows(d.getWindow().getDecorView(), text) ? d.getWindow().getDecorView() : null;
    }

    /** Clicks the innermost view showing {@code text}, or its nearest parent taking clicks. */
    public static void click(View root, String text) throws Exception {
        View found = root;
        for (boolean deeper = true; deeper && found instanceof ViewGroup; ) {
            deeper = false;
            for (int i = 0; !deeper && i < ((ViewGroup) found).getChildCount(); i++) {
                View child = ((ViewGroup) found).getChildAt(i);
                if (shows(child, text)) {
                    found = child;
                    deeper = true;
                }
            }
        }
        if (!shows(found, text)) {
            throw new AssertionError("nothing shows " + text);
        }
        while (!found.hasOnClickListeners() && found != root) {
            found = (View) found.getParent();
        }
        tap(found);
    }

    /** Clicks (in its row) or item-clicks the entry showing {@code text} of the first list under {@code root}. */
    public static void choose(View root, String text, boolean itemClick) throws Exception {
        AbsListView list = list(root);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (shows(row, text)) {
                if (itemClick) {
                    list.performItemClick(row, i, i);
                } else {
                    click(row, text);
                }
                return;
            }
        }
        throw new AssertionError("no entry shows " + text);
    }

    public static AbsListView list(View v) {
        for (int i = 0; !(v instanceof AbsListView) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            AbsListView found = list(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return v instanceof AbsListView ? (AbsListView) v : null;
    }

    /** Waits for a chooser's list from the stand-in, clicks {@code group}, then the tags. */
    public static void chooseTags(Activity chooser, int tagLayout, String group, String... tags) throws Exception {
        AbsListView groups = list(chooser.getWindow().getDecorView());
        if (!until(() -> groups.getAdapter() != null)) {
            throw new AssertionError("chooser list not loaded");
        }
        choose(groups, group, false);
        for (String tag : tags) {
            click(chooser.findViewById(tagLayout), tag);
        }
    }

    /** Starts the screen {@code from} asked for, with its intent. */
    public static <T extends Activity> T open(Activity from, Class<T> cls) {
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                return Robolectric.buildActivity(cls, i).setup().get();
            }
        }
        throw new AssertionError(cls.getSimpleName() + " was not started");
    }

    /** A picture file (at {@code path} if given), as a camera or crop screen writes it. */
    public static File photo(String path) throws Exception {
        File file = path != null ? new File(path) : File.createTempFile("pub", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        }
        return file;
    }

    /** Taps {@code add}, chooses 从相册选择, hands back {@code count} pictures as the picker does. */
    public static void pickPhotos(Activity a, View add, int count) throws Exception {
        tap(add);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            paths.add(photo(null).getPath());
        }
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", paths));
    }

    /** Taps {@code trigger}, chooses 拍照, hands back a photo, plays the system crop screen. */
    public static void shootAndCrop(Activity a, View trigger) throws Exception {
        tap(trigger);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照");
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("taking_pic", photo(null).getPath()));
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        photo(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
    }

    /** The object of {@code collection} whose {@code key} is {@code value}, as the stand-in keeps it. */
    public static JSONObject stored(String collection, String key, String value) throws Exception {
        JSONArray data = send("GET", "/api/v1/" + collection + "?limit=1000").getJSONObject("results").getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            if (value.equals(data.getJSONObject(i).optString(key))) {
                return data.getJSONObject(i);
            }
        }
        return null;
    }

    public static JSONObject send(String method, String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(BackendServer.start().host() + path).openConnection();
        c.setRequestMethod(method);
        return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
    }
}
