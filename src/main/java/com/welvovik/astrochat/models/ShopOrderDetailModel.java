package com.welvovik.astrochat.models;

import java.util.List;

public class ShopOrderDetailModel {
    private String orderId;
    private String txnId;
    private String orderDate;
    private String orderStatus;
    private String modeOfPayment;
    private String currency;
    private String totalAmount;
    private String payableAmount;
    private String couponAmount;
    private int totalItem;
    private String deliveryDate;
    private AstroShopAddressModel address;
    private List<ReviewItemModel> items;
    private List<OrderTrackingModel> orderTracking;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getTxnId() {
        return txnId;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getModeOfPayment() {
        return modeOfPayment;
    }

    public void setModeOfPayment(String modeOfPayment) {
        this.modeOfPayment = modeOfPayment;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getPayableAmount() {
        return payableAmount;
    }

    public void setPayableAmount(String payableAmount) {
        this.payableAmount = payableAmount;
    }

    public String getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(String couponAmount) {
        this.couponAmount = couponAmount;
    }

    public int getTotalItem() {
        return totalItem;
    }

    public void setTotalItem(int totalItem) {
        this.totalItem = totalItem;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public AstroShopAddressModel getAddress() {
        return address;
    }

    public void setAddress(AstroShopAddressModel address) {
        this.address = address;
    }

    public List<ReviewItemModel> getItems() {
        return items;
    }

    public void setItems(List<ReviewItemModel> items) {
        this.items = items;
    }

    public List<OrderTrackingModel> getOrderTracking() {
        return orderTracking;
    }

    public void setOrderTracking(List<OrderTrackingModel> orderTracking) {
        this.orderTracking = orderTracking;
    }
}
