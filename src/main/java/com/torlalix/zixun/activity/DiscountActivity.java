/*
 * Edits a full-count threshold and a discount percentage for an item whose price comes in the
 * launching intent. initViews reads price, fullCount and disCount from the extras, fills both
 * fields and attaches watchers that refresh the tip texts and, for the discount, recompute the
 * average price. Both header clicks send the two field texts back as fullCount and disCount before
 * closing.
 */
package com.torlalix.zixun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.manager.ActivityStack;

import org.xutils.x;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_discount)
public class DiscountActivity extends BaseActivity {
    @ViewInject(R.id.layout_discount_price)
    private EditText priceEdit;
    @ViewInject(R.id.layout_discount_price_tip)
    private TextView priceTipView;
    @ViewInject(R.id.layout_discout_count)
    private EditText countEdit;
    @ViewInject(R.id.layout_discount_averger)
    private TextView averagePriceView;
    @ViewInject(R.id.layout_discount_tip_count)
    private TextView countTipView;
    @ViewInject(R.id.main_head_item)
    private TextView headTitleView;
    @ViewInject(R.id.main_head_next)
    private TextView nextView;
    @ViewInject(R.id.main_head_back)
    private ImageView backButton;

    private Bundle intentExtras;
    /**
     * Base price parsed once from the "price" extra; every discount is applied to this value.
     */
    private long price;
    /**
     * Last average price computed by updateDiscount, always a whole number.
     */
    private long averagePrice;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount);

        ActivityStack.getInstance().pushActivity(this);

        // 初始化xUtils
        x.view().inject(this);

        initViews();
    }

    private void initViews() {
        intentExtras = getIntent().getExtras();
        // The "price" extra must be a numeric string; Long.valueOf throws NumberFormatException
        // otherwise, for example on an empty string.
        price = Long.valueOf(intentExtras.getString("price"));
        if(!intentExtras.getString("fullCount").equals("")){
            priceEdit.setText(intentExtras.getString("fullCount"));
            priceTipView.setText("小贴士： " + intentExtras.getString("fullCount") + "·株以上");
        }
        // The watchers are attached only further down, so filling countEdit here fires nothing,
        // and updateDiscount is called directly to show the restored discount.
        if(!intentExtras.getString("disCount").equals("")){
            countEdit.setText(intentExtras.getString("disCount"));
            updateDiscount(intentExtras.getString("disCount"));
        }
        nextView.setVisibility(View.GONE);
        headTitleView.setText("设置价格与库存");
        backButton.setImageResource(R.drawable.grayback);

        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                priceTipView.setText("小贴士： "+s.toString()+"·株以上");

            }
        });

        countEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit of the discount field, including clearing it, runs the check and
                // recalculation again.
                updateDiscount(s.toString());
            }
        });
    }

    /**
     * The tip shows the passed text, but the check and calculation re-read countEdit. A value of 0
     * or over 100 is rejected by clearing the field, which fires the watcher again with an empty
     * string, so only the tip changes and the previous average stays shown.
     */
    private void updateDiscount(String s) {
        countTipView.setText("小贴士：¥ "+s+"%"+"·设定");
        String discount = countEdit.getText().toString();
        if(!discount.equals("")){
            if(discount.equals("0")){
                ToastUtils.showToast(context,"折扣不能为0");
                countEdit.setText("");
                return;
            }
            if(Long.valueOf(discount)>100){
                ToastUtils.showToast(context,"折扣不能超过100");
                countEdit.setText("");
                return;
            }
            // Long division truncates: price 199 with discount 85 gives 199*85 = 16915, and
            // 16915/100 = 169.
            long avg = price * Long.valueOf(discount)/100;
            averagePrice = avg;
            averagePriceView.setText("平均价格：¥" + avg);
        }
    }

    /**
     * Both clicks return the raw field texts under the same keys initViews reads, so reopening the
     * screen with them restores the fields. The back button sets result code 800 itself, while the
     * image click leaves that to Navigator.finishWithResult.
     */
    @Event({R.id.main_head_back,R.id.layout_discount_img})
    private void OnClick(View view){
        switch (view.getId()){
            case R.id.layout_discount_img:
                Bundle bundle1 = new Bundle();
                bundle1.putString("fullCount",priceEdit.getText().toString());
                bundle1.putString("disCount",countEdit.getText().toString());
                Navigator.finishWithResult(this,bundle1);
                break;

            case R.id.main_head_back:
                Bundle bundle = new Bundle();
                bundle.putString("fullCount",priceEdit.getText().toString());
                bundle.putString("disCount",countEdit.getText().toString());
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(800, intent);
                finish();
                break;
            default:
                break;
        }
    }

}
