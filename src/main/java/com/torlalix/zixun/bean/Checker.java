/*
 * A checker read from JSON: nickname and mobilePhoneNumber, both fetched through
 * JsonUtil.getString.
 */
package com.torlalix.zixun.bean;

import com.torlalix.zixun.helper.JsonUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 验苗（审核）人员。
 */
public class Checker implements Serializable {

    private final String nickname;
    private final String mobilePhoneNumber;

    public Checker(JSONObject json) {
        nickname = JsonUtil.getString(json, "nickname");
        mobilePhoneNumber = JsonUtil.getString(json, "mobilePhoneNumber");
    }

    public String getNickname() {
        return nickname;
    }

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }
}
