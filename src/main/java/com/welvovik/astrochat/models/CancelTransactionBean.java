/*
 * Holds one nullable Boolean success flag; unboxing it when null throws NullPointerException.
 */
package com.welvovik.astrochat.models;

public class CancelTransactionBean
{

    Boolean success;

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }
}
