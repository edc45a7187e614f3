/*
 * Data holder for the sender of a message, such as a shop or channel. It groups contact details,
 * review state, licence images and an owner, and exposes each through a plain getter and setter
 * with no checks or conversion. Nested values come from two packages: Avatar and Owner are
 * imported from com.torlalix.zixun.bean, while Legal_person_identify and Business_licence have no
 * import and so resolve from this message package. If Gson fills this object, it matches JSON keys
 * to these exact snake_case field names, so renaming a field would leave it unset.
 */
package com.torlalix.zixun.sunysan.Axutil.bean.message;

import com.torlalix.zixun.bean.Avatar;
import com.torlalix.zixun.bean.Owner;

public class From {

    private String objectId;
    private String name;
    /**
     * An int status code; when the key is absent it stays at 0, the same as an explicit 0.
     */
    private int g_status;
    private String contacts;
    private String intro;
    /**
     * Avatar, legal_person_identify and business_licence are nested objects and stay null when the
     * matching key is missing, so readers must null-check before use.
     */
    private Avatar avatar;
    private Legal_person_identify legal_person_identify;
    /**
     * reply_time and reply_ratio are kept as strings, so any number or time format the server
     * sends is passed through unparsed.
     */
    private String reply_time;
    private String reply_ratio;
    private String type;
    private String contact_number;
    private String legal_person;
    private Business_licence business_licence;
    /**
     * An int flag rather than a boolean; a missing key reads as 0, which can't be told apart from
     * an explicit 0.
     */
    private int isfavor;
    /**
     * reviewAt and createdAt are raw strings; no date parsing happens in this class.
     */
    private String reviewAt;
    private String review_remark;
    private String createdAt;
    private String channel_name;
    /**
     * Owner comes from com.torlalix.zixun.bean, not from this message package.
     */
    private Owner owner;

    public void setLegal_person_identify(Legal_person_identify legal_person_identify) {
        this.legal_person_identify = legal_person_identify;
    }

    public Legal_person_identify getLegal_person_identify() {
        return legal_person_identify;
    }

    public void setLegal_person(String legal_person) {
        this.legal_person = legal_person;
    }

    public String getLegal_person() {
        return legal_person;
    }

    public void setBusiness_licence(Business_licence business_licence) {
        this.business_licence = business_licence;
    }

    public Business_licence getBusiness_licence() {
        return business_licence;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setG_status(int g_status) {
        this.g_status = g_status;
    }

    public int getG_status() {
        return g_status;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getContacts() {
        return contacts;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getIntro() {
        return intro;
    }

    public void setAvatar(Avatar avatar) {
        this.avatar = avatar;
    }

    public Avatar getAvatar() {
        return avatar;
    }

    public void setReply_time(String reply_time) {
        this.reply_time = reply_time;
    }

    public String getReply_time() {
        return reply_time;
    }

    public void setReply_ratio(String reply_ratio) {
        this.reply_ratio = reply_ratio;
    }

    public String getReply_ratio() {
        return reply_ratio;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setContact_number(String contact_number) {
        this.contact_number = contact_number;
    }

    public String getContact_number() {
        return contact_number;
    }

    public void setIsfavor(int isfavor) {
        this.isfavor = isfavor;
    }

    public int getIsfavor() {
        return isfavor;
    }

    public void setReviewAt(String reviewAt) {
        this.reviewAt = reviewAt;
    }

    public String getReviewAt() {
        return reviewAt;
    }

    public void setReview_remark(String review_remark) {
        this.review_remark = review_remark;
    }

    public String getReview_remark() {
        return review_remark;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public Owner getOwner() {
        return owner;
    }

    public void setOwner(Owner owner) {
        this.owner = owner;
    }
}
