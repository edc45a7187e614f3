package com.torlalix.zixun.sunysan.event;

/**
 * 事件：团队/公司建好或变更，刷新列表。
 */
public class BannerEvent {
}
