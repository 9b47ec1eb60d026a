/*
 * Holds a single boxed success flag that stays null until setSuccess is called.
 */
package com.payu.payuui.model;

public class CancelTransactionBean {

    Boolean success;

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }
}
