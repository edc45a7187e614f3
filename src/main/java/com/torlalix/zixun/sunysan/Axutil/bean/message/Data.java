package com.torlalix.zixun.sunysan.Axutil.bean.message;

/**
 * 一条审核/交易消息：key 如 "SUPPLY_…"/"PURCHASE_…"，from 为发起的团队/公司。
 */
public class Data {

    private String key;
    private From from;
    private String message;
    private String createdAt;

    public String getKey() {
        return key;
    }

    public From getFrom() {
        return from;
    }

    public String getMessage() {
        return message;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
