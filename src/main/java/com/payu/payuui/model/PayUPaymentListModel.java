package com.payu.payuui.model;

import java.io.Serializable;

public class PayUPaymentListModel implements Serializable {
    private int id;
    private int validity;
    private int rockMrp;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getValidity() {
        return validity;
    }

    public void setValidity(int validity) {
        this.validity = validity;
    }

    public int getRockMrp() {
        return rockMrp;
    }

    public void setRockMrp(int rockMrp) {
        this.rockMrp = rockMrp;
    }
}
