package com.torlalix.zixun.sunysan.event;

/**
 * 事件：子账号有变，刷新列表。
 */
public class SignEvent {
}
