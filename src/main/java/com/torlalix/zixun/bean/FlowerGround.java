package com.torlalix.zixun.bean;

import android.content.Context;
import android.os.Parcel;

import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.PrefUtils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlowerGround extends Ground implements Serializable {
    /**
     * Preference key holding the id saved by saveDefault().
     */
    public static final String Default_Key = "default_flower";

    private String gff_name;
    private String gff_contacts;
    private String gff_contact_number;
    public String getgff_intro() {
        return gff_intro;
    }
    private String gff_intro;
    private String gff_ico;
    private String gff_background;
    private String gff_pics;

    public FlowerGround() {
        super();
        type = 1;
    }

    public FlowerGround(JSONObject object) {
        super(object);
        // The address comes from the nested gff_address object and is copied through
        // Ground.setAddress().
        setAddress(new Adress(JsonUtil.getObject(object,"gff_address")));
        gff_name = JsonUtil.getString(object,"gff_name");
        gff_contacts = JsonUtil.getString(object,"gff_contacts");
        gff_contact_number = JsonUtil.getString(object,"gff_contact_number");
        gff_intro = JsonUtil.getString(object,"gff_intro");
        gff_ico = JsonUtil.getString(object,"gff_ico");
        gff_background = JsonUtil.getString(object,"gff_background");
        // Only the first gff_pics entry is kept, as a string.
        JSONArray array = JsonUtil.getArray(object,"gff_pics");
        if(array != null && array.length() > 0){
            gff_pics = JsonUtil.getStringAt(array,0);
        }
        type = 1;
    }

    @Override
    public String getCallnumber() {
        return getgff_contact_number();
    }

    /**
     * Fields must be read in the same order the Parcel was written. This constructor does not set
     * type, so it stays 0 and isMiao() returns true.
     */
    protected FlowerGround(Parcel in) {
        gff_name = in.readString();
        gff_contacts = in.readString();
        gff_contact_number = in.readString();
        gff_intro = in.readString();
        createdAt = in.readString();
        objectId = in.readString();
        city = in.readString();
        detailAdress = in.readString();
        province = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    public String getgff_name() {
        return gff_name;
    }

    public String getgff_contacts() {
        return gff_contacts;
    }

    public String getgff_contact_number() {
        return gff_contact_number;
    }


    /**
     * Null is returned as "".
     */
    public String getgff_pics() {
        return gff_pics==null?"":gff_pics;
    }

    public String getgff_ico() {
        return gff_ico==null?"":gff_ico;
    }


    @Override
    public String getAddress() {
        // Joins province, city and detail with no separator. Any null part appears as "null".
        return new StringBuffer().append(getProvince()).append(getCity()).append(getDetailAdress()).toString();
    }


    /**
     * Matches by objectId. A null argument or a null id on the argument gives false.
     */
    public boolean equals(FlowerGround ground) {
        try {
            return ground.getObjectId().equals(objectId);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Matches this ground's objectId against a bare id. A null id gives false.
     */
    public boolean equals(String objectId) {
        try {
            return objectId.equals(this.objectId);
        } catch (Exception e) {
            return false;
        }
    }

    public static String getDefaultId(Context context) {
        return PrefUtils.loadString(context,Default_Key);
    }

    public static void saveDefault(Context context, String id) {
        PrefUtils.saveString(context,Default_Key,id);
    }

    public String getGff_background() {
        return gff_background;
    }

    @Override
    public String toString() {
        return "FlowerGround{" +
                "createdAt='" + createdAt + '\'' +
                ", objectId='" + objectId + '\'' +
                ", gff_name='" + gff_name + '\'' +
                ", gff_contacts='" + gff_contacts + '\'' +
                ", gff_contact_number='" + gff_contact_number + '\'' +
                ", city='" + city + '\'' +
                ", detailAdress='" + detailAdress + '\'' +
                ", province='" + province + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", gff_intro='" + gff_intro + '\'' +
                ", isfavor=" + isfavor +
                ", distance='" + distance + '\'' +
                ", gff_pics='" + gff_pics + '\'' +
                ", gff_ico='" + gff_ico + '\'' +
                ", group=" + group +
                '}';
    }
}
