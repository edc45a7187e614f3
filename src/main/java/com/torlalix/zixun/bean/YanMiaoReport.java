/*
 * Parses one JSON object into a summary holding several integer counts, two timestamp strings, an
 * Operator and a list of Report entries, all exposed as public fields.
 */
package com.torlalix.zixun.bean;

import com.torlalix.zixun.helper.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class YanMiaoReport implements Serializable {
    public int waitfor_process_count;
    public int waitfor_exchange_count;
    public int waitfor_report_count;
    public int amount;
    public int checked_pass_count;

    public ArrayList<Report> getItems() {
        return items;
    }

    /**
     * Initialized at declaration, so the list already exists when the constructor body appends to
     * it; getItems returns this same list, not a copy.
     */
    public ArrayList<Report> items = new ArrayList<>();
    public String createdAt;
    public String checkDeadlineAt;

    public Operator operator ;
	public YanMiaoReport(JSONObject object){
        JSONArray array = JsonUtil.getArray(object,"items");
        // Entries are appended in array order, one Report per element.
        for(int i=0;i<array.length();i++){
            items.add(new Report(JsonUtil.getObjectAt(array,i)));
        }
        this.waitfor_exchange_count = JsonUtil.getInt(object,"waitfor_exchange_count");
        this.waitfor_process_count = JsonUtil.getInt(object,"waitfor_process_count");
        this.waitfor_report_count = JsonUtil.getInt(object,"waitfor_report_count");
        this.amount = JsonUtil.getInt(object,"amount");
        this.createdAt = JsonUtil.getString(object,"createdAt");
        this.checkDeadlineAt = JsonUtil.getString(object,"checkDeadlineAt");
        this.checked_pass_count = JsonUtil.getInt(object,"checked_pass_count");
        // The operator is always constructed, from whatever getObject returns for that key.
        operator = new Operator(JsonUtil.getObject(object,"operator"));
    }
}
