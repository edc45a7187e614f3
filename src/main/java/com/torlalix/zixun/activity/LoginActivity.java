/*
 * Phone-and-password login screen. Text watchers on both inputs switch the submit icon between its
 * filled and empty looks. Submit checks the fields again, then posts the mobile number, password
 * and installation id to the login URL. When the response passes checkError, it stores the user
 * id, counts, channel and group names and private group id in preferences, opens a chat session
 * and saves a User. It then opens MainActivity, either directly or after fetching the user's
 * default group. Back goes to UserLoginActivity unless that screen is already on the activity
 * stack.
 */
package com.torlalix.zixun.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.system.user.login.UserLoginActivity;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.chat.ChatHelper;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.helper.ViewUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.other.SessionUtils;
import com.torlalix.zixun.sunysan.util.PrefsHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
  View.OnClickListener clickListener = new View.OnClickListener() {
    @Override public void onClick(View view) {
      switch (view.getId()) {
        case R.id.title_backIcon:
          // fromUserLogin is set once in onCreate. When UserLoginActivity is already on the stack,
          // finishing is enough to return to it; otherwise it is started first.
          if (!fromUserLogin) {
            Navigator.startActivity(context, UserLoginActivity.class);
            finish();
          } else {
            finish();
          }
          break;
        case R.id.title_toolText:
          Navigator.startActivity(context, ForgetInputTelActivity.class);
          break;
        case R.id.login_showPasswordButton:
          // Toggles between plain and masked text; the label always names the next action, not the
          // current state.
          showPassword = !showPassword;
          if (showPassword) {
            showPasswordButton.setText("隐藏");
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
          } else {
            showPasswordButton.setText("显示");
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
          }
          passwordInput.postInvalidate();
          break;

        case R.id.login_submitBotton:
          // The submit icon only changes its look and never blocks clicks, so the filled check
          // must be repeated here.
          if (!isInputFilled()) {
            ToastUtils.showToast(context, "未填写完成");
          } else {
            // A new dialog is created for each submit; both the success and error paths dismiss
            // it.
            loadingDialog = new LoadingDialog(context);
            String url = ApiUrls.getLoginUrl();
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("mobile", ViewUtils.getEditTextString(telInput));
            params.put("password", ViewUtils.getEditTextString(passwordInput));
            params.put(SessionUtils.installationIdKey, SessionUtils.getInstallationId(context));
            HttpHelper.post(url, params, new ResultCallback<String>(activityContext) {
              @Override public void onSuccess(String result) {
                handleResponse(result);
              }

              @Override public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
                ToastUtils.showNetworkError(LoginActivity.this.context);
                loadingDialog.dismissLoading();
              }

              public void handleResponse(String response) {
                // onSuccess delegates here, so the base callback's onSuccess is still called
                // exactly once.
                super.onSuccess(response);
                loadingDialog.dismissLoading();
                PrefsHelper.open(LoginActivity.this);
                // The phone number is saved before the response is checked, so it is kept even
                // when login fails.
                PrefsHelper.put(SessionUtils.loginNumKey, ViewUtils.getEditTextString(telInput));
                JSONObject jsonObject = JsonUtil.parseObject(response);
                if (checkError(jsonObject)) {
                  JSONObject jsonData = JsonUtil.getObject(jsonObject, "results");
                  JSONObject group = JsonUtil.getObject(jsonData, "private_group");
                  // All keys are read before any is stored; if one is missing, the JSONException
                  // skips every preference write below and the chat session, but the User is still
                  // built and saved afterwards.
                  try {
                    String objectIdString = jsonData.getString("objectId");
                    String channelNameString = jsonData.getString(SessionUtils.defaultChannelNameKey);
                    String groupName = jsonData.getString(SessionUtils.defaultGroupNameKey);
                    String defaultGroup = jsonData.getString("default_group");
                    String groupid = group.getString("objectId");
                    int privateTreeCount = jsonData.getInt("private_tree_count");
                    int privateGroundCount = jsonData.getInt("private_ground_count");
                    PrefsHelper.open(LoginActivity.this.context);
                    PrefsHelper.put(SessionUtils.currentObjectKey, objectIdString);
                    PrefsHelper.open(LoginActivity.this.context);
                    PrefsHelper.put(SessionUtils.privateTreeCountKey, privateTreeCount);
                    PrefsHelper.open(LoginActivity.this.context);
                    PrefsHelper.put(SessionUtils.privateGroundCountKey, privateGroundCount);
                    PrefsHelper.open(LoginActivity.this.context);
                    PrefsHelper.put(SessionUtils.defaultChannelNameKey, channelNameString);
                    PrefsHelper.open(LoginActivity.this.context);
                    PrefsHelper.put(SessionUtils.defaultGroupNameKey, groupName);
                    PrefsHelper.open(LoginActivity.this.context);
                    PrefsHelper.put(SessionUtils.defaultGroupKey, defaultGroup);
                    PrefsHelper.open(LoginActivity.this.context);
                    PrefsHelper.put(SessionUtils.privateGroupKey, groupid);
                    ChatHelper.openSession(objectIdString);
                  } catch (JSONException e) {
                    e.printStackTrace();
                  }
                  // Built from the same results object, whether or not the try block completed.
                  User user = new User(jsonData, true);
                  User.saveUser(user, LoginActivity.this.context, true);
                  // An empty default group goes straight to the main screen; otherwise the group
                  // is fetched first.
                  if (TextUtils.isEmpty(user.getDefaultGroup())) {
                    goToMain();
                  } else {
                    loginWithGroup(user.getDefaultGroup());
                  }
                }
              }
            });
          }
          break;
      }
    }
  };
  private TextView forgetText, showPasswordButton, titleText;
  private EditText telInput, passwordInput;
  private ImageView submitButton;
  private Context activityContext;
  private LoadingDialog loadingDialog;
  boolean showPassword, submitEnabled;
  private boolean fromUserLogin;
  private long lastClickTime = 0;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login);
    ActivityStack.getInstance().pushActivity(this);
    // Computed once, when the screen is created.
    fromUserLogin = ActivityStack.getInstance().hasActivity(UserLoginActivity.class);
    activityContext = this;
    initViews();
    initData();
  }

  private void initViews() {
    forgetText = (TextView) findViewById(R.id.title_toolText);
    telInput = (EditText) findViewById(R.id.login_telInput);
    submitButton = (ImageView) findViewById(R.id.login_submitBotton);
    passwordInput = (EditText) findViewById(R.id.login_passwordInput);
    showPasswordButton = (TextView) findViewById(R.id.login_showPasswordButton);
    titleText = (TextView) findViewById(R.id.login_titleText);
    ImageView backTitle = (ImageView) findViewById(R.id.title_backIcon);
    backTitle.setOnClickListener(clickListener);
    forgetText.setOnClickListener(clickListener);
    showPasswordButton.setOnClickListener(clickListener);
    submitButton.setOnClickListener(clickListener);
  }

  private void goToMain() {
    Intent intent = new Intent(this, MainActivity.class);
    // NEW_TASK with CLEAR_TASK clears the task, so MainActivity becomes its only activity and back
    // cannot return to login.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(intent);
  }

  private void initData() {
    forgetText.setVisibility(View.VISIBLE);
    forgetText.setText("忘记密码");
    ViewUtils.applyFont(context, titleText);
    watchInput(telInput);
    watchInput(passwordInput);
  }

  private void watchInput(EditText editText) {
    editText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The icon refreshes on every keystroke in either field.
        refreshSubmitState();
      }

      @Override public void afterTextChanged(Editable s) {

      }
    });
  }

  /**
   * Counts as filled only when both inputs give non-empty strings.
   */
  private boolean isInputFilled() {
    String tel = ViewUtils.getEditTextString(telInput);
    String password = ViewUtils.getEditTextString(passwordInput);
    if (tel.equals("") || password.equals("")) {
      return false;
    }
    return true;
  }

  private void refreshSubmitState() {
    setSubmitState(isInputFilled());
  }

  private void setSubmitState(boolean enabled) {
    // Recorded for state only; the click handler reads input text, not this flag.
    submitEnabled = enabled;
    if (submitEnabled) {
      submitButton.setImageResource(R.drawable.submit_white_icon);
    } else {
      submitButton.setImageResource(R.drawable.submit_transparent_icon);
    }
  }

  //使用默认频道登录
  private void loginWithGroup(String gid) {
    // Builds the address from the group URL and id; for example, gid "g1" gives "<group url>/g1".
    // The parameters come from the saved user.
    String url = ApiUrls.getGroupUrl() + "/" + gid;
    Map<String, Object> params = User.getMap(context);
    HttpHelper.get(url, params, new ResultCallback<String>(context) {
      @Override public void onSuccess(String result) {
        handleResponse(result);
      }

      public void handleResponse(String response) {
        JSONObject jsonObject = JsonUtil.parseObject(response);
        if (checkError(jsonObject)) {
          JsonUtil.getObject(jsonObject, "results");
          // Only a successful group response clears the stack into MainActivity.
          Navigator.startActivityClearTopAndFinish(LoginActivity.this.context, MainActivity.class);
        }
      }

      @Override public void onError(Throwable throwable, boolean isOnCallback) {
        // On failure the user stays on the login screen, even though the User was already saved.
        super.onError(throwable, isOnCallback);
        ToastUtils.showNetworkError(LoginActivity.this.context);
      }
    });
  }
}
