/*
 * Has no setter, so url is only set by reflective parsing.
 */
package com.torlalix.zixun.bean.sysmessage;

/**
 * 系统消息上的一个操作（如 接受/拒绝邀请）：点后请求的地址。
 */
public class Actions {

    private String url;

    public String getUrl() {
        return url;
    }
}
