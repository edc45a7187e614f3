/*
 * Keeps only the "message" string from the nested "results" object of a JSON response.
 */
package com.torlalix.zixun.bean;

import com.torlalix.zixun.helper.JsonUtil;

import org.json.JSONObject;

public class Result {
    public String message;

    public String getMessage() {
        return message;
    }
    public Result(JSONObject obj){
        JSONObject results =JsonUtil.getObject(obj,"results");
        // Whatever JsonUtil.getObject returned for "results", even when it is absent, is passed
        // straight to getString.
        this.message = JsonUtil.getString(results,"message");
    }
}
