package com.torlalix.zixun.bean;

import com.torlalix.zixun.helper.JsonUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class ChildManageBean implements Serializable {
    public String objectId;

    public int invite_status;

    public String role;
    public String remark; // 备注姓名
    public String createdAt;
    public String mobile; // 手机号
    public User user;

    /**
     * Maps one member record. user is always a new User built from the nested user object,
     * whatever JsonUtil returns for that key.
     */
    public ChildManageBean(JSONObject object) {
        objectId = JsonUtil.getString(object,"objectId");
        invite_status = JsonUtil.getInt(object,"invite_status");
        role = JsonUtil.getString(object,"role");
        remark = JsonUtil.getString(object,"remark");
        createdAt = JsonUtil.getString(object,"createdAt");
        mobile = JsonUtil.getString(object,"mobile");
        user = new User(JsonUtil.getObject(object,"user"));
    }
}
