package com.torlalix.zixun.sunysan.event;

/**
 * 事件：运单状态改变，刷新列表。
 */
public class TabEvent {
}
