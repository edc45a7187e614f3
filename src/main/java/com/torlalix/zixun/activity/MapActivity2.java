/*
 * Shows a single point on a non-scrollable Baidu map with an optional address caption. onCreate
 * injects views, registers a receiver that toasts on SDK network errors, and initMapView reads
 * lat, log and adress from the intent extras, centering the map at zoom 15 when the coordinates
 * are valid. Both the on-screen back button and the hardware back key go through clearMapAndExit,
 * which clears the map before finishing.
 */
package com.torlalix.zixun.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.cloud.CloudManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.torlalix.zixun.R;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.manager.ActivityStack;

import org.xutils.x;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_show_map)
public class MapActivity2 extends BaseActivity {
    @ViewInject(R.id.activity_show_map)
    private MapView mapView;

    @ViewInject(R.id.activity_show_tv)
    private TextView addressText;

    private Double latitude = 0.0;
    private Double longitude = 0.0;

    BaiduMap baiduMap;
    SDKReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_map);
        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);
        baiduMap = mapView.getMap();
        registerSdkReceiver();
        initMapView();
    }

    private void registerSdkReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("permission check error");
        intentFilter.addAction("network error");
        receiver = new SDKReceiver();
        registerReceiver(receiver, intentFilter);
    }

    @Event(value = {R.id.activity_show_back})
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.activity_show_back:
                clearMapAndExit();
                break;
        }
    }

    private void initMapView() {
        View child = mapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);
        // No extras means nothing to display, so the activity closes at once.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        Boolean noScale = bundle.getBoolean("noScale", false);
        // Scrolling is disabled whatever noScale holds, so the view always stays on the given
        // point.
        baiduMap.getUiSettings().setScrollGesturesEnabled(false);
        latitude = bundle.getDouble("lat");
        longitude = bundle.getDouble("log");
        // Defaults to "", so the equals check below works when the key is absent.
        String adress = bundle.getString("adress", "");
        // Same rule as the picker: 0.0 or -1.0 in either coordinate means no point, and then
        // neither the caption nor the map center is set.
        if (latitude != 0.0 && longitude != 0.0 && latitude != -1.0 && longitude != -1.0) {
            if (!adress.equals("")){
                addressText.setText("目的地点：" + adress);
                addressText.setVisibility(View.VISIBLE);
            }
            centerMap(new LatLng(bundle.getDouble("lat"), bundle.getDouble("log")));
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        mapView.onDestroy();
        CloudManager.getInstance().destroy();
    }

    /**
     * Only "network error" produces a toast; the other registered action is received and ignored.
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

    public void centerMap(LatLng latLng) {
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(latLng).zoom(15.0f);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    private void clearMapAndExit() {
        baiduMap.clear();
        finish();
    }

    /**
     * The back key clears and finishes, then the event still goes to the superclass and its return
     * value is passed on.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            clearMapAndExit();
        }
        return super.onKeyDown(keyCode, event);
    }
}
