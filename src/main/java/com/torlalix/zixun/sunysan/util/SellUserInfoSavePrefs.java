/*
 * Passes a context to PrefsHelper.init, and stores string values by key through
 * PrefsHelper.putString.
 */
package com.torlalix.zixun.sunysan.util;

import android.content.Context;

/**
 * 推送里带来的团队信息写入会话数据（与 PrefsHelper 同一份）。
 */
public class SellUserInfoSavePrefs {

    public static void init(Context context) {
        PrefsHelper.init(context);
    }

    public static void save(String key, String value) {
        PrefsHelper.putString(key, value);
    }
}
