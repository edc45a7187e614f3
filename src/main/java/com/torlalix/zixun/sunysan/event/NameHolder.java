package com.torlalix.zixun.sunysan.event;

/**
 * 事件：被移出团队/公司。
 */
public class NameHolder {
}
