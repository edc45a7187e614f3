package com.torlalix.zixun.intereface;

/**
 * 列表项被选中/取消（或点了某个操作）时回调。
 */
public interface ItemCheckListener {
    void onItemChecked(int position, boolean checked);
}
