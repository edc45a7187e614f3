/*
 * Collects sign-up details and registers the account in two network steps. onCreate injects the
 * annotated views before loadExtras reads the intent, so the extras can prefill the phone and code
 * fields, and signType picks between the full registration form and a profile form with the phone
 * row hidden. Tapping the sign button runs validateInput first, then asks CodeUtil.checkerVerify
 * to confirm the phone and code pair, and only a true result leads to submitRegister. When the
 * server reply passes checkError, the returned user is saved and MainActivity is opened.
 */
package com.torlalix.zixun.activity.system.user.sign;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.activity.MainActivity;
import com.torlalix.zixun.activity.system.ContractActivity;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.helper.ViewUtils;
import com.torlalix.zixun.intereface.OnToggleListener;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.other.SessionUtils;
import com.torlalix.zixun.utils.CodeButtonUtil;
import com.torlalix.zixun.utils.CodeUtil;
import com.torlalix.zixun.utils.KeyboardWorkaround;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class UserSignActivity extends BaseActivity {
    
    @ViewInject(R.id.title_titleName)
    private TextView titleView;
    @ViewInject(R.id.userSign_signButton)
    private TextView signButton;
    @ViewInject(R.id.userSign_telLayout)
    private LinearLayout telLayout;
    @ViewInject(R.id.userSign_telInput)
    private EditText telInput;
    @ViewInject(R.id.userSign_codeInput)
    private EditText codeInput;
    @ViewInject(R.id.userSign_groudInput)
    private EditText groupInput;
    @ViewInject(R.id.userSign_nameInput)
    private EditText nameInput;
    @ViewInject(R.id.userSign_passwordInput)
    private EditText passwordInput;
    @ViewInject(R.id.userSign_passwordAgainInput)
    private EditText passwordAgainInput;
    @ViewInject(R.id.userSign_codeButton)
    private TextView codeButton;
    @ViewInject(R.id.userSign_contractSelect)
    private ImageView contractSelect;

    
    /**
     * 1 shows the phone row and the registration title; any other value, including the default 2
     * used when the extra is absent, hides the phone row and shows the profile title.
     */
    int signType;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_sign);
        ActivityStack.getInstance().pushActivity(UserSignActivity.this);
        // Injection must come before loadExtras, because loadExtras writes to telInput, codeInput
        // and contractSelect, which stay null until the annotated fields are filled here.
        org.xutils.x.view().inject(this);
        setStatusBarTransparent();
        loadExtras();
    }
    
    @Event(R.id.title_backIcon)
    private void onDelete(View v) {
        finish();
    }
    
    @Event(R.id.userSign_contractSelect)
    private void onContractSelect(View v) {
        contractSelect.setSelected(!contractSelect.isSelected());
    }
    
    @Event(R.id.userSign_contractButton)
    private void onContractButton(View v) {
        Navigator.startActivity(context, ContractActivity.class);
    }
    
    private void loadExtras() {
        Bundle extras = getIntent().getExtras();
        // With no extras there is nothing to prefill, so the screen closes at once and the
        // keyboard, title and code button setup below is skipped.
        if (extras == null) {
            finish();
            return;
        }
        signType = extras.getInt("type", 2);
        telInput.setText(extras.getString("tel", ""));
        codeInput.setText(extras.getString("code", ""));
        // The terms checkbox starts ticked; validateInput refuses to submit while it is unticked,
        // and onContractSelect flips it on each tap.
        contractSelect.setSelected(true);
        // Hide the sign button while the soft keyboard is open
        KeyboardWorkaround.assistActivity(UserSignActivity.this, new KeyboardWorkaround.OpenListener() {
            
            @Override
            public void callback(boolean isOpen) {
                if (isOpen) {
                    signButton.setVisibility(View.GONE);
                } else {
                    signButton.setVisibility(View.VISIBLE);
                }
            }
        });
        // Both calls run only after signType is set, because updateTitle reads it.
        updateTitle();
        initCodeButton();
    }
    
    private void updateTitle() {
        if (signType == 1) {
            telLayout.setVisibility(View.VISIBLE);
            titleView.setText("注册");
        } else {
            telLayout.setVisibility(View.GONE);
            titleView.setText("完善资料");
        }
    }
    
    /**
     * The code button posts to the sign-verify URL and reads the number through a listener rather
     * than a fixed string, so each getMobile call returns whatever telInput holds at that moment.
     */
    private void initCodeButton() {
        CodeButtonUtil.initUtil(context, codeButton)
        .setUrl(ApiUrls.getSignVerifyUrl())
        .setMobileListener(new CodeButtonUtil.MobileListener() {

            @Override
            public String getMobile() {
                return ViewUtils.getEditTextString(telInput);
            }
        });
    }
    
    /**
     * Checks run in a fixed order and stop at the first failure with one toast: terms ticked, then
     * phone, code, user name and password non-empty, then the two passwords equal. The group input
     * is not checked, so an empty group name is sent as it is. Example: with every field filled
     * but a repeat password of "abc1" against "abc12", only the mismatch toast appears.
     */
    private boolean validateInput() {
        if (!contractSelect.isSelected()) {
            ToastUtils.showToast(context, "请先阅读服务条款");
            return false;
        }
        if ("".equals(ViewUtils.getEditTextString(telInput))) {
            ToastUtils.showToast(context, "请先填写手机号码");
            return false;
        }
        if ("".equals(ViewUtils.getEditTextString(codeInput))) {
            ToastUtils.showToast(context, "请先填写验证码");
            return false;
        }
        if ("".equals(ViewUtils.getEditTextString(nameInput))) {
            ToastUtils.showToast(context, "请先填写用户名");
            return false;
        }
        if ("".equals(getInputText(passwordInput))) {
            ToastUtils.showToast(context, "请先填写密码");
            return false;
        }
        // Reached only with a non-empty password, so two empty password fields never pass as a
        // match.
        if (!getInputText(passwordAgainInput).equals(getInputText(passwordInput))) {
            ToastUtils.showToast(context, "两次填写的密码不一样");
            return false;
        }
        
        return true;
    }
    
    private String getInputText(EditText input) {
        return ViewUtils.getEditTextString(input);
    }
    
    @Event(R.id.userSign_signButton)
    private void onSign(View v) {
        if (!validateInput()) {
            return;
        }
        // Verification is asynchronous; registration starts only from this callback and only when
        // flag is true, so a false result leaves the form as it is.
        CodeUtil.checkerVerify(context, ViewUtils.getEditTextString(telInput), ViewUtils.getEditTextString(codeInput), new OnToggleListener() {
            
            @Override
            public void onToggle(boolean flag) {
                if (flag) {
                    submitRegister();
                }
            }
        });
    }
    
    /**
     * Sends the form as a POST, with the phone under mobile, the code under verify and the group
     * under default_group_name, plus the installation id under the key SessionUtils supplies.
     */
    private void submitRegister() {
        String url = ApiUrls.getSignUrl();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", ViewUtils.getEditTextString(telInput));
        params.put("password", getInputText(passwordInput));
        params.put("verify", ViewUtils.getEditTextString(codeInput));
        params.put("nickname", ViewUtils.getEditTextString(nameInput));
        params.put("default_group_name", ViewUtils.getEditTextString(groupInput));
        params.put(SessionUtils.installationIdKey, SessionUtils.getInstallationId(context));
        final LoadingDialog dialog = new LoadingDialog(context);
        HttpHelper.post(url, params, new ResultCallback<String>(context) {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject object = JsonUtil.parseObject(result);
                // Only a reply accepted by checkError has its results object wrapped in a User,
                // saved, and followed by the move to MainActivity.
                if (checkError(object)) {
                    object = JsonUtil.getObject(object, "results");
                    User.saveUser(new User(object, false), UserSignActivity.this.context, false);
                    Navigator.startActivityClearTopAndFinish(UserSignActivity.this.context, MainActivity.class);
                }
                // Dismissed whether or not checkError accepted the reply; onError dismisses it
                // too, after the network-error toast.
                dialog.dismissLoading();
            }
            
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtils.showNetworkError(UserSignActivity.this.context);
                dialog.dismissLoading();
            }
        });
    }

}
