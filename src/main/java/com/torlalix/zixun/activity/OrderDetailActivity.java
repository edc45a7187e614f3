/*
 * Shows one purchase order fetched by its id. A pull-to-refresh fetches the order as JSON, and
 * showOrder fills the text fields, drops a map marker at the delivery coordinate and turns each
 * carriage's tree into a list row. It then picks the bottom-bar texts, adapter mode and button
 * handler from trade_status. orderList, miaoMuList and the adapter are fields reused across
 * refreshes, so the refresh listener empties the list before loadOrder fills it again. Under
 * status 811 the bottom button opens a confirm dialog, whose confirmation posts to the order's
 * confirm endpoint and, when the check passes, starts another refresh.
 */
package com.torlalix.zixun.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.andview.refreshview.XRefreshView;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.torlalix.zixun.R;
import com.torlalix.zixun.adapter.CarShopAdapter;
import com.torlalix.zixun.bean.Carriage;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.bean.OrderList;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.dialog.MessageDialog;
import com.torlalix.zixun.intereface.ItemCheckListener;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.dialog.RequestOkDialog;
import com.torlalix.zixun.sunysan.util.DecimalUtils;
import com.torlalix.zixun.utils.OtherUtils;
import com.torlalix.zixun.utils.TimeUtils;
import com.torlalix.zixun.utils.UIUtils;
import com.torlalix.zixun.view.DividerItemDecoration;
import com.torlalix.zixun.view.HeadCarView;
import com.torlalix.zixun.view.MyLinearLayoutManager;
import com.torlalix.zixun.view.SuperRecycler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//进行中订单详情
@ContentView(R.layout.layout_order_detail)
public class OrderDetailActivity extends BaseActivity implements RequestOkDialog.OnRequestConfirmListener {
    @ViewInject(R.id.bottom_buy_selectll)
    private LinearLayout bottomBuySelectLayout;//全选栏目
    @ViewInject(R.id.buy_countll_total)
    private TextView bottomBuyCountTotalView;
    @ViewInject(R.id.ziti_layout)
    private LinearLayout zitiLayout;//地址栏目
    @ViewInject(R.id.ziti_yundan)
    private LinearLayout zitiYundanLayout;//运单栏目
    @ViewInject(R.id.ziti_map_layout)
    private LinearLayout zitiMapLayout;//运单地图栏目
    /**
     * Built over miaoMuList, so rows added to or removed from that list appear only after a
     * notifyDataSetChanged call.
     */
    private CarShopAdapter carShopAdapter;
    private BaiduMap baiduMap;
    /**
     * Null until the first successful load and replaced with a fresh object on each one; OnClick
     * checks it for null before handling the map and phone views.
     */
    private OrderList orderList;
    /**
     * Created on the first tap of the bottom button while the status is 811, then reused for later
     * taps.
     */
    private RequestOkDialog confirmDialog;//确认收货dialog
    /**
     * Read once from the launching intent's objectId extra and used for both the order GET and the
     * confirm POST URL.
     */
    private String orderId;
    @ViewInject(R.id.main_head_item)
    private TextView titleView;
    @ViewInject(R.id.main_head_next)
    private TextView nextView;
    @ViewInject(R.id.main_head_back)
    private ImageView backView;

