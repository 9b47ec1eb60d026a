/*
 * Serializable list entry for a saved kundali: id, user name, date of birth, creation time and
 * logo URL, all held as strings. It is filled either through setters after the no-argument
 * constructor or by copying from a KundaliData.
 */
package com.welvovik.astrochat.kundali.dao;

import java.io.Serializable;

/**
 * The list entry of a saved kundali. createdOn holds epoch milliseconds as text.
 */
public class KundaliListItem implements Serializable {
    private String kundaliId;
    private String userName;
    private String userDOB;
    private String createdOn;
    private String logoUrl;

    /**
     * Leaves every field null; the setters fill them afterwards.
     */
    public KundaliListItem() {
    }

    /**
     * Copies the entry stored in a saved kundali.
     */
    public KundaliListItem(KundaliData data) {
        // Throws NullPointerException if data or its list item is null. The fields are copied one
        // by one, so later setter calls on this object leave the stored item unchanged.
        KundaliListItem item = data.getListItem();
        kundaliId = item.getKundaliId();
        userName = item.getUserName();
        userDOB = item.getUserDOB();
        createdOn = item.getCreatedOn();
        logoUrl = item.getLogoUrl();
    }

    public String getKundaliId() {
        return kundaliId;
    }

    public void setKundaliId(String kundaliId) {
        this.kundaliId = kundaliId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserDOB() {
        return userDOB;
    }

    public void setUserDOB(String userDOB) {
        this.userDOB = userDOB;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    /**
     * There is no setter; within this class only the copy constructor assigns logoUrl.
     */
    public String getLogoUrl() {
        return logoUrl;
    }
}
