/*
 * Maps one record to the xUtils table "table_tree" and can build that record from a server JSON
 * object. Most measurements are kept as pairs of string fields holding a lower and an upper bound.
 * Each pair can be set at once from one range value through ViewUtils.splitRange, or one bound at
 * a time through its own setter. Price, coordinates and stock are numeric, and photos are a list
 * of URL strings taken from the JSON "mu_photo" objects. toString, getMuPriceText and
 * getFirstPhoto build display text from whatever the fields hold at call time.
 */
package com.torlalix.zixun.bean;

import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.ViewUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "table_tree")
public class Tree implements Serializable {

    /**
     * isId = true makes objectId the table's id column, so it is the key that tells one stored row
     * from another. The JSON constructor fills it from the "objectId" key.
     */
    @Column(isId = true, name = "objectId")
    private String objectId;    // 对象ID
    @Column(name = "groundId")
    private String groundId;    // 地块ID
    @Column(name = "mu_name")
    private String mu_name;   // 苗木名称
    @Column(name = "mu_type")
    private String mu_type;   // 苗木类型
    @Column(name = "mu_plant_type")
    private String mu_plant_type; // 种植类型

    @Column(name = "mu_mj_min")
    private String mu_mj_min;
    @Column(name = "mu_mj_max")
    private String mu_mj_max;
    @Column(name = "mu_zg_min")
    private String mu_zg_min;
    @Column(name = "mu_zg_max")
    private String mu_zg_max;

    @Column(name = "mu_gf_min")
    private String mu_gf_min;    // 冠幅下限
    @Column(name = "mu_gf_max")
    private String mu_gf_max;    // 冠幅上限
    @Column(name = "mu_dj_min")
    private String mu_dj_min;    // 地径下限
    @Column(name = "mu_dj_max")
    private String mu_dj_max;    // 地径上限
    @Column(name = "mu_yqzj_min")
    private String mu_yqzj_min;
    @Column(name = "mu_yqzj_max")
    private String mu_yqzj_max;
    @Column(name = "mu_lgg_min")
    private String mu_lgg_min;  // 离根高
    @Column(name = "mu_lgg_max")
    private String mu_lgg_max;  // 离根高
    @Column(name = "mu_tqzj_min")
    private String mu_tqzj_min;  // 土球直径
    @Column(name = "mu_tqzj_max")
    private String mu_tqzj_max;  // 土球直径
    @Column(name = "mu_fzjs")
    private String mu_fzjs;
    @Column(name = "mu_zxg_min")
    private String mu_zxg_min;
    @Column(name = "mu_zxg_max")
    private String mu_zxg_max;
    @Column(name = "mu_cs_min")
    private String mu_cs_min;
    @Column(name = "mu_cs_max")
    private String mu_cs_max;
    @Column(name = "mu_gs_min")
    private String mu_gs_min;
    @Column(name = "mu_gs_max")
    private String mu_gs_max;
    @Column(name = "mu_ml_min")
    private String mu_ml_min;
    @Column(name = "mu_ml_max")
    private String mu_ml_max;
    @Column(name = "mu_yps_min")
    private String mu_yps_min;
    @Column(name = "mu_yps_max")
    private String mu_yps_max;
    @Column(name = "mu_fzs_min")
    private String mu_fzs_min;
    @Column(name = "mu_fzs_max")
    private String mu_fzs_max;
    @Column(name = "mu_zmc_min")
    private String mu_zmc_min;
    @Column(name = "mu_zmc_max")
    private String mu_zmc_max;

