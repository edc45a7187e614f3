/*
 * Edits the user's intro: the input is prefilled from the stored User, and the upload button posts
 * the text to the modify-user endpoint along with the user's base parameters. On an accepted
 * response the returned user is saved and the screen closes, so SettingUserActivity shows the new
 * intro through its onRestart refresh.
 */
package com.torlalix.zixun.activity.seting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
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
import org.xutils.x;

public class SettingUserIntroActivity extends BaseActivity {

    @ViewInject(R.id.title_titleName)
    private TextView titleText;
    @ViewInject(R.id.title_deleteIcon)
    private ImageView deleteIcon;
    @ViewInject(R.id.setUserIntro_introInput)
    private EditText introInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ativity_setting_user_intro);
        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);
        setStatusBarBlack();

        initViews();
    }

    private void initViews(){
        titleText.setText("个人简介");
        deleteIcon.setImageResource(R.drawable.back_gray_icon);

        introInput.setText(User.getUser(context).getIntro());
    }

    @Event(value = R.id.title_delete)
    private void onBack(View view){
        finish();
    }

    @Event(value = R.id.title_upload)
    private void onUplode(View view){
        // Empty input sends nothing and shows no message; the screen simply stays open.
        String str=ViewUtils.getTextViewString(introInput);
        if(!str.equals("")){
            uploadIntro(str);
        }
    }

    /**
     * Same request shape as the background upload in SettingUserActivity, with an "intro" entry
     * added to the map from User.getMap.
     */
    private void uploadIntro(final String intro){
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        String url= ApiUrls.getModifyUserUrl();
        Map<String, Object> params= User.getMap(context);
        params.put("intro",intro);
        HttpHelper.post(url, params, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                parseIntroResponse(result);
            }

            public void parseIntroResponse(String result) {
                JSONObject object = JsonUtil.parseObject(result);
                // A rejected response leaves the screen open with the typed text for another
                // attempt; the dialog is dismissed either way.
                if (checkError(object)) {
                    User.saveUser(new User(JsonUtil.getObject(object,"results")), context);
                    finish();
                }
                loadingDialog.dismissLoading();
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
                // A network failure also keeps the screen and its text in place, since finish is
                // reached only on an accepted response.
                loadingDialog.dismissLoading();
                ToastUtils.showNetworkError(context);
            }
        });
    }
}
