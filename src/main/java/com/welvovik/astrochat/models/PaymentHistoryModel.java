/*
 * Wraps a success flag and the list of PaymentDetailModel purchases; the list is null, not empty,
 * when not filled.
 */
package com.welvovik.astrochat.models;

import java.util.ArrayList;

public class PaymentHistoryModel {
    private boolean success;
    private ArrayList<PaymentDetailModel> purchaseHistory;

    public boolean isSuccess() {
        return success;
    }

    public ArrayList<PaymentDetailModel> getPurchaseHistory() {
        return purchaseHistory;
    }
}
