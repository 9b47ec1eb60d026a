package com.welvovik.astrochat.models;

import java.util.ArrayList;

public class PaymentHistoryModel {
    private boolean success;
    private ArrayList<PaymentDetailModel> purchaseHistory;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public ArrayList<PaymentDetailModel> getPurchaseHistory() {
        return purchaseHistory;
    }

    public void setPurchaseHistory(ArrayList<PaymentDetailModel> purchaseHistory) {
        this.purchaseHistory = purchaseHistory;
    }
}
