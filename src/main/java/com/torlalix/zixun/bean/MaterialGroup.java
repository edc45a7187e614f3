/*
 * Describes a material supplier on top of Ground. The constructor fills the base fields, sets an
 * address parsed from "address", copies the contact and description strings, collects picture URLs
 * and groups tags by key. getTagList flattens those tag groups into one display list, with an
 * optional size limit and a "+N" marker for the overflow. The nested ItemImage pairs an image URL
 * with a remark and is matched by URL alone.
 */
package com.torlalix.zixun.bean;

import android.util.Log;

import com.torlalix.zixun.helper.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaterialGroup extends Ground
{
    private Map<String, List<String>> tags;
    private String name;
    private String contact;
    private String contact_number;
    private String intro;
    private List<String> pics;
    private String cover;

    public MaterialGroup(JSONObject json)
    {
        super(json);
        // Wraps the nested "address" object and hands it to the base class. getAddress later reads
        // the parts back through getProvince, getCity and getDetailAdress.
        setAddress(new Adress(JsonUtil.getObject(json, "address")));
        name = JsonUtil.getString(json, "name");
        contact = JsonUtil.getString(json, "contact");
        contact_number = JsonUtil.getString(json, "contact_number");
        intro = JsonUtil.getString(json, "intro");
        cover = JsonUtil.getString(json, "cover");
        JSONArray array = JsonUtil.getArray(json, "pics");
        pics = new ArrayList<String>();
        // Keeps the "url" string of each element in array order; pics stays empty, not null, when
        // the array is absent.
        if (array != null)
        {
            for (int i = 0; i < array.length(); i++)
            {
                pics.add(JsonUtil.getString(JsonUtil.getObjectAt(array, i), "url"));
            }
        }
        initTagMap(JsonUtil.getArray(json, "tags"));
    }

    @Override
    public String getCallnumber()
    {
        return contact_number;
    }

    /**
     * Concatenates province, city and detail with no separator, so "P" + "C" + "D" gives "PCD". A
     * null part is appended as the text "null", as StringBuffer.append does.
     */
    @Override
    public String getAddress()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(getProvince()).append(getCity()).append(getDetailAdress());
        return sb.toString();
    }

    /**
     * Rebuilds the map from an array of objects whose keys each hold a string array. For example,
     * [{"a":["x","y"]},{"b":["z"]}] gives a→[x,y] and b→[z]. A key repeated in a later object
     * replaces the earlier list instead of merging with it. Key iteration order follows the
     * HashMap, not the array.
     */
    public void initTagMap(JSONArray array)
    {
        tags = new HashMap<String, List<String>>();
        if (array != null)
        {
            for (int i = 0; i < array.length(); i++)
            {
                JSONObject json = JsonUtil.getObjectAt(array, i);
                Iterator<?> it = json.keys();
                while (it.hasNext())
                {
                    String key = it.next().toString();
                    JSONArray innerArray = JsonUtil.getArray(json, key);
                    List<String> aList = new ArrayList<String>();
                    if (innerArray != null)
                    {
                        for (int j = 0; j < innerArray.length(); j++)
                        {
                            aList.add(JsonUtil.getStringAt(innerArray, j));
                        }
                    }
                    Log.e("", key);
                    tags.put(key, aList);
                }
            }
        }
    }

    public Map<String, List<String>> getTags()
    {
        return tags;
    }

    public List<String> getAllTagList()
    {
        return getTagList(-1);
    }

    /**
     * Adds tags while the result holds fewer than limit entries and counts the rest; a limit of -1
     * removes the cap. For example, 5 tags in total with limit 3 give three tags plus "+2", and a
     * limit of 0 gives only "+5". Which tags come first depends on HashMap key order.
     */
    public List<String> getTagList(int limit)
    {
        List<String> list = new ArrayList<String>();
        int count = 0;
        for (String key : tags.keySet())
        {
            for (String tag : tags.get(key))
            {
                if (list.size() < limit || limit == -1)
                {
                    list.add(tag);
                }
                else
                {
                    count++;
                }
            }
        }
        if (count > 0)
        {
            list.add("+" + count);
        }
        return list;
    }

    public String getName()
    {
        return name;
    }

    public String getContact()
    {
        return contact;
    }

    public String getContact_number()
    {
        return contact_number;
    }

    public String getIntro()
    {
        return intro;
    }

    public List<String> getPics()
    {
        return pics;
    }

    public String getCover()
    {
        return cover;
    }

    /**
     * 材料图片：地址和备注。与同地址的 ItemImage 或地址字符串相等。
     */
    public static class ItemImage
    {
        private final String url;
        private String remark = "";

        public ItemImage(String url)
        {
            this.url = url;
        }

        public String getUrl()
        {
            return url;
        }

        public String getRemark()
        {
            return remark;
        }

        public void setRemark(String remark)
        {
            this.remark = remark;
        }

        /**
         * Compares url only and ignores remark, so two images with the same url but different
         * remarks are equal. A String argument matches when it equals the url.
         */
        @Override
        public boolean equals(Object o)
        {
            if (o instanceof ItemImage)
            {
                return url != null && url.equals(((ItemImage) o).url);
            }
            return o instanceof String && o.equals(url);
        }

        @Override
        public int hashCode()
        {
            // Hashes url alone, consistent with equals, so hashed collections treat images with
            // the same url as one entry.
            return url == null ? 0 : url.hashCode();
        }
    }
}
