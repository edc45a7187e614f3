package com.torlalix.zixun.sunysan.event;

/**
 * 事件：首页搜索入口，跳到搜索页。
 */
public class LikeEvent {
}
