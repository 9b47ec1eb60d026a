/*
 * The four states a transaction can be in, as stored in PendingTransModel.
 */
package com.payu.payuui.model;

public enum TransactionStatus {
    INITIATED, CONFIRMED, FAILED, UNKNOWN;
}
