/*
 * Offers a choice of Baidu or Amap for navigating to coordinates passed in the launch extras.
 * readCoordinates stores "lat" and "lon", each defaulting to 0, and the two map buttons hand them
 * to LocationHelper. Picking a map does not close the screen. The back key and the two dismiss
 * views leave through closeNavigation, which returns result code 109 with "upload" false.
 */
package com.torlalix.zixun.activity.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.helper.LocationHelper;
import com.torlalix.zixun.manager.ActivityStack;

import org.xutils.view.annotation.Event;
import org.xutils.x;

/**
 *   describe      选择导航的app（百度和高德）
 */
public class NavigationActivity extends BaseActivity {

    double latitude;       // 纬度
    double longitude;      // 经度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);

        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);
        setStatusBarTransparent();
        readCoordinates();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            closeNavigation();
        }
        return false;
    }

    private void readCoordinates(){
        Bundle extras = getIntent().getExtras();
        // With no extras the screen closes, and the coordinates stay at 0.
        if(extras == null){
            finish();
        }else{
            latitude = extras.getDouble("lat",0);
            longitude = extras.getDouble("lon",0);
        }
    }

    @Event(R.id.navigation_baidu)
    private void onBaidu(View view){
        LocationHelper.openBaiduMap(context,latitude,longitude);
    }

    @Event(R.id.navigation_gaode)
    private void onGaode(View view){
        LocationHelper.openAmap(context,latitude,longitude);
    }

    @Event({R.id.navigation_auto,R.id.navigation_layer})
    private void onCloseNavigation(View view){
        closeNavigation();
    }

    /**
     * Every dismissal path ends here, so the caller always receives result 109 with an "upload"
     * flag of false.
     */
    private void closeNavigation(){
        Bundle bundle = new Bundle();
        bundle.putBoolean("upload",false);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(109,intent);
        finish();
    }
}
