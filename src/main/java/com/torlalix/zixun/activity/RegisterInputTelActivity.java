/*
 * The first registration step, asking for a phone number and a nickname. After every edit,
 * validateInput shows the submit button bright only when both fields are filled and the number
 * passes UIUtils.isMobileNO. On submit the same check gates navigation to IdentifyActivity, which
 * gets the phone, the nickname and a type of 3.
 */
package com.torlalix.zixun.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ViewUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.utils.UIUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_register_input_tel)
public class RegisterInputTelActivity extends BaseActivity {

    @ViewInject(R.id.register_submitBotton)
    private TextView submitButton;
    @ViewInject(R.id.register_titleText)
    private TextView titleText;
    @ViewInject(R.id.register_telInput)
    private EditText telInput;
    @ViewInject(R.id.register_name)
    private EditText name;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_input_tel);
        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);
        init();
    }

    @Event(R.id.register_backImage)
    private void onBack(View v) {
        finish();
    }

    @Event(R.id.register_submitBotton)
    private void submit(View v) {
        // A failed check does nothing, with no message; the dim button is the only sign.
        if (validateInput()) {
            Bundle bundle = new Bundle();
            bundle.putString("phone", ViewUtils.getEditTextString(telInput));
            bundle.putInt("type", 3);
            bundle.putString("nickname", ViewUtils.getEditTextString(name));
            Navigator.startActivityWithExtras(context, IdentifyActivity.class, bundle);
        }
    }

    private void init() {
        // Applies the custom font to the title before the watchers are attached.
        ViewUtils.applyFont(context, titleText);
        watchInput(telInput);
        watchInput(name);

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
                validateInput();
            }
        });
    }

    /**
     * Empty fields fail first, so isMobileNO only sees a non-empty phone. The button is dimmed
     * whenever the result is false and brightened only when it is true.
     */
    private boolean validateInput() {
        boolean flag = false;
        if (ViewUtils.getEditTextString(telInput).equals("") || ViewUtils.getEditTextString(name).equals("")) {
            submitButton.setBackgroundResource(R.drawable.whitetranspanet_half_soild_coner_50);
        } else {
            if (UIUtils.isMobileNO(ViewUtils.getEditTextString(telInput))) {
                submitButton.setBackgroundResource(R.drawable.white_half_soild_coner_50);
                flag = true;
            } else {
                submitButton.setBackgroundResource(R.drawable.whitetranspanet_half_soild_coner_50);
            }
        }
        return flag;
    }
}
