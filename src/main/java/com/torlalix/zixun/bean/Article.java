/*
 * An article built from one JSON object by reading its text fields and its pics array. Each
 * picture entry can be a plain string or an object with a url, and both are stored as strings in
 * picList.
 */
package com.torlalix.zixun.bean;

import com.torlalix.zixun.helper.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资讯（招租/转让/清场），从网页编辑数据创建，传给编辑界面。
 */
public class Article implements Serializable {

    private final String objectId;
    private final String title;
    private final String contact;
    private final String contact_number;
    private final String category;
    private final String content;
    /**
     * Stays empty when the JSON has no pics array.
     */
    private final List<String> picList = new ArrayList<>();

    public Article(JSONObject json) {
        objectId = JsonUtil.getString(json, "objectId");
        title = JsonUtil.getString(json, "title");
        contact = JsonUtil.getString(json, "contact");
        contact_number = JsonUtil.getString(json, "contact_number");
        category = JsonUtil.getString(json, "category");
        content = JsonUtil.getString(json, "content");
        // With no array the loop is skipped. Otherwise one entry is added per element, in array
        // order.
        JSONArray pics = JsonUtil.getArray(json, "pics");
        if (pics != null) {
            for (int i = 0; i < pics.length(); i++) {
                // 图片可能是网址，也可能是 {url} 对象
                JSONObject pic = pics.optJSONObject(i);
                picList.add(pic != null ? JsonUtil.getString(pic, "url") : JsonUtil.getStringAt(pics, i));
            }
        }
    }

    public String getObjectId() {
        return objectId;
    }

    public String getTitle() {
        return title;
    }

    public String getContact() {
        return contact;
    }

    public String getContact_number() {
        return contact_number;
    }

    public String getCategory() {
        return category;
    }

    public String getContent() {
        return content;
    }

    /**
     * Returns the object's own list, so adding to it changes this Article.
     */
    public List<String> getPicList() {
        return picList;
    }
}
