/*
 * Edits a size range in centimetres. passStatus picks the title, and for 0 also shows the 米径/地径
 * switch. The incoming content is split into the min and max fields, and on confirm buildRange
 * joins them back into "", a single value, or "small-large". For passStatus 0, a non-empty result
 * also gets the unit and the chosen kind before being returned as content.
 */
package com.torlalix.zixun.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ViewUtils;
import com.torlalix.zixun.manager.ActivityStack;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 规格区间输入（单位 cm）。
 * 传入 passStatus：0 树径（米径/地径可选），1 自然高，2 冠幅，3 地径，4 肉高，5 主分枝高；
 * content：当前区间（"10-20" 或 "10"）。
 * 返回 content：区间，没有输入时为 ""；passStatus 为 0 时为 "10-20cm/米径" 或 "10-20cm/地径"。
 */
public class MjActivity extends BaseActivity {

    /**
     * Indexed by passStatus, so only values 0 to 5 are valid. Any other value throws
     * ArrayIndexOutOfBoundsException when the title is set.
     */
    private static final String[] TITLES = {"树径规格", "自然高", "冠幅", "地径", "肉高", "主分枝高"};

    @ViewInject(R.id.title_titleName)
    private TextView titleView;
    @ViewInject(R.id.title_nextText)
    private TextView nextButton;
    @ViewInject(R.id.mj_typeLayout)
    private LinearLayout typeLayout;
    @ViewInject(R.id.mj_miJing)
    private TextView miJingView;
    @ViewInject(R.id.mj_diJing)
    private TextView diJingView;
    @ViewInject(R.id.mj_minInput)
    private EditText minInput;
    @ViewInject(R.id.mj_maxInput)
    private EditText maxInput;

    private int passStatus;
    /**
     * Starts as "米径". For passStatus 0, onCreate calls onType(miJingView), which sets it again and
     * highlights that option.
     */
    private String kind = "米径";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mj);
        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);
        setStatusBarBlack();
        Bundle bundle = getIntent().getExtras();
        // getInt returns 0 when the key is missing, so a caller that passes nothing gets the 树径
        // screen with the kind switch.
        passStatus = bundle.getInt("passStatus");
        titleView.setText(TITLES[passStatus]);
        nextButton.setText("确定");
        nextButton.setVisibility(View.VISIBLE);
        minInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        maxInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        minInput.setHint("最小值(cm)");
        maxInput.setHint("最大值(cm)");
        if (passStatus == 0) {
            typeLayout.setVisibility(View.VISIBLE);
            onType(miJingView);
        } else {
            typeLayout.setVisibility(View.GONE);
        }
        showRange(bundle.getString("content", ""));
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideKeyboard();
    }

    /**
     * "10-20" fills both fields, a single value only the minimum.
     */
    private void showRange(String text) {
        // Removes "cm" before parsing, so "10-20cm" is read as "10-20".
        text = text.replace("cm", "").trim();
        if (text.equals("")) {
            return;
        }
        if (text.contains("-")) {
            // String.split drops trailing empty strings. "10-" therefore fills only the minimum,
            // while "-20" gives ["", "20"], which leaves the minimum empty and sets the maximum to
            // 20.
            String[] values = text.split("-");
            minInput.setText(values[0]);
            if (values.length > 1) {
                maxInput.setText(values[1]);
            }
        } else {
            minInput.setText(text);
        }
    }

    /**
     * "" when both fields are empty, the one value when one is, else "min-max" (the smaller first).
     */
    private String buildRange() {
        // Both fields are digit-only, so the values are normally integers. Surrounding spaces are
        // trimmed before the checks.
        String min = ViewUtils.getEditTextString(minInput).trim();
        String max = ViewUtils.getEditTextString(maxInput).trim();
        if (min.equals("") && max.equals("")) {
            return "";
        }
        // A lone maximum is returned by itself. When the screen is reopened, that value comes back
        // in the minimum field.
        if (min.equals("")) {
            return max;
        }
        // Equal ends collapse to one value: 15 and 15 give "15".
        if (max.equals("") || min.equals(max)) {
            return min;
        }
        try {
            // Puts the ends in order, so min 30 and max 10 give "10-30". A value too large for an
            // int throws NumberFormatException, and the ends are then kept as entered.
            if (Integer.valueOf(min) > Integer.valueOf(max)) {
                return max + "-" + min;
            }
        } catch (NumberFormatException e) {
        }
        return min + "-" + max;
    }

    @Event({R.id.mj_miJing, R.id.mj_diJing})
    private void onType(View v) {
        // Selects whichever of the two views was tapped, sets kind to match, and gives the chosen
        // one the green colour and the other one gray.
        boolean mi = v.getId() == R.id.mj_miJing;
        kind = mi ? "米径" : "地径";
        miJingView.setSelected(mi);
        diJingView.setSelected(!mi);
        miJingView.setTextColor(ContextCompat.getColor(context, mi ? R.color.green_text : R.color.text_gray));
        diJingView.setTextColor(ContextCompat.getColor(context, mi ? R.color.text_gray : R.color.green_text));
    }

    @Event(R.id.title_nextText)
    private void onSure(View v) {
        String range = buildRange();
        // The suffix is added only for passStatus 0 and a non-empty range: "10-20" becomes
        // "10-20cm/米径", while an empty range stays "".
        if (passStatus == 0 && !range.equals("")) {
            range = range + "cm/" + kind;
        }
        Bundle bundle = new Bundle();
        bundle.putString("content", range);
        Navigator.finishWithResult(this, bundle);
    }

    @Event(R.id.title_back)
    private void onBack(View v) {
        finish();
    }
}
