/*
 * Holds one feed entry read from a JSON object. The constructor copies nine string fields by key,
 * and the getters return them unchanged, except getLink, which never returns null.
 */
package com.torlalix.zixun.bean;

import com.torlalix.zixun.helper.JsonUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class Head implements Serializable
{
    public String content;
    public String contentSnippet;
    public String cover;
    public String link;
    public String title;
    public String author;
    public String pubDate;
    public String creator;
    public String isoDate;

    /**
     * Each field is read from the key of the same name. What a missing key yields depends on
     * JsonUtil.getString, so every getter except getLink passes that result straight through.
     */
    public Head(JSONObject json)
    {
        author = JsonUtil.getString(json, "author");
        content = JsonUtil.getString(json, "content");
        contentSnippet = JsonUtil.getString(json, "contentSnippet");
        cover = JsonUtil.getString(json, "cover");
        creator = JsonUtil.getString(json, "creator");
        isoDate = JsonUtil.getString(json, "isoDate");
        link = JsonUtil.getString(json, "link");
        pubDate = JsonUtil.getString(json, "pubDate");
        title = JsonUtil.getString(json, "title");
    }

    public String getAuthor()
    {
        return author;
    }

    public String getContent()
    {
        return content;
    }

    public String getContentSnippet()
    {
        return contentSnippet;
    }

    public String getCover()
    {
        return cover;
    }

    public String getCreator()
    {
        return creator;
    }

    public String getIsoDate()
    {
        return isoDate;
    }

    /**
     * Maps a null link to an empty string so callers can use it without a null check; any other
     * value, including an empty string, is returned as stored.
     */
    public String getLink()
    {
        return link == null ? "" : link;
    }

    public String getPubDate()
    {
        return pubDate;
    }

    public String getTitle()
    {
        return title;
    }
}
