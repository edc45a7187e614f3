// Stand-in for the Baidu Location SDK's com.baidu.location.LocationClient. There is no positioning
// here: each start() reports one fix, read from Java system properties (defaults in brackets):
//   baidu.location.latitude  [39.915]       baidu.location.longitude [116.404]
//   baidu.location.province  [北京市]        baidu.location.city      [北京市]
//   baidu.location.street    [东长安街]       baidu.location.address   [北京市东城区天安门广场]
// The fix goes to every registered listener on the main thread; without setIsNeedAddress(true)
// it carries no province, city, street or address, as with the SDK.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        boolean address = option.isNeedAddress;
        final BDLocation fix = new BDLocation(
                Double.parseDouble(System.getProperty("baidu.location.latitude", "39.915")),
                Double.parseDouble(System.getProperty("baidu.location.longitude", "116.404")),
                address ? System.getProperty("baidu.location.province", "北京市") : null,
                address ? System.getProperty("baidu.location.city", "北京市") : null,
                address ? System.getProperty("baidu.location.street", "东长安街") : null,
                address ? System.getProperty("baidu.location.address", "北京市东城区天安门广场") : null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(fix);
                }
            }
        });
    }

    /** Drops a fix that start() has not yet delivered. */
    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }
}
