package com.torlalix.zixun.sunysan.event;

/**
 * 事件：回到首页。
 */
public class ShareEvent {
}
