/*
 * A headline read from JSON, keeping only its title field.
 */
package com.torlalix.zixun.bean;

import com.torlalix.zixun.helper.JsonUtil;

import org.json.JSONObject;

/**
 * 首页滚动头条的一条：标题。
 */
public class News {

    private final String title;

    public News(JSONObject json) {
        title = JsonUtil.getString(json, "title");
    }

    public String getTitle() {
        return title;
    }
}
