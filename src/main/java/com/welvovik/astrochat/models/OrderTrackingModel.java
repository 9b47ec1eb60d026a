/*
 * Holds one tracking step of an order: a status text and the date of that status, both as strings.
 */
package com.welvovik.astrochat.models;

import java.io.Serializable;

public class OrderTrackingModel implements Serializable {
    private String status;
    private String statusdate;

    public String getStatus() {
        return status;
    }

    public String getStatusdate() {
        return statusdate;
    }
}
