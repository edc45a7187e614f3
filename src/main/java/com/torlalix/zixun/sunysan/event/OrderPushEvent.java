package com.torlalix.zixun.sunysan.event;

/**
 * 事件：收到订单推送。
 */
public class OrderPushEvent {
}
