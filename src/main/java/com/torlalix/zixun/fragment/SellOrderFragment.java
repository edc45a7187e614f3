/*
 * Shows the seller's order list, built from five fixed titles. onCreate inflates the layout and
 * looks up its views, createContentView hands that inflated view back, and initData builds the
 * rows, sets up the RecyclerView with a header and dividers, and wires its listeners. initData
 * uses the fields that initViews fills, so onCreate must have run first. Refresh and load-more
 * gestures load no data; a row tap opens either the waybill screen or the order-taking screen,
 * chosen by position.
 */
package com.torlalix.zixun.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.TakeOrderActivity;
import com.torlalix.zixun.adapter.SellOrderAdapter;
import com.torlalix.zixun.bean.SellOrder;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.intereface.ItemCheckListener;
import com.torlalix.zixun.sunysan.activity.WaybillAct;
import com.torlalix.zixun.utils.UIUtils;
import com.torlalix.zixun.view.DividerItemDecoration;
import com.torlalix.zixun.view.HeadCarView;

import java.util.ArrayList;

public class SellOrderFragment extends BaseFragment {

    private XRefreshView refreshView;
    private RecyclerView recyclerView;

    private ImageView backImage;
    private TextView titleText;
    private TextView nextText;

    private View rootView;
    private SellOrderAdapter adapter;
    private ArrayList<SellOrder> orders = new ArrayList<>();

    /**
     * The array order fixes the order in which initData builds the rows, one row per title.
     */
    private String[] titles = {"承接交易与拟定交易方式", "确认付款方式与运输方式", "确认运费与发货", "验货与收货", "已关闭的交易"};

    /**
     * Horizontal margin of the list in pixels, set only inside initData.
     */
    private int margin;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with a null parent so the view exists before createContentView returns it and
        // before initViews searches it.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout
                .fragment_sellorder, null);
        initViews();
    }

    private void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.seller_order_recy);
        titleText = (TextView) rootView.findViewById(R.id.main_head_item);
        nextText = (TextView) rootView.findViewById(R.id.main_head_next);
        backImage = (ImageView) rootView.findViewById(R.id.main_head_back);
        refreshView = (XRefreshView) rootView.findViewById(R.id.sellorder_xrefreshview);
    }

    @Override
    public View createContentView() {
        return rootView;
    }

    @Override
    protected void initData() {
        titleText.setText("订单");
        nextText.setVisibility(View.GONE);
        backImage.setVisibility(View.GONE);
        // Converts 14 dp to pixels through DensityUtils.dp2px, so the margin keeps its look across
        // screen densities.
        margin = DensityUtils.dp2px(context, 14.0F);
        for (int i = 0; i < titles.length; i++) {
            SellOrder sellOrder = new SellOrder();
            sellOrder.title = titles[i];
            // Every row gets the same count of 10 and an empty waiting-order text.
            sellOrder.orderCount = 10;
            sellOrder.waitingOrderCount = new SpannableStringBuilder("");
            orders.add(sellOrder);
        }
        // The cast assumes the RecyclerView's parent in the layout is a LinearLayout; a different
        // parent would throw ClassCastException here.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        lp.setMargins(margin, 0, margin, 0);
        // Setting the params back applies the new left and right margins.
        recyclerView.setLayoutParams(lp);
        HeadCarView headCarView = new HeadCarView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(context,
                LinearLayout.VERTICAL, R.drawable.vertical10);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new SellOrderAdapter(context, R.layout.adapter_sellorder_count, orders);
        // The header is added to the adapter before it is attached to the RecyclerView.
        adapter.addHeaderView(headCarView);
        recyclerView.setAdapter(adapter);
        // Both callbacks only pass refreshView to UIUtils.closeRresh and fetch nothing.
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                UIUtils.closeRresh(refreshView);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                UIUtils.closeRresh(refreshView);
            }
        });
        // positions 3 and 4 open the waybill screen, the others the order-taking screen
        adapter.setActionListener(new ItemCheckListener() {
            @Override
            public void onItemChecked(int position, boolean isChecked) {
                if (position == 4) {
                    Intent intent = new Intent(context, WaybillAct.class);
                    // The "type" extra carries the same value as the tapped position.
                    intent.putExtra("type", 4);
                    startActivity(intent);
                } else if (position == 3) {
                    Intent intent = new Intent(context, WaybillAct.class);
                    intent.putExtra("type", 3);
                    startActivity(intent);
                } else {
                    // Any other position, including 0 to 2, goes to TakeOrderActivity with the
                    // position under the key "position".
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", position);
                    Navigator.startActivityWithExtras(context, TakeOrderActivity.class, bundle);
                }
            }
        });
    }
}
