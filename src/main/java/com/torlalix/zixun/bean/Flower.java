package com.torlalix.zixun.bean;

import com.torlalix.zixun.helper.JsonUtil;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One flower listing parsed from server JSON.
 */
public class Flower implements Serializable {

    /**
     * 花草苗信息
     */


    /**
     * 主键id
     */
    String objectId;

    /**
     * 花草苗图片url
     */
    List<String> fl_pics;

    /**
     * 苗圃信息
     */
    FlowerGround ground;

    /**
     * 花草苗名字
     */
    String fl_name;

    /**
     * 花草苗规格
     */
    String fl_spec;

    /**
     * 花草苗价格
     */
    String fl_price;

    /**
     * 花草苗库存
     */
    String fl_stock;

    String createdAt;
    int isfavor;

    /**
     * 花草苗别名
     */
    String common_names;

    /**
     * 用户信息
     */
    User user;

    public int status;

    public Flower() {

    }

    public Flower(JSONObject object) {
        fl_pics = new ArrayList<>();
        // The JSON constructor always sets ground. The null checks in the getters below matter
        // only for instances made with the no-arg constructor or setGround(null).
        ground = new FlowerGround(JsonUtil.getObject(object, "fl_flowerfield"));

        objectId = JsonUtil.getString(object, "objectId");
        fl_name = JsonUtil.getString(object, "fl_name");
        fl_spec = JsonUtil.getString(object, "fl_spec");
        fl_price = JsonUtil.getString(object, "fl_price");
        fl_stock = JsonUtil.getString(object, "fl_stock");
        createdAt = JsonUtil.getString(object, "createdAt");
        isfavor = JsonUtil.getInt(object, "isfavor");
        status = JsonUtil.getInt(object, "status");
        user = new User(JsonUtil.getObject(object, "user"));
        common_names = JsonUtil.getString(object, "common_names");

        // Each fl_photo element is an object whose url is taken. A missing array leaves fl_pics
        // empty.
        JSONArray array = JsonUtil.getArray(object, "fl_photo");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject pic = JsonUtil.getObjectAt(array, i);
                fl_pics.add(JsonUtil.getString(pic, "url"));
            }
        }
    }

    public String getObjectId() {
        // A null id is returned as "".
        return objectId == null ? "" : objectId;
    }

    public List<String> getFl_pics() {
        return fl_pics;
    }

    public String getFl_name() {
        return fl_name;
    }

    public String getFl_spec() {
        return fl_spec;
    }

    /**
     * Raw price text. getFl_price() gives the formatted form.
     */
    public String getPrice() {
        return fl_price;
    }

    /**
     * "12.5" gives "￥12.50/株". A negative value such as "-1" gives "面议". Text that does not parse,
     * including null, is returned unchanged, so this can return null.
     */
    public String getFl_price() {
        String res = "";
        try {
            double price = Double.valueOf(fl_price);
            if (price < 0)
                res = "面议";
            else {
                DecimalFormat decimalFormat = new DecimalFormat(
                        "0.00");// 构造方法的字符格式这里如果小数不足2位,会以0补足.
                System.out.println();

                res = "￥" + decimalFormat.format(price) + "/株";
            }
        } catch (Exception e) {
            res = fl_price;
        }
        return res;
    }

    public String getCommon_names() {
        return common_names;
    }

    public String getFl_stock() {
        return fl_stock;
    }

    /**
     * Returns the first picture, or "" when the list is empty or null.
     */
    public String getFlistPic() {
        String res = "";
        try {
            res = fl_pics.get(0);
        } catch (Exception e) {
        }
        return res;
    }

    /**
     * Returns "" only when ground is null. Otherwise it returns the ground's value, which may
     * itself be null.
     */
    public String getCity() {
        return ground == null ? "" : ground.getCity();
    }

    public String getProvince() {
        return ground == null ? "" : ground.getProvince();
    }

    public String getProvinceAndCity() {
        return ground == null ? "" : ground.getProvinceAndCity();
    }

    public String getGroundName() {
        return ground == null ? "" : ground.getgff_name();
    }

    public FlowerGround getGround() {
        return ground;
    }

    public String getGgNumber() {
        return ground == null ? "" : ground.getgff_contact_number();
    }

    public int getFavor() {
        return isfavor;
    }

    public User getUser() {
        return user;


    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setFl_pics(List<String> fl_pics) {
        this.fl_pics = fl_pics;
    }

    public void setFl_name(String fl_name) {
        this.fl_name = fl_name;
    }

    public void setFl_spec(String fl_spec) {
        this.fl_spec = fl_spec;
    }

    public void setFl_price(String fl_price) {
        this.fl_price = fl_price;
    }

    public void setFl_stock(String fl_stock) {
        this.fl_stock = fl_stock;
    }

    public void setIsfavor(int isfavor) {
        this.isfavor = isfavor;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCommon_names(String common_names) {
        this.common_names = common_names;
    }

    public void setGround(FlowerGround ground) {
        this.ground = ground;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getCreatedAt() {
        return createdAt;
    }

}
