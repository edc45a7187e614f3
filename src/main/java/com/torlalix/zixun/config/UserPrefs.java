/*
 * Static accessors over PrefUtils for per-user settings: a sell-login flag, a debug flag,
 * province, city, default factory, and the session token that decides login state. Each getter and
 * setter pair shares one literal key, so changing the key on one side only makes stored values
 * unreadable.
 */
package com.torlalix.zixun.config;

import android.content.Context;

import com.torlalix.zixun.activity.system.user.login.UserLoginActivity;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.PrefUtils;

public class UserPrefs {
    public static void setSellLogin(Context context, Boolean login) {
        PrefUtils.saveBoolean(context, sellLoginKey, login);
    }

    public static void setDebug(Context context, Boolean debug) {
        PrefUtils.saveBoolean(context, "isdebug", debug);
    }

    public static boolean isDebug(Context context) {
        return PrefUtils.loadBoolean(context, "isdebug");
    }

    public static void setProvince(String provice, Context context) {
        PrefUtils.saveString(context, "userprovice_2", provice);
    }

    public static String getProvince(Context context) {
        return PrefUtils.loadString(context, "userprovice_2");
    }

    public static String getCity(Context context) {
        return PrefUtils.loadString(context, "userproviceAcity");
    }

    public static void setCity(String city, Context context) {
        PrefUtils.saveString(context, "userproviceAcity", city);
    }

    public static void setFactory(String factory, Context context) {
        PrefUtils.saveString(context, "userdefaultMiaoPuFactory", factory);
    }

    public static String getFactory(Context context) {
        return PrefUtils.loadString(context, "userdefaultMiaoPuFactory");
    }

    /**
     * Shared by setSellLogin and isSellLogin, which must write and read the same key.
     */
    public static String sellLoginKey = "sellLogin";
    public static String discountKey = "discount";

    public static boolean isSellLogin(Context context) {
        return PrefUtils.loadBoolean(context, sellLoginKey);
    }

    /**
     * Logged in means the stored token string is not exactly empty, the same test checkLogin uses.
     */
    public static boolean hasSessionToken(Context context) {
        return !PrefUtils.loadString(context, "usersessiontoken").equals("");
    }

    // 未登录时跳转登录页
    public static boolean checkLogin(Context context) {
        // With no token it opens UserLoginActivity and returns false, so callers should stop their
        // action; with a token it only returns true.
        if (PrefUtils.loadString(context, "usersessiontoken").equals("")) {
            Navigator.startActivity(context, UserLoginActivity.class);
            return false;
        } else {
            return true;
        }
    }
}
