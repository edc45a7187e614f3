/*
 * Holds one editable history entry whose subclasses pass in the JSON field names; it is read from
 * server JSON, changed through the setters and written back with toJson. The time is one string in
 * JSON but four fields here: the JSON constructor splits it with TIME and getTimeText joins the
 * parts again, and toJson sends that joined text.
 */
package com.torlalix.zixun.bean.event;

import com.torlalix.zixun.helper.JsonUtil;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 一段经历（工作或教育）：名称、职位/专业、起止年月。
 * type 是编辑结果：1 新增，2 删除，3 修改。
 */
public class ExperienceEvent implements Serializable {

    /** 时间文字，如 "2015.03-2018.06" */
    private static final Pattern TIME = Pattern.compile("^(\\d+)\\.(\\d+)-(\\d+)\\.(\\d+)$");

    /**
     * Stays 0 until setType is called.
     */
    private int type;
    private String name = "";
    private String position = "";
    private String startYear = "";
    private String startMonth = "";
    private String endYear = "";
    private String endMonth = "";

    /**
     * Gives a blank entry whose text fields are all "".
     */
    protected ExperienceEvent() {
    }

    /** 从接口数据读取，三个参数是名称、职位、时间的字段名 */
    protected ExperienceEvent(JSONObject json, String nameKey, String positionKey, String timeKey) {
        name = JsonUtil.getString(json, nameKey);
        position = JsonUtil.getString(json, positionKey);
        // A time string that does not match TIME leaves all four date fields "", so isHaveYear()
        // is false and toJson sends "" for the time.
        Matcher matcher = TIME.matcher(JsonUtil.getString(json, timeKey));
        if (matcher.matches()) {
            startYear = matcher.group(1);
            startMonth = matcher.group(2);
            endYear = matcher.group(3);
            endMonth = matcher.group(4);
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    /** 开始年月 */
    public void setStare(String year, String month) {
        startYear = year;
        startMonth = month;
    }

    /** 结束年月 */
    public void setEnd(String year, String month) {
        endYear = year;
        endMonth = month;
    }

    /** 起止年份都选了 */
    public boolean isHaveYear() {
        // Only the years are tested; getTimeText joins the months in whatever state they are.
        return !startYear.equals("") && !endYear.equals("");
    }

    public String getTimeText() {
        if (!isHaveYear()) {
            return "";
        }
        // Start 2015/03 and end 2018/06 give "2015.03-2018.06", the form TIME parses.
        return startYear + "." + startMonth + "-" + endYear + "." + endMonth;
    }

    /** 上传用的 JSON，三个参数是名称、职位、时间的字段名 */
    public JSONObject toJson(String nameKey, String positionKey, String timeKey) {
        JSONObject json = new JSONObject();
        JsonUtil.putString(json, nameKey, name);
        JsonUtil.putString(json, positionKey, position);
        JsonUtil.putString(json, timeKey, getTimeText());
        return json;
    }
}
