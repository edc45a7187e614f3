package com.torlalix.zixun.sunysan.event;

/**
 * 事件：推送通知被移出团队，带推送的提示文字。
 */
public class GroupRemoveEvent {

    private final String text;

    public GroupRemoveEvent(String text) {
        this.text = text;
    }
}
