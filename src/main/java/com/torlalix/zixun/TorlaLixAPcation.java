/*
 * The application class: it sets up the network base class, keeps a static application Context for
 * code that has no Context of its own, and registers the chat kit's user-profile provider.
 */
package com.torlalix.zixun;

import android.content.Context;

import com.torlalix.zixun.chat.ChatUserProvider;
import com.torlalix.zixun.sunysan.Axutil.base.NetApplication;

import cn.leancloud.chatkit.LCChatKit;

/**
 * 应用入口：初始化网络插件，并提供全局 Context
 */
public class TorlaLixAPcation extends NetApplication {

    /**
     * Set in onCreate. Until the application's onCreate has run, getAppContext returns null.
     */
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // 聊天界面的用户资料
        LCChatKit.getInstance().setProfileProvider(ChatUserProvider.getInstance(appContext));
    }

    public static Context getAppContext() {
        return appContext;
    }
}
