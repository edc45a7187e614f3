package com.torlalix.zixun.bean;

import com.torlalix.zixun.helper.JsonUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class Adress implements Serializable{
    private String city;

    private String detailAdress;

    public String getDetailAdress() {
        return detailAdress;
    }

    private String province;

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    public Point getPoint() {
        return point;
    }

    private Point point;

    /**
     * Reads the server keys city, detail_address and province. point is always a new Point built
     * from the nested point object.
     */
    public Adress(JSONObject object) {
        city = JsonUtil.getString(object,"city");
        detailAdress = JsonUtil.getString(object,"detail_address");
        province = JsonUtil.getString(object,"province");
        point = new Point(JsonUtil.getObject(object,"point"));
    }
}
