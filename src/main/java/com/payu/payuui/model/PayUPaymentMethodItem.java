package com.payu.payuui.model;

import java.io.Serializable;

/**
 * Serializable holder for an int id, which defaults to 0, and a payment string, which is null
 * until set.
 */
public class PayUPaymentMethodItem implements Serializable {

    int id;
    String pymnt;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPymnt() {
        return pymnt;
    }

    public void setPymnt(String pymnt) {
        this.pymnt = pymnt;
    }
}
