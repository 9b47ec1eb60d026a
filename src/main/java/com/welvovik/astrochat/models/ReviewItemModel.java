/*
 * Holds one item line: id, name, type, image, currency, actual and offer prices as text, offer
 * name, validity and wallet amount.
 */
package com.welvovik.astrochat.models;

public class ReviewItemModel {
    private int id;
    private String name;
    private String type;
    private String image;
    private String currency;
    private String actualPrice;
    private String offerPrice;
    private String offerName;
    /**
     * An int here, while NewPackageList keeps validity as a String, so values cannot move between
     * the two without conversion.
     */
    private int validity;
    private String walletAmount;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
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

    public int getValidity() {
        return validity;
    }

    public String getWalletAmount() {
        return walletAmount;
    }
}
