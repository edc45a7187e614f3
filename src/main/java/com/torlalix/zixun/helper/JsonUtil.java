/*
 * Wraps org.json reads and writes so that most failures become return values. Getters catch every
 * exception, including a null argument, and return a fixed fallback: null for objects and arrays,
 * "" from getString, "0" from getStringAt, -1 for numbers and false for booleans. The put methods
 * catch only JSONException, report success as a boolean and print the stack trace.
 */
package com.torlalix.zixun.helper;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {


    /**
     * Null or malformed text returns null; the getters below accept that null and just return
     * their fallbacks.
     */
    public static JSONObject parseObject(String response) {
        JSONObject object = null;
        try {
            object = new JSONObject(response);
        } catch (Exception e) {
        }
        return object;
    }



    /**
     * An out-of-range index or a non-object element returns null.
     */
    public static JSONObject getObjectAt(JSONArray array, int index){
        JSONObject object = null;
        try {
            object = array.getJSONObject(index);
        } catch (Exception e) {
        }
        return object;
    }


    public static JSONObject getObject(JSONObject object, String key) {
        JSONObject result = null;
        try {
            result = object.getJSONObject(key);
        } catch (Exception e) {
        }
        return result;
    }

    public static JSONArray getArray(JSONObject object, String key) {
        JSONArray array = null;
        try {
            array = object.getJSONArray(key);
        } catch (Exception e) {
        }
        return array;
    }

    public static JSONArray parseArray(String response) {
        JSONArray array = null;
        try {
            array = new JSONArray(response);
        } catch (Exception e) {
        }
        return array;
    }

    public static JSONArray toJsonArray(List<String> list) {
        JSONArray array = null;
        try {
            // The array exists before the loop, so a null list returns an empty array, not null.
            array = new JSONArray();
            for (String string : list) {
                array.put(string);
            }
        } catch (Exception e) {
        }
        return array;
    }

    public static String getString(JSONObject json, String key) {
        String string = "";
        try {
            string = json.getString(key);
        } catch (Exception e) {
        }
        return string;
    }

    public static String getStringAt(JSONArray json, int i) {
        // The fallback is "0" here, unlike the "" from getString, so a failed read looks like the
        // text zero.
        String string = "0";
        try {
            string = json.getString(i);
        } catch (Exception e) {
        }
        return string;
    }

    public static int getInt(JSONObject json, String key) {
        // -1 is also a storable value, so a stored -1 cannot be told apart from a missing key.
        int result = -1;
        try {
            result = json.getInt(key);
        } catch (Exception e) {
        }
        return result;
    }

    public static boolean getBoolean(JSONObject json, String key) {
        boolean result = false;
        try {
            result = json.getBoolean(key);
        } catch (Exception e) {
        }
        return result;
    }

    public static long getLong(JSONObject json, String key) {
        long result = -1;
        try {
            // Reads the value as text and parses it with Long.valueOf, so a number stored as the
            // string "123" works, while "1.5" fails and returns -1.
            result = Long.valueOf(json.getString(key));
        } catch (Exception e) {
        }
        return result;
    }

    public static double getDouble(JSONObject json, String key) {
        double result = -1;
        try {
            result = json.getDouble(key);
        } catch (Exception e) {
        }
        return result;
    }


    /**
     * Only JSONException is caught, so a null json throws NullPointerException to the caller, as
     * it does in the other put methods.
     */
    public static boolean putString(JSONObject json, String key, String value){
         boolean result = true;
        try {
            json.put(key, value);
        } catch (JSONException e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    public static boolean putInt(JSONObject json, String key, int value){
        boolean result = true;
        try {
            json.put(key,value);
        } catch (JSONException e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    public static boolean putLong(JSONObject json, String key, long value){
        boolean result = true;
        try {
            json.put(key,value);
        } catch (JSONException e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    public static boolean putDouble(JSONObject json, String key, double value){
        boolean result = true;
        // org.json rejects NaN and infinite doubles with JSONException, which returns false here.
        try {
            json.put(key,value);
        } catch (JSONException e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    public static boolean putArray(JSONObject json, String key, JSONArray value){
        boolean result = true;
        try {
            json.put(key,value);
        } catch (JSONException e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    public static boolean putObject(JSONObject json, String key, JSONObject value){
        boolean result = true;
        try {
            json.put(key,value);
        } catch (JSONException e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    public static boolean addObject(JSONArray json, JSONObject value){
        boolean result = true;
        // Always returns true; nothing is caught, so a null array throws.
        json.put(value);
        return result;
    }

    public static JSONArray keysToArray(JSONObject json){
        JSONArray array = new JSONArray();
        // Keys come in the object's iterator order; a null json throws.
        Iterator<String> keys = json.keys();
        while (keys.hasNext()){
            array.put(keys.next());
        }
        return array;
    }

    public static boolean setAt(JSONArray array, int index, Object object){
        boolean result = true;
        try {
            // An index past the end pads the gap with nulls before the value is set.
            array.put(index, object);
        } catch (JSONException e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }




}
