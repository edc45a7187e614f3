/*
 * Drives the Me tab, the settings screen, profile editing and an ended session under Robolectric
 * against BackendServer, using the screen helpers imported from AccountTest. Most tests first log
 * in through the real login screen with loginAs, so the ZMYH preferences hold a session token
 * before the screen under test is built. Each test then acts through click and type, advances the
 * app with TestSupport.runFor or the waiting helpers, and checks the started intent, the
 * preferences, the server's stored user or the text on screen.
 */
package com.torlalix.zixun.activity.seting;

import static com.torlalix.zixun.activity.system.user.AccountTest.click;
import static com.torlalix.zixun.activity.system.user.AccountTest.loginAs;
import static com.torlalix.zixun.activity.system.user.AccountTest.open;
import static com.torlalix.zixun.activity.system.user.AccountTest.prefs;
import static com.torlalix.zixun.activity.system.user.AccountTest.type;
import static com.torlalix.zixun.activity.system.user.AccountTest.waitForStart;
import static com.torlalix.zixun.activity.system.user.AccountTest.waitShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.TestSupport;
import com.torlalix.zixun.activity.BuyerHomeActivity;
import com.torlalix.zixun.activity.GroupNameInputActivity;
import com.torlalix.zixun.activity.MainActivity;
import com.torlalix.zixun.activity.ModifyNameActivity;
import com.torlalix.zixun.activity.OkActivity;
import com.torlalix.zixun.activity.system.user.login.UserLoginActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendServer;

