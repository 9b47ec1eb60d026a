/*
 * Holds one review: id, user name, int rating, title and text, a comment title and text, the time
 * as text, a verified-user flag and a list of ReviewTagsModel tags. Every value is read-only here.
 */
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
    /**
     * Serializing this object also serializes the tags, which works because ReviewTagsModel is
     * Serializable; getTags returns the list itself.
     */
    private ArrayList<ReviewTagsModel> tags;

    public int getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public int getRating() {
        return rating;
    }

    public String getTitle() {
        return title;
    }

    public String getReview() {
        return review;
    }

    public String getCommentTitle() {
        return commentTitle;
    }

    public String getCommentText() {
        return commentText;
    }

    public String getTime() {
        return time;
    }

    public boolean isVerifiedUser() {
        return verifiedUser;
    }

    public ArrayList<ReviewTagsModel> getTags() {
        return tags;
    }
}
