/*
 * Logs the user in by password or by SMS code, and sends some code users to sign-up instead.
 * loginType (1 password, 2 code) decides which input layout is visible and which path onLogin
 * takes. registeredStatus is filled by the code button's listener after a code request. Once
 * CodeUtil confirms the code, that status decides between logging in and opening UserSignActivity.
 * requestLogin adds the mobile number and installation id to the form and posts it. On an accepted
 * response, handleLoginResult stores session fields in preferences, opens the chat session and
 * saves the User. It then reaches the main screen, loading the default group first when one is
 * set.
 */
package com.torlalix.zixun.activity.system.user.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.leancloud.chatkit.handler.UploadMessageHandler;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.activity.MainActivity;
import com.torlalix.zixun.activity.system.user.foget.UserFogetSetPhoneActivity;
import com.torlalix.zixun.activity.system.user.sign.UserSignActivity;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.chat.ChatHelper;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.helper.ViewUtils;
import com.torlalix.zixun.intereface.OnToggleListener;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.other.SessionUtils;
import com.torlalix.zixun.sunysan.util.PrefsHelper;
import com.torlalix.zixun.utils.CodeButtonUtil;
import com.torlalix.zixun.utils.CodeUtil;
import com.torlalix.zixun.utils.KeyboardWorkaround;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class UserLoginActivity extends BaseActivity {

    @ViewInject(R.id.title_titleName)
    private TextView titleView;
    @ViewInject(R.id.title_lineView)
    private View titleLine;

    @ViewInject(R.id.userLogin_passwordLayout)
    private RelativeLayout passwordLayout;
    @ViewInject(R.id.userLogin_codeLayout)
    private RelativeLayout codeLayout;
    @ViewInject(R.id.userLogin_typeButton)
    private TextView typeButton;
    @ViewInject(R.id.userLogin_codeButton)
    private TextView codeButton;

    @ViewInject(R.id.userLogin_passwordInput)
    private EditText passwordInput;
    @ViewInject(R.id.userLogin_telInput)
    private EditText telInput;
    @ViewInject(R.id.userLogin_codeInput)
    private EditText codeInput;
    @ViewInject(R.id.userLogin_codeTrext)
    private LinearLayout codeTextLayout;

    /**
     * Starts in code mode, and an incoming "type" extra overrides this in initView. A value other
     * than 1 or 2 hides both layouts and makes onLogin do nothing.
     */
    private int loginType = 2;
    /**
     * -1 means no code has been requested yet. The code button's registered listener replaces it
     * with the server's status, and 0 later routes a verified code to sign-up instead of login.
     */
    private int registeredStatus = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);
        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);
        setStatusBarTransparent();
        initView();
    }

    @Event(R.id.title_btnLeft)
    private void onDelete(View view) {
        finish();
    }

    /**
     * Toggles with loginType % 2 + 1: 1 becomes 2 and 2 becomes 1. The layouts and button label
     * are then redrawn to match.
     */
    @Event(R.id.userLogin_typeButton)
    private void onType(View view) {
        // switch between 1 (password) and 2 (verify code)
        loginType = loginType % 2 + 1;
        updateLoginTypeView();
    }

    @Event(R.id.userLogin_singupButton)
    private void onSigon(View view) {
        goToSignUp();
    }

    @Event(R.id.userLogin_fogetButton)
    private void onFoget(View view) {
        Navigator.startActivity(context, UserFogetSetPhoneActivity.class);
    }

    @Event(R.id.userLogin_loginButton)
    private void onLogin(View view) {
        // Password mode posts straight away. Code mode first has the server check the code and
        // only then decides between login and sign-up.
        if (checkInput()) {
           switch (loginType) {
                case 1:
                    loginByPassword();
                    break;
                case 2:
                    verifyCode();
                    break;
            }
        }
    }

    /**
     * Runs asynchronously, and a false result leaves the screen unchanged. If registeredStatus is
     * 0, sign-up opens with the phone and code. Any other status logs in by code; -1 cannot reach
     * here in code mode because checkInput blocks it.
     */
    private void verifyCode() {
        CodeUtil.checkerVerify(context,
                ViewUtils.getEditTextString(telInput),
                ViewUtils.getEditTextString(codeInput),
                new OnToggleListener() {
                    @Override
                    public void onToggle(boolean result) {
                        if (result) {
                            if (registeredStatus == 0) {
                                goToSignByCode(ViewUtils.getEditTextString(telInput), ViewUtils.getEditTextString(codeInput));
                            } else {
                                loginByCode();
                            }
                        }
                    }
                });
    }

    /**
     * Checks run in order, and each failure shows its own toast. The phone is always required; the
     * code and a prior code request only in mode 2; the password only in mode 1. For example, mode
     * 1 with phone and password filled passes even though the code field is empty and
     * registeredStatus is still -1.
     */
    private boolean checkInput() {
        boolean result = false;
        if ("".equals(ViewUtils.getEditTextString(telInput))) {
            ToastUtils.showToast(context, "请先填写手机号码");
        } else if ("".equals(ViewUtils.getEditTextString(codeInput)) && loginType == 2) {
            ToastUtils.showToast(context, "请先填写验证码");
        } else if ("".equals(ViewUtils.getEditTextString(passwordInput)) && loginType == 1) {
            ToastUtils.showToast(context, "请先填写密码");
        } else if (registeredStatus == -1 && loginType == 2){
            ToastUtils.showToast(context, "请先获取验证码");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Sets only the code and the login type; requestLogin adds the mobile number and installation
     * id shared by both methods.
     */
    private void loginByCode() {
        Map<String, Object> map = new HashMap<>();
        map.put("verifycode", ViewUtils.getEditTextString(codeInput));
        map.put("loginType", "2");
        requestLogin(map);
    }

    private void loginByPassword() {
        Map<String, Object> map = new HashMap<>();
        map.put("password", ViewUtils.getEditTextString(passwordInput));
        map.put("loginType", "1");
        requestLogin(map);
    }

    private void requestLogin(Map<String, Object> map) {
        // The dialog is created before posting so that both callbacks can close it.
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        String url = ApiUrls.getLoginUrl();

        map.put("mobile", ViewUtils.getEditTextString(telInput));
        // The installation id is sent under the key defined by SessionUtils alongside the mobile
        // number.
        map.put(SessionUtils.installationIdKey,SessionUtils.getInstallationId(context));

        HttpHelper.post(url, map, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                handleLoginResponse(result);
            }

            public void handleLoginResponse(String response) {
                super.onSuccess(response);

                // The phone number is written to preferences before the response is checked, so it
                // is stored even when the server rejects the login.
                PrefsHelper.init(UserLoginActivity.this.context);
                PrefsHelper.put(SessionUtils.loginNumKey, ViewUtils.getEditTextString(telInput));

                JSONObject jsonObject = JsonUtil.parseObject(response);
                // Only an accepted response clears pending upload messages and processes the user.
                // The dialog is closed after both outcomes.
                if (checkError(jsonObject)) {
                    // 清除数据
                    UploadMessageHandler.clearUploadMessage(UserLoginActivity.this.context);

                    handleLoginResult(jsonObject);
                }
                loadingDialog.dismissLoading();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtils.showNetworkError(UserLoginActivity.this.context);
                loadingDialog.dismissLoading();
            }
        });
    }

    private void initView() {
        // If present, the "type" extra picks the initial mode; otherwise the mode stays at 2.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            loginType = bundle.getInt("type", 2);
        }

        // The login screen shows an empty title and hides the title divider line.
        titleView.setText("");
        titleLine.setVisibility(View.INVISIBLE);

        KeyboardWorkaround.assistActivity(this, new KeyboardWorkaround.OpenListener() {
            @Override
            public void callback(boolean isOpen) {

            }
        });

        // 初始化登录方式的显示
        updateLoginTypeView();
        // 初始化验证码获取
        initCodeButton();

    }

    private void initCodeButton() {
        // Code requests go to the login-verify URL. The mobile number is read from the field at
        // press time, and the registered listener records the status that verifyCode later
        // branches on.
        CodeButtonUtil.initUtil(context, codeButton)
                .setMessageView(codeTextLayout)
                .setUrl(ApiUrls.getLoginVerifyUrl())
                .setMobileListener(new CodeButtonUtil.MobileListener() {
                    @Override
                    public String getMobile() {
                        return ViewUtils.getEditTextString(telInput);
                    }
                })
                .setRegisteredListener(new CodeButtonUtil.RegisteredListener() {
                    @Override
                    public void getRegistered(int status) {
                        registeredStatus = status;
                    }
                });
    }

    private void updateLoginTypeView() {
        // Both layouts are hidden first, so that exactly one is visible after the switch for types
        // 1 and 2. The type button's label names the other mode, the one a tap switches to.
        passwordLayout.setVisibility(View.GONE);
        codeLayout.setVisibility(View.GONE);

        switch (loginType) {
            case 1:
                passwordLayout.setVisibility(View.VISIBLE);
                typeButton.setText("手机验证码登录");
                break;
            case 2:
                codeLayout.setVisibility(View.VISIBLE);
                typeButton.setText("账号密码登录");
                break;
        }
    }

    private void handleLoginResult(JSONObject jsonObject) {
        // Expects "results" to hold the user fields and a nested "private_group" object whose
        // objectId becomes the private group id.
        JSONObject userObject = JsonUtil.getObject(jsonObject, "results");
        JSONObject privateGroup = JsonUtil.getObject(userObject, "private_group");
        String currentObject;
        String channelName;
        String default_group_name;
        String default_group;
        String privateGroupId;
        int private_tree_count;
        int private_ground_count;
        // All values are read before any are stored. If any key is missing, the JSONException is
        // printed, no preferences are written and the chat session is not opened. The User below
        // is still built and saved.
        try {
            currentObject = userObject.getString("objectId");
            channelName = userObject.getString(SessionUtils.defaultChannelNameKey);
            default_group_name = userObject.getString(SessionUtils.defaultGroupNameKey);
            default_group = userObject.getString("default_group");
            privateGroupId = privateGroup.getString("objectId");
            private_tree_count = userObject.getInt("private_tree_count");
            private_ground_count = userObject.getInt("private_ground_count");

            PrefsHelper.init(context);
            PrefsHelper.put(SessionUtils.currentObjectKey, currentObject);

            PrefsHelper.init(context);
            PrefsHelper.put(SessionUtils.privateTreeCountKey, private_tree_count);
            PrefsHelper.init(context);
            PrefsHelper.put(SessionUtils.privateGroundCountKey, private_ground_count);
            PrefsHelper.init(context);
            PrefsHelper.put(SessionUtils.defaultChannelNameKey, channelName);
            PrefsHelper.init(context);
            PrefsHelper.put(SessionUtils.defaultGroupNameKey, default_group_name);
            PrefsHelper.init(context);
            PrefsHelper.put(SessionUtils.defaultGroupKey, default_group);
            PrefsHelper.init(context);
            // The chat session opens only after every session value has been stored, using the
            // same objectId.
            PrefsHelper.put(SessionUtils.privateGroupKey, privateGroupId);

            //登录IM服务器
            ChatHelper.openSession(currentObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Built from the same results object whatever the outcome of the parsing above, and saved
        // as the current user.
        User user = new User(userObject, true);
        User.saveUser(user, context, true);

        // Logs only whether the session token is empty, and never its value.
        Log.e("UserLogin", "此时的ST是 === " + (TextUtils.isEmpty(user.getSessiontoken()) ? "empty" : "<hidden>"));

        // With no default group, the main screen opens directly. Otherwise the group is fetched
        // first, and the main screen opens only if that request passes checkError.
        if (TextUtils.isEmpty(user.getDefaultGroup())) {
            goToMain();
        } else {
            loadDefaultGroup(user.getDefaultGroup());
        }
    }

    private void goToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK removes the existing task's activities, so back from
        // the main screen does not return to login.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void loadDefaultGroup(String defaultGroup) {
        String url = ApiUrls.getGroupUrl();
        // The group id is appended as a path segment, and the request parameters come from
        // User.getMap for the user saved just before.
        HttpHelper.get(url + "/" + defaultGroup, User.getMap(context), new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                handleDefaultGroupResponse(result);
            }

            public void handleDefaultGroupResponse(String response) {
                JSONObject jsonObject = JsonUtil.parseObject(response);
                if (checkError(jsonObject)) {
                    JsonUtil.getObject(jsonObject, "results");

                    Navigator.startActivityClearTopAndFinish(UserLoginActivity.this.context, MainActivity.class);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a network error only a toast is shown, and the user stays on the login
                // screen.
                super.onError(ex, isOnCallback);
                ToastUtils.showNetworkError(UserLoginActivity.this.context);
            }
        });
    }

    /**
     * Passes type 2 with the verified phone and code to sign-up, whereas goToSignUp passes type 1
     * alone.
     */
    private void goToSignByCode(String tel, String code) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        bundle.putString("tel", tel);
        bundle.putString("code", code);
        startSignActivity(bundle);
    }

    private void goToSignUp() {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        startSignActivity(bundle);
    }

    /**
     * Both sign-up paths open UserSignActivity with their bundle as extras, without finishing this
     * screen.
     */
    private void startSignActivity(Bundle bundle) {
        Navigator.startActivityWithExtras(context, UserSignActivity.class, bundle);
    }
}
