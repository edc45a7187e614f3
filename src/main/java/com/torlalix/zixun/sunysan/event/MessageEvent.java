package com.torlalix.zixun.sunysan.event;

/**
 * 事件：系统消息有更新，刷新列表。
 */
public class MessageEvent {
}