    @Column(name = "mu_density")
    private String mu_density;   // 种植密度
    @Column(name = "mu_jgd")
    private String mu_jgd;
    @Column(name = "mu_length_min")
    private String mu_length_min;
    @Column(name = "mu_length_max")
    private String mu_length_max;
    @Column(name = "mu_width_min")
    private String mu_width_min;
    @Column(name = "mu_width_max")
    private String mu_width_max;
    @Column(name = "mu_mksl")
    private String mu_mksl;
    /**
     * Price and coordinates are doubles and stock is an int. The JSON constructor reads them with
     * JsonUtil.getDouble and JsonUtil.getInt rather than as strings, so they never take part in
     * the range splitting.
     */
    @Column(name = "mu_price")
    private double mu_price;    // 售价
    @Column(name = "mu_coordinate_lat")
    private double mu_coordinate_lat; // 苗木坐标latitude
    @Column(name = "mu_coordinate_lng")
    private double mu_coordinate_lng; // 苗木坐标longitude
    @Column(name = "mu_stock")
    private int mu_stock; // 库存
    /**
     * Holds image URLs in array order. The JSON constructor creates this list only when a
     * "mu_photo" array is found, so it can stay null. getFirstPhoto and toString both check for
     * null before using it.
     */
    @Column(name = "mu_photo_list")
    private List<String> muPhotoList; // 苗木图片列表
    /**
     * status is not read by the JSON constructor, so a Tree built from JSON keeps the int default
     * 0 until setStatus is called.
     */
    @Column(name = "status")
    private int status;
    /**
     * The JSON constructor reads this from the all-lowercase key "ispublish", unlike the
     * camel-case field and getter names.
     */
    @Column(name = "is_publish")
    private int isPublish; // 是否已发布
    @Column(name = "unit")
    private String unit;
    /**
     * Filled from the "createdAt" key through JsonUtil.getLong, and kept as a long rather than a
     * date object.
     */
    @Column(name = "createdAt")
    private long createdAt; // 该数据点的创建时间
    public int uploading;

    /**
     * Leaves every field at its Java default: null for the strings and the photo list, and 0 for
     * all numbers.
     */
    public Tree() {
    }