    @ViewInject(R.id.order_detail_recycle)
    private SuperRecycler recycleView;
    @ViewInject(R.id.order_detail_mapview)
    private TextureMapView mapView;
    @ViewInject(R.id.order_detail_company_pay_style)
    private TextView payStyleView;//付款方式
    @ViewInject(R.id.order_detail_company_yanmiao_style)
    private TextView yanmiaoStyleView;//验苗方式
    @ViewInject(R.id.order_detail_company_transport_style)
    private TextView transportStyleView;//运输方式
    @ViewInject(R.id.order_detail_company_order_number)
    private TextView orderNumberView;//订单编号
    @ViewInject(R.id.order_detail_sendgood_time)
    private TextView sendGoodTimeView;//发货时间
    @ViewInject(R.id.order_detail_endadress)
    private TextView endAddressView;//收货地址
    @ViewInject(R.id.order_detail_miaomu_price)
    private TextView miaomuPriceView;//苗木总价
    @ViewInject(R.id.order_detail_yunfei_price)
    private TextView yunfeiPriceView;//运费
    @ViewInject(R.id.order_detail_company)
    private TextView companyView;//公司名称
    @ViewInject(R.id.order_detail_company_tag)
    private TextView companyTagView;//公司标识 经销商
    @ViewInject(R.id.order_detail_company_icon)
    private ImageView companyIconView;
    @ViewInject(R.id.preview_contact_people)
    private TextView contactPeopleView;//公司联系人电话
    @ViewInject(R.id.order_detail_contact)
    private TextView contactView;//公司联系人名字
    @ViewInject(R.id.bottom_buy_count)
    private TextView bottomBuyCountView;
    @ViewInject(R.id.bottom_buy_accountprice)
    private TextView accountPriceView;
    @ViewInject(R.id.bottom_buy_btn)
    private TextView bottomButton;
    @ViewInject(R.id.order_detail_xrefrshview)
    private XRefreshView refreshView;
    @ViewInject(R.id.bottom_no_receipt_ll)
    private LinearLayout noReceiptLayout;//未收货总价
    @ViewInject(R.id.no_receipt_price)
    private TextView noReceiptPriceView;
    /**
     * Filled in carriagelist order, which is why the item listener can use one position to index
     * both this list and orderList.carriagelist.
     */
    private ArrayList<MiaoMu> miaoMuList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_order_detail);
        ActivityStack.getInstance().pushActivity(this);
        // xUtils injection fills every @ViewInject field; it has to run before any of those views
        // is used on the next lines, or they would still be null.
        x.view().inject(this);
        contactPeopleView.setVisibility(View.GONE);
        initViews();
        // Sets baiduMap, which addMarker needs once showOrder runs after a load.
        initMap();
    }
    private void initMap() {
        baiduMap = mapView.getMap();
        // With gestures off, the small map acts as a static preview; taps on its surrounding
        // layout open the full map screen instead.
        baiduMap.getUiSettings().setAllGesturesEnabled(false);
        // The child at index 1 is hidden only when it is an ImageView or ZoomControls; a view of
        // any other type there is left as it is.
        View child = mapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);
    }
    private void initViews() {
        UIUtils.setRreshView(refreshView, context);
        // The intent must carry extras; getExtras() returns null without them, and the getString
        // call would then throw.
        orderId = getIntent().getExtras().getString("objectId");
        titleView.setText("订单详情");
        nextView.setVisibility(View.GONE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        carShopAdapter = new CarShopAdapter(context, R.layout.layout_buyer_item, miaoMuList);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(context, LinearLayout.VERTICAL, R.drawable.modify_gray_bg_height10);
        recycleView.addItemDecoration(itemDecoration);
        recycleView.setLayoutManager(new MyLinearLayoutManager(context));
        HeadCarView headCarView = new HeadCarView(context);
        headCarView.setItemHeight(10);
        carShopAdapter.addHeaderView(headCarView);
        // Mode 5 is only the starting mode; showOrder sets the mode again for each trade_status it
        // handles.
        carShopAdapter.setMode(5);
        recycleView.setAdapter(carShopAdapter);
        initItemClick();
        initRefresh();
    }
    private void initRefresh() {
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onLoadMore(boolean isSlidingToLast) {
                super.onLoadMore(isSlidingToLast);
                // Load-more only closes the refresh state, since the whole order arrives in a
                // single request.
                UIUtils.closeRresh(refreshView);
            }
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                // The list is emptied before loadOrder because showOrder only appends trees, so
                // without this each refresh would add every row a second time.
                miaoMuList.removeAll(miaoMuList);
                carShopAdapter.notifyDataSetChanged();
                loadOrder(orderId);
            }
        });
    }
    private void initItemClick() {//进行中点击事件 要跳转 验苗报告
        carShopAdapter.setCountListener(new ItemCheckListener() {
            @Override
            public void onItemChecked(int position, boolean isChecked) {
                // Under 710, only the tapped tree and isCheckOver are sent. Every other status
                // also sends the whole order and the carriage at the same position, plus a seller
                // flag under 910.
                if (orderList.trade_status==710){//待发货
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("miaoMuslist",miaoMuList.get(position));
                    bundle.putBoolean("isCheckOver",true);
                    Navigator.startActivityWithExtras(context,YanMiaoReportActivity.class,bundle);
                }else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("miaoMuslist", miaoMuList.get(position));
                    bundle.putSerializable("orderdan",orderList);
                    // Depends on carriagelist and miaoMuList being index-aligned, which holds
                    // because showOrder builds one list from the other in order.
                    bundle.putSerializable("carriage",orderList.carriagelist.get(position));
                    if(orderList.trade_status==910){
                        bundle.putBoolean("seller",true);
                    }
                    Navigator.startActivityWithExtras(context, YanMiaoReportActivity2.class, bundle);
                }
            }
        });
    }
        @Event({R.id.order_detail_mapview_rel, R.id.bottom_car_track,
        R.id.preview_contact_tab_phone})
    private void OnClick(View view) {
        // The map and phone taps read from the loaded order, so they are ignored until it arrives;
        // the track button is let through because its dialog reads nothing from orderList.
        if (orderList == null && view.getId() != R.id.bottom_car_track) {
            return;
        }
        switch (view.getId()) {
            case R.id.order_detail_mapview_rel://跳转百度
                Bundle bundle=new Bundle();
                Double lat=orderList.delivery_coordinate.latitude;
                Double log=orderList.delivery_coordinate.longitude;
                bundle.putDouble("lat",lat);
                bundle.putDouble("log",log);
                bundle.putString("adress",orderList.delivery_address);
                Navigator.startActivityWithExtras(context, MapActivity2.class,bundle);
                break;
            case R.id.bottom_car_track://确认收货或确认结算苗木
                // Both dialog buttons are wired only to toasts; no request is sent from this
                // branch.
                MessageDialog messageDialog=new MessageDialog(context);
                messageDialog.setTitle("是否确认收货并对已验收\n苗木进行结算？");
                messageDialog.setCancelText("确认");
                messageDialog.setCommitText("取消");
                messageDialog.setButtonsTransparent();
                messageDialog.setCommitTextColor(R.color.text_gray);
                messageDialog.setCancelTextColor(R.color.white);
                messageDialog.setCancelBoxBackground(R.drawable.green_right_cornet_15);
                messageDialog.setCancelListener(new MessageDialog.ButtonListener() {
                    @Override
                    public void onClick2(){
                        ToastUtils.showToast(context,"确认");
                    }
                });
                messageDialog.setCommitListener(new MessageDialog.ButtonListener() {
                    @Override
                    public void onClick2() {
                        ToastUtils.showToast(context,"取消");
                    }
                });
                break;
            case R.id.preview_contact_tab_phone://拨打电话
                UIUtils.dial(context,orderList.group.contact_number);
                break;
        }
    }
    @Override
    protected void onPause() {
        // Forwarding each lifecycle call to the TextureMapView pauses, resumes and releases its
        // rendering together with the activity.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * 在百度地图上添加Marker，并显示
     */
    public void addMarker(LatLng latLng) {
        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.glocation);
//构建MarkerOption，用于在地图上添加Marker
        MarkerOptions option = new MarkerOptions().position(latLng).zIndex(9).icon(bitmap).draggable(true);
//在地图上添加Marker，并显示
        Marker marker = (Marker) baiduMap.addOverlay(option);
        //设置地图状态
        MapStatus.Builder builder = new MapStatus.Builder();
        // Zoom 18 centers tightly on the point; animateMapStatus moves the camera there instead of
        // jumping.
        builder.target(latLng).zoom(18.0f);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    /**
     * 加载订单
     */
    public void loadOrder(String id) {
        // The session token goes in the query string, and id is appended after a slash as given.
        String url = ApiUrls.getPurchaseTradeUrl() + "/" + id + "?sessiontoken=" + User.getSesstionToken(context);
        HttpHelper.get(url, null, new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JsonUtil.parseObject(result);
                // Parsing happens only when checkError passes; otherwise the previous orderList is
                // kept. The refresh indicator closes in both cases.
                if (checkError(jsonObject)) {
                    // The results object becomes a new OrderList that replaces the field before
                    // showOrder reads it.
                    orderList = new OrderList(JsonUtil.getObject(jsonObject, "results"));
                    showOrder(orderList);
                }
                UIUtils.closeRresh(refreshView);
            }

            @Override
            public void onError(Throwable t, boolean isOnCallback) {
                super.onError(t, isOnCallback);
                ToastUtils.showNetworkError(context);
                UIUtils.closeRresh(refreshView);
            }
        });
    }

    /**
     * 初始化界面
     *
     * @param orderList
     */
    private void showOrder(OrderList orderList) {
        //判断是否为买家自提
        if(orderList.ship_type_collect.equals("买家自提苗木")){
            // Self-pickup shows the address block and hides the waybill and map blocks; any other
            // ship type shows the waybill and map and hides the address.
            zitiLayout.setVisibility(View.VISIBLE);
            zitiYundanLayout.setVisibility(View.GONE);
            zitiMapLayout.setVisibility(View.GONE);
        }else {
            zitiYundanLayout.setVisibility(View.VISIBLE);
            zitiLayout.setVisibility(View.GONE);
            zitiMapLayout.setVisibility(View.VISIBLE);
        }
        companyView.setText(orderList.supply_group_name);
        OtherUtils.inintType(orderList.group, companyTagView, companyIconView);
        yanmiaoStyleView.setText(orderList.check_type_collect);
        payStyleView.setText(orderList.pay_type_collect);
        transportStyleView.setText(orderList.ship_type_collect);
        orderNumberView.setText(orderList.sn);
        endAddressView.setText(orderList.delivery_address);
        miaomuPriceView.setText("￥" + orderList.total_price);
        yunfeiPriceView.setText("￥" + orderList.current_freight);
        // delivery_time is parsed with TimeFormat8 into a timestamp, then formatted again with
        // TimeFormat9 for display.
        String time = TimeUtils.timeStamp2Date(TimeUtils.getTime(TimeUtils.TimeFormat8, orderList.delivery_time), TimeUtils.TimeFormat9);
        sendGoodTimeView.setText(time);
        Double lat = orderList.delivery_coordinate.latitude;
        Double longi = orderList.delivery_coordinate.longitude;
        // The marker is placed at the delivery coordinate and the map recenters on it.
        addMarker(new LatLng(lat, longi));
        contactView.setText(OtherUtils.getContactString(orderList.group) + " ·" + orderList.group.contacts);
        // Appends without clearing; the refresh listener empties miaoMuList before each load.
        for (int i = 0; i < orderList.carriagelist.size(); i++) {
            Carriage carriage = orderList.carriagelist.get(i);
            miaoMuList.add(carriage.tree);
        }

        // This chain sets the button text, adapter mode and bottom totals. A status other than
        // 710, 810, 811 or 910 leaves those views as they were.
        if (orderList.trade_status == 710) {//待发货
            bottomButton.setText("等待卖家发货");
            carShopAdapter.setMode(5);
            carShopAdapter.notifyDataSetChanged();
            bottomButton.setBackgroundColor(getResources().getColor(R.color.gray));

            // The payable total is goods price plus freight. For example, 120.5 and 30 give 150.5
            // through DecimalUtils.addDecimal. total_price must parse as a double or this line
            // throws.
            double total = Double.parseDouble(orderList.total_price);
            // current_freight is turned into a string first, so parseDouble receives whatever that
            // value prints as.
            double yuNfei = Double.parseDouble("" + orderList.current_freight);
            OtherUtils.inintGreenText("￥", DecimalUtils.addDecimal(total, yuNfei) + "", false, accountPriceView);
        } else if (orderList.trade_status == 810) {
            //待收货
            bottomButton.setText("确认收货");
            carShopAdapter.setMode(7);
            carShopAdapter.notifyDataSetChanged();
            bottomBuyCountTotalView.setText("已收货合计");
            bottomBuySelectLayout.setVisibility(View.GONE);
            noReceiptLayout.setVisibility(View.VISIBLE);
            // Under 810 and 811 the unreceived row shows the full goods price and the received
            // total shows 0; under 910 the two values swap.
            OtherUtils.inintTextColor("￥", orderList.total_price, true, noReceiptPriceView, "#49494b");

            OtherUtils.inintGreenText("￥", 0 + "", false, accountPriceView);
            bottomButton.setBackgroundColor(getResources().getColor(R.color.gray));

        } else if (orderList.trade_status == 811) {
            //已收货
            bottomButton.setText("确认收货");
            bottomBuySelectLayout.setVisibility(View.GONE);
            bottomBuyCountTotalView.setText("已收货合计");
            noReceiptLayout.setVisibility(View.VISIBLE);
            OtherUtils.inintTextColor("￥", orderList.total_price, true, noReceiptPriceView, "#49494b");
            OtherUtils.inintGreenText("￥", 0 + "", false, accountPriceView);
            carShopAdapter.setMode(7);
            carShopAdapter.notifyDataSetChanged();
            // 811 differs from 810 here only by the green button, plus the click handler attached
            // below.
            bottomButton.setBackgroundColor(getResources().getColor(R.color.chateau_green));
        } else if (orderList.trade_status == 910) {
            //已结算
            bottomButton.setVisibility(View.GONE);
            bottomBuyCountTotalView.setText("已收货合计");
            noReceiptLayout.setVisibility(View.VISIBLE);
            bottomBuySelectLayout.setVisibility(View.VISIBLE);
            carShopAdapter.setMode(9);
            carShopAdapter.notifyDataSetChanged();
            OtherUtils.inintTextColor("￥", 0 + "", true, noReceiptPriceView, "#49494b");
            OtherUtils.inintGreenText("￥", orderList.total_price, false, accountPriceView);
        }

        // Of the four statuses, only 811 gets a click handler in this method.
        if (orderList.trade_status == 811) {
            bottomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is built once, with this activity as its listener, so confirming
                    // it calls onConfirm2.
                    if (confirmDialog == null) {
                        confirmDialog = new RequestOkDialog(context);
                        confirmDialog.setListener(OrderDetailActivity.this);
                    }
                    confirmDialog.getMessageView().setText("确认该订单收货？");
                    confirmDialog.show();
                }
            });
        }

        // The kind count comes from tree_type_count, not from the size of miaoMuList.
        bottomBuyCountView.setText(orderList.tree_type_count + "种");
        // This final notify covers the added rows for a status that matched no branch above.
        carShopAdapter.notifyDataSetChanged();
    }

    /**
     * 向网络发送确认收货请求
     */
    private void sendConfirmRequest() {
        // Both callbacks dismiss this dialog, so it does not outlive the request.
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        String sessionToken = User.getSesstionToken(context);
        Map<String, Object> map = new HashMap<>();
        // Here the token goes in the POST body, whereas the GET in loadOrder puts it in the URL.
        map.put("sessiontoken", sessionToken);
        // Built from orderId rather than orderList, so it does not depend on which order object is
        // currently loaded.
        String url = ApiUrls.getPurchaseTradeUrl() + "/" + orderId + "/confirm";
        HttpHelper.post(url, map, new ResultCallback<String>(this) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject jsonObject = JsonUtil.parseObject(result);
                // startRefresh() is called on the refresh view only when checkError passes. Both dialogs are
                // dismissed on success either way. On error only the loading dialog closes and the
                // confirm dialog stays open.
                if (checkError(jsonObject)) {
                    // Starting a refresh runs onRefresh, which clears the rows and reloads the
                    // order so its new status is shown.
                    refreshView.startRefresh();
                }
                loadingDialog.dismissLoading();
                confirmDialog.dismiss();
            }

            @Override
            public void onError(Throwable t, boolean isOnCallback) {
                super.onError(t, isOnCallback);
                loadingDialog.dismissLoading();
            }
        });
    }

    @Override
    public void onConfirm2() {
        sendConfirmRequest();
    }
}
