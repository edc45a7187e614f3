package com.torlalix.zixun.sunysan.event;

/**
 * 事件：苗圃列表有变，重新读取默认苗圃。
 */
public class SearchEvent {
}
