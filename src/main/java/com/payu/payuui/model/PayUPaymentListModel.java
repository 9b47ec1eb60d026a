/*
 * Serializable holder of id, validity and rockMrp; having only getters, its fields stay 0 unless
 * deserialization or reflection fills them.
 */
package com.payu.payuui.model;

import java.io.Serializable;

public class PayUPaymentListModel implements Serializable {
    private int id;
    private int validity;
    private int rockMrp;

    public int getId() {
        return id;
    }

    public int getValidity() {
        return validity;
    }

    public int getRockMrp() {
        return rockMrp;
    }
}
