/*
 * Edits the company name, reusing the layout of GroupIntroActivity. The current name arrives under
 * GroupIntroActivity.title_key and pre-fills the input. Saving a non-empty name posts it to the
 * group endpoint with id 0. If the server accepts it, the user profile is fetched again and stored
 * with User.saveUser before the screen closes, so later reads of the stored user see the refreshed
 * profile.
 */
package com.torlalix.zixun.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.helper.ViewUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;

import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class GroupNameInputActivity extends BaseActivity {
    @ViewInject(R.id.title_titleName)
    private TextView titleView;

    @ViewInject(R.id.setUserIntro_introInput)
    private EditText introInput;

    @ViewInject(R.id.setUserIntro_saveButton)
    private TextView saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the intro layout; initViews retitles it and replaces the hint and button text.
        setContentView(R.layout.ativity_setting_user_intro);
        ActivityStack.getInstance().pushActivity(this);
        org.xutils.x.view().inject(this);
        setStatusBarBlack();
        initViews();
    }

    private void initViews() {
        titleView.setText("企业名称");
        introInput.setHint("请输入您的企业名称...");
        saveButton.setText("保存");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String title = bundle.getString(GroupIntroActivity.title_key);
            if (!"".equals(title)) {
                introInput.setText(title);
            }
        }
    }

    @Event(R.id.title_closeButton)
    private void onBack(View v) {
        finish();
    }

    @Event(R.id.setUserIntro_saveButton)
    private void onUplode(View v) {
        String name = ViewUtils.getEditTextString(introInput);
        // Empty input is ignored, so no request is made and the screen stays open.
        if (!name.equals("")) {
            uploadName(name);
        }
    }

    /**
     * Posts the base parameters from User.getMap plus "name" to getGroupUrl() + "/0". Only a
     * response that passes checkError continues to loadUserInfo; a network error shows a toast and
     * leaves the screen open.
     */
    private void uploadName(String name) {
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        String url = ApiUrls.getGroupUrl() + "/" + "0";
        Map<String, Object> map = User.getMap(context);
        map.put("name", name);
        HttpHelper.post(url, map, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                Log.e("", "result =" + result);
                loadingDialog.dismissLoading();
                JSONObject resultJson = JsonUtil.parseObject(result);
                if (checkError(resultJson)) {
                    loadUserInfo();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                loadingDialog.dismissLoading();
                ToastUtils.showNetworkError(context);
            }
        });
    }

    /**
     * Fetches the profile with the session token as a query parameter, stores the parsed results
     * object as the current user and finishes. If checkError fails, the screen stays open; the
     * loading dialog is dismissed either way.
     */
    private void loadUserInfo() {
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        String url = ApiUrls.getUserInfoUrl();
        url += ("?sessiontoken=" + User.getSesstionToken(context));
        HttpHelper.get(url, null, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                JSONObject resultJson = JsonUtil.parseObject(result);
                if (checkError(resultJson)) {
                    JSONObject results = JsonUtil.getObject(resultJson, "results");
                    User user = new User(results);
                    User.saveUser(user, context);
                    finish();
                }
                loadingDialog.dismissLoading();
                super.onSuccess(result);

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                loadingDialog.dismissLoading();
            }
        });
    }
}
