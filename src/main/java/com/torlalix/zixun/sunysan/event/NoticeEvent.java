package com.torlalix.zixun.sunysan.event;

/**
 * 事件：审核消息有更新，刷新列表。
 */
public class NoticeEvent {
}
