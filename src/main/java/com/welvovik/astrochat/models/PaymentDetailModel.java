/*
 * Holds one purchase record: package name, purchase time as text, total time, payment method,
 * transaction price, discount, rockMrp and coupon code.
 */
package com.welvovik.astrochat.models;

public class PaymentDetailModel {
    private String packageName;
    private String purchaseTime;
    private int totalTime;
    private String paymentMethod;
    /**
     * These amounts are ints, so they hold whole numbers only, and each reads 0 when not filled.
     */
    private int transactionPrice;
    private int discountValue;
    private int rockMrp;
    private String couponCode;

    public String getPackageName() {
        return packageName;
    }

    public String getPurchaseTime() {
        return purchaseTime;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public int getTransactionPrice() {
        return transactionPrice;
    }

    public int getDiscountValue() {
        return discountValue;
    }

    public int getRockMrp() {
        return rockMrp;
    }

    public String getCouponCode() {
        return couponCode;
    }
}
