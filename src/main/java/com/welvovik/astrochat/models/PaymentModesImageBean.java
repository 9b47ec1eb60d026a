/*
 * Ties an on-screen ImageView to a payment method and a selected flag, so the view, its state and
 * the item it shows travel together.
 */
package com.welvovik.astrochat.models;

import android.widget.ImageView;

public class PaymentModesImageBean {

    /**
     * Keeps a reference to a live Android view, which keeps that view reachable for as long as
     * this bean is reachable.
     */
    private ImageView imgView;
    private boolean selected;
    private PaymentMethodItem paymentMethodItem;

    public ImageView getImgView() {
        return imgView;
    }

    public void setImgView(ImageView imgView) {
        this.imgView = imgView;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public PaymentMethodItem getPaymentMethodItem() {
        return paymentMethodItem;
    }

    public void setPaymentMethodItem(PaymentMethodItem paymentMethodItem) {
        this.paymentMethodItem = paymentMethodItem;
    }
}
