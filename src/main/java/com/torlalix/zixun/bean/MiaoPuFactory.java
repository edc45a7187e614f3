/*
 * Describes a nursery business on top of Ground, filled either from JSON keys prefixed "gg_" or
 * from a Parcel. It also stores one chosen business id in preferences under a fixed key. Two
 * equals overloads compare objectId against another instance or a plain id string. The JSON and
 * no-argument constructors both set type to 0.
 */
package com.torlalix.zixun.bean;

import android.content.Context;
import android.os.Parcel;

import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.PrefUtils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class MiaoPuFactory extends Ground implements Serializable {
    private String gg_name;//名称
    private String gg_contacts;// 联系人
    private String gg_contact_number;//联系方式
    private String gg_intro;//公司简介
    private String gg_pics;//图片
    private String gg_ico;//头像



    /**
     * Lists own and inherited fields. The first eleven appear in the same order the Parcel
     * constructor reads them.
     */
    @Override
    public String toString() {
        return "MiaoPuFactory{" +
                "createdAt='" + createdAt + '\'' +
                ", objectId='" + objectId + '\'' +
                ", gg_name='" + gg_name + '\'' +
                ", gg_contacts='" + gg_contacts + '\'' +
                ", gg_contact_number='" + gg_contact_number + '\'' +
                ", city='" + city + '\'' +
                ", detailAdress='" + detailAdress + '\'' +
                ", province='" + province + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", gg_intro='" + gg_intro + '\'' +
                ", isfavor=" + isfavor +
                ", distance='" + distance + '\'' +
                ", gg_pics='" + gg_pics + '\'' +
                ", gg_ico='" + gg_ico + '\'' +
                ", group=" + group +
                '}';
    }

    public MiaoPuFactory()
    {
        super();
        type=0;
    }

    public MiaoPuFactory(JSONObject json)
    {
        super(json);
        setAddress(new Adress(JsonUtil.getObject(json, "gg_address")));
        gg_name = JsonUtil.getString(json, "gg_name");
        gg_contacts = JsonUtil.getString(json, "gg_contacts");
        gg_contact_number = JsonUtil.getString(json, "gg_contact_number");
        gg_intro = JsonUtil.getString(json, "gg_intro");
        gg_ico = JsonUtil.getString(json, "gg_ico");
        // Only the first picture is kept. An absent or empty array leaves gg_pics null, which
        // getGg_pics turns into an empty string.
        JSONArray array = JsonUtil.getArray(json, "gg_pics");
        if (array != null && array.length() > 0) {
            gg_pics = JsonUtil.getStringAt(array, 0);
        }
        type=0;
    }

    @Override
    public String getCallnumber() {
        return getGg_contact_number();
    }

    /**
     * Reads values in a fixed order that must match whatever wrote the parcel: eight strings, two
     * doubles, then the intro. Fields not read here, such as gg_pics and gg_ico, stay null, and
     * type keeps whatever the base no-argument constructor leaves.
     */
    protected MiaoPuFactory(Parcel in) {
        this.createdAt = in.readString();
        this.objectId = in.readString();
        this.gg_name = in.readString();
        this.gg_contacts = in.readString();
        this.gg_contact_number = in.readString();
        this.city = in.readString();
        this.detailAdress = in.readString();
        this.province = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.gg_intro = in.readString();
    }


    public String getGg_name() {
        return gg_name;
    }

    public String getGg_contacts() {
        return gg_contacts;
    }

    public String getGg_contact_number() {
        return gg_contact_number;
    }

    public String getGg_pics() {
        return gg_pics==null?"":gg_pics;
    }

    public String getGg_ico() {
        return gg_ico==null?"":gg_ico;
    }

    /**
     * Same concatenation as the base address parts: province, city and detail, with no separator.
     */
    @Override
    public String getAddress() {
        StringBuffer sb = new StringBuffer();
        sb.append(getProvince()).append(getCity()).append(getDetailAdress());
        return sb.toString();
    }

    /**
     * Preference key under which saveDefault stores the chosen business id and getDefaultId reads
     * it back.
     */
    public final static String Default_Key = "default";

    /**
     * An overload taking this type, chosen only when the argument's static type is MiaoPuFactory.
     * It is true when both objectIds match. A null argument or a null id on the argument throws
     * inside the try, and the catch turns that into false.
     */
    public boolean equals(MiaoPuFactory factory) {
        boolean equal;
        try {
            equal = factory.getObjectId().equals(objectId);
        } catch (Exception e) {
            equal = false;
        }

        return equal;
    }

    /**
     * True when the given id equals objectId; a null string throws inside the try and yields
     * false.
     */
    public boolean equals(String string) {

        boolean equal;
        try {
            equal = string.equals(objectId);
        } catch (Exception e) {
            equal = false;
        }

        return equal;
    }



    /**
     * What comes back when nothing has been saved depends on PrefUtils.loadString.
     */
    public static String getDefaultId(Context context) {
        return PrefUtils.loadString(context, Default_Key);
    }

    public static void saveDefault(Context context, String factoryId) {
        PrefUtils.saveString(context, Default_Key, factoryId);
    }

    public String getGg_intro() {
        return gg_intro;
    }
}
