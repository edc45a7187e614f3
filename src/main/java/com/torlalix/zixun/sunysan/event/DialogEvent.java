package com.torlalix.zixun.sunysan.event;

/**
 * 事件：实名认证重新开始，打开认证流程。
 */
public class DialogEvent {
}
