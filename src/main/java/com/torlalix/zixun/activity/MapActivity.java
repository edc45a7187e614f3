/*
 * Lets the user pick a location on a Baidu map and returns it to the caller. onCreate injects
 * views, registers a broadcast receiver for SDK errors and calls initMapView, which reads the
 * caller's coordinates and address strings from the intent extras and centers the map on them.
 * Unless the caller passes noScale, each finished pan stores the new center in latitude/longitude
 * and starts a cloud reverse-geocode search, whose callback rewrites the province, city and street
 * labels. The confirm button packs those labels and the stored coordinates into a result Bundle.
 * CloudManager.init in initMapView must run before any rgcSearch, and the receiver and
 * CloudManager are released in onDestroy.
 */
package com.torlalix.zixun.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.cloud.CloudListener;
import com.baidu.mapapi.cloud.CloudManager;
import com.baidu.mapapi.cloud.CloudRgcInfo;
import com.baidu.mapapi.cloud.CloudRgcResult;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.baidu.mapapi.cloud.DetailSearchResult;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.torlalix.zixun.R;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.manager.ActivityStack;

import org.xutils.x;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @des 地图
 */

@ContentView(R.layout.activity_map)
public class MapActivity extends BaseActivity {

    @ViewInject(R.id.activity_map)
    private MapView mapView;

    @ViewInject(R.id.map_provice)
    private TextView provinceText;
    @ViewInject(R.id.map_city)
    private TextView cityText;
    @ViewInject(R.id.map_stree)
    private TextView streetText;
    @ViewInject(R.id.main_head_next)
    private TextView nextText;
    @ViewInject(R.id.main_head_item)
    private TextView titleText;
    @ViewInject(R.id.main_head_back)
    private ImageView backImage;

    /**
     * Current picked point, written by initMapView and by mapStatusListener on each finished pan,
     * and read by OnClick for the result.
     */
    private Double latitude = 0.0;
    private Double longitude = 0.0;

    BaiduMap baiduMap;
    SDKReceiver receiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        ActivityStack.getInstance().pushActivity(this);
        // Fills the @ViewInject fields, so mapView.getMap() on the next line depends on this
        // running first.
        x.view().inject(this);
        baiduMap = mapView.getMap();
        registerSdkReceiver();
        initMapView();
        initHeader();
    }

    private void registerSdkReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("permission check error");
        intentFilter.addAction("network error");
        receiver = new SDKReceiver();
        registerReceiver(receiver, intentFilter);
    }

    private void initHeader() {
        titleText.setText("位置定位");
        backImage.setImageResource(R.drawable.grayback);
        nextText.setText("确定");
    }

    /**
     * The confirm branch returns the labels as currently shown, so if a reverse-geocode reply has
     * not arrived yet the street text can lag behind the returned coordinates.
     */
    @Event(value = {R.id.main_head_back, R.id.main_head_next})
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.main_head_back:
                finish();
                break;
            case R.id.main_head_next:
                Bundle bundle = new Bundle();
                bundle.putString("provice", provinceText.getText().toString());
                bundle.putString("city", cityText.getText().toString());
                bundle.putString("stree", streetText.getText().toString());
                bundle.putDouble("lat", latitude);
                bundle.putDouble("log", longitude);
                Navigator.finishWithResult((Activity) context, bundle);
                break;
        }
    }

    private void initMapView() {
        CloudManager.getInstance().init(cloudListener);
        View child = mapView.getChildAt(1);
        // getChildAt returns null when the index is out of range, hence the null check; the second
        // child is hidden only when it is an ImageView or ZoomControls.
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);
        Bundle bundle = getIntent().getExtras();
        // Without extras there is nothing to show, so the activity finishes; onDestroy still
        // unregisters the receiver registered earlier in onCreate.
        if (bundle == null) {
            finish();
            return;
        }
        Boolean noScale = bundle.getBoolean("noScale", false);
        // noScale makes the screen view-only: panning is off, confirm is hidden, and no status
        // listener is attached, so the labels never change.
        if (noScale) {
            baiduMap.getUiSettings().setScrollGesturesEnabled(false);
            nextText.setVisibility(View.GONE);
        } else {
            baiduMap.setOnMapStatusChangeListener(mapStatusListener);
        }
        latitude = bundle.getDouble("lat");
        longitude = bundle.getDouble("log");
        // 0.0 and -1.0 count as "no coordinate"; getDouble also yields 0.0 for a missing key.
        // Example: lat 31.2 with log 0.0 falls to the fixed default point below.
        if (latitude != 0.0 && longitude != 0.0 && latitude != -1.0 && longitude != -1.0) {
            String stree = bundle.getString("stree");
            String provice = bundle.getString("provice");
            String city = bundle.getString("city", "");
            streetText.setText(stree);
            provinceText.setText(provice);
            cityText.setText(city);
            centerMap(new LatLng(bundle.getDouble("lat"), bundle.getDouble("log")));
        } else {
            // The default coordinates are stored in the fields too, so confirming without panning
            // returns them with this label.
            streetText.setText("北京市天安门广场");
            latitude = 39.915;
            longitude = 116.404;
            centerMap(new LatLng(39.915, 116.404));
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        CloudManager.getInstance().destroy();
        mapView.onDestroy();
    }

    /**
     * Listens for both registered actions but reacts only to "network error" with a toast;
     * "permission check error" is ignored.
     */
    public class SDKReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("network error")) {
                ToastUtils.showToast(context, "网络出现问题");
            }
        }
    }

    CloudListener cloudListener = new CloudListener() {

        @Override
        public void onGetSearchResult(CloudSearchResult result, int fromLocalFlag) {

        }

        @Override
        public void onGetDetailSearchResult(DetailSearchResult result, int fromLocalFlag) {

        }

        @Override
        public void onGetCloudRgcResult(CloudRgcResult result, int fromLocalFlag) {
            // Only replies with fromLocalFlag 0 update the labels; others are dropped.
            if (fromLocalFlag == 0) {
                // When province and city are the same string, the province label is left as it
                // was.
                if (!result.addressCompents.province.equals(result.addressCompents.city)) {
                    provinceText.setText(result.addressCompents.province);
                }
                cityText.setText(result.addressCompents.city);
                streetText.setText(result.formattedAddress);
            }
        }

    };

    BaiduMap.OnMapStatusChangeListener mapStatusListener = new BaiduMap.OnMapStatusChangeListener() {

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {

        }

        // Fires once a pan or zoom settles; the coordinates are saved before the search so they
        // are current even if the search fails.
        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            latitude = mapStatus.target.latitude;
            longitude = mapStatus.target.longitude;
            CloudRgcInfo cloudRgcInfo = new CloudRgcInfo();
            cloudRgcInfo.geoTableId = 169620;
            // Sent as "latitude,longitude", e.g. "39.915,116.404".
            cloudRgcInfo.location = String.valueOf(latitude) + "," + String.valueOf(longitude);
            CloudManager.getInstance().rgcSearch(cloudRgcInfo);
        }
    };

    /**
     * Animates to the given point at zoom 15.
     */
    public void centerMap(LatLng latLng) {
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(latLng).zoom(15.0f);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }
}
