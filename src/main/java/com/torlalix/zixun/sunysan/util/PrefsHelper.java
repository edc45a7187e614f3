package com.torlalix.zixun.sunysan.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.torlalix.zixun.TorlaLixAPcation;

/**
 * 会话数据（当前账号、默认团队/公司、认证状态等）的 SharedPreferences 存取。
 * init / open / getInstance / with 都先记下 Context，之后的读写都是静态的，也可通过实例调用。
 */
public class PrefsHelper {

    private static final String PREF_NAME = "session_prefs";

    private static final PrefsHelper instance = new PrefsHelper();
    private static Context appContext;

    private PrefsHelper() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void open(Context context) {
        init(context);
    }

    public static PrefsHelper getInstance(Context context) {
        init(context);
        return instance;
    }

    public static PrefsHelper with(Context context) {
        return getInstance(context);
    }

    private static SharedPreferences prefs() {
        Context context = appContext != null ? appContext : TorlaLixAPcation.getAppContext();
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** 没有时返回 "" */
    public static String getString(String key) {
        return prefs().getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static String get(String key) {
        return getString(key);
    }

    /** 没有时返回 false */
    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    /** 没有时返回 0 */
    public static int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void put(String key, String value) {
        putString(key, value);
    }

    public static void put(String key, boolean value) {
        putBoolean(key, value);
    }

    public static void put(String key, int value) {
        putInt(key, value);
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    /** 清空全部会话数据 */
    public static void clear(Context context) {
        init(context);
        prefs().edit().clear().apply();
    }
}
