package com.torlalix.zixun.sunysan.event;

/**
 * 事件：带一个整数（团队类型等）。
 */
public class CountHolder {

    private final int value;

    public CountHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
