package com.torlalix.zixun.sunysan.event;

/**
 * 事件：退出登录，清空选择。
 */
public class LogoutEvent {
}
