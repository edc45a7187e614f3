package com.torlalix.zixun.sunysan.event;

import android.os.Bundle;

/**
 * 事件：地图选好的地址（Bundle），tag 标明是哪个输入框要的。
 */
public class BundleHolder {

    private final Bundle bundle;
    private final String tag;

    public BundleHolder(Bundle bundle, String tag) {
        this.bundle = bundle;
        this.tag = tag;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public String getTag() {
        return tag;
    }
}
