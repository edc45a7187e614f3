package com.torlalix.zixun.bean;

import android.content.Context;

import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.PrefUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Company ground. Its type is 1, so Ground.isFlower() returns true for it, as it does for
 * FlowerGround.
 */
public class FactorGroup extends Ground{
    /**
     * Preference key under which save() stores the JSON. getFactorGroup() reads the same key back.
     */
    private static final String Factor_Group_Key = "Factor_Group_Key";

    /**
     * 公司名称
     */
    private String company_name;

    /**
     * 公司规模
     */
    private String company_size;

    /**
     * 公司联系人
     */
    private String company_contact;

    /**
     * 公司联系人电话
     */
    private String company_contact_number;

    /**
     * 公司简介
     */
    private String company_intro;

    /**
     * 公司图片url集合
     */
    private List<String> companyPics;

    /**
     * Ground leaves type at 0, so both constructors set it to 1 themselves.
     */
    public FactorGroup() {
        super();
        type = 1;
    }

    public FactorGroup(JSONObject object) {
        super(object);
        company_name = JsonUtil.getString(object,"company_name");
        company_size = JsonUtil.getString(object,"company_size");
        company_contact = JsonUtil.getString(object,"company_contact");
        company_contact_number = JsonUtil.getString(object,"company_contact_number");
        company_intro = JsonUtil.getString(object,"company_intro");

        // The address comes from the flat company_* keys, not from a nested Adress object as in
        // FlowerGround.
        city = JsonUtil.getString(object,"company_city");
        detailAdress = JsonUtil.getString(object,"company_address");
        province = JsonUtil.getString(object,"company_province");
        // Only the two coordinates are kept from the point; the Point itself is discarded.
        Point point = new Point(JsonUtil.getObject(object,"company_point"));
        latitude = point.latitude;
        longitude = point.longitude;
        // Each company_pics element is an object whose url is taken. A missing array leaves the
        // list empty.
        JSONArray array = JsonUtil.getArray(object,"company_pics");
        companyPics = new ArrayList<>();
        if (array != null) {
            for (int i=0; i<array.length(); i ++) {
                JSONObject objectPic = JsonUtil.getObjectAt(array,i);
                companyPics.add(JsonUtil.getString(objectPic,"url"));
            }
        }
        type = 1;
    }

    /**
     * Writes the same keys the JSON constructor reads, so save() then getFactorGroup() restores
     * these fields. createdAt, group, distance and isfavor from Ground are not written.
     */
    public JSONObject getSaveJson(Context context) {
        JSONObject object = new JSONObject();
        JsonUtil.putString(object,"objectId",objectId);
        JsonUtil.putString(object,"company_name",company_name);
        JsonUtil.putString(object,"company_size",company_size);
        JsonUtil.putString(object,"company_contact",company_contact);
        JsonUtil.putString(object,"company_contact_number",company_contact_number);
        JsonUtil.putString(object,"company_intro",company_intro);

        JsonUtil.putString(object,"company_city",city);
        JsonUtil.putString(object,"company_address",detailAdress);
        JsonUtil.putString(object,"company_province",province);
        JSONObject pointObject = new JSONObject();
        JsonUtil.putDouble(pointObject,"latitude",latitude);
        JsonUtil.putDouble(pointObject,"longitude",longitude);
        JsonUtil.putObject(object,"company_point",pointObject);

        JSONArray array = new JSONArray();
        // companyPics must not be null. Only the JSON constructor fills it, so an instance from
        // the no-arg constructor needs setCompanyPics() first.
        for (String companyPic : companyPics) {
            JSONObject objectPic = new JSONObject();
            JsonUtil.putString(objectPic,"url",companyPic);
            JsonUtil.addObject(array,objectPic);
        }
        JsonUtil.putArray(object,"company_pics",array);
        return object;
    }

    public static void save(Context context, JSONObject object) {
        PrefUtils.saveString(context,Factor_Group_Key,object.toString());
    }

    public static FactorGroup getFactorGroup(Context context) {
        String json = PrefUtils.loadString(context,Factor_Group_Key);
        // An empty stored value counts as nothing saved, and the method returns null.
        if ("".equals(json)) {
            return null;
        } else {
            return new FactorGroup(JsonUtil.parseObject(json));
        }
    }

    @Override
    public String getAddress() {
        // Returns only the detail address, unlike FlowerGround, which prefixes province and city.
        // A null detail gives the text "null".
        return new StringBuffer().append(getDetailAdress()).toString();
    }

    @Override
    public String getCallnumber() {
        // The number to call is the company contact number.
        return getCompany_contact_number();
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getCompany_size() {
        return company_size;
    }

    public void setCompany_size(String company_size) {
        this.company_size = company_size;
    }

    public String getCompany_contact() {
        return company_contact;
    }

    public void setCompany_contact(String company_contact) {
        this.company_contact = company_contact;
    }

    public String getCompany_contact_number() {
        return company_contact_number;
    }

    public void setCompany_contact_number(String company_contact_number) {
        this.company_contact_number = company_contact_number;
    }

    public String getCompany_intro() {
        return company_intro;
    }

    public void setCompany_intro(String company_intro) {
        this.company_intro = company_intro;
    }

    public List<String> getCompanyPics() {
        return companyPics;
    }

    public void setCompanyPics(List<String> companyPics) {
        this.companyPics = companyPics;
    }
}
