/*
 * Shows one supply trade order to the seller: it fetches the order by the id passed in the intent,
 * fills the header texts and a static map marker, and lists one tree row per carriage. After the
 * views are injected, initViews sets up the list and starts loadOrder, and initMap then stores the
 * map handle. When the response parses, the order field is set and showOrder fills the screen. The
 * tree list and the order's carriage list share indexes, so tapping a row can open the inspection
 * report for the matching carriage.
 */
package com.torlalix.zixun.sunysan.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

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
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.activity.MapActivity2;
import com.torlalix.zixun.activity.YanMiaoReportActivity2;
import com.torlalix.zixun.adapter.CarShopAdapter;
import com.torlalix.zixun.bean.Carriage;
import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.bean.OrderList;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.dialog.MessageDialog;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.intereface.ItemCheckListener;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.sunysan.dialog.RequestOkDialog;
import com.torlalix.zixun.utils.OtherUtils;
import com.torlalix.zixun.utils.TimeUtils;
import com.torlalix.zixun.utils.UIUtils;
import com.torlalix.zixun.view.DividerItemDecoration;
import com.torlalix.zixun.view.MyLinearLayoutManager;
import com.torlalix.zixun.view.SuperRecycler;

import java.util.ArrayList;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout is named both here and in the explicit setContentView call in onCreate. The xUtils
 * injection done there fills every ViewInject field below.
 */
@ContentView(R.layout.order_yh_sh_layout)
public class OrderYhShDetailsActivity extends BaseActivity implements RequestOkDialog.OnRequestConfirmListener{
    @ViewInject(R.id.main_head_item)
    private TextView titleText;
    @ViewInject(R.id.main_head_next)
    private TextView rightButton;
    @ViewInject(R.id.main_head_back)
    private ImageView backButton;
    @ViewInject(R.id.order_detail_recycle)
    private SuperRecycler detailRecycler;
    @ViewInject(R.id.order_detail_mapview)
    private TextureMapView mapView;
    @ViewInject(R.id.order_detail_company_pay_style)
    private TextView payTypeText;
    @ViewInject(R.id.order_detail_company_yanmiao_style)
    private TextView checkTypeText;
    @ViewInject(R.id.order_detail_company_transport_style)
    private TextView shipTypeText;
    @ViewInject(R.id.order_detail_company_order_number)
    private TextView orderNumberText;
    @ViewInject(R.id.order_detail_sendgood_time)
    private TextView sendTimeText;
    @ViewInject(R.id.order_detail_endadress)
    private TextView addressText;
    @ViewInject(R.id.order_detail_miaomu_price)
    private TextView treePriceText;
    @ViewInject(R.id.order_detail_yunfei_price)
    private TextView freightText;
    @ViewInject(R.id.order_detail_company)
    private TextView companyText;
    @ViewInject(R.id.order_detail_company_tag)
    private TextView companyTagText;
    @ViewInject(R.id.order_detail_company_icon)
    private ImageView companyIcon;
    @ViewInject(R.id.preview_contact_people)
    private TextView contactPeopleText;
    @ViewInject(R.id.order_detail_contact)
    private TextView contactText;
    @ViewInject(R.id.tree_type_num)
    private TextView treeTypeNumText;
    @ViewInject(R.id.tree_price_no)
    private TextView unpaidPriceText;
    @ViewInject(R.id.tree_price_ok)
    private TextView paidPriceText;

    @ViewInject(R.id.ziti_layout)
    private LinearLayout pickupLayout;//自提布局
    @ViewInject(R.id.ziti_yundan)
    private LinearLayout waybillLayout;//运单布局
    @ViewInject(R.id.ziti_map_layout)
    private LinearLayout mapLayout;//地图布局

    /**
     * pageNum and pageSize are not read by any code in this class.
     */
    private int pageNum = 1;
    private int pageSize = 20;
    private BaiduMap baiduMap;

    private ArrayList<MiaoMu> miaoMuList = new ArrayList<>();
    private CarShopAdapter adapter;
    private String orderId;
    private OrderList order;

