/*
 * A search-history record stored in table "table_search_history" through xUtils column
 * annotations. The type names live in memory in typeNameList, which has no column.
 * getTypeNameArray and setTypeNameArray turn that list into a JSON array string and back, without
 * touching the typeNameArray field. The where, sort, near and narrow-title getters return "" in
 * place of null.
 */
package com.torlalix.zixun.bean;

import com.torlalix.zixun.helper.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/*
* 查询类历史记录
* */
@Table(name = "table_search_history")
public class SearchHistory implements Serializable {
    /**
     * The type value given by the four-argument constructor.
     */
    public static final int Tree = 1;
    /**
     * Primary key that the database generates (autoGen). equals compares only this value.
     */
    @Column(name = "historyId", isId = true, autoGen = true)
    private int historyId;

    @Column(name = "type")
    private int type;

    @Column(name = "objectId")
    private String objectId;

    @Column(name = "title")
    private String title;

    @Column(name = "isShowList")
    private boolean isShowList;

    @Column(name = "isShowFlow")
    private boolean isShowFlow;

    @Column(name = "sort")
    private String sort;

    @Column(name = "typeNameArray")
    private String typeNameArray;

    @Column(name = "where")
    private String where;

    @Column(name = "near")
    private String near;


    private List<String> typeNameList;

    /**
     * Leaves type at 0 and typeNameList null until setTypeNameArray runs.
     */
    public SearchHistory() {

    }

    /**
     * Stores the given names list itself, not a copy, and fixes type to Tree.
     */
    public SearchHistory(String title,  List<String> names, boolean isShowList, boolean isShowFlow) {
        this.type = Tree;
        this.title = title;
        this.typeNameList = names;
        this.isShowList = isShowList;
        this.isShowFlow = isShowFlow;
    }

    public static int getTree() {
        return Tree;
    }

    public int getHistoryId() {
        return historyId;
    }

    public void setHistoryId(int historyId) {
        this.historyId = historyId;
    }

    public String getTitle() {
        return title;
    }
    public String getNarrowTitle(){
        if (title == null){
            return "";
        }else {
            return title;
        }
    }
    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isShowList() {
        return isShowList;
    }

    public void setShowList(boolean showList) {
        isShowList = showList;
    }

    public boolean isShowFlow() {
        return isShowFlow;
    }

    public void setShowFlow(boolean showFlow) {
        isShowFlow = showFlow;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns "" when the list is null or JsonUtil gives no array. Otherwise it returns the
     * array's JSON text, e.g. list a, b gives ["a","b"].
     */
    public String getTypeNameArray() {
        if (typeNameList == null) {
            return "";
        }
        JSONArray array = JsonUtil.toJsonArray(typeNameList);

        if (array == null) {
            return "";
        }
        return array.toString();
    }

    /**
     * Unlike getTypeNameArray, this passes JsonUtil.toJsonArray's result through with no null
     * check.
     */
    public JSONArray getTypeNameList() {
        return JsonUtil.toJsonArray(typeNameList);
    }
    /**
     * Builds a fresh list on each call, so callers can change it without affecting typeNameList;
     * it is empty when no array results.
     */
    public List<String> getTypeNameArrayList(){
        JSONArray array = JsonUtil.toJsonArray(typeNameList);
        List<String> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            list.add(JsonUtil.getStringAt(array,i));
        }

        return list;
    }

    /**
     * The old names are always replaced by a new list first, so a string that parses to no array
     * leaves an empty list.
     */
    public void setTypeNameArray(String typeNameArray) {
        JSONArray array =JsonUtil.parseArray (typeNameArray);
        typeNameList = new ArrayList<>();
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            typeNameList.add(JsonUtil.getStringAt(array,i));
        }
    }

    public boolean isHaveObj() {
        return objectId != null && !objectId.equals("");
    }

    /**
     * This overloads, not overrides, Object.equals(Object), so only calls typed as SearchHistory
     * reach it; two records match when their historyIds are equal.
     */
    public boolean equals(SearchHistory his) {
        if (his == null) {
            return false;
        }

        return this.getHistoryId() == his.getHistoryId();
    }

    public String getWhere() {
        return where == null ? "" : where;
    }

    public void setWhere(String where) {
        this.where = where;
    }

    public String getSort() {
        return sort == null ? "" : sort;

    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getNear() {
        return near == null ? "" : near;
    }

    public void setNear(String near) {
        this.near = near;
    }
}
