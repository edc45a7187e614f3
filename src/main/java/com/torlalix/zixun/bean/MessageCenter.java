/*
 * Holds one message-centre entry read from a JSON object. Besides plain getters, it offers two
 * helpers: one joins the message, link and creation time into display text, and the other checks
 * whether a usable link is present.
 */
package com.torlalix.zixun.bean;

import com.torlalix.zixun.helper.JsonUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class MessageCenter implements Serializable
{
    String objectId;
    String title;
    String icon;
    String message;
    String fromnow;
    String createdAt;
    String url;
    String timestamp;

    public MessageCenter(JSONObject json)
    {
        objectId = JsonUtil.getString(json, "objectId");
        title = JsonUtil.getString(json, "title");
        icon = JsonUtil.getString(json, "icon");
        message = JsonUtil.getString(json, "message");
        fromnow = JsonUtil.getString(json, "fromnow");
        url = JsonUtil.getString(json, "url");
        createdAt =  JsonUtil.getString(json, "createdAt");
        timestamp =  JsonUtil.getString(json, "timestamp");
    }

    public String getObjectId()
    {
        return objectId;
    }

    public String getTitle()
    {
        return title;
    }

    public String getIcon()
    {
        return icon;
    }

    public String getMessage()
    {
        return message;
    }

    public String getFromnow()
    {
        return fromnow;
    }

    public String getCreatedAt()
    {
        return createdAt;
    }

    public String getUrl()
    {
        return url;
    }

    /**
     * Starts with message, then adds url and createdAt, each on its own line, only when it is not
     * the empty string. For example, message "Hi", url "" and createdAt "T" give "Hi\nT". A null
     * part is not equal to "", so it is appended as "null".
     */
    public String getMessageInfo()
    {
        StringBuffer stringBuffer =new StringBuffer();
        stringBuffer.append(message);
        if(!"".equals(url))
        {
            stringBuffer.append("\n");
            stringBuffer.append(url);
        }
        if(!"".equals(createdAt))
        {
            stringBuffer.append("\n");
            stringBuffer.append(createdAt);
        }
        return stringBuffer.toString();
    }

    /**
     * Rejects null, the empty string and the literal text "null"; getMessageInfo does not filter
     * that last case.
     */
    public boolean isHaveUrl()
    {
        return url!=null && !"".equals(url) && !"null".equals(url);
    }

    public String getTimestamp()
    {
        return timestamp;
    }
}
