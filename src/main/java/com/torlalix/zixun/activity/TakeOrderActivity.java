/*
 * Shows one paged list of trade orders for the status given in the "position" extra, which picks
 * both the title and the endpoint. Pull-to-refresh and load-more on the XRefreshView call
 * loadOrders. It builds the URL from the shared paging fields, parses the JSON reply and appends
 * orders to one list that the adapter holds by reference. Tapping a row opens DealDetailActivity
 * for a result, and an OK result starts a fresh refresh. StatusText events slide a bottom notice
 * in, and a timer posts to a main-thread handler to hide it three seconds later.
 */
package com.torlalix.zixun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.torlalix.zixun.R;
import com.torlalix.zixun.adapter.SellOrderListAdapter;
import com.torlalix.zixun.bean.OrderList;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.intereface.ItemCheckListener;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.event.StatusText;
import com.torlalix.zixun.sunysan.other.SessionUtils;
import com.torlalix.zixun.sunysan.util.PrefsHelper;
import com.torlalix.zixun.sunysan.view.RecycleviewLayoutManager;
import com.torlalix.zixun.utils.AnimationUtils;
import com.torlalix.zixun.utils.UIUtils;
import com.torlalix.zixun.view.DividerItemDecoration;
import com.torlalix.zixun.view.HeadCarView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 交易管理的订单列表
 */
public class TakeOrderActivity extends BaseActivity {
    /**标题*/
    private TextView titleText;
    /**标题下一步*/
    private TextView nextText;
    /**标题返回*/
    private ImageView backImage;
    /**刷新控件*/
    private XRefreshView refreshView;
    /**列表*/
    private RecyclerView orderRecycler;
    /**通知栏*/
    private TextView bottomText;
    /**列表适配器*/
    private SellOrderListAdapter orderAdapter;
    /**状态位置*/
    private int position;
    /**动画*/
    private AnimationUtils animationUtils;
    /**通知计时器*/
    private Timer noticeTimer;
    /**分组id*/
    private String groupId = "0";
    /**页码*/
    private int pageNo = 1;
    /**
     * Page size, sent as the limit query parameter with every request.
     */
    private int pageLimit = 15;
    /**
     * Total pages reported by the last successful reply; load-more only goes on while this exceeds
     * pageNo.
     */
    private int pageCount = 1;
    /**
     * Single list shared with the adapter. New pages are appended to it, a refresh empties it in
     * place, and the back button sets it to null, after which showOrders ignores replies.
     */
    private List<OrderList> orders = new ArrayList<>();
    /**
     * False from the start of a refresh until a reply arrives; row taps are ignored while it is
     * false, so they never index a list that is being rebuilt.
     */
    private boolean loaded = false;

    /**状态标题*/
    private String[] statusTitles = {"","承接交易","确认交易","","收货","已关闭的交易"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_sellorder);
        ActivityStack.getInstance().pushActivity(this);
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        titleText = (TextView) findViewById(R.id.main_head_item);
        nextText = (TextView) findViewById(R.id.main_head_next);
        backImage = (ImageView) findViewById(R.id.main_head_back);
        refreshView = (XRefreshView) findViewById(R.id.sellorder_xrefreshview);
        orderRecycler = (RecyclerView) findViewById(R.id.seller_order_recy);
        bottomText = (TextView) findViewById(R.id.show_bottom_text);


        nextText.setVisibility(View.GONE);

