/*
 * Shows one seller-side deal from the serialized OrderList passed under "order". The confirm
 * button appears only for status 50. Pressing it posts the order's objectId to the supply-confirm
 * endpoint. When the response passes checkError, the screen shows a toast, sets RESULT_OK and
 * finishes so the list can refresh. On a network failure it shows an error toast and stays open.
 * The loading dialog is dismissed on either path.
 */
package com.torlalix.zixun.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.OrderList;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.utils.OtherUtils;
import com.torlalix.zixun.utils.TimeUtils;

import java.util.Map;

/**
 * 卖家交易详情（TakeOrderActivity 传来 "order"）。待承接（supply_status 50）的交易可在此承接，
 * 承接成功后以 RESULT_OK 返回，列表刷新。
 */
public class DealDetailActivity extends BaseActivity {
    /**待承接*/
    private static final int STATUS_WAIT_ACCEPT = 50;

    private TextView titleText;
    private TextView nextText;
    private ImageView backImage;
    private TextView companyText;
    private TextView nameText;
    private TextView countText;
    private TextView priceText;
    private TextView accountText;
    private TextView statusText;
    private TextView timeText;
    private TextView snText;
    private TextView confirmText;

    private OrderList order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_detail);
        ActivityStack.getInstance().pushActivity(this);
        // The intent must carry extras with a serialized OrderList under "order". Every show
        // method below reads it.
        order = (OrderList) getIntent().getExtras().getSerializable("order");
        initViews();
        showOrder();
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.main_head_item);
        nextText = (TextView) findViewById(R.id.main_head_next);
        backImage = (ImageView) findViewById(R.id.main_head_back);
        companyText = (TextView) findViewById(R.id.deal_detail_company);
        nameText = (TextView) findViewById(R.id.deal_detail_name);
        countText = (TextView) findViewById(R.id.deal_detail_count);
        priceText = (TextView) findViewById(R.id.deal_detail_price);
        accountText = (TextView) findViewById(R.id.deal_detail_account);
        statusText = (TextView) findViewById(R.id.deal_detail_status);
        timeText = (TextView) findViewById(R.id.deal_detail_time);
        snText = (TextView) findViewById(R.id.deal_detail_sn);
        confirmText = (TextView) findViewById(R.id.deal_detail_confirm);

        titleText.setText("交易详情");
        nextText.setVisibility(View.GONE);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDeal();
            }
        });
    }

    private void showOrder() {
        // Removes the "个人项目" suffix from the group name, so "绿苑个人项目" is shown as "绿苑".
        companyText.setText(order.group.name.replace("个人项目", ""));
        nameText.setText(order.mu_name);
        countText.setText(order.amount + order.unit);
        priceText.setText("\uffe5" + order.current_price);
        // OtherUtils derives the total from the unit price and the amount; the total is not read
        // from the order.
        accountText.setText("\uffe5" + OtherUtils.handleAllPrice(order.current_price, order.amount));
        statusText.setText(OtherUtils.handleStatus(order.supply_status));
        timeText.setText(TimeUtils.timeStamp2Date(TimeUtils.getTime(TimeUtils.TimeFormat2, order.createdAt), TimeUtils.TimeFormat5));
        snText.setText(order.sn);
        // Only an order still waiting to be accepted (status 50) can be confirmed, so for every
        // other status the button is hidden.
        confirmText.setVisibility(order.supply_status == STATUS_WAIT_ACCEPT ? View.VISIBLE : View.GONE);
    }

    /**
     * 承接交易
     */
    private void confirmDeal() {
        // The dialog is created before the request is sent. It is dismissed in both onSuccess and
        // onError, so each path must keep its dismissLoading call.
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        // User.getMap supplies the signed-in user's base parameters. supplyId names the deal to
        // accept.
        Map<String, Object> map = User.getMap(context);
        map.put("supplyId", order.objectId);
        HttpHelper.post(ApiUrls.getSupplyConfirmUrl(), map, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                // A response that checkError rejects leaves the screen open. Only an accepted one
                // sets RESULT_OK and finishes. The dialog is dismissed in both cases, after
                // finish() has been called.
                if (checkError(JsonUtil.parseObject(result))) {
                    ToastUtils.showToast(context, "已承接交易");
                    setResult(RESULT_OK);
                    finish();
                }
                loadingDialog.dismissLoading();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The parent callback handles the error first. After that, this screen shows its
                // own network toast.
                super.onError(ex, isOnCallback);
                ToastUtils.showNetworkError(context);
                loadingDialog.dismissLoading();
            }
        });
    }
}
