/*
 * Fixes JSON keys only for reading; toJson still takes keys from its caller, and the empty
 * constructor gives blanks.
 */
package com.torlalix.zixun.bean.event;

import org.json.JSONObject;

/**
 * 工作经历：公司（company）、职位（title）、时间（work_at）。
 */
public class JobExperienceEvent extends ExperienceEvent {

    public JobExperienceEvent() {
    }

    public JobExperienceEvent(JSONObject json) {
        super(json, "company", "title", "work_at");
    }
}
