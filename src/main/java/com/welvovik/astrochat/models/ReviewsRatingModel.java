/*
 * Collects rating and review data: a success flag, rating and review counts, an average rating, a
 * list of reviews, a list of rating details, and one separate review entry named self. Fields are
 * stored as given, and the counts are not computed from the lists, so they can differ from the
 * list sizes.
 */
package com.welvovik.astrochat.models;

import java.util.ArrayList;

public class ReviewsRatingModel {

    private boolean success;
    private int ratingCount, reviewCount;
    private float avgRating;
    private ArrayList<ReviewDetailModel> allReviews;
    private ArrayList<RatingDetailModel> ratingsList;
    /**
     * Kept apart from allReviews and null until set, and nothing here checks whether it also
     * appears in that list.
     */
    private ReviewDetailModel self;

    public ArrayList<RatingDetailModel> getRatingsList() {
        return ratingsList;
    }

    public void setRatingsList(ArrayList<RatingDetailModel> ratingsList) {
        this.ratingsList = ratingsList;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getRatingCount() {
        return ratingCount;
    }

    public void setRatingCount(int ratingCount) {
        this.ratingCount = ratingCount;
    }

    public int getReviewCount() {
        return reviewCount;
    }

    public void setReviewCount(int reviewCount) {
        this.reviewCount = reviewCount;
    }

    public float getAvgRating() {
        return avgRating;
    }

    public void setAvgRating(float avgRating) {
        this.avgRating = avgRating;
    }

    public ReviewDetailModel getSelf() {
        return self;
    }

    public void setSelf(ReviewDetailModel self) {
        this.self = self;
    }

    public ArrayList<ReviewDetailModel> getAllReviews() {
        return allReviews;
    }

    public void setAllReviews(ArrayList<ReviewDetailModel> allReviews) {
        this.allReviews = allReviews;
    }

}
