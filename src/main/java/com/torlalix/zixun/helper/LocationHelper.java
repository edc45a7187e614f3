/*
 * Gets a single location through the Baidu location client and opens map apps at given
 * coordinates. requestLocation sets up a one-shot, high-accuracy request with address and
 * nearby-place details. It caches each result, hands it to the callback through a Handler on the
 * calling thread, then unregisters the listener and stops the client. Both openBaiduMap and
 * openAmap check isAppInstalled before starting their intent, and show a toast if the app is
 * missing.
 */
package com.torlalix.zixun.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.torlalix.zixun.config.LocationCache;

import java.util.ArrayList;
import java.util.List;

public class LocationHelper {


    public static void requestLocation(final Context context, final LocationCallback callback){



        // The no-argument Handler binds to the current thread's Looper, so this must be called
        // from a thread that has one, such as the main thread. Overriding dispatchMessage routes
        // every message to the callback.
        final Handler handler = new Handler(){
            @Override
            public void dispatchMessage(Message msg) {
                if(callback != null){
                    callback.onLocation((BDLocation) msg.obj);
                }
            }
        };

        LocationClientOption mOption = new LocationClientOption();
        mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy 			);//高精度
        mOption.setCoorType("bd09ll");
        mOption.setScanSpan(0);//为零时只定位一次
        mOption.setIsNeedAddress(true);//位置描述
        mOption.setNeedDeviceDirect(false);
        mOption.setLocationNotify(false);
        mOption.setIgnoreKillProcess(true);
        mOption.setIsNeedLocationDescribe(true);//定位描述是否有周边位置
        mOption.setIsNeedLocationPoiList(true);//是否需要poi （兴趣点）
        mOption.SetIgnoreCacheException(false);
        mOption.setIsNeedAltitude(false);//不需要海拔信息



        //启动定位
        final LocationClient client = new LocationClient(context);
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // Caches the fix, then sends it to the caller's looper thread through the handler.
                LocationCache.save(context, bdLocation);
                Message.obtain(handler, 0, bdLocation).sendToTarget();
                // Unregistering and stopping after the first result makes each call one-shot;
                // every call creates a new client.
                client.unRegisterLocationListener(this);
                client.stop();
            }

            @Override
            public void onConnectHotSpotMessage(String s, int i) {

            }
        });
        // Options are applied before start, so the first request already uses them.
        client.setLocOption(mOption);
        client.start();
    }



    public static void openBaiduMap(Context context,double latitude,double longitude) {
        //移动APP调起百度地图,根据所给的经纬度进行定位
        if (isAppInstalled(context, "com.baidu.BaiduMap")) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("baidumap://map/geocoder?location="+latitude + "," + longitude));
            context.startActivity(intent);
        }else {
            ToastUtils.showToast(context, "请先安装百度地图");
        }
    }



    public static void openAmap(Context context,double latitude,double longitude) {
        //移动APP调起高德地图,根据所给的经纬度进行导航
        if (isAppInstalled(context, "com.autonavi.minimap")) {
            // slat and slon are left blank; only dlat and dlon come from the arguments.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://route?sourceApplication=appName" +
                    "&slat=" +
                    "&slon=" +
                    "&sname=我的位置" +
                    "&dlat=" + latitude +
                    "&dlon=" + longitude +
                    "&dname=目的地" +
                    "&dev=0&t=2"));
            context.startActivity(intent);
        }else {
            ToastUtils.showToast(context, "请先安装高德地图");
        }
    }


    /**
     * 判断是否安装了高德或者百度
     * @param context
     * @param packageName
     * @return
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        // Collects every installed package name and checks membership, so the cost grows with the
        // number of installed apps.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        // A null package list leaves the names empty, so the result is false.
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                pName.add(pinfo.get(i).packageName);
            }
        }
        return pName.contains(packageName);
    }


    /**
     * Runs on the thread that called requestLocation, through its Handler.
     */
    public interface LocationCallback{
        void onLocation(BDLocation location);
    }




}
