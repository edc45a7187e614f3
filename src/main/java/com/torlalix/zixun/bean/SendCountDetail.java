/*
 * A key/value pair read from the JSON "key" and "value" fields, printed by toString for display or
 * logging.
 */
package com.torlalix.zixun.bean;

import com.torlalix.zixun.helper.JsonUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class SendCountDetail implements Serializable{
    /**
     * These "" defaults are replaced by whatever JsonUtil.getString returns when the constructor
     * runs.
     */
    public String key= "" ;
    public String value ="";

    public SendCountDetail(JSONObject obj) {
        this.key = JsonUtil.getString(obj,"key");
        this.value = JsonUtil.getString(obj,"value");
    }

    @Override
    public String toString() {
        return "send_count_detail{" +
                "key='" + key + '\'' +
                ", value='" + value +
                '}';
    }
}
