/*
 * Shows one Ground's address on a map that cannot be moved by touch, using the Ground passed under
 * the "factory" extra. The title and marker icon depend on whether the ground is a nursery or a
 * flower field. A marker and an info window with the address are added once, and buttons zoom in
 * and out. A navigation panel swaps with the button bar and hands the coordinates to external map
 * apps through LocationHelper. xUtils injects the views and binds the @Event handlers.
 */
package com.torlalix.zixun.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.Ground;
import com.torlalix.zixun.helper.LocationHelper;
import com.torlalix.zixun.manager.ActivityStack;

import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 在地图上显示地址的页面
 */
public class AddressMapActivity extends BaseActivity {
    /**
     * Zoom levels in descending order; index 5 selects 15 as the starting zoom.
     */
    private static final int[] zoomLevels = new int[]{20, 19, 18, 17, 16, 15, 14, 13,
            12, 11, 10, 9, 8, 7, 6, 5, 4, 3};
    private BaiduMap baiduMap;
    @ViewInject(R.id.title_titleName)
    private TextView titleText;
    @ViewInject(R.id.addressMap_mapView)
    private MapView mapView;
    @ViewInject(R.id.addressMap_navigationLayout)
    private RelativeLayout navigationLayout;
    @ViewInject(R.id.addressMap_buttonLayout)
    private LinearLayout buttonLayout;
    /**
     * Read only once, in showMarker, to pick the initial zoom from zoomLevels.
     */
    private int zoomIndex = 5;//缩放级别下标

    private Ground ground;
    /**
     * Default marker icon, replaced with the flower icon when the ground is a flower field.
     */
    private int markerIconRes = R.drawable.glocation_icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_map);
        ActivityStack.getInstance().pushActivity(this);
        // Injection must run before initData, which uses the injected views; it also binds the
        // @Event methods.
        x.view().inject(this);
        setStatusBarBlack();
        initData();
    }


    @Override
    protected void onPause() {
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

    @Event(value = R.id.title_close)
    private void onClose(View v) {
        finish();
    }

    @Event(value = {R.id.addressMap_addButton, R.id.addressMap_subButton})
    private void onButton(View v) {
        // Each press changes the zoom by one level through the map status, which works even though
        // gestures are disabled.
        switch (v.getId()) {
            case R.id.addressMap_addButton:
                MapStatusUpdate addMapStatus = MapStatusUpdateFactory.zoomIn();
                baiduMap.setMapStatus(addMapStatus);
                break;
            case R.id.addressMap_subButton:
                MapStatusUpdate reduceMapStatus = MapStatusUpdateFactory.zoomOut();
                baiduMap.setMapStatus(reduceMapStatus);
                break;
        }
    }

    @Event(value = R.id.addressMap_baiduIV)
    private void onBaidu(View v) {
        // Hands the ground's coordinates to LocationHelper, which opens them in the external map
        // app.
        LocationHelper.openBaiduMap(context, ground.getLatitude(), ground.getLongitude());
    }

    @Event(value = R.id.addressMap_gaodeIV)
    private void onGaode(View v) {
        LocationHelper.openAmap(context, ground.getLatitude(), ground.getLongitude());
    }

    @Event(value = R.id.addressMap_navigationIV)
    private void onNavigation(View v) {
        // The navigation panel and the button bar are shown one at a time.
        buttonLayout.setVisibility(View.GONE);
        navigationLayout.setVisibility(View.VISIBLE);
    }

    @Event(value = {R.id.addressMap_navigationCloseIV, R.id.addressMap_navigationBackIV})
    private void onCloseNavigation(View v) {
        buttonLayout.setVisibility(View.VISIBLE);
        navigationLayout.setVisibility(View.GONE);
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras there is no ground to show, so the page closes.
        if (bundle == null) {
            finish();
        } else {
            ground = (Ground) bundle.getSerializable("factory");
            // isMiao is checked before isFlower, so a ground reporting both gets the nursery title
            // and the default icon.
            if (ground.isMiao()) {
                titleText.setText("苗圃地址");
            } else if (ground.isFlower()) {
                titleText.setText("花场地址");
                markerIconRes = R.drawable.flower_glocation_icon;
            } else {
                titleText.setText("地址");
            }
            initMap();
            showMarker();
        }
    }


    private void initMap() {
        baiduMap = mapView.getMap();
        // Gestures are disabled so the view stays on the marker; only the zoom buttons change it.
        baiduMap.getUiSettings().setAllGesturesEnabled(false);//禁用手势
        View child = mapView.getChildAt(1);  //隐藏图片或缩放子控件
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);  //隐藏缩放控件

    }


    /**
     * Places the marker, centres the map on it at the starting zoom, and opens an info window
     * holding the address.
     */
    public void showMarker() {
        LatLng point = new LatLng(ground.getLatitude(), ground.getLongitude());
        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(markerIconRes);
        //构建MarkerOption，用于在地图上添加Marker
        MarkerOptions option = new MarkerOptions().position(point).zIndex(9).icon(bitmap).draggable(true);
        baiduMap.addOverlay(option);
        MapStatusUpdate status = MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder().target(point).zoom(zoomLevels[zoomIndex]).build());
        baiduMap.setMapStatus(status);
        TextView textView = new TextView(context);
        textView.setText(ground.getAddress());
        textView.setBackgroundResource(R.drawable.map_address_bg);
        textView.setTextSize(11);
        // The bottom padding is larger than the top padding, which leaves room at the bottom of
        // the address background.
        textView.setPadding(40, 30, 40, 60);
        textView.setTextColor(Color.WHITE);
        // The info window sits at the marker's point with a y offset of -155.
        InfoWindow window = new InfoWindow(textView, point, -155);
        baiduMap.showInfoWindow(window);
    }
}
