/*
 * Reads the saved mobile number from preferences under the key userm_mobile.
 */
package com.torlalix.zixun.config;

import android.content.Context;

import com.torlalix.zixun.helper.PrefUtils;

public class MobilePrefs {
    public static String getMobile(Context context) {
        return PrefUtils.loadString(context, "userm_mobile");
    }
}
