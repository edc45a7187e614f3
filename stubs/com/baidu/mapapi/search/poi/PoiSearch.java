// Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.poi.PoiSearch. With no place database,
// a search in a city answers with the one place its keyword names there: named by the keyword and
// put where GeoCoder puts that text in that city (a point from the city's and the text's hashes).
// The answer comes on the main thread, as the SDK's does.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        List<PoiInfo> pois = new ArrayList<>();
        if (option.keyword != null && option.keyword.length() > 0) {
            PoiInfo info = new PoiInfo();
            info.name = option.keyword;
            info.location = place(option.city, option.keyword);
            pois.add(info);
        }
        final PoiResult result = new PoiResult(pois.isEmpty() ? null : pois);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    /** Same placement as GeoCoder's. */
    static LatLng place(String city, String text) {
        int c = String.valueOf(city).hashCode(), t = String.valueOf(text).hashCode();
        return new LatLng(22 + (c & 0xffff) / 65535.0 * 20 + ((t & 0xffff) / 65535.0 - 0.5) * 0.1,
                100 + (c >>> 16) / 65535.0 * 20 + ((t >>> 16) / 65535.0 - 0.5) * 0.1);
    }
}
