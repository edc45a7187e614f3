/*
 * The verification-code step of registration. It takes the extras bundle from the previous screen,
 * and on each edit of the code field it switches the submit image between its enabled and disabled
 * look. On submit it adds the typed code as "verify" to that same bundle and opens
 * RegisterInputPasswordActivity with it. With no extras the screen closes.
 */
package com.torlalix.zixun.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.helper.ViewUtils;
import com.torlalix.zixun.manager.ActivityStack;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_register_input_code)
public class RegisterInputCodeActivity extends BaseActivity {

    @ViewInject(R.id.register_submitBotton)
    private ImageView submitButton;
    @ViewInject(R.id.register_codeInput)
    private EditText codeInput;

    /**
     * The launching extras, kept so the submit step can add the code and pass every earlier value
     * on.
     */
    private Bundle args;
    private String mobile = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_input_code);
        ActivityStack.getInstance().pushActivity(this);

        x.view().inject(this);

        initArgs();
    }

    @Event(R.id.register_backImage)
    private void onBack(View v) {
        finish();
    }

    @Event(R.id.register_submitBotton)
    private void submit(View v) {
        if (isInputValid()) {
            // Adding to the received bundle carries its values, such as "m_mobile", on to the
            // password screen together with "verify".
            args.putString("verify", ViewUtils.getEditTextString(codeInput));
            Navigator.startActivityWithExtras(context, RegisterInputPasswordActivity.class, args);
        } else {
            ToastUtils.showToast(context, "未填写完成");
        }
    }

    private void initArgs() {
        args = getIntent().getExtras();
        // Without extras there is nothing to pass on, so the screen closes and no watcher is
        // attached.
        if (args == null) {
            finish();
        } else {
            watchInput(codeInput);
            // Reads the number from the "m_mobile" key of the extras.
            setMobile(args.getString("m_mobile"));
        }
    }

    private void setMobile(String mobile) {
        this.mobile = mobile;
    }

    private void watchInput(EditText input) {
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The only rule is that the field is not empty; length and characters are not checked.
     */
    private boolean isInputValid() {
        boolean flag = false;
        if (!ViewUtils.getEditTextString(codeInput).equals("")) {
            flag = true;

        }
        return flag;
    }

    /**
     * Runs on every text change so the button image always matches the current field content.
     */
    private void updateSubmitButton() {
        setSubmitImage(isInputValid());
    }

    private void setSubmitImage(boolean isEnable) {
        if (isEnable) {
            submitButton.setImageResource(R.drawable.submit_white_icon);
        } else {
            submitButton.setImageResource(R.drawable.submit_transparent_icon);
        }
    }
}
