/*
 * Wraps a success flag and a list of offers in package-private fields with plain accessors, and
 * the list is null until set.
 */
package com.welvovik.astrochat.models;

import java.io.Serializable;
import java.util.ArrayList;

public class OfferListModel implements Serializable {

    boolean success;
    /**
     * Elements are OfferItem, which is itself Serializable.
     */
    ArrayList<OfferItem> offers_list;

    public ArrayList<OfferItem> getOffers_list() {
        return offers_list;
    }

    public void setOffers_list(ArrayList<OfferItem> offers_list) {
        this.offers_list = offers_list;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
