/*
 * Review data for a shop order: order id, its items, the chosen address id with the list of
 * addresses, and the delivery date. It also holds the currency with the total and payable amounts,
 * the coupon id, code, amount and message, and the last payment method. Amounts are strings, so
 * any arithmetic on them needs parsing first.
 */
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

    public List<ReviewItemModel> getItems() {
        return items;
    }

    public String getAddressId() {
        return addressId;
    }

    /**
     * addressId is the only field with a setter, so only the chosen address can change after the
     * object is filled.
     */
    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public List<AstroShopAddressModel> getAddresses() {
        return addresses;
    }

    public String getDeliveryDate() {
        return deliveryDate;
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

    public String getCouponId() {
        return couponId;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public String getCouponAmount() {
        return couponAmount;
    }

    public String getCouponMsg() {
        return couponMsg;
    }

    public SelfWalletModel getLastPaymentMethod() {
        return lastPaymentMethod;
    }
}
