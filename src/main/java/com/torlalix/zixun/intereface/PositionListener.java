package com.torlalix.zixun.intereface;

/**
 * 选中了某个位置时回调。
 */
public interface PositionListener {
    void onPositionSelected(int position);
}
