package com.welvovik.astrochat.models;

import java.io.Serializable;

public class RatingDetailModel implements Serializable {
    private int rating;
    private String percentage;

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public String getPercentage() {
        return percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }
}
