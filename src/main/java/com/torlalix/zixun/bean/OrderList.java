/*
 * Models one order read from a JSON object. The constructor copies prices, statuses and names,
 * builds the nested group, operator and delivery-coordinate objects, and turns the "carriages" and
 * "send_count_detail" arrays into lists. It also joins three string arrays into single
 * dot-separated labels. All fields are public and there are no accessors, so callers read and
 * write them directly.
 */
package com.torlalix.zixun.bean;

import com.torlalix.zixun.helper.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderList implements Serializable {
    public long amount;
    public int check_status;
    public String createdAt;
    public String current_price;
    public TACMsg group;
    public String mu_name;
    public String objectId;
    public String original_price;
    public String refuseAt;
    public Operator operator;
    public int supply_status;
    public String sn;
    public String delivery_time;
    public String delivery_disposeAt;
    public String supply_group_name;
    public String purchase_group_name;
    public String send_total_count;
    public String tree_type_count;

    public int shipment_status;//发货状态
    public int current_freight;
    public int original_freight;
    public String total_price;
    public String accept_price;
    public int wait_for_accept_price;
    public int trade_status;//交易状态
    public String unit;

    /**
     * Initialised at declaration, so it is empty rather than null when "carriages" is absent; the
     * constructor only appends to it.
     */
    public ArrayList<Carriage> carriagelist =new ArrayList<Carriage>();   //交易运费

    /**
     * These three start as empty strings because the constructor builds them by concatenation;
     * starting from null would put "null" in front of the first item.
     */
    public String check_type_collect="";  //检查项目
    public String pay_type_collect="";   //支付方式
    public String ship_type_collect="";   //发货方式
    /**
     * Like carriagelist, this list is created at declaration and only appended to.
     */
    public ArrayList<SendCountDetail> sendCountDetailsList=new ArrayList<SendCountDetail>();//发货数量管理
    public String delivery_address;//详细地址
    public Point delivery_coordinate;

    public OrderList(JSONObject json) {
        this.amount=JsonUtil.getLong(json, "amount");
        this.check_status=JsonUtil.getInt(json, "check_status");
        this.createdAt=JsonUtil.getString(json, "createdAt");
        this.current_price=JsonUtil.getString(json, "current_price");
        // Group, operator and later the delivery coordinate are built unconditionally from
        // whatever JsonUtil.getObject returns, so these fields are non-null after construction.
        this.group =new TACMsg(JsonUtil.getObject(json, "group"));
        this.operator =new Operator(JsonUtil.getObject(json, "operator"));
        this.mu_name=JsonUtil.getString(json, "mu_name");
        this.objectId=JsonUtil.getString(json, "objectId");
        this.original_price=JsonUtil.getString(json, "original_price");
        this.refuseAt=JsonUtil.getString(json, "refuseAt");
        this.supply_status=JsonUtil.getInt(json, "supply_status");
        this.sn=JsonUtil.getString(json, "sn");
        this.delivery_time=JsonUtil.getString(json, "delivery_time");
        this.delivery_disposeAt=JsonUtil.getString(json, "delivery_disposeAt");
        this.supply_group_name=JsonUtil.getString(json, "supply_group_name");
        this.purchase_group_name=JsonUtil.getString(json, "purchase_group_name");

        this.send_total_count=JsonUtil.getString(json, "send_total_count");
        this.tree_type_count=JsonUtil.getString(json, "tree_type_count");
        this.shipment_status=JsonUtil.getInt(json, "shipment_status");
        this.current_freight=JsonUtil.getInt(json, "current_freight");
        this.original_freight=JsonUtil.getInt(json, "original_freight");
        this.total_price=JsonUtil.getString(json, "total_price");
        this.accept_price=JsonUtil.getString(json, "accept_price");
        this.wait_for_accept_price=JsonUtil.getInt(json, "wait_for_accept_price");
        this.trade_status=JsonUtil.getInt(json, "trade_status");
        this.unit=JsonUtil.getString(json, "unit");

        JSONArray carriagesJSONArray = JsonUtil.getArray(json, "carriages");
        if (carriagesJSONArray!= null) {
            for (int i = 0; i < carriagesJSONArray.length(); i++) {
                JSONObject jsonObject = JsonUtil.getObjectAt(carriagesJSONArray, i);
                Carriage carriage= new Carriage(jsonObject);
                carriagelist.add(carriage);
            }
        }
        JSONArray sendCountDetailsJSONArray = JsonUtil.getArray(json, "send_count_detail");
        if (sendCountDetailsJSONArray!= null) {
            for (int i = 0; i < sendCountDetailsJSONArray.length(); i++) {
                JSONObject jsonObject = JsonUtil.getObjectAt(sendCountDetailsJSONArray, i);
                SendCountDetail sendCountDetail= new SendCountDetail(jsonObject);
                sendCountDetailsList.add(sendCountDetail);
            }
        }
        this.delivery_address=JsonUtil.getString(json, "delivery_address");
        this.delivery_coordinate =new Point(JsonUtil.getObject(json, "delivery_coordinate"));

        // Joins the strings with a middle dot between items and none after the last. ["A","B","C"]
        // gives "A·B·C", a single item gives "A", and an absent or empty array leaves "".
        JSONArray check_type_jSONArray = JsonUtil.getArray(json, "check_type_collect");
        if (check_type_jSONArray!= null) {
            for (int i = 0; i < check_type_jSONArray.length(); i++) {
                if(i!=check_type_jSONArray.length()-1)
                {
                    this.check_type_collect   = this.check_type_collect + JsonUtil.getStringAt(check_type_jSONArray, i)+"·";
                }
                else
                {
                    this.check_type_collect   = this.check_type_collect + JsonUtil.getStringAt(check_type_jSONArray, i);
                }
            }
        }

        // Same joining rule as the check types, applied to the payment methods.
        JSONArray paylist = JsonUtil.getArray(json, "pay_type_collect");
        if (paylist!= null) {
            for (int i = 0; i < paylist.length(); i++) {
                if(i!=paylist.length()-1)
                {
                    this.pay_type_collect   = this.pay_type_collect + JsonUtil.getStringAt(paylist, i)+"·";
                }
                else
                {
                    this.pay_type_collect   = this.pay_type_collect + JsonUtil.getStringAt(paylist, i);
                }
            }
        }

        // Same joining rule again, applied to the shipping methods.
        JSONArray shiplist = JsonUtil.getArray(json, "ship_type_collect");
        if (shiplist!= null) {
            for (int i = 0; i < shiplist.length(); i++) {
                if(i!=shiplist.length()-1)
                {
                    this.ship_type_collect   = this.ship_type_collect + JsonUtil.getStringAt(shiplist, i)+"·";
                }
                else
                {
                    this.ship_type_collect   = this.ship_type_collect + JsonUtil.getStringAt(shiplist, i);
                }
            }
        }
    }
}
