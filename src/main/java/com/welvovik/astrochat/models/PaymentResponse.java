/*
 * Carries a payment reply: a success flag, payURL, the int pmntid, txntkn, txnId, orderId, amount,
 * errorcode, errormsg, key, productinfo, firstname, email, surl, furl and the payuHashes map. The
 * class exposes getters only, so callers read the values as filled and cannot change them through
 * it.
 */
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
    /**
     * An int, so it reads 0 when not filled.
     */
    private int pmntid;
    private String txntkn;
    private String txnId;
    private String orderId;
    /**
     * The amount is kept as text, not as a number.
     */
    private String amount;
    private String errorcode;
    private String errormsg;
    private String key;
    private String productinfo;
    private String firstname;
    private String email;
    private String surl;
    private String furl;
    /**
     * getPayuHashes returns this map object itself, so a change made through the returned map also
     * changes the map held here.
     */
    private HashMap<String, String> payuHashes;

    public boolean isSuccess() {
        return success;
    }

    public String getPayURL() {
        return payURL;
    }

    public int getPmntid() {
        return pmntid;
    }

    public String getTxntkn() {
        return txntkn;
    }

    public String getTxnId() {
        return txnId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getAmount() {
        return amount;
    }

    public String getErrorcode() {
        return errorcode;
    }

    public String getErrormsg() {
        return errormsg;
    }

    public String getKey() {
        return key;
    }

    public String getProductinfo() {
        return productinfo;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getEmail() {
        return email;
    }

    public String getSurl() {
        return surl;
    }

    public String getFurl() {
        return furl;
    }

    public HashMap<String, String> getPayuHashes() {
        return payuHashes;
    }
}
