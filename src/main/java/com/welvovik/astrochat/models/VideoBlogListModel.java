/*
 * Groups VideoBlogModel items into four separate lists, one per card kind named in the fields,
 * each with its own getter and setter.
 */
package com.welvovik.astrochat.models;

import java.util.List;

public class VideoBlogListModel {

    /**
     * The uppercase field names are kept as they stand in the accessor names, as in
     * getCARD_HEADER. All four lists hold the same element type and stay null until set.
     */
    private List<VideoBlogModel> CARD_HEADER, CARD_RATING, CARD_EXPERTISE, CARD_DESCRIPTION;

    public List<VideoBlogModel> getCARD_HEADER() {
        return CARD_HEADER;
    }

    public void setCARD_HEADER(List<VideoBlogModel> CARD_HEADER) {
        this.CARD_HEADER = CARD_HEADER;
    }

    public List<VideoBlogModel> getCARD_RATING() {
        return CARD_RATING;
    }

    public void setCARD_RATING(List<VideoBlogModel> CARD_RATING) {
        this.CARD_RATING = CARD_RATING;
    }

    public List<VideoBlogModel> getCARD_EXPERTISE() {
        return CARD_EXPERTISE;
    }

    public void setCARD_EXPERTISE(List<VideoBlogModel> CARD_EXPERTISE) {
        this.CARD_EXPERTISE = CARD_EXPERTISE;
    }

    public List<VideoBlogModel> getCARD_DESCRIPTION() {
        return CARD_DESCRIPTION;
    }

    public void setCARD_DESCRIPTION(List<VideoBlogModel> CARD_DESCRIPTION) {
        this.CARD_DESCRIPTION = CARD_DESCRIPTION;
    }
}