        initRefresh();
        Bundle bundle = getIntent().getExtras();
        // Defaults to -1 when the extra is absent; the value indexes statusTitles here and selects
        // the endpoint in getRequestUrl.
        position = bundle.getInt("position",-1);
        titleText.setText(statusTitles[position]);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying and dropping the list before finishing makes any reply still in flight
                // stop at the null check in showOrders.
                if (orders!=null&&orders.size()>0){
                    orders.clear();
                    orders = null;
                }
                if (orderAdapter!=null){
                    orderAdapter.clearMemory();
                }
                finish();
            }
        });
    }

    /**
     * 初始化刷新控件
     */
    private void initRefresh() {
        UIUtils.setRreshView(refreshView , context);

        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                // Restarts from page 1. The list is emptied in place, so the adapter, which holds
                // the same list, sees the reset.
                loaded = false;
                pageNo = 1;
                orders.removeAll(orders);
                loadOrders(groupId);
            }

            @Override
            public void onLoadMore(boolean isLoadingMore) {
                super.onLoadMore(isLoadingMore);
                // Example: with pageCount 3 and pageNo 2 this requests page 3; at pageNo 3 it only
                // closes the loading footer.
                if (pageCount > pageNo){
                    pageNo ++;
                    loadOrders("0");
                }else{
                    UIUtils.closeRresh(refreshView);
                }
            }
        });
    }

    /**
     * 订单请求地址
     *
     */
    public String getRequestUrl(){
        // The group is read again on every request, so a login or group change takes effect on the
        // next page load.
        if (SessionUtils.isLoggedIn(context)) {
            groupId = PrefsHelper.getInstance(context).getString(SessionUtils.defaultGroupKey);
        } else {
            groupId = "0";
        }
        String url = "";
        // Positions 1, 2, 3 and 5 each choose an endpoint, and all of them send the same query of
        // group, page, page size and session token.
        if (position == 1){
            url = ApiUrls.getSupplyUrl() + "?"+"groupId="+groupId+"&page="+pageNo+"&limit="+pageLimit+"&sessiontoken="+ User.getSesstionToken(context);
        }else if (position == 2){
            url = ApiUrls.getSupplyOrdersUrl() + "?"+"groupId="+groupId+"&page="+pageNo+"&limit="+pageLimit+"&sessiontoken="+ User.getSesstionToken(context);
        }else if(position == 3){
            url = ApiUrls.getSupplyShipmentUrl() +"?"+"groupId="+groupId+"&page="+pageNo+"&limit="+pageLimit+"&sessiontoken="+ User.getSesstionToken(context);
        }else if (position == 5){
            url = ApiUrls.getSupplyDiscardOrdersUrl() +"?"+"groupId="+groupId+"&page="+pageNo+"&limit="+pageLimit+"&sessiontoken="+ User.getSesstionToken(context);
        }
        return url;
    }

    /**
     * 加载订单
     */
    private void loadOrders(String limit) {

        HttpHelper.get(getRequestUrl(), null, new ResultCallback<String>(context){
            @Override
            public void onSuccess(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {
                // Sets loaded to true even when the reply carries an error, so row taps work again
                // after a failed refresh.
                super.onSuccess(response);
                loaded = true;
                JSONObject object = JsonUtil.parseObject(response);
                // On a good result, the page's "data" array is appended and pageCount is taken
                // from "page_count".
                if (checkError(object)){
                    JSONObject results = JsonUtil.getObject(object, "results");
                    JSONArray orders = JsonUtil.getArray(results, "data");
                    pageCount = JsonUtil.getInt(results, "page_count");
                    showOrders(orders);
                } else if (pageNo > 1) {
                    pageNo--;
                }
                UIUtils.closeRresh(refreshView);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Same rollback as for an error result, and the refresh indicator is closed in
                // either case.
                if (pageNo > 1) {
                    pageNo--;
                }
                UIUtils.closeRresh(refreshView);
            }
        });
    }
    /**
     * 展示订单
     * @param array 待展示的订单
     */
    private void showOrders(JSONArray array){
        // The back button nulls the list, so a reply that arrives after it is dropped here.
        if (orders == null){
            return;
        }
        for (int i = 0;i<array.length();i++){
            JSONObject object = JsonUtil.getObjectAt(array, i);
            OrderList order = new OrderList(object);
            orders.add(order);
        }
        // The header, layout manager, divider and adapter are set up once, on the first reply;
        // later pages only reach notifyDataSetChanged below.
        if (orderAdapter==null){
            HeadCarView headView = new HeadCarView(context);

            orderRecycler.setLayoutManager(new RecycleviewLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            DividerItemDecoration divider = new DividerItemDecoration(context,LinearLayout.VERTICAL,R.drawable.vertical10);
            orderAdapter = new SellOrderListAdapter(context,R.layout.adapter_recevier_order,orders);
            orderAdapter.addHeaderView(headView);
            orderRecycler.addItemDecoration(divider);
            orderRecycler.setAdapter(orderAdapter);
            orderAdapter.setActionListener(new ItemCheckListener() {
                @Override
                public void onItemChecked(int position, boolean isChecked) {
                    if (loaded){
                        Bundle bundle = new Bundle();
                        // The header view takes adapter position 0, so the first order, at
                        // position 1, maps to orders.get(0).
                        bundle.putSerializable("order",orders.get(position-1));
                        // Request code 300 is matched in onActivityResult.
                        Navigator.startActivityForResultWithExtras(context,DealDetailActivity.class,300,bundle);
                    }
                }
            });
        }
        orderAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode){
            switch (requestCode){
                case 300:
                    // startRefresh leads to onRefresh, which reloads the list from page 1.
                    refreshView.startRefresh();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer and clearing queued handler messages keeps a pending hide from
        // touching views after the activity is gone.
        if (noticeTimer != null){
            noticeTimer.cancel();
            noticeTimer = null;
        }
        noticeHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 底部导航通知
     * @param isShow 显示/隐藏
     * @param text 显示内容
     */
    private void showBottomNotice(boolean isShow,String text){
        // The text is set in every case, but the notice only animates in, and a hide is only
        // scheduled, when isShow is true; the animator and the timer are created lazily on the
        // first call.
        bottomText.setText(text);
        if (animationUtils==null)
            animationUtils = new AnimationUtils(context);
        if (noticeTimer==null)
            noticeTimer = new Timer();
        if (isShow){
            animationUtils.showAnimafBtT(bottomText);
            noticeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // A TimerTask runs on the timer's background thread, so the hide is handed to
                    // noticeHandler, which was created on the main thread.
                    noticeHandler.sendEmptyMessage(0);
                }
            },3000);
        }
    }

    /** 事件推送处理 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void buttomNotice(StatusText text){
        // Runs on the main thread, as the annotation requests, so it can change bottomText
        // directly.
        showBottomNotice(text.isFlag(),text.getText());
    }

    //计时器到底隐藏弹框
    Handler noticeHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            animationUtils.dissmissfTtB(bottomText);
        }
    };

}
