package com.torlalix.zixun.sunysan.util;

import com.torlalix.zixun.R;

/**
 * 应用图标（通知栏小图标）。
 */
public class AppIcon {

    public static int getLogoIcon() {
        return R.mipmap.logo_icon;
    }
}
