package com.torlalix.zixun.sunysan.event;

/**
 * 事件：苗圃信息已保存，刷新用户信息。
 */
public class ReplyEvent {
}
