/*
 * Holds one package: id, name, currency, actual and offer prices and validity, all as strings,
 * plus a selected flag that callers can change. Unlike NewPackageList it has no image, offer name
 * or wallet amount.
 */
package com.welvovik.astrochat.models;

import java.io.Serializable;

public class VodaPackageList implements Serializable {
    private String id;
    private String name;
    private String currency;
    private String actualPrice;
    private String offerPrice;
    private String validity;
    /**
     * Starts false, so a new entry is unselected until setSelected(true) is called.
     */
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCurrency() {
        return currency;
    }

    public String getActualPrice() {
        return actualPrice;
    }

    public String getOfferPrice() {
        return offerPrice;
    }

    public String getValidity() {
        return validity;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
