package com.torlalix.zixun.sunysan.event;

import org.json.JSONObject;

/**
 * 事件：排序方式（message），按位置排序时 json 带经纬度。
 */
public class JsonResult {

    private final String message;
    private final JSONObject json;

    public JsonResult(String message, JSONObject json) {
        this.message = message;
        this.json = json;
    }

    public String getMessage() {
        return message;
    }

    public JSONObject getJson() {
        return json;
    }

    public boolean hasJson() {
        return json != null;
    }
}
