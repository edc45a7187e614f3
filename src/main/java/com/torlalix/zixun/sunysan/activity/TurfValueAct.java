/*
 * Edits one turf measurement and returns it to the caller. The title and any current value arrive
 * as the intent extras "name" and "num". The confirm button or the IME GO action runs submitValue,
 * which checks the input and returns it under "valueText" with RESULT_OK. An empty input is
 * returned as an empty string.
 */
package com.torlalix.zixun.sunysan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.sunysan.util.NumberValidator;
import com.torlalix.zixun.utils.UIUtils;

public class TurfValueAct extends BaseActivity {
    private ListView nameList;

    private TextView titleText, clearText;
    private EditText valueEdit;
    private ImageView backImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cao_ping_value_lay);
        ActivityStack.getInstance().pushActivity(this);

        initViews();
        initValue();
    }

    private void initValue() {
        clearText.setText("清除全部");
        // The header's right button acts as "clear all": its click resets the input field.
        clearText.setTextColor(UIUtils.getColor(context, R.color.gray));
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            titleText.setText(bundle.getString("name", ""));
            // With no "num" extra, the field gets a hint built from the title instead of a value.
            String num = bundle.getString("num", "");
            if (!num.equals("")) {
                valueEdit.setText(num);
            } else {
                // The hint uses the single character at index 2 of the title plus "度", so the
                // title must be at least three characters long. For example, a title "ABCD" gives
                // the hint "C度".
                valueEdit.setHint(titleText.getText().toString().substring(2, 3) + "度");
            }
        }
    }

    private void submitValue() {
        String valueText = valueEdit.getText().toString().trim();
        String titleTextString = titleText.getText().toString();
        // An empty input skips validation and is returned as an empty string, which clears the
        // value for the caller.
        if (!TextUtils.isEmpty(valueText)) {
            // Non-numeric input and zero are each rejected with a toast and leave the screen open.
            // A valid value such as "12" is returned as "12cm".
            if (NumberValidator.isInvalidNumber(valueText)) {
                ToastUtils.showToast(context, titleTextString + "度只能数字");
                return;
            } else if(NumberValidator.isZero(valueText)){
                ToastUtils.showToast(context, titleTextString + "度不能为0");
                return;
            }else valueText += "cm";
        }
        Intent intent = new Intent();
        intent.putExtra("valueText", valueText);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void initViews() {

        valueEdit = (EditText) findViewById(R.id.tree_name_edit);

        titleText = (TextView) findViewById(R.id.main_head_item);
        clearText = (TextView) findViewById(R.id.main_head_next);
        TextView sure = (TextView) findViewById(R.id.tree_name_sure);
        backImage = (ImageView) findViewById(R.id.main_head_back);

        nameList = (ListView) findViewById(R.id.tree_name_lv);

        backImage.setOnClickListener(clickListener);
        clearText.setOnClickListener(clickListener);
        sure.setOnClickListener(clickListener);

        valueEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Only IME_ACTION_GO submits and consumes the event; every other action returns
                // false and gets default handling.
                boolean isSend = false;
                //判断是否是“GO”键
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    submitValue();
                    isSend = true;
                }
                return isSend;
            }
        });
    }

    /**
     * Created in a field initializer, so it already exists when initViews attaches it during
     * onCreate.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.main_head_back: {//返回
                    finish();
                    break;
                }
                case R.id.tree_name_sure: {
                    submitValue();
                    break;
                }
                case R.id.main_head_next: {//重置
                    // Only empties the field; nothing is returned until the user confirms.
                    valueEdit.setText("");
                    break;
                }
                default:
                    break;
            }
        }
    };

}
