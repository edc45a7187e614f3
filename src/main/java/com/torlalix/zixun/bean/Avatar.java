package com.torlalix.zixun.bean;

import com.torlalix.zixun.helper.JsonUtil;

import org.json.JSONObject;

/**
 * 头像
 */
public class Avatar{

    /**
     * 头像地址
     */
    private String url;

    public String getUrl() {
        return url;
    }

    /**
     * Reads only the url key from the given object.
     */
    public Avatar(JSONObject object) {
        url = JsonUtil.getString(object,"url");
    }
}
