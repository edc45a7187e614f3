package com.torlalix.zixun;

import android.content.Context;

import com.torlalix.zixun.sunysan.Axutil.base.NetApplication;

/**
 * 应用入口：初始化网络插件，并提供全局 Context
 */
public class TorlaLixAPcation extends NetApplication {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
