/*
 * Last step of the forgotten-password flow. It takes the new password and posts it, with the
 * mobile number and code from the intent extras, to the forget endpoint. When checkError accepts
 * the response, it returns to LoginActivity with the back stack cleared. initView loads the extras
 * once and finishes the activity if there are none. A text watcher keeps the submit button image
 * in step with isInputValid, and a show/hide toggle switches the field between masked and plain
 * text.
 */
package com.torlalix.zixun.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.helper.ViewUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import org.xutils.x;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_forget_input_password)
public class ForgetInputPasswordActivity extends BaseActivity {
    @ViewInject(R.id.forget_passwordInput) private EditText passwordInput;
    @ViewInject(R.id.forget_showPasswordButton) private TextView showButton;
    @ViewInject(R.id.forget_submitBotton) private ImageView submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_input_password);
        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);
        initView();
    }

    /**
     * Starts false; each tap on the show button flips it, and the field's transformation is then
     * set from the new value.
     */
    boolean passwordVisible;
    private Bundle extras;
    /**
     * Holds the dialog of the latest submit; the request callbacks dismiss through their own
     * captured local instead.
     */
    private LoadingDialog loadingDialog;



    @Event(R.id.title_backButton)
    private void onBack(View view){
        finish();
    }

    @Event(R.id.forget_showPasswordButton)
    private void onShow(View view){
        passwordVisible = !passwordVisible;

        // HideReturnsTransformationMethod shows the characters as typed and
        // PasswordTransformationMethod masks them. The button label always names what the next tap
        // will do: "隐藏" while visible, "显示" while masked.
        if(passwordVisible){
            showButton.setText("隐藏");
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }else{
            showButton.setText("显示");
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        passwordInput.postInvalidate();
    }


    @Event(R.id.forget_submitBotton)
    private void submit(View view){
        if(!isInputValid()){
            ToastUtils.showToast(context, "未填写完成");
        }else{
            String postUrl = ApiUrls.getForgetUrl();
            Map<String,Object> params = new HashMap<>();
            // Both values come from the extras passed by the code screen: "m_mobile" as that
            // screen received it, and "verify" as its submit added it.
            params.put("mobile", extras.getString("m_mobile"));
            params.put("verify", extras.getString("verify"));
            params.put("password", ViewUtils.getEditTextString(passwordInput));

            // Kept as a final local so each callback dismisses the dialog for its own request,
            // even if a later submit replaces loadingDialog in the meantime.
            final LoadingDialog dialog = new LoadingDialog(context);
            loadingDialog = dialog;
            HttpHelper.post(postUrl, params, new ResultCallback<String>(context){
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    dialog.dismissLoading();
                    ToastUtils.showToast(context, "忘记密码 =" + result);
                    // The app moves to the login screen only when checkError on the parsed JSON
                    // returns true; otherwise the user stays here after the result toast.
                    if(checkError(JsonUtil.parseObject(result))){
                        Navigator.startActivityClearTopAndFinish(context, LoginActivity.class);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    dialog.dismissLoading();
                    // Every transport failure ends the same way: the loading dialog closes and a
                    // generic network error toast appears, with no retry.
                    ToastUtils.showNetworkError(context);
                }
            });
        }
    }

    private void initView(){
        extras = getIntent().getExtras();

        if(extras == null){
            finish();
        }else{
            addInputWatcher(passwordInput);
        }
    }

    private void addInputWatcher(EditText view){

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onInputChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        view.addTextChangedListener(textWatcher);
    }

    //验证输入是否完整
    private boolean isInputValid(){
        String input = ViewUtils.getEditTextString(passwordInput);
        // At least six characters are required: "abc12" (5) fails and "abc123" (6) passes.
        return !input.equals("") && input.length() >= 6;
    }

    private void onInputChanged(){
        updateSubmitButton(isInputValid());
    }

    private void updateSubmitButton(boolean ready){
        if(ready){
            submitButton.setImageResource(R.drawable.submit_white_icon);
        }else{
            submitButton.setImageResource(R.drawable.submit_transparent_icon);
        }
    }

}
