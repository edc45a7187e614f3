package com.torlalix.zixun.bean;

import com.torlalix.zixun.helper.JsonUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class Carriages implements Serializable{
    /**
     * Only send_count is read from JSON. It is a String here, while Carriage holds it as an int.
     * The other fields keep their defaults until assigned.
     */
    public Carriages(JSONObject object) {
        send_count = JsonUtil.getString(object,"send_count");
    }

    public String carriageId;
    public int amount;
    public int current_price;
    public int original_price;
    public String objectId;
    public String send_count;
}
