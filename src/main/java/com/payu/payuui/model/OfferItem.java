package com.payu.payuui.model;

import java.io.Serializable;

/**
 * Serializable holder for a coupon code and its offer text, plus a long ordering number that is
 * set separately from the constructor; all three fields are package-private.
 */
public class OfferItem implements Serializable {

    String coupon_code;
    long offer_order;
    String offer_string;

    /**
     * Routes through the setters, and offer_order stays 0 until setOffer_order is called.
     */
    public OfferItem(String coupon_code, String offer_string) {
        setCoupon_code(coupon_code);
        setOffer_string(offer_string);

    }


    public String getCoupon_code() {
        return coupon_code;
    }

    public void setCoupon_code(String coupon_code) {
        this.coupon_code = coupon_code;
    }

    public long getOffer_order() {
        return offer_order;
    }

    public void setOffer_order(long offer_order) {
        this.offer_order = offer_order;
    }

    public String getOffer_string() {
        return offer_string;
    }

    public void setOffer_string(String offer_string) {
        this.offer_string = offer_string;
    }

}
