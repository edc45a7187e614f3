package com.torlalix.zixun.sunysan.event;

/**
 * 事件：受邀加入的团队 id。
 */
public class TextHolder {

    private final String text;

    public TextHolder(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
