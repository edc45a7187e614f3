/*
 * Edits a price range. On confirm, the two fields are trimmed, a missing minimum is set to "0"
 * when a maximum exists, and the two are swapped when both parse and the minimum is larger. The
 * result goes back as minprice and maxprice, and a field left empty stays "".
 */
package com.torlalix.zixun.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ViewUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.sunysan.util.DecimalUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 价格区间（元/株）。
 * 返回 minprice、maxprice：没有输入的一端为 ""；只填最高价时最低价为 "0"。
 */
public class SetingPriceActivity extends BaseActivity {

    @ViewInject(R.id.title_titleName)
    private TextView titleView;
    @ViewInject(R.id.title_nextText)
    private TextView nextButton;
    @ViewInject(R.id.setPrice_minInput)
    private EditText minInput;
    @ViewInject(R.id.setPrice_maxInput)
    private EditText maxInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seting_price);
        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);
        setStatusBarBlack();
        titleView.setText("价格区间");
        nextButton.setText("确定");
        DecimalUtils.limitDecimalInput(minInput);
        DecimalUtils.limitDecimalInput(maxInput);
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideKeyboard();
    }

    @Event(R.id.title_nextText)
    private void onSure(View v) {
        String min = ViewUtils.getEditTextString(minInput).trim();
        String max = ViewUtils.getEditTextString(maxInput).trim();
        // A maximum alone gets "0" as its lower end: "" and "50" become "0" and "50". A minimum
        // alone leaves maxprice as "".
        if (min.equals("") && !max.equals("")) {
            min = "0";
        }
        // Ends given in the wrong order are swapped, so 80 and 30 return as 30 and 80. If either
        // value does not parse as a double, the order is kept as entered.
        if (!min.equals("") && !max.equals("")) {
            try {
                if (Double.valueOf(min) > Double.valueOf(max)) {
                    String t = min;
                    min = max;
                    max = t;
                }
            } catch (NumberFormatException e) {
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString("minprice", min);
        bundle.putString("maxprice", max);
        Navigator.finishWithResult(this, bundle);
    }

    @Event(R.id.title_back)
    private void onBack(View v) {
        finish();
    }
}
