/*
 * Models one purchase request read from JSON: string details, an optional area scope, the
 * requested item from the "options" object and a list of picture URLs. The same "options" object
 * is parsed twice, into a MiaoMu and a Flower. isFlower tells callers which view applies, based on
 * whether offering_type equals "flowers".
 */
package com.torlalix.zixun.bean;

import com.torlalix.zixun.helper.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Procurement implements Serializable {

    private String objectId;
    /**
     * 采购类型
     */
    private String offering_type;
    /**
     * 采购数量
     */
    private String amount;
    /**
     * 采购要求
     */
    private String offering_requirement;
    /**
     * 描述
     */
    private String desc;
    /**
     * 采购商联系人
     */
    private String contact;
    /**
     * 电话
     */
    private String contact_number;
    /**
     * 采购时间
     */
    private String end_at;
    /**
     * 采购地区
     */
    private TypeScope area;
    /**
     * 采购苗木信息
     */
    private MiaoMu options;
    private Flower flower;
    /**
     * 展示图片
     */

    private List<String> pics;


    public Procurement(JSONObject json) {
        this.objectId = JsonUtil.getString(json, "objectId");
        this.offering_type = JsonUtil.getString(json, "offering_type");
        this.amount = JsonUtil.getString(json, "amount");
        this.offering_requirement = JsonUtil.getString(json, "offering_requirement");
        this.desc = JsonUtil.getString(json, "desc");
        this.contact = JsonUtil.getString(json, "contact");
        this.contact_number = JsonUtil.getString(json, "contact_number");
        this.end_at = JsonUtil.getString(json, "end_at");

        // The TypeScope is built only when the array exists, so getArea can return null.
        JSONArray areaArray = JsonUtil.getArray(json, "area");
        if (areaArray != null)
            this.area = new TypeScope(areaArray);

        JSONObject jsonObject = JsonUtil.getObject(json, "options");
        // Both views are built from the same object, or neither is. When "options" is absent,
        // getOptions returns null while the flower getters fall back to empty strings.
        if (jsonObject != null) {
            this.options = new MiaoMu(jsonObject);
            this.flower = new Flower(jsonObject);
        }

        JSONArray pics_array = JsonUtil.getArray(json, "pics");
        // pics is non-null after construction and keeps each element's "url" value in array order.
        pics = new ArrayList<String>();
        if (pics_array != null) {
            for (int i = 0; i < pics_array.length(); i++) {
                pics.add(JsonUtil.getString(JsonUtil.getObjectAt(pics_array, i), "url"));
            }
        }


    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    /**
     * Exact, case-sensitive match. A null offering_type gives false without error because the
     * constant is the receiver.
     */
    public boolean isFlower(){
        return "flowers".equals(offering_type);
    }

    public String getOffering_type() {
        return offering_type;
    }

    /**
     * Returns "" when no options object was present, so callers need no null check.
     */
    public String getFl_name() {
        return flower == null ? "" : flower.getFl_name();
    }

    public String getFlCommonNames() {
        return flower == null ? "" : flower.getCommon_names();
    }

    public String getAmount() {
        return amount;
    }

    public String getOffering_requirement() {
        return offering_requirement;
    }

    public String getDesc() {
        return desc;
    }

    public String getContact() {
        return contact;
    }

    public String getContact_number() {
        return contact_number;
    }

    public String getEnd_at() {
        return end_at;
    }

    public TypeScope getArea() {
        return area;
    }

    public MiaoMu getOptions() {
        return options;
    }

    public List<String> getPics() {
        return pics;
    }
}
