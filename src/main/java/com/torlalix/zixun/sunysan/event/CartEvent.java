package com.torlalix.zixun.sunysan.event;

/**
 * 事件：登录失效（code 5000），退出登录。
 */
public class CartEvent {
}
