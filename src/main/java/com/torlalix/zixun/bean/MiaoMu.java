/*
 * Holds one nursery-stock listing as a Serializable bean that can be built three ways: from a
 * local SQLite cursor row, from a server JSON object, or from that JSON plus an order JSON that
 * adds price, count and check-status fields. Sizes are kept as paired min/max strings, and photos
 * are kept twice: as a JSON array string of URLs in photo and as Photo objects in photoList.
 * getChangeMiao compares an edited copy against a baseline and returns a sparse MiaoMu. That
 * result carries the identity fields set by createMiao plus only the fields that differ, or null
 * when nothing differs. The remaining methods turn the stored strings into display text: a
 * key/value spec array, a formatted price, a unit chosen from plan, and a short planting-type tag.
 * City, nursery name and user come from the nested objects that only the JSON constructors fill,
 * so those getters return empty or null on cursor-built instances.
 */
package com.torlalix.zixun.bean;

import android.content.Context;
import android.database.Cursor;

import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.utils.OtherUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MiaoMu implements Serializable {
    /**
     * Read only from the cursor's "upload" column; neither JSON constructor sets it.
     */
    public int upload;
    /**
     * Local row id from the cursor; assignment copies it, and createMiao carries it into every
     * diff result.
     */
    public long id;
    /**
     * JSON array text of photo URLs; it defaults to "[]" so that string comparisons in
     * getChangeMiao have a value even when no photos were loaded.
     */
    public String photo = "[]";
    /**
     * Photo objects that run parallel to the URLs in photo; only the JSON constructor and
     * settPhotoList fill this list, so a cursor-built instance has an empty list even when its
     * photo string holds URLs.
     */
    private List<Photo> photoList = new ArrayList<>();
    /**
     * The JSON constructor fills both this field and mu_name from the same "mu_name" key, and
     * getChangeMiao compares this field rather than mu_name.
     */
    public String treename = "";
    public String nextName = "";
    /**
     * Category text read from "mu_type"; getUnit, the 苗龄 unit in getUsefulDataArray and the
     * fallback in getMuplantTypeItemText all branch on this value.
     */
    public String plan = "";
    public String maxmj = "";
    public String minmj = "";
    /**
     * From JSON this pair is filled from the same "mu_zg_max"/"mu_zg_min" keys as mu_zg_max and
     * mu_zg_min, so the two pairs start out equal.
     */
    public String maxheight = "";
    public String minheight = "";
    public String maxgf = "";
    public String mingf = "";
    public String maxdj = "";
    public String mindj = "";
    public String maxrg = "";
    public String minrg = "";
    public String maxfzg = "";
    public String minfzg = "";
    public String adress = "";
    /**
     * Boxed Doubles, so getChangeMiao compares them with equals; a cursor or a JSON source
     * supplies the value, and the default is 0.0.
     */
    public Double lat = 0.0;
    public Double lgn = 0.0;
    public String price = "";
    public String stock = "";
    /**
     * A status of 100 makes getChangeMiao copy the edited photo string directly instead of asking
     * OtherUtils to classify the URLs.
     */
    public int status = 0;
    public String objectId = "";
    public int isNeedUpFiled;
    public String createdAt;
    /**
     * Built only by the JSON constructor; the address and groundId are taken from it there, and
     * getCity and getMiaoPuName treat a null factory as empty.
     */
    public MiaoPuFactory factory;
    public User user;
    public Operator operator;
    public Checker checker;
    /**
     * OrderId and the price, count and status fields below are filled only by the two-argument
     * constructor from the order JSON; otherwise they keep Java defaults (null or 0).
     */
    public String OrderId;
    public Double original_price;
    public Double current_price;
    public long amount;
    public int is_delete;
    public int supply_status;
    public int check_status;
    public int check_type;
    public int pay_type;
    public String ship_type;
    public int wait_for_send_count;
    public int send_count;
    public int checked_pass_count;
    public int checked_count;
    public String groundId;
    public String weight = "";
    public String mu_jgd = "";
    public int isfavor;
    public String mu_name;
    /**
     * Set only on a diff result from getChangeMiao, when OtherUtils.isLoacalUrl returns -1 for the
     * baseline photos.
     */
    public boolean deletAllPic = false;
    public String lawn_length = "";
    public String lawn_width = "";
    public String lawn_density = "";
    public String mu_density = "";
    public String lawn_amount = "";
    public String mu_mksl = "";
    public int uploading;
    private String unit = "";
    /**
     * Read only from the JSON "common_names" key and returned unchanged by getCommon_names.
     */
    public String common_names = "";

    public String mu_tqzj_min = "";
    public String mu_tqzj_max = "";
    public String mu_yqzj_min = "";
    public String mu_yqzj_max = "";
    public String mu_lgg_min = "";
    public String mu_lgg_max = "";
    public String mu_fzjs = "";
    public String mu_plant_type = "";
    public String mu_zg_min = "";
    public String mu_zg_max = "";
    public String mu_zxg_min = "";
    public String mu_zxg_max = "";
    public String mu_cs_min = "";
    public String mu_cs_max = "";
    public String mu_gs_min = "";
    public String mu_gs_max = "";
    public String mu_ml_min = "";
    public String mu_ml_max = "";
    public String mu_yps_min = "";
    public String mu_yps_max = "";
    public String mu_fzs_min = "";
    public String mu_fzs_max = "";
    public String mu_width_min = "";
    public String mu_width_max = "";
    public String mu_length_min = "";
    public String mu_length_max = "";
    public String mu_zmc_min = "";
    public String mu_zmc_max = "";

    /**
     * Empty instance whose string fields keep their "" defaults; createMiao starts every diff
     * result from it.
     */
    public MiaoMu() {
    }


    /**
     * Reads each column only if getColumnIndex finds it (not -1), so a query that selects just
     * some columns leaves the other fields at their defaults. Fields with no column read here,
     * such as objectId, mu_length_min, mu_zmc_min and common_names, always keep their defaults,
     * and a SQL NULL in a text column stores null in place of the "" default.
     */
    public MiaoMu(Cursor cursor) {
        if (cursor.getColumnIndex("id") != -1) {
            this.id = cursor.getLong(cursor.getColumnIndex("id"));
        }
        if (cursor.getColumnIndex("status") != -1) {
            this.status = cursor.getInt(cursor.getColumnIndex("status"));
        }
        if (cursor.getColumnIndex("photo") != -1) {
            this.photo = cursor.getString(cursor.getColumnIndex("photo"));
        }
        if (cursor.getColumnIndex("treename") != -1) {
            this.treename = cursor.getString(cursor.getColumnIndex("treename"));
        }
        if (cursor.getColumnIndex("nextName") != -1) {
            this.nextName = cursor.getString(cursor.getColumnIndex("nextName"));
        }
        if (cursor.getColumnIndex("plan") != -1) {
            this.plan = cursor.getString(cursor.getColumnIndex("plan"));
        }
        if (cursor.getColumnIndex("maxmj") != -1) {
            this.maxmj = cursor.getString(cursor.getColumnIndex("maxmj"));
        }
        if (cursor.getColumnIndex("minmj") != -1) {
            this.minmj = cursor.getString(cursor.getColumnIndex("minmj"));
        }
        if (cursor.getColumnIndex("maxheight") != -1) {
            this.maxheight = cursor.getString(cursor.getColumnIndex("maxheight"));
        }
        if (cursor.getColumnIndex("minheight") != -1) {
            this.minheight = cursor.getString(cursor.getColumnIndex("minheight"));
        }
        if (cursor.getColumnIndex("maxgf") != -1) {
            this.maxgf = cursor.getString(cursor.getColumnIndex("maxgf"));
        }
        if (cursor.getColumnIndex("mingf") != -1) {
            this.mingf = cursor.getString(cursor.getColumnIndex("mingf"));
        }
        if (cursor.getColumnIndex("maxdj") != -1) {
            this.maxdj = cursor.getString(cursor.getColumnIndex("maxdj"));
        }
        if (cursor.getColumnIndex("mindj") != -1) {
            this.mindj = cursor.getString(cursor.getColumnIndex("mindj"));
        }
        if (cursor.getColumnIndex("maxrg") != -1) {
            this.maxrg = cursor.getString(cursor.getColumnIndex("maxrg"));
        }
        if (cursor.getColumnIndex("minrg") != -1) {
            this.minrg = cursor.getString(cursor.getColumnIndex("minrg"));
        }
        // The column name must match the table schema exactly as spelled here, or the address
        // stays at its "" default.
        if (cursor.getColumnIndex("adreess") != -1) {
            this.adress = cursor.getString(cursor.getColumnIndex("adreess"));
        }
        // getDouble returns a primitive that is autoboxed into the Double field; a NULL cell reads
        // as 0.0 under Android's cursor rules.
        if (cursor.getColumnIndex("lat") != -1) {
            this.lat = cursor.getDouble(cursor.getColumnIndex("lat"));
        }
        if (cursor.getColumnIndex("lgn") != -1) {
            this.lgn = cursor.getDouble(cursor.getColumnIndex("lgn"));
        }
        if (cursor.getColumnIndex("price") != -1) {
            this.price = cursor.getString(cursor.getColumnIndex("price"));
        }
        if (cursor.getColumnIndex("stock") != -1) {
            this.stock = cursor.getString(cursor.getColumnIndex("stock"));
        }
        if (cursor.getColumnIndex("groundId") != -1) {
            this.groundId = cursor.getString(cursor.getColumnIndex("groundId"));
        }
        if (cursor.getColumnIndex("weight") != -1) {
            this.weight = cursor.getString(cursor.getColumnIndex("weight"));
        }
        if (cursor.getColumnIndex("mu_jgd") != -1) {
            this.mu_jgd = cursor.getString(cursor.getColumnIndex("mu_jgd"));
        }
        if (cursor.getColumnIndex("mu_width_min") != -1) {
            this.mu_width_min = cursor.getString(cursor.getColumnIndex("mu_width_min"));
        }
        if (cursor.getColumnIndex("mu_width_max") != -1) {
            this.mu_width_max = cursor.getString(cursor.getColumnIndex("mu_width_max"));
        }
        if (cursor.getColumnIndex("minfzg") != -1) {
            this.minfzg = cursor.getString(cursor.getColumnIndex("minfzg"));
        }
        if (cursor.getColumnIndex("maxfzg") != -1) {
            this.maxfzg = cursor.getString(cursor.getColumnIndex("maxfzg"));
        }
        // The upload flag is read from the row; no other constructor touches it.
        if (cursor.getColumnIndex("upload") != -1) {
            this.upload = cursor.getInt(cursor.getColumnIndex("upload"));
        }
        if (cursor.getColumnIndex("lawn_length") != -1) {
            this.lawn_length = cursor.getString(cursor.getColumnIndex("lawn_length"));
        }
        if (cursor.getColumnIndex("lawn_width") != -1) {
            this.lawn_width = cursor.getString(cursor.getColumnIndex("lawn_width"));
        }
        if (cursor.getColumnIndex("lawn_density") != -1) {
            this.lawn_density = cursor.getString(cursor.getColumnIndex("lawn_density"));
        }
        if (cursor.getColumnIndex("mu_density") != -1) {
            this.mu_density = cursor.getString(cursor.getColumnIndex("mu_density"));
        }
        if (cursor.getColumnIndex("lawn_amount") != -1) {
            this.lawn_amount = cursor.getString(cursor.getColumnIndex("lawn_amount"));
        }
        if (cursor.getColumnIndex("mu_mksl") != -1) {
            this.mu_mksl = cursor.getString(cursor.getColumnIndex("mu_mksl"));
        }
        if (cursor.getColumnIndex("mu_tqzj_min") != -1) {
            this.mu_tqzj_min = cursor.getString(cursor.getColumnIndex("mu_tqzj_min"));
        }
        if (cursor.getColumnIndex("mu_tqzj_max") != -1) {
            this.mu_tqzj_max = cursor.getString(cursor.getColumnIndex("mu_tqzj_max"));
        }
        if (cursor.getColumnIndex("mu_yqzj_min") != -1) {
            this.mu_yqzj_min = cursor.getString(cursor.getColumnIndex("mu_yqzj_min"));
        }
        if (cursor.getColumnIndex("mu_yqzj_max") != -1) {
            this.mu_yqzj_max = cursor.getString(cursor.getColumnIndex("mu_yqzj_max"));
        }
        if (cursor.getColumnIndex("mu_lgg_min") != -1) {
            this.mu_lgg_min = cursor.getString(cursor.getColumnIndex("mu_lgg_min"));
        }
        if (cursor.getColumnIndex("mu_lgg_max") != -1) {
            this.mu_lgg_max = cursor.getString(cursor.getColumnIndex("mu_lgg_max"));
        }
        if (cursor.getColumnIndex("mu_fzjs") != -1) {
            this.mu_fzjs = cursor.getString(cursor.getColumnIndex("mu_fzjs"));
        }
        if (cursor.getColumnIndex("mu_plant_type") != -1) {
            this.mu_plant_type = cursor.getString(cursor.getColumnIndex("mu_plant_type"));
        }
        if (cursor.getColumnIndex("mu_zg_min") != -1) {
            this.mu_zg_min = cursor.getString(cursor.getColumnIndex("mu_zg_min"));
        }
        if (cursor.getColumnIndex("mu_zg_max") != -1) {
            this.mu_zg_max = cursor.getString(cursor.getColumnIndex("mu_zg_max"));
        }
        if (cursor.getColumnIndex("mu_zxg_min") != -1) {
            this.mu_zxg_min = cursor.getString(cursor.getColumnIndex("mu_zxg_min"));
        }
        if (cursor.getColumnIndex("mu_zxg_max") != -1) {
            this.mu_zxg_max = cursor.getString(cursor.getColumnIndex("mu_zxg_max"));
        }
        if (cursor.getColumnIndex("mu_cs_min") != -1) {
            this.mu_cs_min = cursor.getString(cursor.getColumnIndex("mu_cs_min"));
        }
        if (cursor.getColumnIndex("mu_cs_max") != -1) {
            this.mu_cs_max = cursor.getString(cursor.getColumnIndex("mu_cs_max"));
        }
        if (cursor.getColumnIndex("mu_gs_min") != -1) {
            this.mu_gs_min = cursor.getString(cursor.getColumnIndex("mu_gs_min"));
        }
        if (cursor.getColumnIndex("mu_gs_max") != -1) {
            this.mu_gs_max = cursor.getString(cursor.getColumnIndex("mu_gs_max"));
        }
        if (cursor.getColumnIndex("mu_ml_min") != -1) {
            this.mu_ml_min = cursor.getString(cursor.getColumnIndex("mu_ml_min"));
        }
        if (cursor.getColumnIndex("mu_ml_max") != -1) {
            this.mu_ml_max = cursor.getString(cursor.getColumnIndex("mu_ml_max"));
        }
        if (cursor.getColumnIndex("mu_yps_min") != -1) {
            this.mu_yps_min = cursor.getString(cursor.getColumnIndex("mu_yps_min"));
        }
        if (cursor.getColumnIndex("mu_yps_max") != -1) {
            this.mu_yps_max = cursor.getString(cursor.getColumnIndex("mu_yps_max"));
        }
        if (cursor.getColumnIndex("mu_fzs_min") != -1) {
            this.mu_fzs_min = cursor.getString(cursor.getColumnIndex("mu_fzs_min"));
        }
        if (cursor.getColumnIndex("mu_fzs_max") != -1) {
            this.mu_fzs_max = cursor.getString(cursor.getColumnIndex("mu_fzs_max"));
        }
        if (cursor.getColumnIndex("nextName") != -1) {
            this.nextName = cursor.getString(cursor.getColumnIndex("nextName"));
        }
    }

    /**
     * Parses a server listing; the nested ground, user, operator and checker objects are built
     * before adress and groundId, because those two fields are read back from the built factory.
     */
    public MiaoMu(JSONObject jsonObject) {
        this.objectId = JsonUtil.getString(jsonObject, "objectId");
        //图片
        JSONArray miaoPhotoArrayy = JsonUtil.getArray(jsonObject, "mu_photo");
        // Collects only the "url" of each photo so that photo becomes a plain URL array, while
        // photoList keeps full Photo objects in the same order.
        JSONArray arrUrl = new JSONArray();
        // When "mu_photo" is absent the loop is skipped, leaving photo as "[]" and photoList
        // empty.
        if (miaoPhotoArrayy != null) {
            for (int i = 0; i < miaoPhotoArrayy.length(); i++) {
                JSONObject photoJson = JsonUtil.getObjectAt(miaoPhotoArrayy, i);
                // Writing at index i keeps position i of the URL array aligned with element i of
                // photoList.
                JsonUtil.setAt(arrUrl, i, JsonUtil.getString(photoJson, "url"));
                photoList.add(new Photo(photoJson));
            }
        }

        // Replaces the "[]" default with the collected URLs, for example two photos give a
        // two-element JSON string array.
        this.photo = arrUrl.toString();

        //  mu_name
        this.treename = JsonUtil.getString(jsonObject, "mu_name");
        // The server key "mu_type" feeds plan, and getMu_type returns it under that name.
        this.plan = JsonUtil.getString(jsonObject, "mu_type");
        this.createdAt = JsonUtil.getString(jsonObject, "createdAt");
        // Server keys use a mu_*_max/min naming, and these lines map them onto the shorter local
        // field names.
        this.maxmj = JsonUtil.getString(jsonObject, "mu_mj_max");
        this.minmj = JsonUtil.getString(jsonObject, "mu_mj_min");
        this.maxheight = JsonUtil.getString(jsonObject, "mu_zg_max");
        this.minheight = JsonUtil.getString(jsonObject, "mu_zg_min");
        // Fills the same key as maxheight and minheight, so both pairs hold the same sizes after
        // construction.
        this.mu_zg_max = JsonUtil.getString(jsonObject, "mu_zg_max");
        this.mu_zg_min = JsonUtil.getString(jsonObject, "mu_zg_min");
        this.mingf = JsonUtil.getString(jsonObject, "mu_gf_min");
        this.maxgf = JsonUtil.getString(jsonObject, "mu_gf_max");
        this.maxdj = JsonUtil.getString(jsonObject, "mu_dj_max");
        this.mindj = JsonUtil.getString(jsonObject, "mu_dj_min");
        this.maxrg = JsonUtil.getString(jsonObject, "mu_rg_max");
        this.minrg = JsonUtil.getString(jsonObject, "mu_rg_min");
        /*
         草坪信息
         */
        this.lawn_length = JsonUtil.getString(jsonObject, "lawn_length");
        this.lawn_width = JsonUtil.getString(jsonObject, "lawn_width");
        this.lawn_density = JsonUtil.getString(jsonObject, "lawn_density");
        this.mu_density = JsonUtil.getString(jsonObject, "mu_density");
        this.lawn_amount = JsonUtil.getString(jsonObject, "lawn_amount");
        this.mu_mksl = JsonUtil.getString(jsonObject, "mu_mksl");
        //苗圃
        JSONObject objground = JsonUtil.getObject(jsonObject, "mu_ground");
        // The factory is created whatever JsonUtil returns for "mu_ground"; adress and groundId
        // below depend on it existing.
        factory = new MiaoPuFactory(objground);
        //以下是用户json
        JSONObject userobj = JsonUtil.getObject(jsonObject, "user");
        user = new User(userobj);
        //以下是操作员
        JSONObject operatorobj = JsonUtil.getObject(jsonObject, "operator");
        operator = new Operator(operatorobj);
        //以下是审核员
        JSONObject checkerobj = JsonUtil.getObject(jsonObject, "checker");
        checker = new Checker(checkerobj);
        // The address and nursery id come from the nested ground object, not from top-level keys
        // of the listing.
        this.adress = factory.getDetailAdress();
        this.groundId = factory.getObjectId();
        //地址信息
        JSONObject coordinate = JsonUtil.getObject(jsonObject, "mu_coordinate");
        this.lat = JsonUtil.getDouble(coordinate, "latitude");
        this.lgn = JsonUtil.getDouble(coordinate, "longitude");
        this.price = JsonUtil.getString(jsonObject, "mu_price");
        this.stock = JsonUtil.getString(jsonObject, "mu_stock");
        this.unit = JsonUtil.getString(jsonObject, "unit");
        // The listing status read here is the value that getChangeMiao later tests against 100.
        this.status = JsonUtil.getInt(jsonObject, "status");
        //是否下架
        this.is_delete = JsonUtil.getInt(jsonObject, "is_delete");
        // The package weight arrives under "mu_package_weight" and is stored in weight.
        this.weight = JsonUtil.getString(jsonObject, "mu_package_weight");
        this.mu_jgd = JsonUtil.getString(jsonObject, "mu_jgd");
        // The "mu_zfjg_*" keys populate the minfzg/maxfzg pair used elsewhere under the fzg name.
        this.minfzg = JsonUtil.getString(jsonObject, "mu_zfjg_min");
        this.maxfzg = JsonUtil.getString(jsonObject, "mu_zfjg_max");
        this.isfavor = JsonUtil.getInt(jsonObject, "isfavor");
        this.mu_name = JsonUtil.getString(jsonObject, "mu_name");
        //土球直径
        this.mu_tqzj_min = JsonUtil.getString(jsonObject, "mu_tqzj_min");
        this.mu_tqzj_max = JsonUtil.getString(jsonObject, "mu_tqzj_max");
        //容器直径
        this.mu_yqzj_min = JsonUtil.getString(jsonObject, "mu_yqzj_min");
        this.mu_yqzj_max = JsonUtil.getString(jsonObject, "mu_yqzj_max");
        //裸干高
        this.mu_lgg_min = JsonUtil.getString(jsonObject, "mu_lgg_min");
        this.mu_lgg_max = JsonUtil.getString(jsonObject, "mu_lgg_max");
        //分枝级数
        this.mu_fzjs = JsonUtil.getString(jsonObject, "mu_fzjs");
        //种植情况
        this.mu_plant_type = JsonUtil.getString(jsonObject, "mu_plant_type");
        //自然高
        this.mu_zg_max = JsonUtil.getString(jsonObject, "mu_zg_max");
        //枝下高
        this.mu_zxg_min = JsonUtil.getString(jsonObject, "mu_zxg_min");
        this.mu_zxg_max = JsonUtil.getString(jsonObject, "mu_zxg_max");
        //层数
        this.mu_cs_min = JsonUtil.getString(jsonObject, "mu_cs_min");
        this.mu_cs_max = JsonUtil.getString(jsonObject, "mu_cs_max");
        //杆数
        this.mu_gs_min = JsonUtil.getString(jsonObject, "mu_gs_min");
        this.mu_gs_max = JsonUtil.getString(jsonObject, "mu_gs_max");
        //苗龄
        this.mu_ml_min = JsonUtil.getString(jsonObject, "mu_ml_min");
        this.mu_ml_max = JsonUtil.getString(jsonObject, "mu_ml_max");
        //叶片数
        this.mu_yps_min = JsonUtil.getString(jsonObject, "mu_yps_min");
        this.mu_yps_max = JsonUtil.getString(jsonObject, "mu_yps_max");
        //分枝数
        this.mu_fzs_min = JsonUtil.getString(jsonObject, "mu_fzs_min");
        this.mu_fzs_max = JsonUtil.getString(jsonObject, "mu_fzs_max");
        // nextName is taken from the top-level key of the same name.
        this.nextName = JsonUtil.getString(jsonObject, "nextName");
        this.mu_length_min = JsonUtil.getString(jsonObject, "mu_length_min");
        this.mu_length_max = JsonUtil.getString(jsonObject, "mu_length_max");
        this.mu_width_min = JsonUtil.getString(jsonObject, "mu_width_min");
        this.mu_width_max = JsonUtil.getString(jsonObject, "mu_width_max");
        this.mu_zmc_min = JsonUtil.getString(jsonObject, "mu_zmc_min");
        this.mu_zmc_max = JsonUtil.getString(jsonObject, "mu_zmc_max");
        // mu_length, mu_width and mu_zmc values come only from JSON here, apart from mu_width
        // which the cursor can also supply.
        this.common_names = JsonUtil.getString(jsonObject, "common_names");
    }

    /**
     * Copies a subset of this listing's fields into the given instance, overwriting them there;
     * photoList, nextName, the nested objects, order fields and most mu_* size pairs (other than
     * width and container diameter) are not copied.
     */
    public void assignment(MiaoMu miaoMu) {
        miaoMu.id = this.id;
        // Only the URL string is copied, so the target's photoList does not follow it.
        miaoMu.photo = this.photo;
        miaoMu.treename = this.treename;
        miaoMu.plan = this.plan;
        miaoMu.maxmj = this.maxmj;
        miaoMu.minmj = this.minmj;
        miaoMu.maxheight = this.maxheight;
        miaoMu.minheight = this.minheight;
        miaoMu.maxgf = this.maxgf;
        miaoMu.mingf = this.mingf;
        miaoMu.maxdj = this.maxdj;
        miaoMu.mindj = this.mindj;
        miaoMu.maxrg = this.maxrg;
        miaoMu.minrg = this.minrg;
        miaoMu.adress = this.adress;
        miaoMu.lat = this.lat;
        miaoMu.lgn = this.lgn;
        miaoMu.price = this.price;
        miaoMu.stock = this.stock;
        miaoMu.status = this.status;
        miaoMu.objectId = this.objectId;
        miaoMu.groundId = this.groundId;
        miaoMu.maxfzg = this.maxfzg;
        miaoMu.minfzg = this.minfzg;
        miaoMu.weight = this.weight;
        miaoMu.mu_jgd = this.mu_jgd;
        miaoMu.mu_width_min = this.mu_width_min;
        miaoMu.mu_width_max = this.mu_width_max;
        //草坪
        miaoMu.lawn_length = this.lawn_length;
        miaoMu.lawn_width = this.lawn_width;
        miaoMu.lawn_density = this.lawn_density;
        miaoMu.mu_density = this.mu_density;
        miaoMu.lawn_amount = this.lawn_amount;
        miaoMu.mu_mksl = this.mu_mksl;
        //容器直径
        miaoMu.mu_yqzj_min = this.mu_yqzj_min;
        miaoMu.mu_yqzj_max = this.mu_yqzj_max;
    }

    /**
     * Builds the listing from the first JSON, then overlays order data from the second; the call
     * to this(jsonObject) must stay first because Java requires the delegating call to open the
     * constructor.
     */
    public MiaoMu(JSONObject jsonObject, JSONObject jsonObjectOrder) {
        this(jsonObject);
        this.original_price = JsonUtil.getDouble(jsonObjectOrder, "original_price");
        this.current_price = JsonUtil.getDouble(jsonObjectOrder, "current_price");
        this.amount = JsonUtil.getLong(jsonObjectOrder, "amount");
        this.OrderId = JsonUtil.getString(jsonObjectOrder, "objectId");
        this.supply_status = JsonUtil.getInt(jsonObjectOrder, "supply_status");
        this.check_status = JsonUtil.getInt(jsonObjectOrder, "check_status");
        this.check_type = JsonUtil.getInt(jsonObjectOrder, "check_type");
        this.pay_type = JsonUtil.getInt(jsonObjectOrder, "pay_type");
        this.ship_type = JsonUtil.getString(jsonObjectOrder, "ship_type");
        this.wait_for_send_count = JsonUtil.getInt(jsonObjectOrder, "wait_for_send_count");
        this.send_count = JsonUtil.getInt(jsonObjectOrder, "send_count");
        this.checked_pass_count = JsonUtil.getInt(jsonObjectOrder, "checked_pass_count");
        this.checked_count = JsonUtil.getInt(jsonObjectOrder, "checked_count");
        // Replaces the checker built from the listing JSON with the one on the order, so
        // order-level checker data wins.
        JSONObject checkerobj = JsonUtil.getObject(jsonObjectOrder, "checker");
        this.checker = new Checker(checkerobj);
    }

    /**
     * Treats this instance as the edited listing and obj as the baseline, and returns null when no
     * compared field differs. Otherwise it returns a new MiaoMu with id, groundId, objectId,
     * status and plan copied, plus only the changed fields set to this listing's values. Fields
     * such as mu_jgd, nextName and the mu_width/mu_zg/mu_cs pairs are not compared, and every
     * compared field of obj must be non-null because equals is called on it.
     */
    public MiaoMu getChangeMiao(MiaoMu obj, Context context) {
        MiaoMu miaoMu = null;
        // Photos are compared as whole JSON strings, so a change in order alone counts as a
        // change.
        if (!photo.equals(obj.photo)) {
            // Passing null makes createMiao build the result object, since nothing has been
            // allocated yet at this first check.
            miaoMu = createMiao(null);
            // With status 100 the edited URLs are copied whenever they differ, without classifying
            // the baseline URLs.
            if (this.status == 100) {
                miaoMu.photo = this.photo;
            } else {
                // The result code decides the outcome: -1 sets deletAllPic and copies the photos,
                // 0 leaves photo at the result's "[]" default, and any other value copies the
                // photos; for example a return of 2 behaves like 1.
                int photoResult = OtherUtils.isLoacalUrl(JsonUtil.parseArray(obj.photo), this, context);
                if (photoResult == -1)
                    miaoMu.deletAllPic = true;
                if (photoResult != 0) {
                    miaoMu.photo = this.photo;
                }
            }
        }

        if (!obj.treename.equals(this.treename)) {
            // Reuses the result if an earlier check already created it, so all changed fields land
            // on one object.
            miaoMu = createMiao(miaoMu);
            miaoMu.treename = this.treename;
        }
        if (!obj.maxmj.equals(this.maxmj)) {
            miaoMu = createMiao(miaoMu);
            miaoMu.maxmj = this.maxmj;
        }
        if (!obj.minmj.equals(this.minmj)) {
            miaoMu = createMiao(miaoMu);
            miaoMu.minmj = this.minmj;
        }
        if (!obj.maxheight.equals(this.maxheight)) {
            miaoMu = createMiao(miaoMu);
            miaoMu.maxheight = this.maxheight;
        }
        if (!obj.minheight.equals(this.minheight)) {
            miaoMu = createMiao(miaoMu);
            miaoMu.minheight = this.minheight;
        }
        if (!obj.maxgf.equals(this.maxgf)) {
            miaoMu = createMiao(miaoMu);
            miaoMu.maxgf = this.maxgf;
        }
        if (!obj.mingf.equals(this.mingf)) {
            miaoMu = createMiao(miaoMu);
            miaoMu.mingf = this.mingf;
        }
        if (!obj.maxdj.equals(this.maxdj)) {
            miaoMu = createMiao(miaoMu);
            miaoMu.maxdj = this.maxdj;
        }
        if (!obj.mindj.equals(this.mindj)) {
            miaoMu = createMiao(miaoMu);
            miaoMu.mindj = this.mindj;
        }
        if (!obj.maxrg.equals(this.maxrg)) {
            miaoMu = createMiao(miaoMu);
            miaoMu.maxrg = this.maxrg;
        }
        if (!obj.minrg.equals(this.minrg)) {
            miaoMu = createMiao(miaoMu);
            miaoMu.minrg = this.minrg;
        }
        if (!obj.adress.equals(this.adress)) {
            miaoMu = createMiao(miaoMu);
            miaoMu.adress = this.adress;
        }
        // Double.equals compares by value, so an unchanged 30.5 against 30.5 is not reported,
        // while a different coordinate is.
        if (!obj.lat.equals(this.lat)) {
            miaoMu = createMiao(miaoMu);
            miaoMu.lat = this.lat;
        }
        if (!obj.lgn.equals(this.lgn)) {
            miaoMu = createMiao(miaoMu);
            miaoMu.lgn = this.lgn;
        }
        if (!obj.stock.equals(this.stock)) {
            miaoMu = createMiao(miaoMu);
            miaoMu.stock = this.stock;
        }
        // Price and stock are compared as strings, so "10" and "10.0" count as different.
        if (!obj.price.equals(this.price)) {
            miaoMu = createMiao(miaoMu);
            miaoMu.price = this.price;
        }
        if (!obj.maxfzg.equals(this.maxfzg)) {
            miaoMu = createMiao(miaoMu);
            miaoMu.maxfzg = this.maxfzg;
        }
        if (!obj.minfzg.equals(this.minfzg)) {
            miaoMu = createMiao(miaoMu);
            miaoMu.minfzg = this.minfzg;
        }
        if (!obj.weight.equals(this.weight)) {
            miaoMu = createMiao(miaoMu);
            miaoMu.weight = this.weight;
        }
//草坪
        if (!obj.lawn_length.equals(this.lawn_length)) {
            miaoMu = createMiao(miaoMu);
            miaoMu.lawn_length = this.lawn_length;
        }
        if (!obj.lawn_width.equals(this.lawn_width)) {
            miaoMu = createMiao(miaoMu);
            miaoMu.lawn_width = this.lawn_width;
        }
        if (!obj.lawn_density.equals(this.lawn_density)) {
            miaoMu = createMiao(miaoMu);
            miaoMu.lawn_density = this.lawn_density;
        }
        if (!obj.mu_density.equals(this.mu_density)) {
            miaoMu = createMiao(miaoMu);
            miaoMu.mu_density = this.mu_density;
        }
        if (!obj.lawn_amount.equals(this.lawn_amount)) {
            miaoMu = createMiao(miaoMu);
            miaoMu.lawn_amount = this.lawn_amount;
        }
        if (!obj.mu_mksl.equals(this.mu_mksl)) {
            miaoMu = createMiao(miaoMu);
            miaoMu.mu_mksl = this.mu_mksl;
        }
        if (!obj.mu_tqzj_min.equals(this.mu_tqzj_min)) {
            miaoMu = createMiao(miaoMu);
            miaoMu.mu_tqzj_min = this.mu_tqzj_min;
        }
        if (!obj.mu_tqzj_max.equals(this.mu_tqzj_max)) {
            miaoMu = createMiao(miaoMu);
            miaoMu.mu_tqzj_max = this.mu_tqzj_max;
        }
        if (!obj.mu_yqzj_min.equals(this.mu_yqzj_min)) {
            miaoMu = createMiao(miaoMu);
            miaoMu.mu_yqzj_min = this.mu_yqzj_min;
        }
        if (!obj.mu_yqzj_max.equals(this.mu_yqzj_max)) {
            miaoMu = createMiao(miaoMu);
            miaoMu.mu_yqzj_max = this.mu_yqzj_max;
        }
        // Stays null when every compared field matched, which callers can use to detect that
        // nothing changed.
        return miaoMu;
    }

    /**
     * Lazily creates the diff object: with null it returns a fresh MiaoMu carrying id, groundId,
     * objectId, status and plan from this listing, and otherwise it returns the argument untouched
     * so repeated calls never replace earlier copied fields.
     */
    public MiaoMu createMiao(MiaoMu mMiao) {
        if (mMiao == null) {
            mMiao = new MiaoMu();
            mMiao.id = this.id;
            mMiao.groundId = this.groundId;
            mMiao.objectId = this.objectId;
            mMiao.status = this.status;
            mMiao.plan = this.plan;
            return mMiao;
        }
        return mMiao;
    }

    /**
     * Returns the live list rather than a copy, so changes by the caller affect this listing.
     */
    public List<Photo> getPhotoList() {
        return photoList;
    }

    /**
     * Replaces photoList with Photo objects built from bare URLs, each with id "-1"; the photo
     * JSON string is not updated, so the two can diverge. An empty input leaves the list empty.
     */
    public void settPhotoList(List<String> photos) {
        if (!photoList.isEmpty()) {
            photoList.removeAll(photoList);
        }
        for (String url : photos) {
            photoList.add(new Photo(url));
        }
    }

    public Photo getFirstPhoto() {
        return getPhoto(0);
    }

    /**
     * Out-of-range indexes fall back to the first photo rather than failing; for example with
     * three photos, index 5 returns element 0. A negative index or an empty list yields a Photo
     * parsed from an empty JSONObject.
     */
    public Photo getPhoto(int index) {
        if (!photoList.isEmpty() && index >= 0) {
            return (index >= photoList.size()) ? photoList.get(0) : photoList.get(index);
        }
        return new Photo(new JSONObject());
    }

    public String getMu_name() {
        return this.mu_name;
    }

    public String getMu_type() {
        return plan;
    }

    /**
     * "草坪" gives the area unit and every other plan, including null because equals on the literal
     * returns false, gives "株"; getMuPrice appends this text after the slash.
     */
    public String getUnit() {
        if ("草坪".equals(plan)) {
            return "㎡";
        }
        return "株";
    }


    /**
     * Returns "" when price does not parse as a number, because Double.valueOf throws and the
     * catch leaves the initial value. A negative price such as "-1" gives "面议", and "12.5" with a
     * non-lawn plan gives "￥12.50/株".
     */
    public String getMuPrice() {
        String price = "";
        try {
            double p = Double.valueOf(this.price);
            if (p < 0) {
                price = "面议";
            } else {
                // The "0.00" pattern always shows two decimals, so 8 becomes 8.00.
                DecimalFormat df = new DecimalFormat("0.00");
                System.out.println();
                price = "￥" + df.format(p) + "/" + getUnit();
            }
        } catch (Exception e) {
        }

        return price;
    }

    /**
     * Builds a new list of URLs in photoList order; it does not read the photo string, so a
     * cursor-built instance returns an empty list.
     */
    public List<String> getPhotoPathList() {
        List<String> resList = new ArrayList<>();
        for (Photo photo : photoList) {
            resList.add(photo.getUrl());
        }
        return resList;
    }


    /**
     * Builds an ordered array of {"key","value"} objects for display, adding an entry only when
     * its source fields are non-null and non-empty. A range needs both min and max; equal bounds
     * print once, as min "3" and max "3" giving "3cm", and different bounds give "3-5cm".
     * Single-value fields are added as stored, with no unit appended.
     */
    public JSONArray getUsefulDataArray() {
        JSONArray array = new JSONArray();
        JSONObject object;
        //种类
        if (this.plan != null && !this.plan.equals("")) {
            object = new JSONObject();
            JsonUtil.putString(object, "key", "种类");
            JsonUtil.putString(object, "value", this.plan);
            JsonUtil.addObject(array, object);
        }
        //种植情况
        if (this.mu_plant_type != null && !this.mu_plant_type.equals("")) {
            object = new JSONObject();
            JsonUtil.putString(object, "key", "种植情况");
            JsonUtil.putString(object, "value", this.mu_plant_type);
            JsonUtil.addObject(array, object);
        }
        //米径
        if (this.maxmj != null && !this.maxmj.equals("") && this.minmj != null && !this.minmj.equals("")) {
            object = new JSONObject();
            JsonUtil.putString(object, "key", "米径");
            if (this.minmj.equals(this.maxmj)) {
                JsonUtil.putString(object, "value", this.minmj + "cm");

            } else {
                JsonUtil.putString(object, "value", this.minmj + "-" + this.maxmj + "cm");

            }
            JsonUtil.addObject(array, object);
        }
        //地径
        if (this.maxdj != null && !this.maxdj.equals("") && this.mindj != null && !this.mindj.equals("")) {
            object = new JSONObject();
            JsonUtil.putString(object, "key", "地径");
            if (this.mindj.equals(this.maxdj)) {
                JsonUtil.putString(object, "value", this.mindj + "cm");

            } else {
                JsonUtil.putString(object, "value", this.mindj + "-" + this.maxdj + "cm");

            }
            JsonUtil.addObject(array, object);
        }
        //主蔓长
        if (this.mu_zmc_max != null && !this.mu_zmc_max.equals("") && this.mu_zmc_min != null && !this.mu_zmc_min.equals("")) {
            object = new JSONObject();
            JsonUtil.putString(object, "key", "主蔓长");
            if (this.mu_zmc_min.equals(this.mu_zmc_max)) {
                JsonUtil.putString(object, "value", this.mu_zmc_min + "cm");

            } else {
                JsonUtil.putString(object, "value", this.mu_zmc_min + "-" + this.mu_zmc_max + "cm");

            }
            JsonUtil.addObject(array, object);
        }
        //几斤袋
        if (this.mu_jgd != null && !this.mu_jgd.equals("")) {
            object = new JSONObject();
            JsonUtil.putString(object, "key", "几斤袋");
            JsonUtil.putString(object, "value", this.mu_jgd);
            JsonUtil.addObject(array, object);
        }
        //密度
        if (this.mu_density != null && !this.mu_density.equals("")) {
            object = new JSONObject();
            JsonUtil.putString(object, "key", "密度");
            JsonUtil.putString(object, "value", this.mu_density);
            JsonUtil.addObject(array, object);
        }
        //自然高
        if (this.mu_zg_min != null && !this.mu_zg_min.equals("") && this.mu_zg_max != null && !this.mu_zg_max.equals("")) {
            object = new JSONObject();
            JsonUtil.putString(object, "key", "自然高");
            if (this.mu_zg_min.equals(this.mu_zg_max)) {
                JsonUtil.putString(object, "value", this.mu_zg_min + "cm");

            } else {
                JsonUtil.putString(object, "value", this.mu_zg_min + "-" + this.mu_zg_max + "cm");

            }
            JsonUtil.addObject(array, object);
        }
        //冠幅
        if (this.maxgf != null && !this.maxgf.equals("") && this.mingf != null && !this.mingf.equals("")) {
            object = new JSONObject();
            JsonUtil.putString(object, "key", "冠幅");
            if (this.mingf.equals(this.maxgf)) {
                JsonUtil.putString(object, "value", this.mingf + "cm");

            } else {
                JsonUtil.putString(object, "value", this.mingf + "-" + this.maxgf + "cm");

            }
            JsonUtil.addObject(array, object);
        }
        //裸干高
        if (this.mu_lgg_max != null && !this.mu_lgg_max.equals("") && this.mu_lgg_min != null && !this.mu_lgg_min.equals("")) {
            object = new JSONObject();
            JsonUtil.putString(object, "key", "裸干高");
            if (this.mu_lgg_min.equals(this.mu_lgg_max)) {
                JsonUtil.putString(object, "value", this.mu_lgg_min + "cm");

            } else {
                JsonUtil.putString(object, "value", this.mu_lgg_min + "-" + this.mu_lgg_max + "cm");

            }
            JsonUtil.addObject(array, object);
        }
        //枝下高
        if (this.mu_zxg_max != null && !this.mu_zxg_max.equals("") && this.mu_zxg_min != null && !this.mu_zxg_min.equals("")) {
            object = new JSONObject();
            JsonUtil.putString(object, "key", "枝下高");
            if (this.mu_zxg_min.equals(this.mu_zxg_max)) {
                JsonUtil.putString(object, "value", this.mu_zxg_min + "cm");

            } else {
                JsonUtil.putString(object, "value", this.mu_zxg_min + "-" + this.mu_zxg_max + "cm");

            }
            JsonUtil.addObject(array, object);
        }
        //分枝数
        if (this.mu_fzs_max != null && !this.mu_fzs_max.equals("") && this.mu_fzs_min != null && !this.mu_fzs_min.equals("")) {
            object = new JSONObject();
            JsonUtil.putString(object, "key", "分枝数");
            if (this.mu_fzs_min.equals(this.mu_fzs_max)) {
                JsonUtil.putString(object, "value", this.mu_fzs_min + "枝");

            } else {
                JsonUtil.putString(object, "value", this.mu_fzs_min + "-" + this.mu_fzs_max + "枝");

            }
            JsonUtil.addObject(array, object);
        }
        //叶片数
        if (this.mu_yps_max != null && !this.mu_yps_max.equals("") && this.mu_yps_min != null && !this.mu_yps_min.equals("")) {
            object = new JSONObject();
            JsonUtil.putString(object, "key", "叶片数");
            if (this.mu_yps_min.equals(this.mu_yps_max)) {
                JsonUtil.putString(object, "value", this.mu_yps_min + "片");

            } else {
                JsonUtil.putString(object, "value", this.mu_yps_min + "-" + this.mu_yps_max + "片");

            }
            JsonUtil.addObject(array, object);
        }
        //容器直径
        if (this.mu_yqzj_max != null && !this.mu_yqzj_max.equals("") && this.mu_yqzj_min != null && !this.mu_yqzj_min.equals("")) {
            object = new JSONObject();
            JsonUtil.putString(object, "key", "容器直径");
            if (this.mu_yqzj_min.equals(this.mu_yqzj_max)) {
                JsonUtil.putString(object, "value", this.mu_yqzj_min + "cm");

            } else {
                JsonUtil.putString(object, "value", this.mu_yqzj_min + "-" + this.mu_yqzj_max + "cm");

            }
            JsonUtil.addObject(array, object);
        }
        //土球直径
        if (this.mu_tqzj_max != null && !this.mu_tqzj_max.equals("") && this.mu_tqzj_min != null && !this.mu_tqzj_min.equals("")) {
            object = new JSONObject();
            JsonUtil.putString(object, "key", "土球直径");
            if (this.mu_tqzj_min.equals(this.mu_tqzj_max)) {
                JsonUtil.putString(object, "value", this.mu_tqzj_min + "cm");

            } else {
                JsonUtil.putString(object, "value", this.mu_tqzj_min + "-" + this.mu_tqzj_max + "cm");

            }
            JsonUtil.addObject(array, object);
        }
        //分枝级数
        if (this.mu_fzjs != null && !this.mu_fzjs.equals("")) {
            object = new JSONObject();
            JsonUtil.putString(object, "key", "分枝级数");
            JsonUtil.putString(object, "value", this.mu_fzjs);
            JsonUtil.addObject(array, object);
        }
        //层数
        if (this.mu_cs_max != null && !this.mu_cs_max.equals("") && this.mu_cs_min != null && !this.mu_cs_min.equals("")) {
            object = new JSONObject();
            JsonUtil.putString(object, "key", "层数");
            if (this.mu_cs_min.equals(this.mu_cs_max)) {
                JsonUtil.putString(object, "value", this.mu_cs_min + "层");

            } else {
                JsonUtil.putString(object, "value", this.mu_cs_min + "-" + this.mu_cs_max + "层");

            }
            JsonUtil.addObject(array, object);
        }
        //杆数
        if (this.mu_gs_max != null && !this.mu_gs_max.equals("") && this.mu_gs_min != null && !this.mu_gs_min.equals("")) {
            object = new JSONObject();
            JsonUtil.putString(object, "key", "杆数");
            if (this.mu_gs_min.equals(this.mu_gs_max)) {
                JsonUtil.putString(object, "value", this.mu_gs_min + "杆");

            } else {
                JsonUtil.putString(object, "value", this.mu_gs_min + "-" + this.mu_gs_max + "杆");

            }
            JsonUtil.addObject(array, object);
        }
        //长
        if (this.mu_length_max != null && !this.mu_length_max.equals("") && this.mu_length_min != null && !this.mu_length_min.equals("")) {
            object = new JSONObject();
            JsonUtil.putString(object, "key", "长");
            if (this.mu_length_min.equals(this.mu_length_max)) {
                JsonUtil.putString(object, "value", this.mu_length_min + "cm");

            } else {
                JsonUtil.putString(object, "value", this.mu_length_min + "-" + this.mu_length_max + "cm");

            }
            JsonUtil.addObject(array, object);
        }
        //宽
        if (this.mu_width_max != null && !this.mu_width_max.equals("") && this.mu_width_min != null && !this.mu_width_min.equals("")) {
            object = new JSONObject();
            JsonUtil.putString(object, "key", "宽");
            if (this.mu_width_min.equals(this.mu_width_max)) {
                JsonUtil.putString(object, "value", this.mu_width_min + "cm");

            } else {
                JsonUtil.putString(object, "value", this.mu_width_min + "-" + this.mu_width_max + "cm");

            }
            JsonUtil.addObject(array, object);
        }
        //每捆数
        if (this.mu_mksl != null && !this.mu_mksl.equals("")) {
            object = new JSONObject();
            JsonUtil.putString(object, "key", "每捆数");
            JsonUtil.putString(object, "value", this.mu_mksl);
            JsonUtil.addObject(array, object);
        }
        //苗龄
        if (this.mu_ml_max != null && !this.mu_ml_max.equals("") && this.mu_ml_min != null && !this.mu_ml_min.equals("")) {
            object = new JSONObject();
            JsonUtil.putString(object, "key", "苗龄");
            // Age defaults to months and switches to years only for the six listed plan values;
            // for example plan "乔木" with min "2" and max "3" gives "2-3年".
            String unit = "月";
            if ("乔木".equals(plan) || "棕榈".equals(plan) ||
                    "藤本植物".equals(plan) || "草本植物".equals(plan) ||
                    "灌木".equals(plan) || "竹类".equals(plan)) {
                unit = "年";
            }
            if (this.mu_ml_min.equals(this.mu_ml_max)) {
                JsonUtil.putString(object, "value", this.mu_ml_min + unit);

            } else {
                JsonUtil.putString(object, "value", this.mu_ml_min + "-" + this.mu_ml_max + unit);

            }
            JsonUtil.addObject(array, object);
        }
        return array;
    }

    /**
     * Maps the planting type to a short tag: the three known values get shortened labels, and any
     * other non-empty value is returned as stored. An empty type falls back to plan truncated to
     * two characters, so "藤本植物" gives "藤本" and "乔木" stays as is, and a null type or plan gives "".
     */
    public String getMuplantTypeItemText() {
        String itemTxt = "";
        if (this.mu_plant_type == null) {
            itemTxt = "";
        } else {
            // Switching on a String calls hashCode on it, which is why the null case is handled
            // before the switch.
            switch (this.mu_plant_type)
            {
                case "容器苗":
                    itemTxt = "容器";
                    break;
                case "地苗":
                    itemTxt = "地栽";
                    break;
                case "假植苗":
                    itemTxt = "假植";
                    break;
                case "":
                    if (this.plan == null) {
                        itemTxt = "";
                    } else {
                        if (this.plan.equals("")) {
                            itemTxt = "";
                        } else
                            itemTxt = this.plan.length() > 2 ? this.plan.substring(0, 2) : this.plan;
                    }
                    break;
                default:
                    itemTxt = this.mu_plant_type;
                    break;
            }
        }
        return itemTxt;
    }


    /**
     * A non-static inner class, so each Photo keeps a reference to its enclosing MiaoMu, and
     * serializing a Photo also serializes that listing.
     */
    public class Photo implements Serializable {
        String id;
        String url;

        /**
         * id and url come from the photo JSON's "id" and "url" keys.
         */
        public Photo(JSONObject jsonObject) {
            this.id = JsonUtil.getString(jsonObject, "id");
            this.url = JsonUtil.getString(jsonObject, "url");
        }


        /**
         * Photos built from a bare URL get the id "-1", unlike those parsed from JSON, whose id
         * comes from the "id" key.
         */
        public Photo(String url) {
            this.id = "-1";
            this.url = url;
        }

        public String getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * A listing built from a cursor or the default constructor has no factory and gets "" here.
     */
    public String getCity() {
        return factory == null ? "" : factory.getCity();
    }
    public String getMiaoPuName() {
        return factory == null ? "" : factory.getGg_name();
    }
    /**
     * A stored price ending in "-1", such as "-1", is shown as "面议"; any other text is returned as
     * stored, without the formatting that getMuPrice applies.
     */
    public String getPrice() {
        if (this.price.endsWith("-1"))
            return "面议";
        return this.price;
    }

    public String getCommon_names()
    {
        return common_names;
    }

    /**
     * Set only by the JSON constructors; instances built from a cursor or the default constructor
     * return null.
     */
    public User getUser() {
        return this.user;
    }
}
