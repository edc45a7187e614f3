/*
 * A team or group record read from JSON into public fields that also have getters and setters.
 * Three image fields come from nested objects wrapped in Avatar, and only the URL string is kept.
 * The owner is wrapped in a User. Most other values are copied as strings or ints by key.
 */
package com.torlalix.zixun.bean;

import com.torlalix.zixun.helper.JsonUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 文件描述：团队相关信息类
 */

public class TACMsg implements Serializable {
    public String avatar;
    public String business_licence;
    public String contact_number;
    public String contacts;
    public String createdAt;
    public String g_status;
    public String intro;
    public String legal_person;
    public String legal_person_identify;
    public String name;
    public String objectId;
    public User owner;
    public String reply_ratio;
    public String reply_time;
    public String type;
    public int isfavor;
    /**
     * The constructor never sets it, so it stays false unless assigned directly. It has no
     * accessor and is left out of toString.
     */
    public boolean isLinePosition;
    /**
     * Read in the constructor but has no getter or setter and is left out of toString.
     */
    public  String channel_name ;

    public int is_default_group;


    /**
     * Filled from "ground_count" but, like channel_name, has no accessor and is not printed by
     * toString.
     */
    public int ground_count;


    /**
     * Prints most fields; owner is shown through User's own toString.
     */
    @Override
    public String toString() {
        return "TACMsg{" +
                "avatar='" + avatar + '\'' +
                ", business_licence='" + business_licence + '\'' +
                ", contact_number='" + contact_number + '\'' +
                ", contacts='" + contacts + '\'' +
                ", createdAt='" + createdAt + '\'' +
                ", g_status='" + g_status + '\'' +
                ", intro='" + intro + '\'' +
                ", legal_person='" + legal_person + '\'' +
                ", legal_person_identify='" + legal_person_identify + '\'' +
                ", name='" + name + '\'' +
                ", objectId='" + objectId + '\'' +
                ", owner=" + owner +
                ", reply_ratio='" + reply_ratio + '\'' +
                ", reply_time='" + reply_time + '\'' +
                ", type='" + type + '\'' +
                ", isfavor=" + isfavor +
                ", is_default_group=" + is_default_group +
                '}';
    }

    public TACMsg(JSONObject obj) {
        // temp and ava are reused for each of the three nested image objects.
        JSONObject temp;
        Avatar ava ;
        // Each image follows the same steps: nested object, then Avatar, then getUrl. So these
        // fields hold URL strings, not objects.
        temp = JsonUtil.getObject(obj,"avatar");
        ava = new Avatar(temp);
        this.avatar = ava.getUrl();
        temp = JsonUtil.getObject(obj,"business_licence");
        ava = new Avatar(temp);
        this.business_licence = ava.getUrl();
        temp = JsonUtil.getObject(obj,"legal_person_identify");
        ava = new Avatar(temp);
        this.legal_person_identify = ava.getUrl();
        this.contact_number = JsonUtil.getString(obj,"contact_number");
        this.contacts = JsonUtil.getString(obj,"contacts");
        this.createdAt = JsonUtil.getString(obj,"createdAt");
        this.contacts = JsonUtil.getString(obj,"contacts");
        this.g_status = JsonUtil.getString(obj,"g_status");
        this.intro = JsonUtil.getString(obj,"intro");
        this.legal_person = JsonUtil.getString(obj,"legal_person");
        this.name = JsonUtil.getString(obj,"name");
        this.objectId = JsonUtil.getString(obj,"objectId");
        // A User is always built, even when "owner" is absent, from whatever getObject returns.
        temp = JsonUtil.getObject(obj,"owner");
        this.owner = new User(temp);
        this.contacts = JsonUtil.getString(obj,"contacts");
        this.reply_ratio = JsonUtil.getString(obj,"reply_ratio");
        this.reply_time = JsonUtil.getString(obj,"reply_time");
        this.type = JsonUtil.getString(obj,"type");
        this.channel_name = JsonUtil.getString(obj,"channel_name");
        // The three int fields are read with JsonUtil.getInt; its result for a missing key decides
        // their values.
        this.isfavor = JsonUtil.getInt(obj,"isfavor");
        this.is_default_group = JsonUtil.getInt(obj,"is_default_group");
        this.ground_count = JsonUtil.getInt(obj,"ground_count");
    }

    /**
     * The getters and setters only read and write the public fields, so changing a field directly
     * has the same effect.
     */
    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBusiness_licence() {
        return business_licence;
    }

    public void setBusiness_licence(String business_licence) {
        this.business_licence = business_licence;
    }

    public String getContact_number() {
        return contact_number;
    }

    public void setContact_number(String contact_number) {
        this.contact_number = contact_number;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getG_status() {
        return g_status;
    }

    public void setG_status(String g_status) {
        this.g_status = g_status;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getLegal_person() {
        return legal_person;
    }

    public void setLegal_person(String legal_person) {
        this.legal_person = legal_person;
    }

    public String getLegal_person_identify() {
        return legal_person_identify;
    }

    public void setLegal_person_identify(String legal_person_identify) {
        this.legal_person_identify = legal_person_identify;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public User getOwner() {
        return owner;
    }

    public void setOwner(User owner) {
        this.owner = owner;
    }

    public String getReply_ratio() {
        return reply_ratio;
    }

    public void setReply_ratio(String reply_ratio) {
        this.reply_ratio = reply_ratio;
    }

    public String getReply_time() {
        return reply_time;
    }

    public void setReply_time(String reply_time) {
        this.reply_time = reply_time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getIsfavor() {
        return isfavor;
    }

    public void setIsfavor(int isfavor) {
        this.isfavor = isfavor;
    }

    public int getIs_default_group() {
        return is_default_group;
    }

    public void setIs_default_group(int is_default_group) {
        this.is_default_group = is_default_group;
    }
}
