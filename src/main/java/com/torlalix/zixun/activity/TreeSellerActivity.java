/*
 * Collects a seller's company name and address and submits them for review, showing the location
 * on a map that does not respond to gestures. On start, the address rows and the marker come from
 * LocationCache. Tapping the street row or the map opens MapActivity with request code 500, and
 * its result refills the rows and moves the marker. Submitting posts the rows, the coordinates and
 * the session token; on success it saves the returned User and finishes with RESULT_OK. latitude
 * and longitude are shared by loading, picking, submitting and onResume, where 0 or
 * Double.MIN_VALUE count as no location.
 */
package com.torlalix.zixun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.config.LocationCache;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.DensityUtils;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.view.MapContainer;
import com.torlalix.zixun.view.ReleaseView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 申请成为卖家
 */
@ContentView(R.layout.activity_become_sell)
public class TreeSellerActivity extends BaseActivity {

    // 地位显示的地图
    TextureMapView mapView;
    /**
     * Map controller taken from mapView in initMap; every marker and camera move goes through it.
     */
    BaiduMap baiduMap;

    // 使页面滑动时不意外地图移动
    @ViewInject(R.id.become_sell_scollview)
    private ScrollView scrollView;
    @ViewInject(R.id.become_sell_mapcontainer)
    private MapContainer mapContainer;
    /**
     * Overlay on top of the map that is visible while no usable location is known.
     * loadSavedLocation and onResume switch its visibility.
     */
    @ViewInject(R.id.become_missing_ll)
    private RelativeLayout missingLayout;

    @ViewInject(R.id.companyName)
    private ReleaseView companyView;
    @ViewInject(R.id.country)
    private ReleaseView countryView;
    @ViewInject(R.id.province)
    private ReleaseView provinceView;
    @ViewInject(R.id.city)
    private ReleaseView cityView;
    @ViewInject(R.id.stree)
    private ReleaseView streetView;

    /**
     * Boxed doubles that start at 0, the value loadSavedLocation and onResume treat as no
     * location.
     */
    private Double latitude = 0d;
    private Double longitude = 0d;

