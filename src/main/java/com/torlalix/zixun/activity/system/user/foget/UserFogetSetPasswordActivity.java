/*
 * Handles the last input step of password recovery: it takes the phone number and code passed from
 * the phone step, asks for a new password twice, and posts number, code and password to the forget
 * endpoint. initData runs during onCreate and closes the screen if no extras arrived, so tel and
 * code are read before any submit can happen. A response that passes checkError opens the
 * completion screen. A network error closes the loading dialog and shows a network toast instead.
 */
package com.torlalix.zixun.activity.system.user.foget;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.helper.ViewUtils;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.utils.KeyboardWorkaround;

import java.util.HashMap;
import java.util.Map;

import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class UserFogetSetPasswordActivity extends BaseActivity {

    @ViewInject(R.id.title_titleName)
    private TextView titleView;
    @ViewInject(R.id.userFoget_passwordInput)
    private EditText passwordInput;
    @ViewInject(R.id.userFoget_passwordAgainInput)
    private EditText passwordAgainInput;
    /**
     * Holds the phone number and verification code carried over from the phone step. Each falls
     * back to an empty string when its extra key is absent.
     */
    String tel;
    String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_foget_password);
        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);
        setStatusBarTransparent();
        initData();
    }

    @Event(R.id.title_btnLeft)
    private void onDelete(View view) {
        finish();
    }

    @Event(R.id.userFoget_nextButton)
    private void onNext(View view) {
        if (checkInput()) {
            String url = ApiUrls.getForgetUrl();
            Map<String, Object> map = new HashMap<>();
            map.put("mobile", tel);
            map.put("verify", code);
            map.put("password", ViewUtils.getEditTextString(passwordInput));

            // The dialog is created before posting so that both the success and error callbacks
            // can dismiss it.
            final LoadingDialog loadingDialog = new LoadingDialog(context);
            HttpHelper.post(url, map, new ResultCallback<String>(context) {
                @Override
                public void onSuccess(String result) {
                    handleResponse(result);
                }

                // Runs the base success handling first, then closes the dialog. It advances only
                // when checkError accepts the parsed JSON; otherwise the user stays on this screen
                // to retry.
                public void handleResponse(String response) {
                    super.onSuccess(response);
                    loadingDialog.dismissLoading();
                    if (checkError(JsonUtil.parseObject(response))) {
                        Navigator.startActivity(UserFogetSetPasswordActivity.this.context, UserFogetCompleteActivity.class);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    loadingDialog.dismissLoading();
                    ToastUtils.showNetworkError(UserFogetSetPasswordActivity.this.context);
                }
            });
        }
    }

    /**
     * Checks run in order, and the first failure shows its toast. An empty password fails first,
     * then a repeat field that differs from it. For example, "abc" against "abd" fails the second
     * check, while "abc" typed twice passes.
     */
    private boolean checkInput() {
        boolean result = false;
        if ("".equals(ViewUtils.getEditTextString(passwordInput))) {
            ToastUtils.showToast(context, "请先填写密码");
        } else if (!ViewUtils.getEditTextString(passwordAgainInput).equals(ViewUtils.getEditTextString(passwordInput))) {
            ToastUtils.showToast(context, "两次填写的密码不一样");
        } else {
            result = true;
        }
        return result;
    }

    private void initData() {
        titleView.setText("找回密码");
        Bundle bundle = this.getIntent().getExtras();
        // Without extras there is no phone number or code to submit, so the screen finishes and
        // tel and code stay unset.
        if (bundle == null) {
            finish();
        } else {
            tel = bundle.getString("tel", "");
            code = bundle.getString("code", "");
            // The keyboard workaround is attached with a listener that ignores keyboard open and
            // close changes.
            KeyboardWorkaround.assistActivity(this, new KeyboardWorkaround.OpenListener() {
                @Override
                public void callback(boolean isOpen) {

                }
            });
        }
    }
}
