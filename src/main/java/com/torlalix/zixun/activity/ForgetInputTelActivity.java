/*
 * First step of the forgotten-password flow. It reads a phone number and, when the number is not
 * empty, opens IdentifyActivity with the number and a type of 2 in a fresh Bundle. The layout is
 * set directly in onCreate before x.view().inject binds the annotated fields and click handlers.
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
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.helper.ViewUtils;
import com.torlalix.zixun.manager.ActivityStack;

import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ForgetInputTelActivity extends BaseActivity {
    @ViewInject(R.id.forget_telInput) private EditText telInput;
    @ViewInject(R.id.forget_titleText) private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_input_tel);
        ActivityStack.getInstance().pushActivity(this);
        // Injection comes after setContentView, so the annotated view ids can be found in the
        // layout that is already set.
        x.view().inject(this);
        initView();
    }

    @Event(R.id.title_backButton)
    private void onBack(View view){
        finish();
    }

    @Event(R.id.forget_submitBotton)
    private void submit(View view){

        // Only an empty field is rejected; the number's length and format are not checked here.
        if(!isInputValid()){
            ToastUtils.showToast(context, "未填写完成");
        }else{
            // 手机验证
            Bundle extras = new Bundle();
            extras.putString("phone", ViewUtils.getEditTextString(telInput));
            extras.putInt("type", 2);
            Navigator.startActivityWithExtras(context, IdentifyActivity.class, extras);
        }
    }

    private void initView(){
        addInputWatcher(telInput);
        ViewUtils.applyFont(context, titleText);
    }

    private void addInputWatcher(EditText view){

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        view.addTextChangedListener(textWatcher);
    }

    private boolean isInputValid(){
        return !ViewUtils.getEditTextString(telInput).equals("");
    }

}
