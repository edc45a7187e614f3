/*
 * Picks the work place for a job posting from three parts: a province and city from the city
 * chooser, a typed street address, and map coordinates from a map screen. The chosen city arrives
 * as a SuperCityEvent in setCity, and coordinates come back through onActivityResult with request
 * code 400. showLocation then marks those coordinates on a small map that cannot be scrolled.
 * Saving writes the address and coordinates into the event and posts it on the bus before closing.
 * When the screen is opened with a "city" extra, initData loads that event first.
 */
package com.torlalix.zixun.activity.recruitment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.activity.NurseryManMap;
import com.torlalix.zixun.activity.SuperCityChooseActivity;
import com.torlalix.zixun.bean.event.SuperCityEvent;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.helper.ViewUtils;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.view.InputView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import xiaofei.library.hermeseventbus.HermesEventBus;

public class RecruitmentCityActivity extends BaseActivity {
    @ViewInject(R.id.title_titleName)
    private TextView titleName;
    @ViewInject(R.id.recruitmentCity_cityInput)
    public InputView cityInput;
    @ViewInject(R.id.recruitmentCity_addressText)
    public EditText addressText;
    @ViewInject(R.id.recruitmentCity_mapView)
    private TextureMapView mapView;
    @ViewInject(R.id.recruitmentCity_addressPreviewLayout)
    private RelativeLayout addressPreviewLayout;

    /**
     * Stays null until a city is chosen or passed in, and saving does nothing while it is null.
     */
    SuperCityEvent superCity;

    public  BaiduMap baiduMap;
    /**
     * Both values stay 0 until coordinates arrive from the extra or the map screen, and onMap
     * treats values that are not positive as absent.
     */
    public  double lat; //纬度
    public  double lgn; //经度
    private Marker marker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recruitment_city);
        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);
        setStatusBarBlack();
        initData();
    }

    @Override
    protected void onPause() {
        // The map view needs these lifecycle calls forwarded so it can pause, resume and release
        // its rendering.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Code 400 matches the request sent by onMap. The returned coordinates replace lat and lgn
        // and move the marker.
        if(resultCode==RESULT_OK){
            Bundle bundle = intent.getExtras();
            switch (requestCode) {
                case 400: {
                    lat = bundle.getDouble("lat");
                    lgn = bundle.getDouble("lgn");
                    String address = bundle.getString("address");
                    showLocation(new LatLng(lat, lgn));
                    break;
                }
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //              位置
    ///////////////////////////////////////////////////////////////////////////

    @Event(R.id.recruitmentCity_cityButton)
    private void onCity(View v){
        Bundle bundle = new Bundle();
        // max 1 asks the chooser for a single city.
        bundle.putInt("max", 1);
        Navigator.startActivityWithExtras(context, SuperCityChooseActivity.class,  bundle);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setCity(SuperCityEvent city){
        superCity = city;
        cityInput.setInputView(city.getTypeText());
        Log.e("", city.getUploadText());
    }

    @Event(R.id.recruitmentCity_mapButton)
    private void onMap(View v){
        // Both a chosen city and a non-empty address are required before the map screen opens.
        if(superCity == null || ViewUtils.getEditTextString(addressText).equals("")){
            ToastUtils.showToast(context, "请选择省市和填写地址");
        }else {
            Bundle bundle = new Bundle();
            bundle.putString("gg_province", superCity.getProvince());
            bundle.putString("gg_city", superCity.getCity());
            bundle.putString("gg_address", ViewUtils.getEditTextString(addressText));
            bundle.putBoolean("showView", false);
            bundle.putString("miaoType", "工作地区");
            // Coordinates go along only when both are positive; the initial 0, 0, for example,
            // sends isMapLatgn false.
            if( lat> 0&&lgn>0) {
                bundle.putDouble("lat", lat);
                bundle.putDouble("lgn", lgn);
                bundle.putBoolean("isMapLatgn", true);  //有就传true，无就传false
            }else {
                bundle.putBoolean("isMapLatgn", false);  //有就传true，无就传false
            }
            Navigator.startActivityForResultWithExtras(context, NurseryManMap.class, 400, bundle);
        }
    }

    @Event(R.id.public_close)
    private void onClose(View v){
        finish();
    }

    @Event(R.id.recruitmentCity_saveButton)
    private void onSaveButton(View v){
        // Tapping save without a chosen city leaves the screen open and posts nothing.
        if(superCity != null){
            superCity.setAddress(ViewUtils.getEditTextString(addressText));
            superCity.setLat(lat);
            superCity.setLgn(lgn);
            // The updated event goes to SuperCityEvent subscribers such as setCity in
            // RecruitmentActivity, which keeps it only when isComplete is true.
            HermesEventBus.getDefault().post(superCity);
            finish();
        }
    }

    private void initData() {
        titleName.setText("工作地区");
        // The map must exist before a saved location is drawn below.
        initMap();
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            // Any extras are taken to carry the city, and its saved address and coordinates are
            // shown and marked.
            superCity = (SuperCityEvent) bundle.getSerializable("city");
            cityInput.setInputView(superCity.getTypeText());
            addressText.setText(superCity.getAddress());
            lat = superCity.getLat();
            lgn = superCity.getLgn();
            showLocation(new LatLng(lat, lgn));
        }
    }
    private void initMap() {
        baiduMap = mapView.getMap();
        UiSettings uiSettings = baiduMap.getUiSettings();  //Map的交互相关属性
        // Scrolling is turned off, so the position changes only through the map screen.
        uiSettings.setScrollGesturesEnabled(false);  //禁止滑动
        // The map view's second child is hidden when it is an image or a zoom control.
        View child = mapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)){
            child.setVisibility(View.INVISIBLE);
        }
        mapView.showScaleControl(false);  //地图上比例尺
        mapView.showZoomControls(false);
    }

    public void showLocation(LatLng ll) {
        // The preview layout is hidden once a location is shown.
        addressPreviewLayout.setVisibility(View.GONE);
        // 需要的点定位
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.glocation);
        // 构建MarkerOptions，用于在地图上添加Marker
        MarkerOptions option = new MarkerOptions().position(ll).zIndex(9).icon(bitmap).draggable(true);

        // 在地图上添加Marker，并显示
        if (marker != null) {
            // Only one marker is kept, so the previous marker is removed before the new one is
            // added.
            marker.remove();
        }
        marker = (Marker) baiduMap.addOverlay(option);
        // The map centres on the point at zoom level 15.
        MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(ll).zoom(15).build());
        baiduMap.setMapStatus(msu);
    }
}
