package com.torlalix.zixun.sunysan.event;

/**
 * 事件：请求从相册选图。
 */
public class ShareState {
}
