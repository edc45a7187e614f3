package com.torlalix.zixun.sunysan.event;

/**
 * 事件：花卉已发布/修改，刷新列表。
 */
public class PayState {
}
