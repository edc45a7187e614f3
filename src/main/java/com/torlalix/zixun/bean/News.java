package com.torlalix.zixun.bean;

import com.torlalix.zixun.helper.JsonUtil;

import org.json.JSONObject;

/**
 * 首页滚动头条的一条：标题和链接。
 */
public class News {

    private final String title;
    private final String link;

    public News(JSONObject json) {
        title = JsonUtil.getString(json, "title");
        link = JsonUtil.getString(json, "link");
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
