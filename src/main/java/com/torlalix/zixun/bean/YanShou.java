/*
 * Parses one JSON object into a serial string, several integer counts, a price kept as text and a
 * list of Report entries, all exposed as public fields.
 */
package com.torlalix.zixun.bean;

import com.torlalix.zixun.helper.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class YanShou implements Serializable{
    public String sn;
    public ArrayList<Report> items = new ArrayList<>();
    public int amount ;
    public int confirm_count;
    public int holdon_accept_count;
    public int accept_count;
    public int wait_for_accept_count;
    public String current_price;

    public YanShou(JSONObject object){
        sn = JsonUtil.getString(object,"sn");
        this.confirm_count = JsonUtil.getInt(object,"confirm_count");
        this.wait_for_accept_count = JsonUtil.getInt(object,"wait_for_accept_count");
        // Negative values are clamped to zero, so -3 becomes 0 and callers can treat this count as
        // non-negative.
        if(wait_for_accept_count<=0) wait_for_accept_count=0;
        this.holdon_accept_count = JsonUtil.getInt(object,"holdon_accept_count");
        this.amount = JsonUtil.getInt(object,"amount");
        // The price stays a string, so no numeric parsing or rounding happens here.
        this.current_price = JsonUtil.getString(object,"current_price");
        this.accept_count = JsonUtil.getInt(object,"accept_count");
        JSONArray array = JsonUtil.getArray(object,"items");
        // Reports are appended in array order.
        for(int j=0;j<array.length();j++){
            Report report = new Report(JsonUtil.getObjectAt(array,j));
            items.add(report);
        }
    }
}
