/*
 * Builds a job posting from a server JSON object. Most fields are plain strings copied by key. The
 * "company" object is wrapped in a FactorGroup and the "job_type" array in a TypeScope. Location
 * fields come from a nested "work_at" object, and getWorkAt later combines them into a
 * SuperCityEvent. Every field is filled once, in the constructor, and the class has no setters.
 */
package com.torlalix.zixun.bean;

import com.torlalix.zixun.bean.event.SuperCityEvent;
import com.torlalix.zixun.helper.JsonUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 文件描述：招聘
 */
public class Recruitment implements Serializable {
    /**
     * Each string holds whatever JsonUtil.getString returns for its key. The four location strings
     * stay null when the JSON has no "work_at" object.
     */
    private String objectId , job_title , job_time , job_pay ,job_treated , job_count , job_experience ,job_education ,job_intro ,
                    job_requirement , work_at_area_string ,detail_address , province , city;
    private FactorGroup group;
    private TypeScope jobType;
    /**
     * Unlike the other fields this one is package-private. It stays null when "work_at" is
     * missing.
     */
    Point work_at_point;

    public Recruitment(JSONObject obj) {
        this.objectId = JsonUtil.getString(obj,"objectId");
        this.job_title = JsonUtil.getString(obj,"job_title");
        this.job_time = JsonUtil.getString(obj,"job_time");
        this.job_pay = JsonUtil.getString(obj,"job_pay");
        this.job_treated = JsonUtil.getString(obj,"job_treated");
        this.job_count = JsonUtil.getString(obj,"job_count");
        this.job_experience = JsonUtil.getString(obj,"job_experience");
        this.job_education = JsonUtil.getString(obj,"job_education");
        this.job_intro = JsonUtil.getString(obj,"job_intro");
        this.job_requirement = JsonUtil.getString(obj,"job_requirement");
        // FactorGroup and TypeScope are always constructed, from whatever JsonUtil returns for the
        // key, even when the key is absent.
        this.group =  new FactorGroup(JsonUtil.getObject(obj,"company"));
        this.jobType = new TypeScope((JsonUtil.getArray(obj,"job_type")));
        JSONObject workAt = JsonUtil.getObject(obj,"work_at");
        // Without this guard the nested reads would run on a missing object; when "work_at" is
        // absent, the location strings and the point keep their null defaults.
        if (workAt !=null){
            this.work_at_area_string = JsonUtil.getString(workAt,"work_at_area_string");
            this.detail_address = JsonUtil.getString(workAt,"detail_address");
            this.province= JsonUtil.getString(workAt,"province");
            this.city = JsonUtil.getString(workAt,"city");
            this.work_at_point = new Point(JsonUtil.getObject(workAt,"point"));
        }
    }
    public String getObjectId() {
        return objectId;
    }

    public String getJob_title() {
        return job_title;
    }

    public String getJob_time() {
        return job_time;
    }

    public String getJob_pay() {
        return job_pay;
    }

    public String getJob_treated() {
        return job_treated;
    }

    public String getJob_count() {
        return job_count;
    }

    public String getJob_experience() {
        return job_experience;
    }

    public String getJob_education() {
        return job_education;
    }

    public String getJob_intro() {
        return job_intro;
    }

    public String getJob_requirement() {
        return job_requirement;
    }

    public FactorGroup getGroup() {
        return group;
    }

    public TypeScope getJobType() {
        return jobType;
    }

    public Point getWork_at_point() {
         return work_at_point;
    }

    public String getWork_at_area_string() {
        return work_at_area_string;
    }

    public String getDetail_address() {
        return detail_address;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }
    /**
     * Reads work_at_point directly, so it needs a posting whose JSON carried a "work_at" object.
     * It copies the area string and detail address, then the point's longitude and latitude, into
     * a new event.
     */
    public SuperCityEvent getWorkAt(){
        SuperCityEvent cityEvent = new SuperCityEvent(work_at_area_string,detail_address);
        cityEvent.setLgn(work_at_point.longitude);
        cityEvent.setLat(work_at_point.latitude);
        return cityEvent;
    }

}
