/*
 * Collects an expected pay: one period from four mutually exclusive buttons, a minimum and a
 * maximum amount, and a negotiable toggle. The negotiable toggle and the other inputs cancel each
 * other out. Choosing negotiable clears the period and both amounts, while picking a period or
 * typing an amount unselects negotiable. On start, a previous ExpectMoneyEvent passed under
 * "ExpectMoneyKey" is restored. Saving posts a new ExpectMoneyEvent on HermesEventBus and closes
 * the screen, unless the event reports itself empty.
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
import com.torlalix.zixun.bean.event.ExpectMoneyEvent;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.helper.ViewUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.utils.KeyboardWorkaround;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import xiaofei.library.hermeseventbus.HermesEventBus;

public class ExpectMoneyActivity extends BaseActivity {
    @ViewInject(R.id.title_titleName)
    public TextView titleView;
    @ViewInject(R.id.scopeMoney_titleText)
    public TextView subtitleView;

    @ViewInject(R.id.scopeMoney_dayButton)
    private TextView dayButton;
    @ViewInject(R.id.scopeMoney_weeksButton)
    private TextView weeksButton;
    @ViewInject(R.id.scopeMoney_monthButton)
    private TextView monthButton;
    @ViewInject(R.id.scopeMoney_yearButton)
    private TextView yearButton;
    @ViewInject(R.id.scopeMoney_negotiableIcon)
    private ImageView negotiableIcon;
    @ViewInject(R.id.scopeMoney_minInput)
    private EditText minInput;
    @ViewInject(R.id.scopeMoney_maxInput)
    private EditText maxInput;
    /**
     * Text of the chosen period button, or empty when none is chosen. It is sent as the event's
     * year and compared with the four fixed period strings when restoring.
     */
    private String selectedYear="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scope_money);
        ActivityStack.getInstance().pushActivity(this);
        // The layout must be set before injection so the annotated views exist; the same call also
        // wires the @Event handlers.
        org.xutils.x.view().inject(this);
        setStatusBarBlack();

        // initViews uses the injected fields, so it must run after injection.
        initViews();
    }

    @Event(R.id.title_closeView)
    private void onClose(View view){
        finish();
        hideSoftInput();
    }

    @Event(R.id.title_uplodeText)
    private void onSave(View v){
        // The event is built from the current state even when nothing is filled in. Its own isNull
        // decides whether the form is complete; if not, a toast is shown and the screen stays
        // open.
        ExpectMoneyEvent event=new ExpectMoneyEvent(selectedYear,
                ViewUtils.getEditTextString(minInput),ViewUtils.getEditTextString(maxInput),negotiableIcon.isSelected());
        if(event.isNull()){
            ToastUtils.showToast(context,"\u8bf7\u5148\u586b\u5199\u5b8c\u6210");
        }else {
            hideSoftInput();
            HermesEventBus.getDefault().post(event);
            finish();
        }
    }

    @Event(R.id.scopeMoney_negotiableButton)
    private void onNegotiableButton(View v){
        hideSoftInput();
        // Flips negotiable in either direction, then clears the period and both amounts in both
        // cases, so turning it off also leaves the form blank.
        negotiableIcon.setSelected(!negotiableIcon.isSelected());
        selectedYear="";
        resetButtons();
        minInput.setText("");
        maxInput.setText("");
    }

    @Event({R.id.scopeMoney_dayButton, R.id.scopeMoney_weeksButton, R.id.scopeMoney_monthButton, R.id.scopeMoney_yearButton})
    private void onButton(View v) {
        hideSoftInput();
        // The tapped button's own displayed text becomes selectedYear, so the saved value is
        // whatever the layout shows on that button.
        selectedYear=ViewUtils.getTextViewString((TextView)v);
        negotiableIcon.setSelected(false);

        // All four buttons are cleared first so that only the tapped one ends up selected.
        resetButtons();
        switch (v.getId()) {
            case R.id.scopeMoney_dayButton:
                dayButton.setSelected(true);
                break;
            case R.id.scopeMoney_weeksButton:
                weeksButton.setSelected(true);
                break;
            case R.id.scopeMoney_monthButton:
                monthButton.setSelected(true);
                break;
            case R.id.scopeMoney_yearButton:
                yearButton.setSelected(true);
                break;
        }
    }


    // 初始化视图
    private void initViews() {
        titleView.setText("\u671f\u671b\u85aa\u916c");
        subtitleView.setText("\u7ed9\u81ea\u5df1\u89c4\u5212\u671f\u671b\u7684\u85aa\u916c");
        addTextWatcher(maxInput);
        addTextWatcher(minInput);
        // The icon is passed only to satisfy the handler's signature, which ignores it. The call
        // flips the negotiable icon and empties the period and amounts before any passed-in data
        // is applied.
        onNegotiableButton(negotiableIcon);

        // The keyboard open state is reported to an empty callback and is not acted on here.
        KeyboardWorkaround.assistActivity(this, new KeyboardWorkaround.OpenListener() {
            @Override
            public void callback(boolean open) {

            }
        });

        // 如果有传来数据 则显示出来
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Restored values are applied after the onNegotiableButton call above, which would
            // otherwise clear them again.
            ExpectMoneyEvent event = (ExpectMoneyEvent) bundle.getSerializable("ExpectMoneyKey");
            if (event != null) {
                negotiableIcon.setSelected(event.isFirst());
                // Setting these texts fires the watchers, which unselect negotiable when either
                // amount is non-empty. A restored negotiable flag therefore stays selected only
                // when both amounts are empty.
                minInput.setText(event.getMinMoney());
                maxInput.setText(event.getMaxMoney());
                selectedYear=event.getYear();
                resetButtons();
                // Matches the restored year against four fixed strings, selecting one button each.
                // A year matching none leaves every button unselected while selectedYear keeps the
                // value.
                switch (event.getYear()) {
                    case "\u65e5":
                        dayButton.setSelected(true);
                        break;
                    case "\u5468":
                        weeksButton.setSelected(true);
                        break;
                    case "\u6708":
                        monthButton.setSelected(true);
                        break;
                    case "\u5e74":
                        yearButton.setSelected(true);
                        break;
                }
            }
        }
    }

    private void resetButtons(){
        dayButton.setSelected(false);
        weeksButton.setSelected(false);
        monthButton.setSelected(false);
        yearButton.setSelected(false);
    }

    // 隐藏键盘
    private void hideSoftInput() {
        // The token from maxInput belongs to the activity's window, so this hides the keyboard
        // whichever input has focus.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(maxInput.getWindowToken(), 0);
    }

    /** 最小/最大期望薪酬文本输入框监听 */
    private void addTextWatcher(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 输入前的状态
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 输入时触发
                if (ViewUtils.getEditTextString(minInput).length()>0
                        ||ViewUtils.getEditTextString(maxInput).length()>0){
                    negotiableIcon.setSelected(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 输入后被触发
            }
        });
    }

}
