// Stand-in for the Baidu Map SDK's com.baidu.mapapi.cloud.CloudManager. Reverse geocoding answers
// from the request alone, with no place database: the result's location is the requested point,
// its formatted address the "latitude,longitude" text asked about, and province and city are empty
// (unknown). The answer (error 0) comes on the main thread to the listener given to init.
package com.baidu.mapapi.cloud;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

public class CloudManager {
    private static CloudManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CloudListener listener;

    private CloudManager() {
    }

    public static synchronized CloudManager getInstance() {
        if (instance == null) {
            instance = new CloudManager();
        }
        return instance;
    }

    public void init(CloudListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    /** Returns false, sending nothing, when the location is not "latitude,longitude". */
    public boolean rgcSearch(CloudRgcInfo info) {
        final CloudRgcResult result = new CloudRgcResult();
        try {
            String[] parts = info.location.split(",");
            result.location = new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
        } catch (RuntimeException e) {
            return false;
        }
        result.formattedAddress = info.location;
        result.addressCompents = new CloudRgcResult.AddressCompents();
        result.addressCompents.province = "";
        result.addressCompents.city = "";
        final CloudListener target = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (target != null && target == listener) {
                    target.onGetCloudRgcResult(result, 0);
                }
            }
        });
        return true;
    }
}
