/*
 * Collects when the user started working: either a year typed into a text field or a "just
 * graduated" flag. The two inputs exclude each other, because toggling the flag empties the year
 * and typing a year clears the flag. Starting values come from a StartWordEvent passed under the
 * extra "key". Saving posts a new StartWordEvent with the current year text and flag state on
 * HermesEventBus, then closes the screen.
 */
package com.torlalix.zixun.activity.apply;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.bean.event.StartWordEvent;
import com.torlalix.zixun.helper.ViewUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.utils.KeyboardWorkaround;

import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import xiaofei.library.hermeseventbus.HermesEventBus;

/**
 * @description 工作开始时间
 */
public class StartWordInputActivity extends BaseActivity {

    @ViewInject(R.id.title_titleName)               //标题
    private TextView titleView;

    @ViewInject(R.id.startWordInput_graduatesIcon)  //刚毕业选中图标
    private ImageView graduatesIcon;
    @ViewInject(R.id.startWordInput_yearInput)      //年份输入框
    private EditText yearInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_word_input);
        ActivityStack.getInstance().pushActivity(this);
        // Injection must run after setContentView and before initView, because initView reads the
        // injected views.
        x.view().inject(this);
        setStatusBarBlack();
        initView();
    }

    @Event(R.id.title_close)    //点击关闭
    private void onClose(View view) {
        hideSoftInput();
        finish();
    }

    /**
     * 保存
     */
    @Event(R.id.title_save)
    private void onSave(View view) {
        hideSoftInput();
        StartWordEvent event = new StartWordEvent(ViewUtils.getEditTextString(yearInput), graduatesIcon.isSelected());
        HermesEventBus.getDefault().post(event);
        finish();
    }

    /**
     * 选择刚毕业
     */
    @Event(R.id.startWordInput_graduatesButton)
    private void onGraduatesButton(View view) {
        hideSoftInput();
        // Setting the year to "" fires the text watcher, but the length check there fails for
        // empty text, so the flag just toggled stays as set.
        graduatesIcon.setSelected(!graduatesIcon.isSelected());
        yearInput.setText("");
    }

    private void initView() {
        titleView.setText("参加工作时间");
        // The watcher is registered before the extras are applied. For example, an event with
        // isFirst true and year "2015" leaves the icon deselected, because setting the non-empty
        // year clears it.
        addYearWatcher();
        //监听键盘状态变化
        KeyboardWorkaround.assistActivity(this, new KeyboardWorkaround.OpenListener() {
            @Override
            public void callback(boolean isOpen) {
            }
        });

        Bundle bundle = getIntent().getExtras();
        // Without extras, or without an event under "key", the screen starts with both inputs
        // empty and the flag off.
        if (bundle != null) {
            StartWordEvent event = (StartWordEvent) bundle.getSerializable("key");
            if (event != null) {
                graduatesIcon.setSelected(event.isFirst());
                yearInput.setText(event.getYear());
            }
        }
    }

    /**
     * 收起输入法
     */
    private void hideSoftInput() {
        // Uses the year field's window token, so the keyboard is hidden whichever field had focus.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(yearInput.getWindowToken(), 0);
    }

    /**
     * 当输入年份的时候，取消刚毕业的选择
     */
    private void addYearWatcher() {
        yearInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field's current text rather than s; any non-empty text clears the
                // flag, and emptying the field never sets it back.
                if (ViewUtils.getEditTextString(yearInput).length() > 0) {
                    graduatesIcon.setSelected(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }
}
