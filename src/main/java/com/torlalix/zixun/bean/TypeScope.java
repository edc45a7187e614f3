/*
 * Holds chosen string values grouped by key. It is built either from a ready map or from a JSON
 * array of objects whose members are string arrays. Callers can read the grouping directly,
 * flatten it for display, or serialize it back with getUploadJson, whose output isNull also checks
 * to detect an empty selection.
 */
package com.torlalix.zixun.bean;

import android.util.Log;

import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.net.ApiUrls;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TypeScope implements Serializable {

	private Map<String,List<String>> chooseDataObjMap;
	
	public TypeScope(Map<String,List<String>> chooseDataObjMap){
		// Keeps the caller's map itself, so later changes on either side are shared.
		this.chooseDataObjMap = chooseDataObjMap;
	}
	
	public TypeScope(JSONArray array){
		chooseDataObjMap = new HashMap<String, List<String>>();
		// A null array leaves the map empty rather than null, so every other method can still
		// iterate it.
		if (array != null) 
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = JsonUtil.getObjectAt(array, i);
				Iterator<?> iter = object.keys();
				while(iter.hasNext()){ 
					String key = iter.next().toString();
					Log.e("", "key ： "+key);
					JSONArray typesArray = JsonUtil.getArray(object, key);
					List<String> types = new ArrayList<String>();
					if(typesArray != null)
					for (int j = 0; j < typesArray.length(); j++) {
						types.add(JsonUtil.getStringAt(typesArray, j));
						Log.e("", "array ： "+ JsonUtil.getStringAt(typesArray, j));
					}
					// All objects feed one map, so a key repeated in a later object replaces the
					// earlier list: [{"a":["x"]},{"a":["y"]}] keeps a→[y].
					chooseDataObjMap.put(key, types);
				}
				
			}
	}
	
	public Map<String, List<String>> getChooseDataObjMap() {
		return chooseDataObjMap;
	}
	
	public List<String> getTypeList(){
		List<String> types = new ArrayList<String>();
		// HashMap iteration decides the order between keys, so {a:[x], b:[y,z]} may flatten to
		// x,y,z or y,z,x, while each list keeps its own order.
		for(String key: chooseDataObjMap.keySet()){
			for(String value:chooseDataObjMap.get(key)){
				types.add(value);
			}
		}
		return types;
	}
	
	/**
	 * 显示用文本：所有值以逗号连接
	 */
	public String getTypeText(){
		StringBuilder text = new StringBuilder();
		for(String type: getTypeList()){
			if(text.length() > 0) text.append(",");
			text.append(type);
		}
		return text.toString();
	}
	
	public String getUploadJson(){
		JSONObject object = new JSONObject();
		// Every key goes into a single object wrapped in a one-element array, the same
		// array-of-objects shape the JSON constructor reads.
		for(String key: chooseDataObjMap.keySet()){
			JsonUtil.putArray(object, key, JsonUtil.toJsonArray(chooseDataObjMap.get(key)));
		}
		JSONArray array = new JSONArray();
		array.put(object);
		return ApiUrls.escapeUnicode(array.toString());
	}
	
	public boolean isNull(){
		String json = getUploadJson();
		Log.e("", json);
		return "[{}]".equals(json);
	}

}
