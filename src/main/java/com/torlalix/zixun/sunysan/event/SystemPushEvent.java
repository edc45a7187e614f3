package com.torlalix.zixun.sunysan.event;

/**
 * 事件：收到系统推送。
 */
public class SystemPushEvent {
}
