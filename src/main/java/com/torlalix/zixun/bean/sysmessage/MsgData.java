/*
 * Holds a parsed system message with no setters, so its fields are set only while the message is
 * parsed by reflection. Any key missing from the message leaves its field null, and the getters
 * then return null.
 */
package com.torlalix.zixun.bean.sysmessage;

import java.util.List;

/**
 * 一条系统消息（Gson 解析）：事件名、标题和正文、相关对象、可做的操作。
 * 注意：本包里的 Object 是消息对象类，不是 java.lang.Object。
 */
public class MsgData {

    private String createdAt;
    private String event_name;
    private Message message;
    private Object object;
    /**
     * Stays null, not an empty list, when the message has no actions.
     */
    private List<Actions> actions;

    /** "yyyy-MM-dd HH:mm:ss" */
    public String getCreatedAt() {
        return createdAt;
    }

    public String getEvent_name() {
        return event_name;
    }

    public Message getMessage() {
        return message;
    }

    public Object getObject() {
        return object;
    }

    public List<Actions> getActions() {
        return actions;
    }

    /** 消息的标题和正文 */
    public static class Message {

        private String title;
        private String text;

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }
    }
}
