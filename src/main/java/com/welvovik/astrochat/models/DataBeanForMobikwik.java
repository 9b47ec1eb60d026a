/*
 * Wraps a single PaymentResponse. The capitalized field Data differs from the parameter data, so
 * setData needs no this.
 */
package com.welvovik.astrochat.models;

import java.io.Serializable;

public class DataBeanForMobikwik implements Serializable
{
    private PaymentResponse Data;

    public PaymentResponse getData() {
        return Data;
    }

    public void setData(PaymentResponse data) {
        Data = data;
    }
}
