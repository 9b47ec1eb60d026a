package com.welvovik.astrochat.models;

import java.util.List;

public class AstroShopProductReviewModel {
    private int orderId;
    private List<ReviewItemModel> items;
    private String addressId;
    private List<AstroShopAddressModel> addresses;
    private String deliveryDate;
    private String currency;
    private String totalAmount;
    private String payableAmount;
    private String couponId;
    private String couponCode;
    private String couponAmount;
    private String couponMsg;
    private SelfWalletModel lastPaymentMethod;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public List<ReviewItemModel> getItems() {
        return items;
    }

    public void setItems(List<ReviewItemModel> items) {
        this.items = items;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public List<AstroShopAddressModel> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<AstroShopAddressModel> addresses) {
        this.addresses = addresses;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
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

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(String couponAmount) {
        this.couponAmount = couponAmount;
    }

    public String getCouponMsg() {
        return couponMsg;
    }

    public void setCouponMsg(String couponMsg) {
        this.couponMsg = couponMsg;
    }

    public SelfWalletModel getLastPaymentMethod() {
        return lastPaymentMethod;
    }

    public void setLastPaymentMethod(SelfWalletModel lastPaymentMethod) {
        this.lastPaymentMethod = lastPaymentMethod;
    }
}
