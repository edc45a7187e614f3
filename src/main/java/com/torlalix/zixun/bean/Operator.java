/*
 * Holds an operator's creation time, nickname and mobile number, each read from the JSON key of
 * the same name.
 */
package com.torlalix.zixun.bean;

import com.torlalix.zixun.helper.JsonUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class Operator implements Serializable {

    public String createdAt;
    public String nickname;
    public String mobilePhoneNumber;
    public String objectId;

    public Operator(JSONObject json) {
        this.createdAt=JsonUtil.getString(json, "createdAt");
        this.nickname=JsonUtil.getString(json, "nickname");
        this.mobilePhoneNumber=JsonUtil.getString(json, "mobilePhoneNumber");
    }
}
