/*
 * Pairs a rating value with its percentage; the percentage is text, not a number.
 */
package com.welvovik.astrochat.models;

import java.io.Serializable;

public class RatingDetailModel implements Serializable {
    private int rating;
    private String percentage;

    public int getRating() {
        return rating;
    }

    public String getPercentage() {
        return percentage;
    }
}
