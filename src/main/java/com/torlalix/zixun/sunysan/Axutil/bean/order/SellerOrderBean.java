/*
 * Count summary for a seller's order screens. Counts are kept in three groups: orders, shipments
 * (pickup slips) and a separate pending-order group, plus trade and invalid totals. Every field is
 * an int with a plain getter and setter. Nothing in the class ties a group's "waiting" count to
 * its total, and setters accept any value, including negatives.
 */
package com.torlalix.zixun.sunysan.Axutil.bean.order;

public class SellerOrderBean {
    /**
     * Each int starts at 0, so a key missing from the source data reads the same as a real zero
     * count.
     */
    private int order_count;//【订单】总数
    private int order_wait_for_dispose_count;//【订单】待处理
    private int shipment_count;//【提货单】总数
    private int shipment_wait_for_offering_count;//【提货单】待提货
    private int shipment_wait_for_delivery_count;//【提货单】待配送
    /**
     * trade_count and invalid_count stand alone, with no breakdown fields in this class.
     */
    private int trade_count;//【交易中】总数
    private int invalid_count;//失效订单

    /**
     * The pending-order pair is kept apart from order_count; nothing here adds one into the other,
     * so a screen that wants a combined figure must sum them itself.
     */
    private int pending_order_count;//【待确认订单】总数
    private int pending_order_wait_for_dispose_count;//【待确认订单】待处理

    /**
     * Each setter stores its argument unchanged; there are no range checks and no derived fields
     * to update.
     */
    public void setPending_order_count(int pending_order_count) {
        this.pending_order_count = pending_order_count;
    }

    public int getPending_order_count() {
        return pending_order_count;
    }

    public void setPending_order_wait_for_dispose_count(int pending_order_wait_for_dispose_count) {
        this.pending_order_wait_for_dispose_count = pending_order_wait_for_dispose_count;
    }

    public int getPending_order_wait_for_dispose_count() {
        return pending_order_wait_for_dispose_count;
    }

    public void setOrder_count(int order_count) {
        this.order_count = order_count;
    }

    public int getOrder_count() {
        return order_count;
    }

    public void setOrder_wait_for_dispose_count(int order_wait_for_dispose_count) {
        this.order_wait_for_dispose_count = order_wait_for_dispose_count;
    }

    public int getOrder_wait_for_dispose_count() {
        return order_wait_for_dispose_count;
    }

    public void setShipment_count(int shipment_count) {
        this.shipment_count = shipment_count;
    }

    public int getShipment_count() {
        return shipment_count;
    }

    public void setShipment_wait_for_offering_count(int shipment_wait_for_offering_count) {
        this.shipment_wait_for_offering_count = shipment_wait_for_offering_count;
    }

    public int getShipment_wait_for_offering_count() {
        return shipment_wait_for_offering_count;
    }

    public void setShipment_wait_for_delivery_count(int shipment_wait_for_delivery_count) {
        this.shipment_wait_for_delivery_count = shipment_wait_for_delivery_count;
    }

    public int getShipment_wait_for_delivery_count() {
        return shipment_wait_for_delivery_count;
    }

    public void setTrade_count(int trade_count) {
        this.trade_count = trade_count;
    }

    public int getTrade_count() {
        return trade_count;
    }

    public void setInvalid_count(int invalid_count) {
        this.invalid_count = invalid_count;
    }

    public int getInvalid_count() {
        return invalid_count;
    }
}
