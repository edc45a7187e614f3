package com.torlalix.zixun.sunysan.event;

/**
 * 事件：首页“更多”，跳到苗木页。
 */
public class FollowEvent {
}
