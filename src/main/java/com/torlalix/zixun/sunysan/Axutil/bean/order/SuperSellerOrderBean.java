/*
 * Order-count summary for a higher-level seller role. It carries more "waiting" breakdowns than
 * SellerOrderBean (purchase confirmation, shipment confirmation, trade delivery and several
 * pending-order states). It is a separate class, not a subclass, so shared names such as
 * order_count and invalid_count are maintained twice. Apart from getCode, every member is a plain
 * int getter and setter with no validation. getCode is the only method with logic: it swaps an
 * empty code for a sentinel, while the field keeps the raw value.
 */
package com.torlalix.zixun.sunysan.Axutil.bean.order;

import android.text.TextUtils;

public class SuperSellerOrderBean {
    /**
     * Raw status code as set; callers should read it through getCode, which never returns null or
     * an empty string.
     */
    private String code;
    /**
     * All counts default to 0 when never set, so an absent value and a real zero look the same.
     */
    private int trade_count;//交易总计
    private int shipment_count;//【提货单】总数
    private int invalid_count;//失效订单
    
    private int order_count;//【订单】总数
    /**
     * The order group splits its waiting work into purchase confirmation and shipment submission;
     * nothing checks that these sum to order_count.
     */
    private int order_wait_for_purchase_confirm_count;//【订单】待采购确认
    private int order_wait_for_purchase_commit_shipment_count;//【订单】待采购提交提货单
    private int shipment_wait_for_offering_count;//【提货单】待提货
    private int shipment_wait_for_confirm_count;//【提货单】待确认
    private int shipment_wait_for_delivery_count;//【提货单】待配送
    /**
     * The trade group here has its own delivery counts, which SellerOrderBean lacks.
     */
    private int trade_wait_for_delivery_count;//【交易】待配送
    private int trade_delivery_confirm_count;//【交易】配送已确认
    
    /**
     * The pending group has three sub-counts under one total; as with the other groups, the class
     * does not check that they add up.
     */
    private int pending_order_count;//待确认订单【待确认】:总数
    private int pending_order_wait_for_dispose_count;//待确认订单【待确认】:待处理
    private int pending_order_wait_for_pay_and_ship_count;//待确认订单【待确认】:待支付待提货
    private int pending_order_wait_for_purchase_confirm_count;//待确认订单【待确认】:待采购确认

    public int getPending_order_count() {
        return pending_order_count;
    }

    public void setPending_order_count(int pending_order_count) {
        this.pending_order_count = pending_order_count;
    }

    public int getPending_order_wait_for_dispose_count() {
        return pending_order_wait_for_dispose_count;
    }

    public void setPending_order_wait_for_dispose_count(int pending_order_wait_for_dispose_count) {
        this.pending_order_wait_for_dispose_count = pending_order_wait_for_dispose_count;
    }

    public int getPending_order_wait_for_purchase_confirm_count() {
        return pending_order_wait_for_purchase_confirm_count;
    }

    public void setPending_order_wait_for_purchase_confirm_count(int pending_order_wait_for_purchase_confirm_count) {
        this.pending_order_wait_for_purchase_confirm_count = pending_order_wait_for_purchase_confirm_count;
    }

    public int getPending_order_wait_for_pay_and_ship_count() {
        return pending_order_wait_for_pay_and_ship_count;
    }

    public void setPending_order_wait_for_pay_and_ship_count(int pending_order_wait_for_pay_and_ship_count) {
        this.pending_order_wait_for_pay_and_ship_count = pending_order_wait_for_pay_and_ship_count;
    }

    public int getOrder_count() {
        return order_count;
    }

    public void setOrder_count(int order_count) {
        this.order_count = order_count;
    }

    public int getOrder_wait_for_purchase_confirm_count() {
        return order_wait_for_purchase_confirm_count;
    }

    public void setOrder_wait_for_purchase_confirm_count(int order_wait_for_purchase_confirm_count) {
        this.order_wait_for_purchase_confirm_count = order_wait_for_purchase_confirm_count;
    }

    public int getOrder_wait_for_purchase_commit_shipment_count() {
        return order_wait_for_purchase_commit_shipment_count;
    }

    public void setOrder_wait_for_purchase_commit_shipment_count(int order_wait_for_purchase_commit_shipment_count) {
        this.order_wait_for_purchase_commit_shipment_count = order_wait_for_purchase_commit_shipment_count;
    }

    public int getShipment_count() {
        return shipment_count;
    }

    public void setShipment_count(int shipment_count) {
        this.shipment_count = shipment_count;
    }

    public int getShipment_wait_for_offering_count() {
        return shipment_wait_for_offering_count;
    }

    public void setShipment_wait_for_offering_count(int shipment_wait_for_offering_count) {
        this.shipment_wait_for_offering_count = shipment_wait_for_offering_count;
    }

    public int getShipment_wait_for_confirm_count() {
        return shipment_wait_for_confirm_count;
    }

    public void setShipment_wait_for_confirm_count(int shipment_wait_for_confirm_count) {
        this.shipment_wait_for_confirm_count = shipment_wait_for_confirm_count;
    }

    public int getShipment_wait_for_delivery_count() {
        return shipment_wait_for_delivery_count;
    }

    public void setShipment_wait_for_delivery_count(int shipment_wait_for_delivery_count) {
        this.shipment_wait_for_delivery_count = shipment_wait_for_delivery_count;
    }

    public int getTrade_count() {
        return trade_count;
    }

    public void setTrade_count(int trade_count) {
        this.trade_count = trade_count;
    }

    public int getTrade_wait_for_delivery_count() {
        return trade_wait_for_delivery_count;
    }

    public void setTrade_wait_for_delivery_count(int trade_wait_for_delivery_count) {
        this.trade_wait_for_delivery_count = trade_wait_for_delivery_count;
    }

    public int getTrade_delivery_confirm_count() {
        return trade_delivery_confirm_count;
    }

    public void setTrade_delivery_confirm_count(int trade_delivery_confirm_count) {
        this.trade_delivery_confirm_count = trade_delivery_confirm_count;
    }

    public int getInvalid_count() {
        return invalid_count;
    }

    public void setInvalid_count(int invalid_count) {
        this.invalid_count = invalid_count;
    }

    /**
     * TextUtils.isEmpty is true only for null or length 0. So a null code and "" both return "-1",
     * "0" returns "0", and a single space " " is not empty and is returned as " ". This lets
     * callers compare the result without a null check.
     */
    public String getCode() {
        return TextUtils.isEmpty(code)?"-1":code;
    }

    /**
     * Stores the value as given, null included; the "-1" substitution happens only on read.
     */
    public void setCode(String code) {
        this.code = code;
    }
}
