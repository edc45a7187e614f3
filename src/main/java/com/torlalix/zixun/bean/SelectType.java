/*
 * Immutable pair of a list row's text and icon id, both fixed at construction and only read
 * through the two getters.
 */
package com.torlalix.zixun.bean;

/**
 * 选择列表（ListDialog）的一行：文字和图标（0 为无图标）。
 */
public class SelectType {

    private final String val;
    private final int drawable;

    public SelectType(String val, int drawable) {
        this.val = val;
        this.drawable = drawable;
    }

    public String getVal() {
        return val;
    }

    public int getDrawable() {
        return drawable;
    }
}
