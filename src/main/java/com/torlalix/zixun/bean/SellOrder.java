/*
 * A plain holder for an order title, its order count and the styled text for pending orders.
 */
package com.torlalix.zixun.bean;

import android.text.SpannableStringBuilder;

public class SellOrder {
    public String title;
    public int orderCount;//订单数量
    public SpannableStringBuilder waitingOrderCount;//待处理订单
}
