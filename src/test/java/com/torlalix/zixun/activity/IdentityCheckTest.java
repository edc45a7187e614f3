/*
 * Drives identity verification end to end against the test backend. The first test writes a front
 * photo, checks that step one's arrow doesn't go on to step two, and submits step two with a
 * gallery pick. It then checks the stored paths and served bytes, and that the profile shows "认证中"
 * and leads to step three. The second test sends a user without an avatar to HeadActivity first,
 * then to CheckPersonActivity once the avatar is saved. fromGallery and answer play the dialog,
 * gallery and crop screens by hand through Robolectric's started-activity queues.
 */
package com.torlalix.zixun.activity;

import static com.torlalix.zixun.activity.system.user.AccountTest.click;
import static com.torlalix.zixun.activity.system.user.AccountTest.loginAs;
import static com.torlalix.zixun.activity.system.user.AccountTest.open;
import static com.torlalix.zixun.activity.system.user.AccountTest.waitForStart;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.TestSupport;
import com.torlalix.zixun.activity.seting.SettingUserActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import standin.backend.BackendServer;

/** Personal identity verification: the two ID photos are sent, and the profile follows the status. */
@RunWith(RobolectricTestRunner.class)
public class IdentityCheckTest {

    @Test
    public void idPhotosAreSentAndProfileShowsPending() throws Exception {
        loginAs("13800660021", "认证甲", "甲苗圃");
        File front = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "front21.jpg");
        // The front photo must exist before step two is opened with its path as "head".
        write(Uri.fromFile(front));
        // before a photo, step one's arrow opens the picker instead of moving on
        Activity step1 = open(CheckPersonActivity.class, new Intent());
        step1.findViewById(R.id.identification_next_btn).performClick();
        // Drains every start the click made and fails if any of them is step two.
        for (Intent started; (started = shadowOf(step1).getNextStartedActivity()) != null; ) {
            assertNotEquals(CheckPersonActivity2.class.getName(), started.getComponent().getClassName());
        }
        Activity step2 = open(CheckPersonActivity2.class, new Intent().putExtra("head", front.getPath()));
        // isShown checks every ancestor too, so the button also counts as hidden inside a hidden
        // container.
        assertFalse("no submit before the hand-held photo", step2.findViewById(R.id.identification_submit).isShown());
        step2.findViewById(R.id.identification_next_btn).performClick();
        fromGallery(step2, new File(front.getParent(), "picked21.jpg"));
        click(step2, R.id.identification_submit);

        Intent next = waitForStart(step2);
        assertEquals(CheckPersonActivity3.class.getName(), next.getComponent().getClassName());
        JSONObject identity = BackendServer.start().get("users", "mobilePhoneNumber", "13800660021").getJSONObject("identity");
        assertTrue(identity.getString("front").endsWith("/front21.jpg"));
        // The hand-held photo's stored name must match the file that step two passes on as
        // "head2".
        assertTrue(identity.getString("handin").endsWith("/" + new File(next.getStringExtra("head2")).getName()));
        // The bytes fetched from the served URL must equal a fresh encode of the same 2×2 picture.
        assertArrayEquals("the photo is served as sent", picture(),
                com.google.common.io.ByteStreams.toByteArray(new java.net.URL(identity.getString("front")).openStream()));

        Activity profile = open(SettingUserActivity.class, new Intent());
        assertTrue(TestSupport.shows(profile.getWindow().getDecorView(), "认证中"));
        click(profile, R.id.settingUser_certificationButton);
        assertEquals(CheckPersonActivity3.class.getName(), waitForStart(profile).getComponent().getClassName());
    }

    @Test
    public void unverifiedUserSetsAvatarFirst() throws Exception {
        loginAs("13800660022", "认证乙", "乙苗圃");
        Activity profile = open(SettingUserActivity.class, new Intent());
        click(profile, R.id.settingUser_certificationButton);
        Intent next = waitForStart(profile);
        assertEquals(HeadActivity.class.getName(), next.getComponent().getClassName());

        Activity head = open(HeadActivity.class, next);
        head.findViewById(R.id.person_head_next).performClick();
        fromGallery(head, new File(head.getCacheDir(), "picked22.jpg"));
        head.findViewById(R.id.person_head_save).performClick();
        // Waits up to 100 × 100 ms of app time for the save to finish the screen.
        for (int t = 0; t < 100 && !head.isFinishing(); t++) {
            TestSupport.runFor(100);
        }
        String avatar = BackendServer.start().get("users", "mobilePhoneNumber", "13800660022").getJSONObject("avatar").getString("url");
        assertArrayEquals("the avatar is served", picture(),
                com.google.common.io.ByteStreams.toByteArray(new java.net.URL(avatar).openStream()));
        Activity again = open(SettingUserActivity.class, new Intent());
        click(again, R.id.settingUser_certificationButton);
        assertEquals("with an avatar, on to the form", CheckPersonActivity.class.getName(),
                waitForStart(again).getComponent().getClassName());
    }

    /** The picker: "相册", then the gallery hands {@code picked} and the crop screen answers, as the system would. */
    private static void fromGallery(Activity activity, File picked) throws Exception {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only dialogs showing over this activity are tapped, and item 1 is the second row of
            // the dialog's list.
            if (d.isShowing() && ((ContextWrapper) d.getContext()).getBaseContext() == activity) {
                ((ListView) d.findViewById(R.id.dialog_lv)).performItemClick(null, 1, 1);
            }
        }
        write(Uri.fromFile(picked));
        // Order matters: answer takes the next result request, so the gallery's 401 must be
        // answered before the crop's 301 is looked at.
        answer(activity, 401, new Intent().setData(Uri.fromFile(picked)));
        answer(activity, 301, new Intent());
    }

    /** The screen asked for with {@code requestCode} writes a picture to its output, if any, and returns OK. */
    private static void answer(Activity activity, int requestCode, Intent result) throws Exception {
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, asked.requestCode);
        // The plain queue holds this start too; popping it keeps later getNextStartedActivity
        // checks from seeing it again.
        shadowOf(activity).getNextStartedActivity(); // the same start
        if (asked.intent.hasExtra(MediaStore.EXTRA_OUTPUT)) {
            // The crop's output goes to the file the app named, so the app finds a decodable
            // picture there.
            write((Uri) asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        }
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, result);
    }

    private static void write(Uri uri) throws Exception {
        try (FileOutputStream out = new FileOutputStream(uri.getPath())) {
            out.write(picture());
        }
    }

    /** A small JPEG picture (a crop screen's output is decoded as a bitmap). */
    private static byte[] picture() throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // A new BufferedImage is all zeros, so this encodes a black 2×2 JPEG.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(2, 2, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }
}
