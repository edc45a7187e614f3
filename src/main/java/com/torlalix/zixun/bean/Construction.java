/*
 * Turns one team JSON object into a serializable record, reading each text field through
 * JsonUtil.getString and the three array fields through JsonUtil.getArray. The work-type and
 * work-area arrays become TypeWorkEvent and TypeScope objects only when present, so those getters
 * can return null. The picture array is flattened into a list of URL strings, and the getters hand
 * back the stored values directly.
 */
package com.torlalix.zixun.bean;

import com.torlalix.zixun.bean.event.TypeWorkEvent;
import com.torlalix.zixun.helper.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 施工队实体类
 */
public class Construction implements Serializable {
    /**
     * Strings exactly as JsonUtil.getString returns them for the same-named keys; no parsing or
     * validation happens here.
     */
    String objectId, team_name, team_size, team_experience, team_style, team_status,
            team_remark, team_contact, team_contact_number, team_intro;
    TypeWorkEvent team_type;
    TypeScope team_work_at;
    private List<String> team_pics;

    public Construction(JSONObject team) {
        super();
        objectId = JsonUtil.getString(team, "objectId");
        team_name = JsonUtil.getString(team, "team_name");
        team_size = JsonUtil.getString(team, "team_size");
        team_experience = JsonUtil.getString(team, "team_experience");
        team_style = JsonUtil.getString(team, "team_style");
        team_status = JsonUtil.getString(team, "team_status");
        team_remark = JsonUtil.getString(team, "team_remark");
        team_contact = JsonUtil.getString(team, "team_contact");
        team_contact_number = JsonUtil.getString(team, "team_contact_number");
        team_intro = JsonUtil.getString(team, "team_intro");
        JSONArray team_type_array = JsonUtil.getArray(team, "team_type");
        // Left null when no array comes back for the key, so getTeam_type callers must check for
        // null.
        if (team_type_array != null)
            team_type = new TypeWorkEvent(team_type_array);
        JSONArray team_work_at_array = JsonUtil.getArray(team, "team_work_at");
        if (team_work_at_array != null)
            team_work_at = new TypeScope(team_work_at_array);
        JSONArray team_pics_array = JsonUtil.getArray(team, "team_pics");
        // Created before the null check so getTeam_pics never returns null; a missing array gives
        // an empty list.
        team_pics = new ArrayList<>();
        if (team_pics_array != null) {
            for (int i = 0; i < team_pics_array.length(); i++) {
                // Each element is read as an object and only its url field is kept, so two picture
                // objects yield two URL strings in array order.
                team_pics.add(JsonUtil.getString(JsonUtil.getObjectAt(team_pics_array, i), "url"));
            }
        }
    }

    public String getObjectId() {
        return objectId;
    }

    public String getTeam_name() {
        return team_name;
    }

    public String getTeam_size() {
        return team_size;
    }

    public String getTeam_experience() {
        return team_experience;
    }

    public String getTeam_style() {
        return team_style;
    }

    public String getTeam_status() {
        return team_status;
    }

    public String getTeam_remark() {
        return team_remark;
    }

    public String getTeam_contact() {
        return team_contact;
    }

    public String getTeam_contact_number() {
        return team_contact_number;
    }

    public String getTeam_intro() {
        return team_intro;
    }

    public TypeWorkEvent getTeam_type() {
        return team_type;
    }

    public TypeScope getTeam_work_at() {
        return team_work_at;
    }

    /**
     * Returns the internal list itself, so changes made by the caller alter this record.
     */
    public List<String> getTeam_pics() {
        return team_pics;
    }
}
