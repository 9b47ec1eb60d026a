/*
 * Stores one payment method as an integer id and a string, with plain accessors, and can be
 * written with Java serialization.
 */
package com.welvovik.astrochat.models;

import java.io.Serializable;

public class PaymentMethodItem implements Serializable {

    String pymnt;
    int id;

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
