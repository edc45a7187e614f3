/*
 * The last registration step: two password fields that must both be filled and match.
 * validatePasswords runs after every edit to recolour the button and background, and runs again on
 * submit to gate the request. A valid submit posts the mobile, password, code, nickname and
 * installation id to the sign-up URL. On an accepted response it saves the returned user and opens
 * MainActivity, finishing this screen and clearing the activities above it. A network error shows
 * a toast; both outcomes dismiss the loading dialog.
 */
package com.torlalix.zixun.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.User;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_register_input_password)
public class RegisterInputPasswordActivity extends BaseActivity {

    @ViewInject(R.id.register_passwordInput)
    private EditText passwordInput;
    @ViewInject(R.id.register_passwordInput1)
    private EditText passwordInput1;
    @ViewInject(R.id.register_submitBotton_complete)
    private TextView butComText;
    @ViewInject(R.id.input_password_rel)
    private RelativeLayout mRelativeLayout;

    /**
     * Extras gathered by the earlier screens; submit reads "m_mobile", "verify" and "nickname"
     * from it.
     */
    private Bundle args;
    private LoadingDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_input_password);
        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);
        initArgs();

    }

    @Event(R.id.register_backImage)
    private void onBack(View v) {
        finish();
    }

    @Event(R.id.register_submitBotton_complete)
    private void submit(View v) {
        if (validatePasswords()) {
            String url = ApiUrls.getSignUrl();
            Map<String, Object> params = new HashMap<>();
            // The values from earlier steps come from the launching bundle, the password from the
            // first field only, since the second must match it.
            params.put("mobile", args.getString("m_mobile"));
            params.put("password", ViewUtils.getEditTextString(passwordInput));
            params.put("verify", args.getString("verify"));
            params.put("nickname", args.getString("nickname"));
            params.put(SessionUtils.installationIdKey, SessionUtils.getInstallationId(context));
            // A new dialog per submit; the success and error callbacks both dismiss it.
            loading = new LoadingDialog(context);
            HttpHelper.post(url, params, new ResultCallback<String>(context) {
                @Override
                public void onSuccess(String result) {
                    parseResponse(result);
                }

                public void parseResponse(String jsonStr) {
                    super.onSuccess(jsonStr);
                    loading.dismissLoading();
                    JSONObject src = JsonUtil.parseObject(jsonStr);
                    // The user is saved and the app moves on only when checkError accepts the
                    // response; the response's "results" object is used to build the User.
                    if (checkError(src)) {
                        JSONObject results = JsonUtil.getObject(src, "results");
                        User.saveUser(new User(results, false), RegisterInputPasswordActivity.this.context, false);
                        // Clearing the top leaves MainActivity without the registration screens
                        // behind it.
                        Navigator.startActivityClearTopAndFinish(RegisterInputPasswordActivity.this.context, MainActivity.class);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    ToastUtils.showNetworkError(RegisterInputPasswordActivity.this.context);
                    loading.dismissLoading();
                }
            });
        }
    }

    private void initArgs() {
        args = getIntent().getExtras();
        if (args == null) {
            finish();
        } else {
            watchInput(passwordInput);
            watchInput(passwordInput1);
        }
    }

    private void watchInput(EditText input) {
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Called here only for its visual updates; the returned flag matters only in
                // submit.
                validatePasswords();
            }
        });

    }

    /**
     * Returns true only when both fields are non-empty and equal. "abc" and "" dims the button;
     * "abc" and "abd" brightens the button but turns the background orange and returns false;
     * "abc" and "abc" restores the normal background and returns true.
     */
    private boolean validatePasswords() {
        boolean flag = false;
        if (ViewUtils.getEditTextString(passwordInput).equals("") || ViewUtils.getEditTextString(passwordInput1).equals("")) {
            butComText.setBackgroundResource(R.drawable.whitetranspanet_half_soild_coner_50);
        } else {
            butComText.setBackgroundResource(R.drawable.white_half_soild_coner_50);
            if (ViewUtils.getEditTextString(passwordInput).equals(ViewUtils.getEditTextString(passwordInput1))) {
                mRelativeLayout.setBackgroundResource(R.drawable.bgcolor);
                flag = true;
            } else {
                mRelativeLayout.setBackgroundResource(R.color.deep_carrot_orange);
            }


        }
        return flag;
    }
}
