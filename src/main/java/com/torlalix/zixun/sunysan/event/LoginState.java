package com.torlalix.zixun.sunysan.event;

/**
 * 事件：请求拍照（打开相机界面）。
 */
public class LoginState {
}
