package com.torlalix.zixun.sunysan.event;

/**
 * 事件：请求打开拍照/选图面板。
 */
public class ProgressState {
}
