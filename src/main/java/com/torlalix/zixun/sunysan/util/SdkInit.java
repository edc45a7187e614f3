/*
 * Initialises PrefsHelper with the context, then returns the boolean stored under
 * SessionUtils.defaultGroupOrCompanyKey.
 */
package com.torlalix.zixun.sunysan.util;

import android.content.Context;

import com.torlalix.zixun.sunysan.other.SessionUtils;

/**
 * 当前账号是否已有默认的团队或公司（没有时调用方去建团队）。
 */
public class SdkInit {

    public static boolean initSdk(Context context) {
        PrefsHelper.init(context);
        return PrefsHelper.getBoolean(SessionUtils.defaultGroupOrCompanyKey);
    }
}