    /**
     * Injection must run before any injected field is used, which is why contactPeopleText is
     * hidden only after x.view().inject.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_yh_sh_layout);
        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);

        contactPeopleText.setVisibility(View.GONE);

        // initViews starts the asynchronous order request. addMarker in showOrder needs baiduMap,
        // which initMap assigns on the next line, before the response is handled.
        initViews();
        initMap();
    }

    //初始化百度地图
    private void initMap() {
        // Disabling every gesture leaves the map as a fixed preview; taps on the surrounding
        // layout open the full map page instead.
        baiduMap = mapView.getMap();
        baiduMap.getUiSettings().setAllGesturesEnabled(false);
        // Only the map view's second child is checked, and it is hidden only when it is an
        // ImageView or ZoomControls; any other view type there stays visible.
        View child = mapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);
    }

    @Override
    protected void onPause() {
        // activity 暂停时同时暂停地图控件
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // activity 恢复时同时恢复地图控件
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // activity 销毁时同时销毁地图控件
        mapView.onDestroy();
        super.onDestroy();
    }

    private void initViews() {
        // getExtras() must be non-null and carry an "id" string, because that value is used
        // directly in the request URL.
        orderId = getIntent().getExtras().getString("id");

        titleText.setText("交易详情");
        rightButton.setVisibility(View.GONE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
            }
        });

        //设置布局和分隔符
        detailRecycler.setLayoutManager(new MyLinearLayoutManager(context));
        detailRecycler.addItemDecoration(new DividerItemDecoration(context,
                LinearLayout.VERTICAL, R.drawable.modify_gray_bg));
        adapter = new CarShopAdapter(context, R.layout.layout_buyer_item,
                miaoMuList);
        // The mode value is passed to the adapter as is; its meaning is set inside CarShopAdapter.
        adapter.setMode(9);
        detailRecycler.setAdapter(adapter);
        // The listener is attached before loadOrder, so it is in place by the time rows appear.
        initAdapterListener();
        loadOrder(orderId);
    }

    //设置监听
    private void initAdapterListener() {
        //点击条目跳转到验苗报告
        adapter.setCountListener(new ItemCheckListener() {
            @Override
            public void onItemChecked(int position, boolean isChecked) {
                // position indexes both miaoMuList and order.carriagelist. This works because
                // showOrder adds one tree per carriage in list order, so row 2 is the tree of
                // carriage 2.
                Bundle bundle = new Bundle();
                bundle.putSerializable("miaoMuslist", miaoMuList.get(position));
                bundle.putSerializable("orderdan", order);
                bundle.putSerializable("carriage", order.carriagelist.get(position));
                bundle.putBoolean("seller", true);
                Navigator.startActivityWithExtras(context, YanMiaoReportActivity2.class, bundle);
            }
        });
    }

    /**
     * The xUtils Event annotation routes clicks from these three view ids to this method. It needs
     * no listener setup in initViews.
     */
    @Event({R.id.order_detail_mapview_rel, R.id.bottom_car_track, R.id.preview_contact_tab_phone})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.order_detail_mapview_rel: {//跳转到地图页面
                if (order == null) {
                    break;
                }
                Bundle bundle = new Bundle();
                // order stays null until a load succeeds, so a map tap before that is ignored.
                // delivery_coordinate must be non-null too.
                Double lat = order.delivery_coordinate.latitude;
                Double log = order.delivery_coordinate.longitude;
                bundle.putDouble("lat", lat);
                bundle.putDouble("log", log);
                bundle.putString("adress", order.delivery_address);
                Navigator.startActivityWithExtras(context, MapActivity2.class, bundle);
                break;
            }

            // The confirm-receipt dialog only shows a toast for each button. No request is sent
            // from here.
            case R.id.bottom_car_track: {//确认收货
                MessageDialog dialog = new MessageDialog(context);
                dialog.setMessage("是否确认收货并对已验收\n苗木进行结算？");
                dialog.setCommitText("确认");
                dialog.setCancelText("取消");
                // The colour and background setters are called after showDialog, so they act on a
                // dialog that is already showing.
                dialog.showDialog();
                dialog.setCancelTextColor(R.color.text_gray);
                dialog.setCommitTextColor(R.color.white);
                dialog.setCommitBoxBackground(R.drawable.green_right_cornet_15);
                dialog.setCommitListener(new MessageDialog.ButtonListener() {
                    @Override
                    public void onClick2() {
                        ToastUtils.showToast(context,"确认");
                    }
                });
                dialog.setCancelListener(new MessageDialog.ButtonListener() {
                    @Override
                    public void onClick2() {
                        ToastUtils.showToast(context,"取消");
                    }
                });
                break;
            }

