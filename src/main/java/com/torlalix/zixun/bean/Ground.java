package com.torlalix.zixun.bean;

import com.torlalix.zixun.helper.JsonUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 苗圃
 */
public abstract class Ground implements Serializable {
    public String city;
    public String detailAdress;
    public String province;
    public Double latitude;
    public Double longitude;
    public String createdAt;
    public String objectId;
    public int isfavor;
    public String distance;
    public TACMsg group;

    /**
     * 0 marks a nursery (isMiao) and 1 a flower ground (isFlower). Subclasses set 1 after calling
     * super.
     */
    public int type = 0;

    public Ground() {
    }

    /**
     * Reads only the keys shared by all grounds. Address and type are left to the subclasses.
     */
    public Ground(JSONObject object) {
        createdAt = JsonUtil.getString(object,"createdAt");
        objectId = JsonUtil.getString(object,"objectId");
        group = new TACMsg(JsonUtil.getObject(object,"group"));
        distance = JsonUtil.getString(object,"distance");
        isfavor = JsonUtil.getInt(object,"isfavor");
    }

    /**
     * The address must not be null. Every address field is overwritten, including coordinates set
     * earlier.
     */
    public void setAddress(Adress address) {
        city = address.getCity();
        detailAdress = address.getDetailAdress();
        province = address.getProvince();
        latitude = address.getPoint().latitude;
        longitude = address.getPoint().longitude;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDetailAdress() {
        return detailAdress;
    }

    public void setDetailAdress(String detailAdress) {
        this.detailAdress = detailAdress;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public int getIsfavor() {
        return isfavor;
    }

    public void setIsfavor(int isfavor) {
        this.isfavor = isfavor;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public TACMsg getGroup() {
        return group;
    }

    public void setGroup(TACMsg group) {
        this.group = group;
    }

    /**
     * These group helpers return "" when group or its owner is missing. getUser() returns null in
     * that case.
     */
    public String getGroupMaster() {
        return group == null ? "" : group.getName();
    }

    public boolean isHaveUser() {
        return group != null && group.getOwner() != null;
    }

    public String getGroupMasterUserObjectId() {
        return group == null ? "" : (group.getOwner() == null ? "" : group.getOwner().getObjectId());
    }

    public String getGroupMasterUserName() {
        return group == null ? "" : (group.getOwner() == null ? "" : group.getOwner().getNickname());
    }

    public User getUser() {
        return group == null ? null : group.getOwner();
    }

    /**
     * Plain concatenation with no separator, so a null part appears as "null".
     */
    public String getProvinceAndCity() {
        return province + city;
    }

    public abstract String getAddress();

    public int getType() {return type;}

    public boolean isMiao() {return type == 0;}

    public boolean isFlower() {return type == 1;}

    public abstract String getCallnumber();
}
