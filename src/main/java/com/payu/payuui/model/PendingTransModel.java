/*
 * Records one transaction id with its TransactionStatus and the Date it happened. The constructor
 * sets all three and the setters can replace them.
 */
package com.payu.payuui.model;

import java.util.Date;

public class PendingTransModel {

    private Date transactedOn;
    private String txnId;
    private TransactionStatus status;

    public PendingTransModel(String txnId, TransactionStatus status, Date transactedOnDate) {
        this.txnId = txnId;
        this.status = status;
        // The Date reference is stored as given, so later changes to that object by the caller
        // show up through getTransactedOn.
        transactedOn = transactedOnDate;
    }

    public Date getTransactedOn() {
        return transactedOn;
    }

    public void setTransactedOn(Date transactedOn) {
        this.transactedOn = transactedOn;
    }

    public String getTxnId() {
        return txnId;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    public TransactionStatus getStatus() {
        return status;
    }

    public void setStatus(TransactionStatus status) {
        this.status = status;
    }

}