/** The Me tab, the settings menu, profile editing and the end of a session. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        // Starts the server before any screen sends a request; the tests reach the same stored
        // users later through further start() calls.
        BackendServer.start();
    }

    @Test
    public void meTabShowsStoredUserAndOpensSettings() throws Exception {
        // loginAs seeds the user with this nickname and group name, so the Me tab must show both
        // values taken from the stored login.
        loginAs("13800660011", "我的甲", "甲的苗圃");
        Activity home = open(BuyerHomeActivity.class, new Intent());
        // One second of app time lets the home screen's startup requests be answered before the
        // tab is switched.
        TestSupport.runFor(1000);
        click(home, R.id.buyerHome_userButton);
        TestSupport.runFor(500);

        assertTrue(TestSupport.shows(home.getWindow().getDecorView(), "我的甲"));
        assertTrue(TestSupport.shows(home.getWindow().getDecorView(), "甲的苗圃"));
        // Pops every intent the home screen started while loading, so the waitForStart after the
        // click returns the data screen and not one of those.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // screens the home tab opened on its own
        }
        click(home, R.id.userLayout_dataButton);
        assertEquals(SettingDataActivity.class.getName(), waitForStart(home).getComponent().getClassName());
    }

    @Test
    public void logoutClearsUserAndTabsAskForLoginAgain() throws Exception {
        loginAs("13800660012", "退出乙", "乙苗圃");
        Activity settings = open(SettingDataActivity.class, new Intent());
        click(settings, R.id.setting_logoutButton);

        assertEquals(MainActivity.class.getName(), waitForStart(settings).getComponent().getClassName());
        // The default "x" tells a cleared key from a missing one: the token and nickname must
        // still be present, but as empty strings.
        assertEquals("", prefs().getString("usersessiontoken", "x"));
        assertEquals("", prefs().getString("userniname", "x"));
        Activity home = open(BuyerHomeActivity.class, new Intent());
        TestSupport.runFor(500);
        // Drains what the home screen started on its own so the next waitForStart sees only the
        // login screen.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // screens the home tab opened on its own
        }
        // With the session cleared, the Me tab button must lead to UserLoginActivity instead of
        // showing a profile.
        click(home, R.id.buyerHome_userButton);
        assertEquals(UserLoginActivity.class.getName(), waitForStart(home).getComponent().getClassName());
    }

    @Test
    public void introEditIsSavedAndShownOnProfile() throws Exception {
        loginAs("13800660013", "简介丙", "丙苗圃");
        // Kept so the test can prove that saving the intro does not replace the session token.
        String token = prefs().getString("usersessiontoken", "");
        ActivityController<SettingUserActivity> profile =
                Robolectric.buildActivity(SettingUserActivity.class, new Intent()).setup();
        click(profile.get(), R.id.settingUser_setIntro);
        // The intro screen is built from the intent the profile started, so any extras the profile
        // passes reach it.
        Activity intro = open(SettingUserIntroActivity.class, waitForStart(profile.get()));
        type(intro, R.id.setUserIntro_introInput, "专营银杏");
        click(intro, R.id.title_upload);
        // runUntil stops as soon as the intro screen finishes or after 5000 ms; the assertion
        // below fails if the save never completed.
        TestSupport.runUntil(intro::isFinishing, 5000);

        assertTrue(intro.isFinishing());
        // The intro must reach three places: the server's user record, the local userintro
        // preference, and neither may disturb the token.
        assertEquals("专营银杏", BackendServer.start().get("users", "mobilePhoneNumber", "13800660013").getString("intro"));
        assertEquals("专营银杏", prefs().getString("userintro", ""));
        assertEquals(token, prefs().getString("usersessiontoken", ""));
        // Takes the profile through pause, stop, restart and resume as when returning from the
        // intro screen; the new intro is only visible if the profile refreshes on coming back.
        profile.pause().stop().restart().start().resume();
        assertEquals("专营银杏", ((TextView) profile.get().findViewById(R.id.settingUser_introText)).getText().toString());
    }

    @Test
    public void companyNameIsRenamedAndShownOnProfile() throws Exception {
        loginAs("13800660016", "公司戊", "戊苗圃");
        ActivityController<SettingUserActivity> profile =
                Robolectric.buildActivity(SettingUserActivity.class, new Intent()).setup();
        click(profile.get(), R.id.settingUser_setGroudButton);
        Activity name = open(GroupNameInputActivity.class, waitForStart(profile.get()));
        // The group-name screen uses the same input id as the intro screen,
        // setUserIntro_introInput.
        type(name, R.id.setUserIntro_introInput, "戊园林公司");
        click(name, R.id.setUserIntro_saveButton);
        TestSupport.runUntil(name::isFinishing, 5000);

        assertTrue(name.isFinishing());
        profile.pause().stop().restart().start().resume();
        assertTrue(TestSupport.shows(profile.get().getWindow().getDecorView(), "戊园林公司"));
    }

    @Test
    public void code5000ForcesLogout() throws Exception {
        loginAs("13800660014", "失效丁", "丁苗圃");
        // the session ends on the server (signed in elsewhere)
        BackendServer server = BackendServer.start();
        // Overwrites the user's server-side sessiontoken, so the token the app stored at login no
        // longer matches on the next request.
        server.put("users", server.get("users", "mobilePhoneNumber", "13800660014").put("sessiontoken", "elsewhere"));
        Activity intro = open(SettingUserIntroActivity.class, new Intent());
        type(intro, R.id.setUserIntro_introInput, "不会保存");
        click(intro, R.id.title_upload);

        assertTrue(waitShows(intro, "请重新登录"));
        Dialog pushBack = null;
        // A dialog's context wraps its activity, so comparing the base context picks the dialog
        // shown over the intro screen; if several match, the last one wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && ((ContextWrapper) d.getContext()).getBaseContext() == intro) {
                pushBack = d;
            }
        }
        pushBack.findViewById(R.id.pushBack_sure).performClick();
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK must be set, so returning to MainActivity drops the screens
        // that were open.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("", prefs().getString("usersessiontoken", "x"));
    }

    @Test
    public void successScreenStaysTwoSecondsThenCloses() throws Exception {
        // The message comes from the "word" extra and must appear on screen.
        Activity ok = open(OkActivity.class, new Intent().putExtra("word", "密码修改成功"));
        assertTrue(TestSupport.shows(ok.getWindow().getDecorView(), "密码修改成功"));
        // Sleeps on the real clock: still open after 0.5 s, finished after 3 s, which brackets the
        // two-second stay.
        Thread.sleep(500);
        assertFalse(ok.isFinishing());
        Thread.sleep(2500);
        assertTrue(ok.isFinishing());
    }

    @Test
    public void refusedNicknameSaveLeavesNoLoadingDialog() throws Exception {
        // not logged in: the stand-in refuses user/modify
        Activity name = open(ModifyNameActivity.class, new Intent().putExtra("type", 1));
        type(name, R.id.modify_name_edit, "新名字");
        click(name, R.id.activity_modify_name_next);
        // The completion tap shows a confirmation dialog; pressing its delete_tip_delete_bottom
        // button sends the save that the server refuses.
        click(name, R.id.modify_name_complete);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_tip_delete_bottom).performClick();

        assertTrue(waitShows(name, "请重新登录"));
        // No dialog holding the loading_round1 view may still be showing, so the loading dialog
        // must be dismissed on the refusal path too.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing() && d.findViewById(R.id.loading_round1) != null);
        }
    }

    @Test
    public void versionOpensHiddenSettingsOnSixthQuickTap() throws Exception {
        Activity settings = open(SettingDataActivity.class, new Intent());
        // Five taps 400 ms of app time apart must start nothing; click resets xUtils' last-click
        // time, so none of them is dropped as a double click.
        for (int i = 0; i < 5; i++) {
            click(settings, R.id.setting_successText);
            TestSupport.runFor(400);
        }
        assertNull(shadowOf(settings).getNextStartedActivity());
        // The sixth tap in the same sequence must open HiddenSettingActivity.
        click(settings, R.id.setting_successText);
        assertEquals(HiddenSettingActivity.class.getName(), waitForStart(settings).getComponent().getClassName());
    }
}
