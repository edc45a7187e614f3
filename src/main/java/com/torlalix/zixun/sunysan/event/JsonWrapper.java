package com.torlalix.zixun.sunysan.event;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * 事件：筛选条件（json）。
 */
public class JsonWrapper {

    private final JSONObject json;

    public JsonWrapper(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJson() {
        return json;
    }

    /** 去掉空值（null 和空字符串）后的条件副本，用作查询条件 */
    public JSONObject copyFiltered() {
        JSONObject copy = new JSONObject();
        if (json == null) {
            return copy;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.opt(key);
            if (value == null || value == JSONObject.NULL || "".equals(value.toString())) {
                continue;
            }
            try {
                copy.put(key, value);
            } catch (JSONException e) {
                // key 非空，不会发生
            }
        }
        return copy;
    }
}
