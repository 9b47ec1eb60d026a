/*
 * Carries a success flag with two lists of PayU model types, one of packages and one of payment
 * methods, and can be written with Java serialization.
 */
package com.welvovik.astrochat.models;

import com.payu.payuui.model.PayUPaymentListModel;
import com.payu.payuui.model.PayUPaymentMethodItem;

import java.io.Serializable;
import java.util.ArrayList;

public class PaymentPackageModel_Combined implements Serializable {
    private boolean success;
    private ArrayList<PayUPaymentListModel> packages;
    private ArrayList<PayUPaymentMethodItem> paymentMethods;

    /**
     * Named getList but returns the packages field, and setList writes that same field, so the two
     * form the accessor pair for packages.
     */
    public ArrayList<PayUPaymentListModel> getList() {
        return packages;
    }

    public void setList(ArrayList<PayUPaymentListModel> packages) {
        this.packages = packages;
    }

    public ArrayList<PayUPaymentMethodItem> getPaymentMethods() {
        return paymentMethods;
    }

    public void setPaymentMethods(ArrayList<PayUPaymentMethodItem> paymentMethods) {
        this.paymentMethods = paymentMethods;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
