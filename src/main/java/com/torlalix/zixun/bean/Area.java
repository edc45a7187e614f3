package com.torlalix.zixun.bean;

import com.torlalix.zixun.helper.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Node in a tree of region names. Each node keeps a link to its parent and a list of children.
 */
public class Area implements Serializable{
    private Area fatherArea;

    /**
     * 名字
     */
    private String area;

    /**
     * 子节点
     */
    private List<Area> childList;

    public Area getFatherArea() {
        return fatherArea;
    }

    public void setFatherArea(Area fatherArea) {
        this.fatherArea = fatherArea;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public List<Area> getChildList() {
        return childList;
    }

    public void setChildList(List<Area> childList) {
        this.childList = childList;
    }

    /**
     * 当前是否选中
     */
    private boolean isClick = false;

    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    /**
     * True when the node has children. It must not be called after clean(), which sets childList
     * to null.
     */
    public boolean isChild() {
        return !childList.isEmpty();
    }

    /**
     * Compares names only. A null argument or a null name on this node makes it return false.
     */
    public boolean equals(Area area) {
        try {
            return this.area.equals(area.getArea());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 根据json创建
     * @param fatherArea 上级目录
     * @param area 名字
     * @param arrayFather json
     */
    public Area(Area fatherArea, String area, JSONArray arrayFather) {
        // Each array element is either an object whose keys are child names mapped to nested
        // arrays, or a plain string leaf. For example, [{"A":["x","y"]},"B"] gives children A
        // (holding x and y) and B.
        this.fatherArea = fatherArea;
        this.area = area;
        childList = new ArrayList<>();
        if (arrayFather != null) {
            for (int i = 0;i < arrayFather.length();i ++) {
                JSONObject objectChild = JsonUtil.getObjectAt(arrayFather,i);
                if (objectChild != null) {
                    Iterator iterator = objectChild.keys();
                    while (iterator.hasNext()) {
                        String tag = iterator.next().toString();
                        JSONArray array = JsonUtil.getArray(objectChild,tag);
                        Area childArea = new Area(this,tag,array);
                        childList.add(childArea);
                    }
                } else {
                    Area childArea = new Area(this,JsonUtil.getStringAt(arrayFather,i),null);
                    childList.add(childArea);
                }
            }
        }
    }

    /**
     * True for every node except a root built with a null parent.
     */
    public boolean isFather() {
        return fatherArea != null;
    }

    /**
     * Drops the parent and child links so the tree can be released. Afterwards isChild() and a
     * second clean() would throw.
     */
    public void clean() {
        fatherArea = null;
        childList.removeAll(childList);
        childList = null;
    }
}