    /**
     * Builds a Tree from one server JSON object. The photo list is filled first, and then each
     * scalar field is copied from the key that matches its column name. The one exception is
     * isPublish, which is read from "ispublish". status and uploading are not touched, so both
     * stay 0.
     */
    public Tree(JSONObject jsonObject) {
        // Each element of "mu_photo" is read as an object, and its "url" string is appended in the
        // array's order. For example, [{"url":"a"},{"url":"b"}] gives the list ["a","b"], and
        // getFirstPhoto then returns "a".
        JSONArray array = JsonUtil.getArray(jsonObject, "mu_photo");
        if (array != null) {
            muPhotoList = new ArrayList<>();
            for (int i = 0; i < array.length(); ++i) {
                JSONObject item = JsonUtil.getObjectAt(array, i);
                muPhotoList.add(JsonUtil.getString(item, "url"));
            }
        }
        // From here on, each string field takes the value of the key with the same name. What
        // arrives for an absent key depends on JsonUtil, and no defaulting is done here.
        objectId = JsonUtil.getString(jsonObject, "objectId");
        groundId = JsonUtil.getString(jsonObject, "groundId");
        mu_jgd = JsonUtil.getString(jsonObject, "mu_jgd");
        mu_name = JsonUtil.getString(jsonObject, "mu_name");
        mu_type = JsonUtil.getString(jsonObject, "mu_type");
        createdAt = JsonUtil.getLong(jsonObject, "createdAt");
        mu_mj_min = JsonUtil.getString(jsonObject, "mu_mj_min");
        mu_mj_max = JsonUtil.getString(jsonObject, "mu_mj_max");
        mu_zg_min = JsonUtil.getString(jsonObject, "mu_zg_min");
        mu_zg_max = JsonUtil.getString(jsonObject, "mu_zg_max");

        mu_zg_min = JsonUtil.getString(jsonObject, "mu_zg_min");
        mu_zg_max = JsonUtil.getString(jsonObject, "mu_zg_max");

        mu_gf_min = JsonUtil.getString(jsonObject, "mu_gf_min");
        mu_gf_max = JsonUtil.getString(jsonObject, "mu_gf_max");
        mu_dj_min = JsonUtil.getString(jsonObject, "mu_dj_min");
        mu_dj_max = JsonUtil.getString(jsonObject, "mu_dj_max");

        mu_tqzj_min = JsonUtil.getString(jsonObject, "mu_tqzj_min");
        mu_tqzj_max = JsonUtil.getString(jsonObject, "mu_tqzj_max");
        mu_yqzj_min = JsonUtil.getString(jsonObject, "mu_yqzj_min");
        mu_yqzj_max = JsonUtil.getString(jsonObject, "mu_yqzj_max");
        mu_lgg_min = JsonUtil.getString(jsonObject, "mu_lgg_min");
        mu_lgg_max = JsonUtil.getString(jsonObject, "mu_lgg_max");
        mu_fzjs = JsonUtil.getString(jsonObject, "mu_fzjs");
        mu_plant_type = JsonUtil.getString(jsonObject, "mu_plant_type");

        mu_zxg_min = JsonUtil.getString(jsonObject, "mu_zxg_min");
        mu_zxg_max = JsonUtil.getString(jsonObject, "mu_zxg_max");
        mu_cs_min = JsonUtil.getString(jsonObject, "mu_cs_min");
        mu_cs_max = JsonUtil.getString(jsonObject, "mu_cs_max");
        mu_gs_min = JsonUtil.getString(jsonObject, "mu_gs_min");
        mu_gs_max = JsonUtil.getString(jsonObject, "mu_gs_max");
        mu_ml_min = JsonUtil.getString(jsonObject, "mu_ml_min");
        mu_ml_max = JsonUtil.getString(jsonObject, "mu_ml_max");
        mu_yps_min = JsonUtil.getString(jsonObject, "mu_yps_min");
        mu_yps_max = JsonUtil.getString(jsonObject, "mu_yps_max");
        mu_fzs_min = JsonUtil.getString(jsonObject, "mu_fzs_min");
        mu_fzs_max = JsonUtil.getString(jsonObject, "mu_fzs_max");
        mu_density = JsonUtil.getString(jsonObject, "mu_density");
        mu_length_min = JsonUtil.getString(jsonObject, "mu_length_min");
        mu_length_max = JsonUtil.getString(jsonObject, "mu_length_max");
        mu_width_min = JsonUtil.getString(jsonObject, "mu_width_min");
        mu_width_max = JsonUtil.getString(jsonObject, "mu_width_max");
        mu_mksl = JsonUtil.getString(jsonObject, "mu_mksl");
        mu_zmc_min = JsonUtil.getString(jsonObject, "mu_zmc_min");
        mu_zmc_max = JsonUtil.getString(jsonObject, "mu_zmc_max");
        // The numeric fields go through typed JsonUtil getters, so the JSON value must be readable
        // as a double or an int for these fields to be set.
        mu_price = JsonUtil.getDouble(jsonObject, "mu_price");
        mu_coordinate_lat = JsonUtil.getDouble(jsonObject, "mu_coordinate_lat");
        mu_coordinate_lng = JsonUtil.getDouble(jsonObject, "mu_coordinate_lng");
        mu_stock = JsonUtil.getInt(jsonObject, "mu_stock");
        isPublish = JsonUtil.getInt(jsonObject, "ispublish");
        unit = JsonUtil.getString(jsonObject, "unit");
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getMu_name() {
        return mu_name;
    }

    public void setMu_name(String mu_name) {
        this.mu_name = mu_name;
    }

    public String getGroundId() {
        return groundId;
    }

    public void setGroundId(String groundId) {
        this.groundId = groundId;
    }

    public String getMu_type() {
        return mu_type;
    }

    public void setMu_type(String mu_type) {
        this.mu_type = mu_type;
    }

    public String getMu_plant_type() {
        return mu_plant_type;
    }

    public void setMu_plant_type(String mu_plant_type) {
        this.mu_plant_type = mu_plant_type;
    }

    /**
     * Splits one range value into its two bounds. Element 0 of the array returned by
     * ViewUtils.splitRange becomes mu_mj_min and element 1 becomes mu_mj_max. An array shorter
     * than two elements throws ArrayIndexOutOfBoundsException, and in that case neither bound is
     * set. Every other combined setter in this class follows the same pattern.
     */
    public void setMu_mj(String value) {
        String[] values = ViewUtils.splitRange(value);
        setMu_mj_min(values[0]);
        setMu_mj_max(values[1]);
    }

    public String getMu_mj_min() {
        return mu_mj_min;
    }

    public void setMu_mj_min(String mu_mj_min) {
        this.mu_mj_min = mu_mj_min;
    }

    public String getMu_mj_max() {
        return mu_mj_max;
    }

    public void setMu_mj_max(String mu_mj_max) {
        this.mu_mj_max = mu_mj_max;
    }

    /**
     * Same split as setMu_mj, filling the mu_zg pair. The bounds are assigned through the
     * per-field setters, so any logic later added to those setters also runs here.
     */
    public void setMu_zg(String value) {
        String[] values = ViewUtils.splitRange(value);
        setMu_zg_min(values[0]);
        setMu_zg_max(values[1]);
    }

    public String getMu_zg_min() {
        return mu_zg_min;
    }

    public void setMu_zg_min(String mu_zg_min) {
        this.mu_zg_min = mu_zg_min;
    }

    public String getMu_zg_max() {
        return mu_zg_max;
    }

    public void setMu_zg_max(String mu_zg_max) {
        this.mu_zg_max = mu_zg_max;
    }

    public void setMu_gf(String value) {
        String[] values = ViewUtils.splitRange(value);
        setMu_gf_min(values[0]);
        setMu_gf_max(values[1]);
    }

    public String getMu_gf_min() {
        return mu_gf_min;
    }

    public void setMu_gf_min(String mu_gf_min) {
        this.mu_gf_min = mu_gf_min;
    }

    public String getMu_gf_max() {
        return mu_gf_max;
    }

    public void setMu_gf_max(String mu_gf_max) {
        this.mu_gf_max = mu_gf_max;
    }

    /**
     * Fills mu_dj_min and mu_dj_max from the two halves returned by ViewUtils.splitRange, taking
     * them in index order.
     */
    public void setMu_dj(String value) {
        String[] values = ViewUtils.splitRange(value);
        setMu_dj_min(values[0]);
        setMu_dj_max(values[1]);
    }

    public String getMu_dj_min() {
        return mu_dj_min;
    }

    public void setMu_dj_min(String mu_dj_min) {
        this.mu_dj_min = mu_dj_min;
    }

    public String getMu_dj_max() {
        return mu_dj_max;
    }

    public void setMu_dj_max(String mu_dj_max) {
        this.mu_dj_max = mu_dj_max;
    }

    public void setMu_lgg(String value) {
        String[] values = ViewUtils.splitRange(value);
        setMu_lgg_min(values[0]);
        setMu_lgg_max(values[1]);
    }

    public String getMu_lgg_min() {
        return mu_lgg_min;
    }

    public void setMu_lgg_min(String mu_lgg_min) {
        this.mu_lgg_min = mu_lgg_min;
    }

    public String getMu_lgg_max() {
        return mu_lgg_max;
    }

    public void setMu_lgg_max(String mu_lgg_max) {
        this.mu_lgg_max = mu_lgg_max;
    }

    public void setMu_cs(String value) {
        String[] values = ViewUtils.splitRange(value);
        setMu_cs_min(values[0]);
        setMu_cs_max(values[1]);
    }

    public String getMu_cs_min() {
        return mu_cs_min;
    }

    public void setMu_cs_min(String mu_cs_min) {
        this.mu_cs_min = mu_cs_min;
    }

    public String getMu_cs_max() {
        return mu_cs_max;
    }

    public void setMu_cs_max(String mu_cs_max) {
        this.mu_cs_max = mu_cs_max;
    }

    public void setMu_zmc(String value) {
        String[] values = ViewUtils.splitRange(value);
        setMu_zmc_min(values[0]);
        setMu_zmc_max(values[1]);
    }

    public String getMu_zmc_min() {
        return mu_zmc_min;
    }

    public void setMu_zmc_min(String mu_zmc_min) {
        this.mu_zmc_min = mu_zmc_min;
    }

    public String getMu_zmc_max() {
        return mu_zmc_max;
    }

    public void setMu_zmc_max(String mu_zmc_max) {
        this.mu_zmc_max = mu_zmc_max;
    }

    /**
     * mu_density has no min/max pair and no split setter. A range-like string is stored whole, and
     * toString prints it unchanged.
     */
    public String getMu_density() {
        return mu_density;
    }

    public void setMu_density(String mu_density) {
        this.mu_density = mu_density;
    }

    public String getMu_jgd() {
        return mu_jgd;
    }

    public void setMu_jgd(String mu_jgd) {
        this.mu_jgd = mu_jgd;
    }

    /**
     * Fills the mu_zxg pair. The bounds are assigned in min-then-max order, and nothing here
     * checks or reorders them.
     */
    public void setMu_zxg(String value) {
        String[] values = ViewUtils.splitRange(value);
        setMu_zxg_min(values[0]);
        setMu_zxg_max(values[1]);
    }

    public String getMu_zxg_min() {
        return mu_zxg_min;
    }

    public void setMu_zxg_min(String mu_zxg_min) {
        this.mu_zxg_min = mu_zxg_min;
    }

    public String getMu_zxg_max() {
        return mu_zxg_max;
    }

    public void setMu_zxg_max(String mu_zxg_max) {
        this.mu_zxg_max = mu_zxg_max;
    }

    /**
     * Fills the mu_tqzj pair. As with the other combined setters, the inputs must yield at least
     * two elements from ViewUtils.splitRange.
     */
    public void setMu_tqzj(String value) {
        String[] values = ViewUtils.splitRange(value);
        setMu_tqzj_min(values[0]);
        setMu_tqzj_max(values[1]);
    }

    public String getMu_tqzj_min() {
        return mu_tqzj_min;
    }

    public void setMu_tqzj_min(String mu_tqzj_min) {
        this.mu_tqzj_min = mu_tqzj_min;
    }

    public String getMu_tqzj_max() {
        return mu_tqzj_max;
    }

    public void setMu_tqzj_max(String mu_tqzj_max) {
        this.mu_tqzj_max = mu_tqzj_max;
    }

    public void setMu_yqzj(String value) {
        String[] values = ViewUtils.splitRange(value);
        setMu_yqzj_min(values[0]);
        setMu_yqzj_max(values[1]);
    }

    public String getMu_yqzj_min() {
        return mu_yqzj_min;
    }

    public void setMu_yqzj_min(String mu_yqzj_min) {
        this.mu_yqzj_min = mu_yqzj_min;
    }

    public String getMu_yqzj_max() {
        return mu_yqzj_max;
    }

    public void setMu_yqzj_max(String mu_yqzj_max) {
        this.mu_yqzj_max = mu_yqzj_max;
    }

    public String getMu_fzjs() {
        return mu_fzjs;
    }

    public void setMu_fzjs(String mu_fzjs) {
        this.mu_fzjs = mu_fzjs;
    }

    public void setMu_gs(String value) {
        String[] values = ViewUtils.splitRange(value);
        setMu_gs_min(values[0]);
        setMu_gs_max(values[1]);
    }

    public String getMu_gs_min() {
        return mu_gs_min;
    }

    public void setMu_gs_min(String mu_gs_min) {
        this.mu_gs_min = mu_gs_min;
    }

    public String getMu_gs_max() {
        return mu_gs_max;
    }

    public void setMu_gs_max(String mu_gs_max) {
        this.mu_gs_max = mu_gs_max;
    }

    public void setMu_ml(String value) {
        String[] values = ViewUtils.splitRange(value);
        setMu_ml_min(values[0]);
        setMu_ml_max(values[1]);
    }

    public String getMu_ml_min() {
        return mu_ml_min;
    }

    public void setMu_ml_min(String mu_ml_min) {
        this.mu_ml_min = mu_ml_min;
    }

    public String getMu_ml_max() {
        return mu_ml_max;
    }

    public void setMu_ml_max(String mu_ml_max) {
        this.mu_ml_max = mu_ml_max;
    }

    public void setMu_fzs(String value) {
        String[] values = ViewUtils.splitRange(value);
        setMu_fzs_min(values[0]);
        setMu_fzs_max(values[1]);
    }

    public String getMu_fzs_min() {
        return mu_fzs_min;
    }

    public void setMu_fzs_min(String mu_fzs_min) {
        this.mu_fzs_min = mu_fzs_min;
    }

    public String getMu_fzs_max() {
        return mu_fzs_max;
    }

    public void setMu_fzs_max(String mu_fzs_max) {
        this.mu_fzs_max = mu_fzs_max;
    }

    public void setMu_yps(String value) {
        String[] values = ViewUtils.splitRange(value);
        setMu_yps_min(values[0]);
        setMu_yps_max(values[1]);
    }

    public String getMu_yps_min() {
        return mu_yps_min;
    }

    public void setMu_yps_min(String mu_yps_min) {
        this.mu_yps_min = mu_yps_min;
    }

    public String getMu_yps_max() {
        return mu_yps_max;
    }

    public void setMu_yps_max(String mu_yps_max) {
        this.mu_yps_max = mu_yps_max;
    }

    public String getMu_mksl() {
        return mu_mksl;
    }

    public void setMu_mksl(String mu_mksl) {
        this.mu_mksl = mu_mksl;
    }

    /**
     * Width and length use the same split as the other ranges. setMu_width and setMu_length each
     * fill only their own pair.
     */
    public void setMu_width(String value) {
        String[] values = ViewUtils.splitRange(value);
        setMu_width_min(values[0]);
        setMu_width_max(values[1]);
    }

    public String getMu_width_min() {
        return mu_width_min;
    }

    public void setMu_width_min(String mu_width_min) {
        this.mu_width_min = mu_width_min;
    }

    public String getMu_width_max() {
        return mu_width_max;
    }

    public void setMu_width_max(String mu_width_max) {
        this.mu_width_max = mu_width_max;
    }

    public void setMu_length(String value) {
        String[] values = ViewUtils.splitRange(value);
        setMu_length_min(values[0]);
        setMu_length_max(values[1]);
    }

    public String getMu_length_min() {
        return mu_length_min;
    }

    public void setMu_length_min(String mu_length_min) {
        this.mu_length_min = mu_length_min;
    }

    public String getMu_length_max() {
        return mu_length_max;
    }

    public void setMu_length_max(String mu_length_max) {
        this.mu_length_max = mu_length_max;
    }

    /**
     * Returns the raw double. getMuPriceText is the formatted form of this value.
     */
    public double getMu_price() {
        return mu_price;
    }

    public void setMu_price(double mu_price) {
        this.mu_price = mu_price;
    }

    public int getMu_stock() {
        return mu_stock;
    }

    public void setMu_stock(int mu_stock) {
        this.mu_stock = mu_stock;
    }

    public double getMu_coordinate_lat() {
        return mu_coordinate_lat;
    }

    public void setMu_coordinate_lat(double mu_coordinate_lat) {
        this.mu_coordinate_lat = mu_coordinate_lat;
    }

    public double getMu_coordinate_lng() {
        return mu_coordinate_lng;
    }

    public void setMu_coordinate_lng(double mu_coordinate_lng) {
        this.mu_coordinate_lng = mu_coordinate_lng;
    }

    /**
     * Returns the stored list reference itself, or null, so a caller that edits the returned list
     * changes this Tree directly.
     */
    public List<String> getMuPhotoList() {
        return muPhotoList;
    }

    /**
     * Stores the given reference without copying it, so later changes to the caller's list show up
     * here and in getFirstPhoto.
     */
    public void setMuPhotoList(List<String> muPhotoList) {
        this.muPhotoList = muPhotoList;
    }

    public String getInfo() {
        return "";
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getIsPublish() {
        return isPublish;
    }

    public void setIsPublish(int isPublish) {
        this.isPublish = isPublish;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * Builds a one-line debug text of every stored field. Ranges are printed as "min-max", and the
     * photo block is appended at the end.
     */
    @Override
    public String toString() {
        // The image block is built separately, so it can be left out entirely when the photo list
        // is null. An empty list still produces " [  ] ".
        StringBuffer strImages = new StringBuffer();
        if (muPhotoList != null) {
            strImages.append(" [ ");
            for (String item :
                    muPhotoList) {
                strImages.append(" image : ");
                strImages.append(item);
            }
            strImages.append(" ] ");
        }
        // String concatenation turns a null field into the text "null". For example, mu_gf_min "3"
        // with mu_gf_max null prints " mu_gf :3-null".
        return "{" +
                " objectId : " + objectId +
                " mu_name :" + mu_name +
                " mu_type :" + mu_type +
                " mu_plant_type :" + mu_plant_type +
                " mu_mj :" + mu_mj_min + "-" + mu_mj_max +
                " mu_zg :" + mu_zg_min + "-" + mu_zg_max +
                " mu_gf :" + mu_gf_min + "-" + mu_gf_max +
                " mu_dj :" + mu_dj_min + "-" + mu_dj_max +
                " mu_lgg :" + mu_lgg_min + "-" + mu_lgg_max +
                " mu_cs :" + mu_cs_min + "-" + mu_cs_max +
                " mu_zmc :" + mu_zmc_min + "-" + mu_zmc_max +
                " mu_density :" + mu_density +
                " mu_jgd :" + mu_jgd +
                " mu_zxg :" + mu_zxg_min + "-" + mu_zxg_max +
                " mu_tqzj :" + mu_tqzj_min + "-" + mu_tqzj_max +
                " mu_yqzj :" + mu_yqzj_min + "-" + mu_yqzj_max +
                " mu_fzjs :" + mu_fzjs +
                " mu_gs :" + mu_gs_min + "-" + mu_gs_max +
                " mu_ml :" + mu_ml_min + "-" + mu_ml_max +
                " mu_fzs :" + mu_fzs_min + "-" + mu_fzs_max +
                " mu_yps :" + mu_yps_min + "-" + mu_yps_max +
                " mu_mksl :" + mu_mksl +
                " mu_width :" + mu_width_min + "-" + mu_width_max +
                " mu_length :" + mu_length_min + "-" + mu_length_max +
                " mu_price :" + mu_price +
                " mu_stock :" + mu_stock +
                " mu_coordinate_lat :" + mu_coordinate_lat +
                " mu_coordinate_lng :" + mu_coordinate_lng +
                " unit :" + unit +
                " isPublish :" + isPublish +
                " status :" + status +
                " createdAt :" + createdAt +
                strImages.toString() +
                " }";
    }

    /**
     * Formats mu_price with exactly two decimals and no grouping separator. For example, 12.5
     * gives "12.50" and 1234 gives "1234.00". DecimalFormat rounds with HALF_EVEN and uses the
     * default locale's decimal symbol, so in some locales the separator is a comma.
     */
    public String getMuPriceText() {
        String result = "";
        DecimalFormat format = new DecimalFormat("0.00");
        // If formatting throws, result keeps its initial empty string, and the caller receives ""
        // instead of an exception.
        try {
            result = format.format(getMu_price());
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return result;
    }

    /**
     * Returns the first URL in the photo list. It returns the empty string both when the list is
     * null and when it is empty, so callers never need their own null check on the list.
     */
    public String getFirstPhoto() {
        String result = "";
        if (muPhotoList == null) {
            return result;
        } else if (muPhotoList.isEmpty()) {
            return result;
        } else {
            result = muPhotoList.get(0);
        }
        return result;
    }
}
