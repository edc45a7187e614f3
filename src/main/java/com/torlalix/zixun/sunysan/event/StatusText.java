package com.torlalix.zixun.sunysan.event;

/**
 * 事件：运单页底部提示条，flag 为是否成功，text 为提示文字。
 */
public class StatusText {

    private final boolean flag;
    private final String text;

    public StatusText(boolean flag, String text) {
        this.flag = flag;
        this.text = text;
    }

    public boolean isFlag() {
        return flag;
    }

    public String getText() {
        return text;
    }
}
