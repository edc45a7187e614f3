package com.torlalix.zixun.sunysan.event;

/**
 * 事件：新消息提示，value 为 1 表示系统消息，其它为交易消息。
 */
public class IntHolder {

    private final int value;

    public IntHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
