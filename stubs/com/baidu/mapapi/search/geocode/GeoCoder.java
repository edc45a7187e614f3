// Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.geocode.GeoCoder. There is no place
// database here: an address is placed from its own text. The city's name picks a spot within
// China's extent and the rest of the address a point within about 5 km of it, so the same text
// always lands on the same point and addresses in one city lie together. The answer comes on the
// main thread, as the SDK's does.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        final GeoCodeResult result = new GeoCodeResult(place(option.city, option.address));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    /** The city's hash spreads it over latitude 22-42, longitude 100-120; the text's puts the point within 0.05 degrees of it. */
    static LatLng place(String city, String text) {
        int c = String.valueOf(city).hashCode(), t = String.valueOf(text).hashCode();
        return new LatLng(22 + (c & 0xffff) / 65535.0 * 20 + ((t & 0xffff) / 65535.0 - 0.5) * 0.1,
                100 + (c >>> 16) / 65535.0 * 20 + ((t >>> 16) / 65535.0 - 0.5) * 0.1);
    }
}
