/*
 * Routes the seller check through one Context-taking method backed by UserPrefs.isSellLogin.
 */
package com.torlalix.zixun.common;

import android.content.Context;

import com.torlalix.zixun.config.UserPrefs;

/**
 * 当前是否以卖家身份登录。
 */
public class AccountUtils {

    public static boolean isSeller(Context context) {
        return UserPrefs.isSellLogin(context);
    }
}
