/*
 * Subclass of Application that initializes the xUtils library once, when the app process is
 * created, so later xUtils calls find it ready.
 */
package com.torlalix.zixun.sunysan.Axutil.base;

import android.app.Application;

import org.xutils.x;

/**
 * 网络插件的初始化
 */
public class NetApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this); //初始化
    }
}
