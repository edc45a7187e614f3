package com.torlalix.zixun.intereface;

/**
 * 带两个值的结果回调（如 位置 + 操作类型、选中列表 + null）。
 */
public interface PairCallback {
    void onPairResult(Object first, Object second);
}
