package com.torlalix.zixun.sunysan.event;

/**
 * 事件：加入了采购单，切到采购单页。
 */
public class OrderEvent {
}