    /**
     * The current location marker. showLocation removes it before adding a new one, so only one
     * marker is drawn.
     */
    private Marker marker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_become_sell);
        ActivityStack.getInstance().pushActivity(this);
        // Injection runs against the decor view before initMap, because initMap reads the injected
        // container and layout.
        x.view().inject(this, getWindow().getDecorView());
        initMap();
    }

    private void initMap() {
        mapView = (TextureMapView) findViewById(R.id.become_bmapView);
        baiduMap = mapView.getMap();

        // 禁止地图滑动
        baiduMap.getUiSettings().setAllGesturesEnabled(false);

        // 隐藏掉缩放按钮
        View child = mapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }

        // 不要比例尺
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);

        // 防止拖拽时出现移动
        mapContainer.setScrollView(scrollView);
        // While a finger is down on the overlay, the container is told not to let its parents
        // intercept the touch, so the scroll view does not take the gesture. Lifting the finger
        // releases that hold. Returning false lets the overlay handle the touch as usual.
        missingLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mapContainer.requestDisallowInterceptTouchEvent(false);
                } else {
                    mapContainer.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });

        // The map height keeps a 333:420 ratio to the screen width minus 40 dp. For example, a
        // width of 1080 px at density 3 gives (1080 - 120) * 333 / 420 = 761 px after integer
        // division; multiplying first keeps precision.
        int mapHeight = (DensityUtils.getScreenWidth(context) - DensityUtils
                .dp2px(context, 40)) * 333 / 420;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout
                .LayoutParams.MATCH_PARENT, mapHeight);
        // The same params object is given to both the map and the overlay, so the overlay covers
        // the map exactly.
        params.setMargins(0, 0, 0, 300);
        mapView.setLayoutParams(params);
        missingLayout.setLayoutParams(params);

        companyView = (ReleaseView) findViewById(R.id.companyName);
        countryView = (ReleaseView) findViewById(R.id.country);
        provinceView = (ReleaseView) findViewById(R.id.province);
        cityView = (ReleaseView) findViewById(R.id.city);
        streetView = (ReleaseView) findViewById(R.id.stree);

        companyView = (ReleaseView) findViewById(R.id.companyName);
        // Only the company row gets true as the second argument, and on submit only the company
        // row is checked with isCompleteForm.
        companyView.fillContent("公司名称", true);
        countryView.fillContent("国家", false);
        provinceView.fillContent("省份/直辖市/自治区", false);
        cityView.fillContent("城市", false);
        streetView.fillContent("街道", false);
        streetView.setPic(R.drawable.local);

        // Runs last because it fills the rows set up above and moves the map.
        loadSavedLocation();
    }

    /**
     * 装载缓存经纬度, 如果没有则显示缺失提示
     */
    public void loadSavedLocation() {
        latitude = LocationCache.getLatitude(context);
        longitude = LocationCache.getLongitude(context);
        // The boxed values are unboxed for this comparison. Both 0 and Double.MIN_VALUE count as
        // no cached location, in which case the overlay is shown instead of a marker.
        if (latitude != 0 && latitude != Double.MIN_VALUE) {
            missingLayout.setVisibility(View.GONE);
            cityView.fillForm(LocationCache.getCity(context));
            provinceView.fillForm(LocationCache.getProvince(context));
            streetView.fillForm(LocationCache.getStreet(context));
            // Country is filled with fixed text rather than a cached value.
            countryView.fillForm("中国，China");
            showLocation(new LatLng(latitude, longitude));
        } else {
            missingLayout.setVisibility(View.VISIBLE);
        }
    }

    @Event({R.id.main_head_back, R.id.main_head_next, R.id.stree, R.id.become_sell_mapcontainer})
    private void onButton(View v) {
        switch (v.getId()) {
            case R.id.main_head_back:
                this.finish();
                break;
            case R.id.stree:
            // Both open the picker with the current values. The stree key gets province, city and
            // street joined together, and 500 must match the request code in onActivityResult.
            case R.id.become_sell_mapcontainer:
                Bundle bundle = new Bundle();
                bundle.putString("city", cityView.getDetail());
                bundle.putString("provice", provinceView.getDetail());
                bundle.putString("stree", provinceView.getDetail() + cityView.getDetail
                        () + streetView.getDetail());
                bundle.putDouble("lat", latitude);
                bundle.putDouble("log", longitude);
                Navigator.startActivityForResultWithExtras(context, MapActivity.class, 500, bundle);
                break;
            case R.id.main_head_next:
                // The province row is not checked here; if it is empty, the city is sent in its
                // place below.
                if (companyView.isCompleteForm(context) && countryView.isComplete(context) &&
                        cityView.isComplete(context) && streetView.isComplete(context)) {
                    final LoadingDialog loadingDialog = new LoadingDialog(context);
                    String url = ApiUrls.getMasterReviewUrl();
                    Map<String, Object> params = new HashMap<>();
                    params.put("company_name", companyView.getContent());
                    params.put("city", cityView.getDetail());
                    // Example: with an empty province row and city "X", "X" is sent as both
                    // province and city.
                    if (!provinceView.getDetail().equals("")) {
                        params.put("province", provinceView.getDetail());
                    } else {
                        params.put("province", cityView.getDetail());
                    }
                    params.put("address", streetView.getDetail());
                    params.put("country", countryView.getDetail());
                    params.put("longitude", longitude);
                    params.put("latitude", latitude);
                    params.put("sessiontoken", User.getUser(context).getSessiontoken());
                    HttpHelper.post(url, params, new ResultCallback<String>(context) {
                        @Override
                        public void onSuccess(String result) {
                            handleResponse(result);
                        }

                        public void handleResponse(String result) {
                            // Base success handling runs before the dialog is dismissed and the
                            // body is parsed.
                            super.onSuccess(result);
                            loadingDialog.dismissLoading();
                            JSONObject response = JsonUtil.parseObject(result);
                            if (!checkError(response)) {
                                return;
                            }
                            JSONObject results = JsonUtil.getObject(response, "results");
                            // The returned results object replaces the saved user before the page
                            // closes with RESULT_OK.
                            User user = new User(results, true);
                            User.saveUser(user, context);
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            super.onError(ex, isOnCallback);
                            loadingDialog.dismissLoading();
                            ToastUtils.showNetworkError(context);
                        }
                    });
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 500:
                    countryView.fillForm("中国，China");
                    provinceView.fillForm(data.getExtras().getString("provice"));
                    cityView.fillForm(data.getExtras().getString("city"));
                    // Keeps the text after the last "市". "A省B市C路" splits into ["A省B", "C路"],
                    // giving "C路", and a text without "市" is kept whole. Java's split drops
                    // trailing empty parts, so "B市" gives "B".
                    String tmpstr[] = data.getExtras().getString("stree").split("市");
                    if (tmpstr.length >= 1) {
                        streetView.fillForm(tmpstr[tmpstr.length - 1]);
                    } else {
                        streetView.fillForm("");
                    }
                    // Coordinates come back under the same lat and log keys that were sent to
                    // MapActivity.
                    latitude = data.getExtras().getDouble("lat");
                    longitude = data.getExtras().getDouble("log");
                    showLocation(new LatLng(latitude, longitude));
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        // The Baidu map view has to be told about each lifecycle step of its activity, here and in
        // onResume and onDestroy.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        // Rechecked on each resume, because a location picked while the page was away may have
        // changed latitude.
        if (latitude != 0 && latitude != Double.MIN_VALUE) {
            missingLayout.setVisibility(View.GONE);
        } else {
            missingLayout.setVisibility(View.VISIBLE);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * 设置卖家地址标签
     *
     * @param latLng 经纬度
     */
    public void showLocation(LatLng latLng) {
        if (marker != null) {
            marker.remove();
        }
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.local);
        MarkerOptions options = new MarkerOptions().position(latLng).zIndex(9).icon(bitmap);
        MapStatus.Builder builder = new MapStatus.Builder();
        // The camera animates to the point at zoom 18, and the new marker is drawn with zIndex 9.
        builder.target(latLng).zoom(18.0f);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        marker = (Marker) baiduMap.addOverlay(options);
    }
}
