package com.torlalix.zixun.sunysan.event;

/**
 * 事件：编辑页输入的介绍/地址文字，type 标明是哪个字段（如 8080 地址，1001 岗位介绍）。
 */
public class IntroEvent {

    private final String text;
    private final int type;

    public IntroEvent(String text) {
        this(text, 0);
    }

    public IntroEvent(String text, int type) {
        this.text = text;
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }
}
