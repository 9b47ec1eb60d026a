/*
 * Holds one purchasable package: id, name, image, currency, actual and offer prices, offer name,
 * validity and wallet amount, all as strings, plus a selected flag. Because the prices are text,
 * any sum or comparison needs them parsed first.
 */
package com.welvovik.astrochat.models;

import java.io.Serializable;

public class NewPackageList implements Serializable {
    private String id;
    private String name;
    private String image;
    private String currency;
    private String actualPrice;
    private String offerPrice;
    private String offerName;
    private String validity;
    private String walletAmount;
    /**
     * The only mutable field; callers mark or clear the package through setSelected without
     * touching any other value.
     */
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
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

    public String getOfferName() {
        return offerName;
    }

    public String getValidity() {
        return validity;
    }

    public String getWalletAmount() {
        return walletAmount;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
