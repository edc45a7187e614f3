/*
 * Collects the verification code in the forgotten-password flow and passes it on to
 * ForgetInputPasswordActivity along with the extras this screen was started with. initView reads
 * the intent extras once and keeps them in a field, so submit and the handler both work with that
 * one Bundle. On submit the code is added under "verify" before the next screen starts. A text
 * watcher on the code field rechecks completeness on every edit and swaps the submit button image
 * to match.
 */
package com.torlalix.zixun.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.dialog.MessageDialog;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.helper.ViewUtils;
import com.torlalix.zixun.manager.ActivityStack;

import org.xutils.x;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_forget_input_code)
public class ForgetInputCodeActivity extends BaseActivity {
    @ViewInject(R.id.forget_titleText) private TextView titleText;
    @ViewInject(R.id.forget_codeInput) private EditText codeInput;
    @ViewInject(R.id.forget_submitBotton) private ImageView submitButton;

    private String mobile = "";
    /**
     * Bundle taken from the launching intent; it brings "m_mobile" in and, after submit, also
     * carries "verify" to the password screen.
     */
    private Bundle extras;

    /**
     * Dispatches on msg.what: 200 does nothing, 300 opens the password screen with the stored
     * extras, and any other code calls showErrorDialog. The handler is created with the activity
     * on the main thread, so its messages are handled on the UI thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 200:
                    break;

                case 300:
                    Navigator.startActivityWithExtras(context, ForgetInputPasswordActivity.class, extras);
                    break;

                default:
                    showErrorDialog();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_input_code);
        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);
        initView();
    }

    @Event(R.id.title_backButton)
    private void onBack(View view){
        finish();
    }

    @Event(R.id.forget_submitBotton)
    private void submit(View view){
        if(!isInputComplete()){
            ToastUtils.showToast(context, "未填写完成");
        }else{
            // Adds the code to the stored extras, so the next screen gets it alongside m_mobile in
            // the same Bundle.
            extras.putString("verify", ViewUtils.getEditTextString(codeInput));
            Navigator.startActivityWithExtras(context, ForgetInputPasswordActivity.class, extras);
        }
    }

    private void initView(){
        extras = getIntent().getExtras();
        // Without extras there is no mobile number to carry forward, so the screen closes instead
        // of continuing.
        if(extras == null){
            finish();
        }else{
            setMobile(extras.getString("m_mobile"));
            addInputWatcher(codeInput);
            ViewUtils.applyFont(context, titleText);
        }
    }

    private void setMobile(String mobile){
        this.mobile = mobile;
    }

    private void showErrorDialog(){
        MessageDialog dialog = new MessageDialog(context);
        dialog.setMessage("验证或手机号码有误，请重新输入");
        dialog.setCommitText("确定");
        dialog.setCommitListener(null);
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
    private boolean isInputComplete(){
        // Only empty text counts as incomplete; a single character passes, because the code's
        // length and format are not checked.
        return !ViewUtils.getEditTextString(codeInput).equals("");
    }

    private void onInputChanged(){
        updateSubmitButton(isInputComplete());
    }

    /**
     * The white icon marks a state that can be submitted and the transparent one incomplete input.
     * The change is only visual, because submit checks isInputComplete again on its own.
     */
    private void updateSubmitButton(boolean ready){
        if(ready){
            submitButton.setImageResource(R.drawable.submit_white_icon);
        }else{
            submitButton.setImageResource(R.drawable.submit_transparent_icon);
        }
    }
}
