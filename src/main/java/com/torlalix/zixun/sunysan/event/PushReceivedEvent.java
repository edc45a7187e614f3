package com.torlalix.zixun.sunysan.event;

/**
 * 事件：收到推送，带新消息数。
 */
public class PushReceivedEvent {

    private final int count;

    public PushReceivedEvent(int count) {
        this.count = count;
    }
}
