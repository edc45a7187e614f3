/*
 * Runs the login, sign-up and forgotten-password screens end to end against BackendServer, and
 * holds the static helpers the settings and other tests import. Tests seed users on the server,
 * fill EditTexts with type, press buttons with click, and poll with waitForStart, waitShows or
 * smsCode, each advancing the app clock through TestSupport.runFor in 100 ms steps. Results are
 * read from the next started intent, the ZMYH preferences returned by prefs(), and the server's
 * users and verify collections.
 */
package com.torlalix.zixun.activity.system.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.torlalix.zixun.R;
import com.torlalix.zixun.TestSupport;
import com.torlalix.zixun.activity.MainActivity;
import com.torlalix.zixun.activity.RegisterInputCodeActivity;
import com.torlalix.zixun.activity.RegisterInputPasswordActivity;
import com.torlalix.zixun.activity.system.user.foget.UserFogetCompleteActivity;
import com.torlalix.zixun.activity.system.user.foget.UserFogetSetPasswordActivity;
import com.torlalix.zixun.activity.system.user.foget.UserFogetSetPhoneActivity;
import com.torlalix.zixun.activity.system.user.login.UserLoginActivity;
import com.torlalix.zixun.activity.system.user.sign.UserSignActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendServer;

/** Login, sign-up and forgotten password, driven through their screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Set in setUp for every test; used to seed users and read back what the screens sent.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
    }

    @Test
    public void passwordLoginStoresUserAndOpensMain() throws Exception {
        // loginAs returns the intent the login screen started after a successful password login.
        Intent next = loginAs("13800660001", "登录甲", "甲苗圃");

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The stored token must be exactly the one the server issued for this user at login.
        assertEquals(server.get("users", "mobilePhoneNumber", "13800660001").getString("sessiontoken"),
                prefs().getString("usersessiontoken", ""));
        assertEquals("登录甲", prefs().getString("userniname", ""));
        // Group data lives in a separate session_prefs file: private_group holds the seeded
        // objectId "private:" plus the mobile, and default_group_name holds the group's name.
        SharedPreferences session = RuntimeEnvironment.getApplication().getSharedPreferences("session_prefs", Context.MODE_PRIVATE);
        assertEquals("private:13800660001", session.getString("private_group", ""));
        assertEquals("甲苗圃", session.getString("default_group_name", ""));
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStoresNoSession() throws Exception {
        server.put("users", new JSONObject().put("mobilePhoneNumber", "13800660002").put("password", "right"));
        // Extra type 1 is what loginAs passes for password login; without it the screen is in the
        // code mode the next test uses.
        Activity login = open(UserLoginActivity.class, new Intent().putExtra("type", 1));
        type(login, R.id.userLogin_telInput, "13800660002");
        type(login, R.id.userLogin_passwordInput, "wrong");
        click(login, R.id.userLogin_loginButton);

        // The server's own error text must be shown, with no session stored and no screen started.
        assertTrue(waitShows(login, "手机号或密码错误"));
        assertEquals("", prefs().getString("usersessiontoken", ""));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void loginChecksInputsBeforeSending() throws Exception {
        Activity login = open(UserLoginActivity.class, new Intent());
        // With the phone field empty the login is refused on the screen, before any request.
        click(login, R.id.userLogin_loginButton);
        assertTrue(TestSupport.shows(login.getWindow().getDecorView(), "请先填写手机号码"));

        // code mode: a typed code is refused until one was asked for
        type(login, R.id.userLogin_telInput, "13800660003");
        type(login, R.id.userLogin_codeInput, "123456");
        click(login, R.id.userLogin_loginButton);
        assertTrue(TestSupport.shows(login.getWindow().getDecorView(), "请先获取验证码"));
    }

    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        server.put("users", new JSONObject().put("mobilePhoneNumber", "13800660004").put("password", "x"));
        Activity login = open(UserLoginActivity.class, new Intent());
        type(login, R.id.userLogin_telInput, "13800660004");
        click(login, R.id.userLogin_codeButton);
        // smsCode waits until the server has recorded a code for this mobile and returns it.
        String code = smsCode("13800660004");
        // Types a code sure to differ from the one sent: 222222 if the real code is 111111,
        // otherwise 111111.
        type(login, R.id.userLogin_codeInput, code.equals("111111") ? "222222" : "111111");
        click(login, R.id.userLogin_loginButton);

        assertTrue(waitShows(login, "验证码出错"));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", prefs().getString("usersessiontoken", ""));
    }

    @Test
    public void codeLoginOfNewNumberLeadsToSignUpWhichRegisters() throws Exception {
        Activity login = open(UserLoginActivity.class, new Intent());
        type(login, R.id.userLogin_telInput, "13800660005");
        click(login, R.id.userLogin_codeButton);
        String code = smsCode("13800660005");
        type(login, R.id.userLogin_codeInput, code);
        click(login, R.id.userLogin_loginButton);

        // A valid code for a mobile the server does not know leads to UserSignActivity instead of
        // MainActivity.
        Intent toSign = waitForStart(login);
        assertEquals(UserSignActivity.class.getName(), toSign.getComponent().getClassName());
        Activity sign = open(UserSignActivity.class, toSign);
        type(sign, R.id.userSign_nameInput, "注册乙");
        type(sign, R.id.userSign_groudInput, "乙苗圃");
        type(sign, R.id.userSign_passwordInput, "pw5");
        type(sign, R.id.userSign_passwordAgainInput, "pw5");
        click(sign, R.id.userSign_signButton);

        assertEquals(MainActivity.class.getName(), waitForStart(sign).getComponent().getClassName());
        JSONObject user = server.get("users", "mobilePhoneNumber", "13800660005");
        assertEquals("pw5", user.getString("password"));
        assertEquals(user.getString("sessiontoken"), prefs().getString("usersessiontoken", ""));
        // userprivate_group holds the group as JSON text; its name must be the group typed on the
        // sign-up form.
        assertEquals("乙苗圃", new JSONObject(prefs().getString("userprivate_group", "{}")).optString("name"));
    }

    @Test
    public void signUpChecksPasswords() throws Exception {
        Activity sign = open(UserSignActivity.class, new Intent().putExtra("type", 1));
        type(sign, R.id.userSign_telInput, "13800660006");
        click(sign, R.id.userSign_codeButton);
        type(sign, R.id.userSign_codeInput, smsCode("13800660006"));
        type(sign, R.id.userSign_nameInput, "注册丙");
        type(sign, R.id.userSign_passwordInput, "a1");
        type(sign, R.id.userSign_passwordAgainInput, "a2");
        click(sign, R.id.userSign_signButton);
        // Mismatched passwords are refused on the screen.
        assertTrue(TestSupport.shows(sign.getWindow().getDecorView(), "两次填写的密码不一样"));

        type(sign, R.id.userSign_passwordInput, "");
        type(sign, R.id.userSign_passwordAgainInput, "");
        click(sign, R.id.userSign_signButton);
        // Two seconds of app time give any request a chance to reach the server before checking
        // that no user was created.
        TestSupport.runFor(2000);
        assertTrue(TestSupport.shows(sign.getWindow().getDecorView(), "请先填写密码"));
        assertNull(server.get("users", "mobilePhoneNumber", "13800660006"));
        assertNull(shadowOf(sign).getNextStartedActivity());
    }

    @Test
    public void signUpByCodeThenPasswordScreensRegistersTheMobile() throws Exception {
        Activity sign = open(UserSignActivity.class, new Intent().putExtra("type", 1));
        type(sign, R.id.userSign_telInput, "13800660008");
        click(sign, R.id.userSign_codeButton);
        String code = smsCode("13800660008");

        // Opened directly with the m_mobile and nickname extras; the nickname must end up on the
        // server's new user.
        Activity codeScreen = open(RegisterInputCodeActivity.class,
                new Intent().putExtra("m_mobile", "13800660008").putExtra("nickname", "注册丁"));
        type(codeScreen, R.id.register_codeInput, code);
        click(codeScreen, R.id.register_submitBotton);
        // The password screen is built from the intent the code screen started, so its extras
        // carry forward.
        Activity password = open(RegisterInputPasswordActivity.class, waitForStart(codeScreen));
        type(password, R.id.register_passwordInput, "pw8");
        type(password, R.id.register_passwordInput1, "pw8");
        click(password, R.id.register_submitBotton_complete);

        assertEquals(MainActivity.class.getName(), waitForStart(password).getComponent().getClassName());
        JSONObject user = server.get("users", "mobilePhoneNumber", "13800660008");
        assertEquals("pw8", user.getString("password"));
        assertEquals("注册丁", user.getString("nickname"));
    }

    @Test
    public void forgottenPasswordIsReplaced() throws Exception {
        server.put("users", new JSONObject().put("mobilePhoneNumber", "13800660007").put("password", "old"));
        Activity phone = open(UserFogetSetPhoneActivity.class, new Intent());
        type(phone, R.id.userFoget_telInput, "13800660007");
        click(phone, R.id.userFoget_nextButton);
        // Pressing next before a code was requested is refused with this message.
        assertTrue(TestSupport.shows(phone.getWindow().getDecorView(), "请先获取证码"));
        click(phone, R.id.userFoget_codeButton);
        type(phone, R.id.userFoget_codeInput, smsCode("13800660007"));
        click(phone, R.id.userFoget_nextButton);

        Intent toPassword = waitForStart(phone);
        assertEquals(UserFogetSetPasswordActivity.class.getName(), toPassword.getComponent().getClassName());
        Activity password = open(UserFogetSetPasswordActivity.class, toPassword);
        type(password, R.id.userFoget_passwordInput, "new7");
        type(password, R.id.userFoget_passwordAgainInput, "new7");
        click(password, R.id.userFoget_nextButton);

        assertEquals(UserFogetCompleteActivity.class.getName(), waitForStart(password).getComponent().getClassName());
        assertEquals("new7", server.get("users", "mobilePhoneNumber", "13800660007").getString("password"));
    }

    /** Keeps a user on the stand-in and logs in as it by password on the login screen; returns the screen opened next. */
    public static Intent loginAs(String mobile, String nickname, String groupName) throws Exception {
        // Every user seeded here has password pw, which the form types below, and a private_group
        // whose objectId is "private:" plus the mobile.
        BackendServer.start().put("users", new JSONObject().put("mobilePhoneNumber", mobile).put("password", "pw")
                .put("nickname", nickname).put("private_group", new JSONObject().put("objectId", "private:" + mobile).put("name", groupName)));
        Activity login = open(UserLoginActivity.class, new Intent().putExtra("type", 1));
        type(login, R.id.userLogin_telInput, mobile);
        type(login, R.id.userLogin_passwordInput, "pw");
        click(login, R.id.userLogin_loginButton);
        // waitForStart throws an AssertionError if nothing starts within 10 s of app time, so
        // callers always get a non-null intent.
        return waitForStart(login);
    }

    /**
     * Points the caller's intent at cls (setClass changes that intent), then runs the activity
     * through create, start and resume with setup().
     */
    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Replaces the whole text of the view, which must be an EditText or the cast throws.
     */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Clicks a view whose handler xUtils binds (@Event). xUtils drops a click within 300 ms of the
     * previous one by the clock, and that last time outlives a test: it is reset first.
     */
    public static void click(Activity activity, int id) throws Exception {
        // lastClickTime is a static field of xUtils' nested DynamicHandler class, found by name
        // through reflection.
        java.lang.reflect.Field last = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler")
                .getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // The field is static, so the receiver is null; zero puts the previous click far enough
        // back that the next one is accepted.
        last.setLong(null, 0);
        activity.findViewById(id).performClick();
    }

    /** The SMS code the stand-in sent to {@code mobile}, once the app has had its reply. */
    static String smsCode(String mobile) throws Exception {
        // Polls up to 100 times at 100 ms (10 s of app time) for the verify record; if none
        // appears, the get below returns null and getString throws.
        for (int t = 0; t < 100 && BackendServer.start().get("verify", "mobile", mobile) == null; t++) {
            TestSupport.runFor(100);
        }
        TestSupport.runFor(1000);
        return BackendServer.start().get("verify", "mobile", mobile).getString("code");
    }

    /**
     * ZMYH is the preferences file where the tests find the logged-in user's fields, such as
     * usersessiontoken and userniname.
     */
    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("ZMYH", Context.MODE_PRIVATE);
    }

    /** The next screen {@code activity} starts, waiting up to 10 s of app time for replies. */
    public static Intent waitForStart(Activity activity) throws InterruptedException {
        // Each poll pops one started intent; up to 100 polls of 100 ms give 10 s of app time.
        for (int t = 0; t < 100; t++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            TestSupport.runFor(100);
        }
        throw new AssertionError("no screen started");
    }

    /**
     * Polls up to 30 times at 100 ms (3 s of app time), then checks once more, so the result
     * reflects the screen after the last step.
     */
    public static boolean waitShows(Activity activity, String text) throws InterruptedException {
        for (int t = 0; t < 30 && !TestSupport.shows(activity.getWindow().getDecorView(), text); t++) {
            TestSupport.runFor(100);
        }
        return TestSupport.shows(activity.getWindow().getDecorView(), text);
    }
}
