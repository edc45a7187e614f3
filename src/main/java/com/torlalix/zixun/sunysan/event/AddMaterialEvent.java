package com.torlalix.zixun.sunysan.event;

/**
 * 事件：点了“添加材料图片”，打开拍照/选图。
 */
public class AddMaterialEvent {
}