            case R.id.preview_contact_tab_phone: {//调用电话拨号
                if (order == null) {
                    break;
                }
                // The number comes from the order's group, so this also needs order.group to be
                // set.
                UIUtils.dial(context, order.group.contact_number);
                break;
            }
        }
    }

    //确认收货
    @Override
    public void onConfirm2() {
        ToastUtils.showToast(context,"确认收货");
    }
    //获取订单数据
    public void loadOrder(String orderid) {
        // The loading dialog is created here and dismissed on both success and error. A response
        // that fails checkError still dismisses it but leaves order unset.
        final LoadingDialog dialog = new LoadingDialog(context);

        // For example, an id of "abc" gives getSupplyTradeUrl() + "/abc?sessiontoken=" followed by
        // the current session token.
        String url = ApiUrls.getSupplyTradeUrl() + "/" + orderid + "?sessiontoken=" +  User.getSesstionToken(context);
        HttpHelper.get(url, null, new ResultCallback<String>(context) {

            @Override
            public void onSuccess(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {
                JSONObject jsonObject = JsonUtil.parseObject(response);
                Log.e("","订单详细 =" + jsonObject);
                // Only when checkError accepts the response is "results" unwrapped into an
                // OrderList. Otherwise the screen keeps its layout defaults.
                if(checkError(jsonObject)){
                    jsonObject = JsonUtil.getObject(jsonObject, "results");
                    // Assigning the field here is what enables the map and phone clicks, which
                    // return early while order is null.
                    order = new OrderList(jsonObject);
                    Log.e("","" +
                            " 订单order  =" + order.toString());
                    showOrder(order);
                }
                dialog.dismissLoading();
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                ToastUtils.showNetworkError(context);
                dialog.dismissLoading();
            }
        });
    }

    //显示订单详情
    private void showOrder(OrderList order) {
        treeTypeNumText.setText(order.tree_type_count + "种");

        //交易状态812时显示为未付款，920时显示为已付款
        if (order.trade_status == 812){
            unpaidPriceText.setText(""+order.total_price);
            paidPriceText.setText(""+0);
        } else if (order.trade_status == 920) {
            unpaidPriceText.setText(""+0);
            paidPriceText.setText(""+order.total_price);
        }

        //购买企业名
        companyText.setText(order.purchase_group_name.replace("个人项目",""));
        OtherUtils.inintType(order.group,companyTagText ,companyIcon );
        //验苗方式
        checkTypeText.setText(order.check_type_collect);
        //付款方式
        payTypeText.setText(order.pay_type_collect);
        //运输方式
        shipTypeText.setText(order.ship_type_collect);
        //交易编号
        orderNumberText.setText(order.sn);
        //目的地
        addressText.setText(order.delivery_address);
        //订单总价
        treePriceText.setText("￥" +order.total_price);
        //运费
        freightText.setText("￥" + order.current_freight);
        //预计到货时间
        String date1 = TimeUtils.getTime(TimeUtils.TimeFormat8, order.delivery_time);
        String date2 = TimeUtils.timeStamp2Date(date1, TimeUtils.TimeFormat9);
        sendTimeText.setText(date2);

        Double lat = order.delivery_coordinate.latitude;
        Double log = order.delivery_coordinate.longitude;
        Log.e("","坐标lat =" + lat + "lgn=" + log + "order.trade_status =" + order.trade_status);
        // delivery_coordinate must be present. Its latitude and longitude are unboxed into the
        // LatLng, so a null value throws.
        addMarker(new LatLng(lat, log));

        //采购联系人
        contactText.setText("采购联系人 ·" + order.group.contacts);

        //当运输方式为自提时候显示自提运输
        if (order.ship_type_collect.equals("买家自提苗木")) {
            pickupLayout.setVisibility(View.VISIBLE);
            waybillLayout.setVisibility(View.GONE);
            mapLayout.setVisibility(View.GONE);
            pickupLayout.setVisibility(View.VISIBLE);
        } else {
            waybillLayout.setVisibility(View.VISIBLE);
            pickupLayout.setVisibility(View.GONE);
            mapLayout.setVisibility(View.VISIBLE);
        }

        //苗木
        for (int i = 0; i < order.carriagelist.size(); i++) {
            Carriage carriage = order.carriagelist.get(i);
            miaoMuList.add(carriage.tree);
        }
        adapter.notifyDataSetChanged();
    }

    //退出界面
    private void exitPage() {
        // Removes the marker overlay before the activity finishes.
        baiduMap.clear();
        // The list reference is set to null only when it held items; an empty list is kept as it
        // is.
        if (miaoMuList != null && miaoMuList.size() > 0) {
            miaoMuList.clear();
            miaoMuList = null;
        }
        adapter.clearData();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // The back key runs exitPage and is still passed on to the default handling.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            exitPage();
        }
        return super.onKeyDown(keyCode, keyEvent);
    }


    //添加覆盖物
    public void addMarker(LatLng latLng) {
        BitmapDescriptor gLocation = BitmapDescriptorFactory.fromResource(R.drawable.glocation);
        // The marker is drawn at z-index 9 with the local location icon and is marked draggable.
        // Map gestures are disabled, though, so it stays where it is placed.
        MarkerOptions options = new MarkerOptions().position(latLng).zIndex(9)
                .icon(gLocation).draggable(true);
        Marker marker = (Marker)baiduMap.addOverlay(options);

        //设置缩放比例
        MapStatus.Builder mMapStatus = new MapStatus.Builder();
        // The camera animates to the marker at zoom level 18, so the delivery point is centred at
        // close range.
        mMapStatus.target(latLng).zoom(18);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus.build()));
    }
}
