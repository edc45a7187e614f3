/*
 * Represents one base name together with its alias list and its category names, built either from
 * a server JSON object or from plain arguments. The JSON constructor reads aliases and categories
 * from arrays. The two argument constructors are for a single alias and for a type grouping.
 * getCommonNames joins the alias list into one comma-separated string and returns "" when there is
 * none.
 */
package com.torlalix.zixun.bean;

import com.torlalix.zixun.helper.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TreeName implements Serializable {

    /**
     * Set to the empty string by both argument constructors, and filled from "objectId" only when
     * built from JSON.
     */
    private String objectId;
    private String base_name;//基础苗木名称
    private String common_names;// 该名称的别名
    private List<String> typeNameList; // 苗木的类别
    /**
     * This is the list that getCommonNames joins. It is null for objects made by the (String,
     * JSONArray) constructor.
     */
    private List<String> commonNamesList;

    /**
     * commonNamesList holds common as a single entry, so getCommonNames returns it when it is
     * non-empty.
     */
    public TreeName(String name, String common) {
        objectId = "";
        base_name = name;
        common_names = common;
        typeNameList = new ArrayList<String>();
        commonNamesList = new ArrayList<String>();
        if (common != null && !common.isEmpty()) {
            commonNamesList.add(common);
        }
    }

    /**
     * Reads the scalars first, then copies the "common_names" and "type_name" arrays element by
     * element into fresh lists, so both lists exist even when a key is missing.
     */
    public TreeName(JSONObject jsonObject) {
        objectId = JsonUtil.getString(jsonObject, "objectId");
        base_name = JsonUtil.getString(jsonObject, "base_name");
        common_names = JsonUtil.getString(jsonObject, "common_names");
        // The same "common_names" key is read once as a string into common_names and again as an
        // array. Only the array form reaches getCommonNames.
        JSONArray commonArray = JsonUtil.getArray(jsonObject,"common_names");
        commonNamesList = new ArrayList<String>();
        if (commonArray != null) {
            for (int i = 0; i < commonArray.length(); ++i) {
                String item = JsonUtil.getStringAt(commonArray,i);
                commonNamesList.add(item);
            }
        }
        JSONArray jsonArray = JsonUtil.getArray(jsonObject, "type_name");
        typeNameList = new ArrayList<String>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); ++i) {
                String item = JsonUtil.getStringAt(jsonArray,i);
                typeNameList.add(item);
            }
        }
    }

    /**
     * Used for a type grouping: the type name goes into base_name, and the array fills
     * typeNameList. commonNamesList stays null here.
     */
    public TreeName(String typeName, JSONArray jsonArray) {
        objectId = "";
        base_name = typeName;
        common_names = "";
        typeNameList = new ArrayList<String>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); ++i) {
                String item = JsonUtil.getStringAt(jsonArray,i);
                typeNameList.add(item);
            }
        }
    }

    public String getObjectId() {
        return objectId;
    }

    public String getBaseName() {
        return base_name;
    }

    /**
     * Joins the aliases with commas. For example, ["a","b"] builds "a,b," in the buffer, and the
     * final substring drops the trailing comma to give "a,b".
     */
    public String getCommonNames() {
        String result = "";
        // The list is null for objects built by the type-grouping constructor, and those objects
        // get "".
        if (commonNamesList == null) {
            return result;
        } else if (commonNamesList.isEmpty()) {
            return result;
        } else {
            StringBuffer names = new StringBuffer();
            for (String item :
                    commonNamesList) {
                names.append(item);
                names.append(",");
            }
            if (names.length() < 1) {
                return names.toString();
            }
            result = names.substring(0, names.length()-1).toString();
        }
        return result;
    }

    /**
     * Returns the live list, so changes a caller makes to it alter this object.
     */
    public List<String> getTypeNameList() {
        return typeNameList;
    }
}
