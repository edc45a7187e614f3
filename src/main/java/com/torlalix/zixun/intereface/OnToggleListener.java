package com.torlalix.zixun.intereface;

/**
 * 开/关、成功/失败这类两态结果的回调。
 */
public interface OnToggleListener {
    void onToggle(boolean on);
}
