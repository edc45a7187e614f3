package com.torlalix.zixun.activity;

import static com.torlalix.zixun.activity.system.user.AccountTest.click;
import static com.torlalix.zixun.activity.system.user.AccountTest.loginAs;
import static com.torlalix.zixun.activity.system.user.AccountTest.open;
import static com.torlalix.zixun.activity.system.user.AccountTest.waitForStart;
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
        write(Uri.fromFile(front));
        // before a photo, step one's arrow opens the picker instead of moving on
        Activity step1 = open(CheckPersonActivity.class, new Intent());
        step1.findViewById(R.id.identification_next_btn).performClick();
        for (Intent started; (started = shadowOf(step1).getNextStartedActivity()) != null; ) {
            assertNotEquals(CheckPersonActivity2.class.getName(), started.getComponent().getClassName());
        }
        Activity step2 = open(CheckPersonActivity2.class, new Intent().putExtra("head", front.getPath()));
        assertFalse("no submit before the hand-held photo", step2.findViewById(R.id.identification_submit).isShown());
        step2.findViewById(R.id.identification_next_btn).performClick();
        // the picker: "相册", then the gallery and the crop screen answer as the system would
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && ((ContextWrapper) d.getContext()).getBaseContext() == step2) {
                ((ListView) d.findViewById(R.id.dialog_lv)).performItemClick(null, 1, 1);
            }
        }
        File picked = new File(front.getParent(), "picked21.jpg");
        write(Uri.fromFile(picked));
        answer(step2, 401, new Intent().setData(Uri.fromFile(picked)));
        answer(step2, 301, new Intent());
        click(step2, R.id.identification_submit);

        Intent next = waitForStart(step2);
        assertEquals(CheckPersonActivity3.class.getName(), next.getComponent().getClassName());
        JSONObject identity = BackendServer.start().get("users", "mobilePhoneNumber", "13800660021").getJSONObject("identity");
        assertEquals("front21.jpg", identity.getString("front"));
        assertEquals(new File(next.getStringExtra("head2")).getName(), identity.getString("handin"));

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
        assertEquals(HeadActivity.class.getName(), waitForStart(profile).getComponent().getClassName());
    }

    /** The screen asked for with {@code requestCode} writes a picture to its output, if any, and returns OK. */
    private static void answer(Activity activity, int requestCode, Intent result) throws Exception {
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, asked.requestCode);
        shadowOf(activity).getNextStartedActivity(); // the same start
        if (asked.intent.hasExtra(MediaStore.EXTRA_OUTPUT)) {
            write((Uri) asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        }
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, result);
    }

    private static void write(Uri uri) throws Exception {
        try (FileOutputStream out = new FileOutputStream(uri.getPath())) {
            out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
    }
}
