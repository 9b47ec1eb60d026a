package com.welvovik.astrochat.models;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The payment data of a transaction reply. pmntid 10 means PayPal; payuHashes maps each PayU hash
 * name (payment_hash, vas_for_mobile_sdk_hash, ...) to its value.
 */
public class PaymentResponse implements Serializable {
    private boolean success;
    private String payURL;
    private int pmntid;
    private String txntkn;
    private String txnId;
    private String orderId;
    private String amount;
    private String errorcode;
    private String errormsg;
    private String key;
    private String productinfo;
    private String firstname;
    private String email;
    private String surl;
    private String furl;
    private HashMap<String, String> payuHashes;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getPayURL() {
        return payURL;
    }

    public void setPayURL(String payURL) {
        this.payURL = payURL;
    }

    public int getPmntid() {
        return pmntid;
    }

    public void setPmntid(int pmntid) {
        this.pmntid = pmntid;
    }

    public String getTxntkn() {
        return txntkn;
    }

    public void setTxntkn(String txntkn) {
        this.txntkn = txntkn;
    }

    public String getTxnId() {
        return txnId;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(String errorcode) {
        this.errorcode = errorcode;
    }

    public String getErrormsg() {
        return errormsg;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getProductinfo() {
        return productinfo;
    }

    public void setProductinfo(String productinfo) {
        this.productinfo = productinfo;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSurl() {
        return surl;
    }

    public void setSurl(String surl) {
        this.surl = surl;
    }

    public String getFurl() {
        return furl;
    }

    public void setFurl(String furl) {
        this.furl = furl;
    }

    public HashMap<String, String> getPayuHashes() {
        return payuHashes;
    }

    public void setPayuHashes(HashMap<String, String> payuHashes) {
        this.payuHashes = payuHashes;
    }
}
