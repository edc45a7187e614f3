/*
 * Holds a latitude and longitude stored as boxed Doubles, read from the JSON keys of the same
 * name.
 */
package com.torlalix.zixun.bean;

import com.torlalix.zixun.helper.JsonUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class Point implements Serializable {

    public Double latitude;
    public Double longitude;

    public Point(JSONObject json) {
        this.latitude = JsonUtil.getDouble(json, "latitude");
        this.longitude =JsonUtil.getDouble(json, "longitude");
    }



}
