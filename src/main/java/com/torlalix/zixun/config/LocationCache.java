/*
 * Keeps the latest location in preferences as text under five keys, written together by save and
 * read back one key at a time. Coordinates are stored as decimal text and parsed on each read, so
 * text that does not parse reads as 0.0; province, city and street are returned as stored.
 */
package com.torlalix.zixun.config;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.torlalix.zixun.helper.PrefUtils;

/**
 * 缓存的上次定位结果（经纬度与省、市、街道），没有时经纬度为 0、文字为 ""。
 */
public class LocationCache {

    private static final String LATITUDE_KEY = "location_latitude";
    private static final String LONGITUDE_KEY = "location_longitude";
    private static final String PROVINCE_KEY = "location_province";
    private static final String CITY_KEY = "location_city";
    private static final String STREET_KEY = "location_street";

    /** 记下一次定位结果（LocationHelper 每次收到定位时调用） */
    public static void save(Context context, BDLocation location) {
        // Stored through String.valueOf, so 32.05 becomes "32.05", which loadDouble parses back.
        PrefUtils.saveString(context, LATITUDE_KEY, String.valueOf(location.getLatitude()));
        PrefUtils.saveString(context, LONGITUDE_KEY, String.valueOf(location.getLongitude()));
        PrefUtils.saveString(context, PROVINCE_KEY, location.getProvince());
        PrefUtils.saveString(context, CITY_KEY, location.getCity());
        PrefUtils.saveString(context, STREET_KEY, location.getStreet());
    }

    /**
     * Returns a boxed Double; loadDouble supplies 0.0 when the stored text does not parse.
     */
    public static Double getLatitude(Context context) {
        return loadDouble(context, LATITUDE_KEY);
    }

    public static Double getLongitude(Context context) {
        return loadDouble(context, LONGITUDE_KEY);
    }

    public static String getProvince(Context context) {
        return PrefUtils.loadString(context, PROVINCE_KEY);
    }

    public static String getCity(Context context) {
        return PrefUtils.loadString(context, CITY_KEY);
    }

    public static String getStreet(Context context) {
        return PrefUtils.loadString(context, STREET_KEY);
    }

    /**
     * Parses on every call; nothing is kept in memory.
     */
    private static Double loadDouble(Context context, String key) {
        try {
            return Double.valueOf(PrefUtils.loadString(context, key));
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }
}
