/*
 * Holds one shop order: ids, the order date and status, the payment mode, the currency and amounts
 * as text, an item count, the delivery date, the AstroShopAddressModel address, the
 * ReviewItemModel items and the OrderTrackingModel steps. All values are read-only here.
 */
package com.welvovik.astrochat.models;

import java.util.List;

public class ShopOrderDetailModel {
    private String orderId;
    private String txnId;
    private String orderDate;
    private String orderStatus;
    private String modeOfPayment;
    private String currency;
    /**
     * totalAmount, payableAmount and couponAmount are strings, so any arithmetic between them
     * needs parsing first.
     */
    private String totalAmount;
    private String payableAmount;
    private String couponAmount;
    /**
     * Stored on its own; the class does not tie it to the size of items.
     */
    private int totalItem;
    private String deliveryDate;
    private AstroShopAddressModel address;
    private List<ReviewItemModel> items;
    /**
     * Both lists are returned as the same objects, and each is null rather than empty when not
     * filled.
     */
    private List<OrderTrackingModel> orderTracking;

    public String getOrderId() {
        return orderId;
    }

    public String getTxnId() {
        return txnId;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getModeOfPayment() {
        return modeOfPayment;
    }

    public String getCurrency() {
        return currency;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getPayableAmount() {
        return payableAmount;
    }

    public String getCouponAmount() {
        return couponAmount;
    }

    public int getTotalItem() {
        return totalItem;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public AstroShopAddressModel getAddress() {
        return address;
    }

    public List<ReviewItemModel> getItems() {
        return items;
    }

    public List<OrderTrackingModel> getOrderTracking() {
        return orderTracking;
    }
}
