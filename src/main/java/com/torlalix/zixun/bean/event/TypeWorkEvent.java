/*
 * Holds a list of work-type names, filled from a JSON array or through add and remove, and joins
 * them with slashes for display.
 */
package com.torlalix.zixun.bean.event;

import com.torlalix.zixun.helper.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 工种信息，用斜杠分隔
 */
public class TypeWorkEvent implements Serializable {
    List<String> list;

    public TypeWorkEvent() {
        super();
        list = new ArrayList<>();
    }

    public TypeWorkEvent(JSONArray jsonArray) {
        this();
        for (int i = 0; i < jsonArray.length(); i++)
            list.add(JsonUtil.getStringAt(jsonArray, i));
    }

    //返回用斜杠拼接后的字符串
    public String getTypeWorkData() {
        // Appends a slash after every entry, then trims the last character: for ["a","b"] the
        // buffer is "a/b/" and the result "a/b", and an empty list gives an empty string.
        StringBuffer sb = new StringBuffer();
        for (String t : list) {
            sb.append(t);
            sb.append("/");
        }
        return sb.length() < 2 ? sb.toString() :
                sb.toString().substring(0, sb.length() - 1);
    }

    public boolean isHave(String s) {
        return list.contains(s);
    }

    /**
     * Duplicates are allowed; remove deletes only the first match.
     */
    public void add(String s) {
        list.add(s);
    }

    public void remove(String s) {
        list.remove(s);
    }
}
