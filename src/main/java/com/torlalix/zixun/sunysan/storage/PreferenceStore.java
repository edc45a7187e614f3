package com.torlalix.zixun.sunysan.storage;

import android.content.Context;

import com.torlalix.zixun.sunysan.util.PrefsHelper;

/**
 * 会话数据的存取，与 PrefsHelper 读写同一份数据。
 */
public class PreferenceStore {

    private static final PreferenceStore instance = new PreferenceStore();

    private PreferenceStore() {
    }

    public static PreferenceStore getInstance(Context context) {
        PrefsHelper.init(context);
        return instance;
    }

    public void put(String key, String value) {
        PrefsHelper.putString(key, value);
    }

    public String getString(String key) {
        return PrefsHelper.getString(key);
    }
}
