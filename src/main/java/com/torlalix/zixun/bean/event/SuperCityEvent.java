/*
 * Stores a chosen region as two lists, the parent names and the names picked at the last level,
 * built from the area picker, from the nested upload JSON or from a "|"-joined string. The getters
 * derive display text, tags, the nested JSON and joined address text from those same two lists.
 * The upload JSON has one single-key object per parent level, ending in an array of the selected
 * names. The detailed address is used only by getAddressText() and isComplete, while lat and lgn
 * are stored and returned by their accessors.
 */
package com.torlalix.zixun.bean.event;

import com.torlalix.zixun.bean.Area;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.net.ApiUrls;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选好的地区：上级路径（省、市…）加这一级选中的若干项，另有详细地址和经纬度。
 * 上传格式与 areas.json 相同的嵌套数组，如 [{"江苏省":[{"南京市":["玄武区","鼓楼区"]}]}]；
 * 单个地区的文字形式用分隔符连接，如 "江苏省|南京市|玄武区"。
 */
public class SuperCityEvent implements Serializable {

    /**
     * Parent names from the top level down; only names are kept, not the Area objects.
     */
    private final List<String> path = new ArrayList<>();
    private final List<String> selected = new ArrayList<>();
    private String address = "";
    private double lat;
    private double lgn;

    /** provinces：已点进的上级地区；selected：这一级选中的地区 */
    public SuperCityEvent(List<Area> provinces, List<Area> selected) {
        // Null lists are skipped, so a null argument simply leaves that list empty.
        if (provinces != null) {
            for (Area area : provinces) {
                path.add(area.getArea());
            }
        }
        if (selected != null) {
            for (Area area : selected) {
                this.selected.add(area.getArea());
            }
        }
    }

    /** 从上传格式还原 */
    public SuperCityEvent(JSONArray array) {
        JSONArray level = array;
        // Descends while a level holds a single object: its first key joins the path and its value
        // becomes the next level, so [{"江苏省":[{"南京市":["玄武区","鼓楼区"]}]}] gives path 江苏省, 南京市 and
        // leaves ["玄武区","鼓楼区"].
        while (level != null && level.length() == 1 && JsonUtil.getObjectAt(level, 0) != null) {
            JSONObject object = JsonUtil.getObjectAt(level, 0);
            Iterator<String> keys = object.keys();
            // An object with no keys stops parsing, keeping the path read so far and no selected
            // names.
            if (!keys.hasNext()) {
                return;
            }
            String name = keys.next();
            path.add(name);
            level = JsonUtil.getArray(object, name);
        }
        // A null next level ends the loop above and then the constructor, leaving selected empty.
        if (level == null) {
            return;
        }
        // Items of the last level may be objects, each adding all its keys, or plain strings.
        for (int i = 0; i < level.length(); i++) {
            JSONObject object = JsonUtil.getObjectAt(level, i);
            if (object != null) {
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    selected.add(keys.next());
                }
            } else {
                // Any item that is not read as an object is taken as a string.
                selected.add(JsonUtil.getStringAt(level, i));
            }
        }
    }

    /** 从 "江苏省|南京市|玄武区" 形式的地区文字和详细地址还原 */
    public SuperCityEvent(String areaText, String address) {
        if (areaText != null && !areaText.equals("")) {
            // Every name but the last goes into the path and the last becomes the only selected
            // name, so "江苏省|南京市|玄武区" gives path 江苏省, 南京市 and selected 玄武区; text without "|" is all
            // selected.
            String[] names = areaText.split("\\|");
            for (int i = 0; i < names.length - 1; i++) {
                path.add(names[i]);
            }
            selected.add(names[names.length - 1]);
        }
        this.address = address == null ? "" : address;
    }

    public String getProvince() {
        if (!path.isEmpty()) {
            return path.get(0);
        }
        // With no path the first selected name counts as the province, as when the pick was made
        // at the top level.
        return selected.isEmpty() ? "" : selected.get(0);
    }

    public String getCity() {
        if (path.size() > 1) {
            return path.get(1);
        }
        // With a one-name path the first selected name is the city, so path [江苏省] and selected
        // [南京市] give 南京市.
        return path.size() == 1 && !selected.isEmpty() ? selected.get(0) : "";
    }

    /** 每个选中地区一项（显示为标签） */
    public List<String> getTypeList() {
        List<String> list = new ArrayList<>(selected);
        // When nothing was selected at the last level, the deepest path name is used as the only
        // tag.
        if (list.isEmpty() && !path.isEmpty()) {
            list.add(path.get(path.size() - 1));
        }
        return list;
    }

    /** 显示文字，如 "江苏省 南京市 玄武区、鼓楼区" */
    public String getTypeText() {
        StringBuilder text = new StringBuilder();
        for (String name : path) {
            text.append(name).append(' ');
        }
        for (int i = 0; i < selected.size(); i++) {
            if (i > 0) {
                text.append('、');
            }
            text.append(selected.get(i));
        }
        // Trimming drops the space left after the last path name when nothing is selected.
        return text.toString().trim();
    }

    /** 上传文字：嵌套数组 */
    public String getUploadText() {
        // Built from the inside out: starts with the selected names and wraps them once per path
        // name, deepest first, so the outermost object is keyed by the first path name.
        JSONArray level = JsonUtil.toJsonArray(selected);
        for (int i = path.size() - 1; i >= 0; i--) {
            JSONObject object = new JSONObject();
            JsonUtil.putArray(object, path.get(i), level);
            level = new JSONArray();
            level.put(object);
        }
        return ApiUrls.escapeUnicode(level.toString());
    }

    /** 地区（连写）加详细地址 */
    public String getAddressText() {
        // Joins the names with no separator, such as "江苏省南京市玄武区", then appends the detailed
        // address.
        return getAddressText("") + address;
    }

    /** 地区各级名称用 separator 连接 */
    public String getAddressText(String separator) {
        // Path names come first, then every selected name, so several selections are joined with
        // the same separator as the levels.
        List<String> names = new ArrayList<>(path);
        names.addAll(selected);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < names.size(); i++) {
            if (i > 0) {
                text.append(separator);
            }
            text.append(names.get(i));
        }
        return text.toString();
    }

    /** 选了地区并填了详细地址 */
    public boolean isComplete() {
        // Needs a name in either list plus a non-empty address; lat and lgn are not checked.
        return !(path.isEmpty() && selected.isEmpty()) && address != null && !address.equals("");
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLgn() {
        return lgn;
    }

    public void setLgn(double lgn) {
        this.lgn = lgn;
    }
}
