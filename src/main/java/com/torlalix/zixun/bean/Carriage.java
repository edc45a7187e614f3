package com.torlalix.zixun.bean;

import com.torlalix.zixun.helper.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Carriage implements Serializable{
    /**
     * 合作团名称
     */
    public String supply_group_name= "";

    /**
     * 当前运费
     */
    public String current_freight= "";

    /**
     * 配送地址
     */
    public String delivery_address= "";

    /**
     * 配送时间
     */
    public String delivery_time= "";

    /**
     * 主键id
     */
    public String objectId;

    public int shipment_status;


    /**
     * 苗木列表
     */
    public ArrayList<MiaoMu> miaoMuslist = new ArrayList<>();


    /**
     * 苗木信息
     */
    public MiaoMu tree;

    /**
     * The string fields start as "", but every one is overwritten here with whatever JsonUtil
     * returns.
     */
    public Carriage(JSONObject object) {
        current_price = JsonUtil.getInt(object,"current_price");
        original_price = JsonUtil.getInt(object,"original_price");
        send_count = JsonUtil.getInt(object,"send_count");
        delivery_time = JsonUtil.getString(object,"delivery_time");
        delivery_address = JsonUtil.getString(object,"delivery_address");
        current_freight = JsonUtil.getString(object,"current_freight");
        supply_group_name = JsonUtil.getString(object,"supply_group_name");
        shipment_status = JsonUtil.getInt(object,"shipment_status");
        check_type = JsonUtil.getInt(object,"check_type");
        // Each element of carriages supplies a nested tree object. The element itself goes with it
        // into MiaoMu.
        JSONArray array = JsonUtil.getArray(object,"carriages");
        carriageId = JsonUtil.getString(object,"carriageId");

        if (array != null){
            // A missing carriages array leaves miaoMuslist empty.
            for (int i=0; i<array.length();i++){
                JSONObject jsonObject=JsonUtil.getObjectAt(array,i);
                JSONObject treeObject = JsonUtil.getObject(jsonObject, "tree");
                MiaoMu miaoMu = new MiaoMu(treeObject, jsonObject);
                miaoMuslist.add(miaoMu);
            }
        }
        objectId = JsonUtil.getString(object, "objectId");
        pay_type = JsonUtil.getString(object, "pay_type");

        // tree is built from the top-level object even when a carriages list exists, so both tree
        // and miaoMuslist may be filled.
        tree = new MiaoMu(JsonUtil.getObject(object, "tree"), object);
    }

    public int check_type;

    public String carriageId;

    /**
     * 支付方式
     */
    public String pay_type;

    /**
     * Prices, send_count, check_type, carriageId and pay_type are left out of this text.
     */
    @Override
    public String toString() {
        return "Carriage{" +
                "supply_group_name='" + supply_group_name + '\'' +
                ", current_freight='" + current_freight + '\'' +
                ", delivery_address='" + delivery_address + '\'' +
                ", delivery_time='" + delivery_time + '\'' +
                ", objectId='" + objectId + '\'' +
                ", shipment_status=" + shipment_status +
                ", miaoMuslist=" + miaoMuslist +
                ", tree=" + tree +
                '}';
    }

    public int send_count;

    public int current_price;

    public int original_price;
}
