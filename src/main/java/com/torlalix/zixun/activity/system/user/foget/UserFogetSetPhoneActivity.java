/*
 * Handles the first step of password recovery by collecting a phone number and an SMS code. The
 * code button is set up through CodeButtonUtil with the forget-verify URL; it reads the number
 * from the input when pressed and sets codeSent when its button callback fires. The next button
 * first validates locally, then asks CodeUtil to check the number and code. Only a true result
 * opens the set-password screen, with both values passed as extras.
 */
package com.torlalix.zixun.activity.system.user.foget;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.helper.ViewUtils;
import com.torlalix.zixun.intereface.OnToggleListener;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.utils.CodeButtonUtil;
import com.torlalix.zixun.utils.CodeUtil;
import com.torlalix.zixun.utils.KeyboardWorkaround;

import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class UserFogetSetPhoneActivity extends BaseActivity {

    @ViewInject(R.id.title_titleName)
    private TextView titleView;
    @ViewInject(R.id.userFoget_codeButton)
    private TextView codeButton;
    @ViewInject(R.id.userFoget_telInput)
    private EditText telInput;
    @ViewInject(R.id.userFoget_codeInput)
    private EditText codeInput;
    @ViewInject(R.id.userFoget_codeTrext)
    private LinearLayout codeTextLayout;
    /**
     * Stays false until the code button's callback runs. Until then checkInput refuses to
     * continue, even if a code has been typed.
     */
    boolean codeSent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_foget_phone);
        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);
        setStatusBarTransparent();
        initView();
    }

    @Event(R.id.title_btnLeft)
    private void onDelete(View view) {
        finish();
    }

    @Event(R.id.userFoget_nextButton)
    private void onNext(View view) {
        if (checkInput()) {
            // The check completes asynchronously and reports through the listener. A false result
            // leaves the user on this screen.
            CodeUtil.checkerVerify(context,
                    ViewUtils.getEditTextString(telInput),
                    ViewUtils.getEditTextString(codeInput),
                    new OnToggleListener() {
                        @Override
                        public void onToggle(boolean result) {
                            if (result) {
                                goToSetPassword();
                            }
                        }
                    });
        }
    }

    private void goToSetPassword() {
        // The keys "tel" and "code" must match the keys UserFogetSetPasswordActivity reads in
        // initData, or that screen receives empty strings.
        Bundle bundle = new Bundle();
        bundle.putString("tel", ViewUtils.getEditTextString(telInput));
        bundle.putString("code", ViewUtils.getEditTextString(codeInput));
        Navigator.startActivityWithExtras(context, UserFogetSetPasswordActivity.class, bundle);
    }

    /**
     * Checks run in order, each with its own toast: empty phone, then no code requested yet, then
     * empty code field. For example, a typed code without a press of the code button still fails
     * the second check.
     */
    private boolean checkInput() {
        boolean result = false;
        if ("".equals(ViewUtils.getEditTextString(telInput))) {
            ToastUtils.showToast(context, "请先填写手机号码");
        } else if (!codeSent) {
            ToastUtils.showToast(context, "请先获取证码");
        } else if ("".equals(ViewUtils.getEditTextString(codeInput))) {
            ToastUtils.showToast(context, "请先填写验证码");
        } else {
            result = true;
        }
        return result;
    }

    private void initView() {
        titleView.setText("找回密码");
        KeyboardWorkaround.assistActivity(this, new KeyboardWorkaround.OpenListener() {
            @Override
            public void callback(boolean open) {

            }
        });
        // Sets up the code button after the title and keyboard workaround, once the views have
        // been bound in onCreate.
        initCodeButton();
    }

    private void initCodeButton() {
        CodeButtonUtil.initUtil(context, codeButton)
                .setMessageView(codeTextLayout)
                .setUrl(ApiUrls.getForgetVerifyUrl())
                .setMobileListener(new CodeButtonUtil.MobileListener() {
                    @Override
                    public String getMobile() {
                        return ViewUtils.getEditTextString(telInput);
                    }
                })
                .setCallbackForBotton(new OnToggleListener() {
                    @Override
                    public void onToggle(boolean result) {
                        codeSent = true;
                    }
                });
    }
}
