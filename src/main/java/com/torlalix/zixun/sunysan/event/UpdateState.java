package com.torlalix.zixun.sunysan.event;

/**
 * 事件：团队/卖家状态有变，刷新界面。
 */
public class UpdateState {
}
