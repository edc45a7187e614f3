/*
 * Holds a verification report read from JSON into public fields. The one-argument constructor
 * reads every field. The two-argument constructor instead turns each picture URL into a local file
 * path, and it leaves acceptance_status and verify_order_sn at 0 and null.
 */
package com.torlalix.zixun.bean;

import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.utils.UIUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 文件描述：核实报告
 */
public class Report implements Serializable {
    public Report(JSONObject object){
        this.objectId = JsonUtil.getString(object,"objectId");
        verify_status = JsonUtil.getInt(object,"verify_status");
        remark = JsonUtil.getString(object,"remark");
        JSONArray array = JsonUtil.getArray(object,"pics");
        // The null check in the loop condition means a missing "pics" array just leaves the list
        // empty.
        for (int i = 0; array != null && i <array.length() ; i++) {
            pics.add(JsonUtil.getStringAt(array,i));
        }
        index = JsonUtil.getString(object,"index");
        verify_code = JsonUtil.getString(object,"verify_code");
        acceptance_status = JsonUtil.getInt(object,"acceptance_status");
        verify_order_sn = JsonUtil.getString(object,"verify_order_sn");
    }

    /**
     * The trans value is never read; passing any boolean only selects this overload.
     */
    public Report(JSONObject object, boolean trans){
        this.objectId = JsonUtil.getString(object,"objectId");
        verify_status = JsonUtil.getInt(object,"verify_status");
        remark = JsonUtil.getString(object,"remark");
        JSONArray array = JsonUtil.getArray(object,"pics");
        for (int i = 0; array != null && i <array.length() ; i++) {
            // Each URL goes through UIUtils.transUrltoFile with 250, and the file's absolute path
            // is stored in place of the URL.
            pics.add(UIUtils.transUrltoFile(JsonUtil.getStringAt(array,i),250).getAbsolutePath());
        }
        index = JsonUtil.getString(object,"index");
        verify_code = JsonUtil.getString(object,"verify_code");
    }
    public int verify_status;
    public String verify_code;
    public String verify_order_sn;
    public String index;
    public String remark;
    public int acceptance_status;
    /**
     * Field initializers run before either constructor body, so pics already exists when the loops
     * add to it.
     */
    public ArrayList<String> pics = new ArrayList<>();
    public String objectId;
}
