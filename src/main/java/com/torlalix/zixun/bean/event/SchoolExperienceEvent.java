/*
 * Fixes JSON keys only for reading; toJson still takes keys from its caller, and the empty
 * constructor gives blanks.
 */
package com.torlalix.zixun.bean.event;

import org.json.JSONObject;

/**
 * 教育经历：学校（school）、专业（subject）、时间（study_at）。
 */
public class SchoolExperienceEvent extends ExperienceEvent {

    public SchoolExperienceEvent() {
    }

    public SchoolExperienceEvent(JSONObject json) {
        super(json, "school", "subject", "study_at");
    }
}
