package com.welvovik.astrochat.models;

import java.io.Serializable;
import java.util.ArrayList;

public class ReviewDetailModel implements Serializable {
    private int id;
    private String userName;
    private int rating;
    private String title;
    private String review;
    private String commentTitle;
    private String commentText;
    private String time;
    private boolean verifiedUser;
    private ArrayList<ReviewTagsModel> tags;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReview() {
        return review;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public String getCommentTitle() {
        return commentTitle;
    }

    public void setCommentTitle(String commentTitle) {
        this.commentTitle = commentTitle;
    }

    public String getCommentText() {
        return commentText;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isVerifiedUser() {
        return verifiedUser;
    }

    public void setVerifiedUser(boolean verifiedUser) {
        this.verifiedUser = verifiedUser;
    }

    public ArrayList<ReviewTagsModel> getTags() {
        return tags;
    }

    public void setTags(ArrayList<ReviewTagsModel> tags) {
        this.tags = tags;
    }
}
