package com.payu.payuui.model;

import java.io.Serializable;

public class DataBeanForMobikwik implements Serializable {
    /**
     * Serializing an instance with a non-null Data also needs PaymentResponse to be Serializable.
     */
    private PaymentResponse Data;

    /**
     * @return the Data
     */
    public PaymentResponse getData() {
        return Data;
    }

    /**
     * @param Data the Data to set
     */
    public void setData(PaymentResponse Data) {
        this.Data = Data;
    }

}
