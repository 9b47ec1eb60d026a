/*
 * Serializable astrologer profile covering identity and media URLs, expertise and language
 * categories, experience and talk time, followers and ratings with the user's own review, and
 * availability. It also carries follow and eligibility flags, pricing and a video blog list. Only
 * isBusy, availableDate and availableTime have setters, so only those three can change after the
 * object is filled.
 */
package com.welvovik.astrochat.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An astrologer profile reply; status tells whether the profile was found. The is-prefixed
 * booleans keep that prefix as their key, as in HomeAstroDetailModel. isBusy is an int state:
 * 1 online, 2 busy, 3 do not disturb, anything else offline.
 */
public class AstrologerDetailModel implements Serializable {
    private boolean status;
    private int count;
    private int id;
    private String name;
    private String lname;
    private String imgUrl;
    private String bannerUrl;
    private String thumbnailUrl;
    private String videoUrl;
    private String description;
    private List<CategoryModel> expertise;
    private List<CategoryModel> language;
    private int experience;
    private String talkedTime;
    private int followerCount;
    /**
     * Held as a float, while ratingCount next to it is text.
     */
    private float avgRating;
    private String ratingCount;
    /**
     * Declared as ArrayList rather than List, so its getter returns the concrete type.
     */
    private ArrayList<RatingDetailModel> ratingsList;
    private ReviewDetailModel self;
    private int isBusy;
    /**
     * Kept separate from the int isBusy state; nothing here keeps the two consistent.
     */
    private boolean isOnline;
    private String availableDate;
    private String availableTime;
    private boolean follow;
    private boolean followerStatus;
    private boolean enableButton;
    private boolean isEligibleAppnt;
    private boolean isAstroPremium;
    private boolean isAstroCelebrity;
    /**
     * isExempt and isPremium are strings, unlike the boolean isAstroPremium, so callers must
     * compare text instead of testing a flag.
     */
    private String isExempt;
    private String isPremium;
    private String pricePerMinute;
    private String currency;
    private VideoBlogListModel videoBlogList1;

    public boolean isStatus() {
        return status;
    }

    public int getCount() {
        return count;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLname() {
        return lname;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getDescription() {
        return description;
    }

    public List<CategoryModel> getExpertise() {
        return expertise;
    }

    public List<CategoryModel> getLanguage() {
        return language;
    }

    public int getExperience() {
        return experience;
    }

    public String getTalkedTime() {
        return talkedTime;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public float getAvgRating() {
        return avgRating;
    }

    public String getRatingCount() {
        return ratingCount;
    }

    public ArrayList<RatingDetailModel> getRatingsList() {
        return ratingsList;
    }

    public ReviewDetailModel getSelf() {
        return self;
    }

    public int getIsBusy() {
        return isBusy;
    }

    /**
     * Accepts the same int states as the field; any value other than 1, 2 or 3 is shown as
     * offline.
     */
    public void setIsBusy(int isBusy) {
        this.isBusy = isBusy;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public String getAvailableDate() {
        return availableDate;
    }

    /**
     * availableDate and availableTime have separate setters, so updating one leaves the other as
     * it was.
     */
    public void setAvailableDate(String availableDate) {
        this.availableDate = availableDate;
    }

    public String getAvailableTime() {
        return availableTime;
    }

    public void setAvailableTime(String availableTime) {
        this.availableTime = availableTime;
    }

    public boolean isFollow() {
        return follow;
    }

    public boolean isFollowerStatus() {
        return followerStatus;
    }

    public boolean isEnableButton() {
        return enableButton;
    }

    public boolean isEligibleAppnt() {
        return isEligibleAppnt;
    }

    public boolean isAstroPremium() {
        return isAstroPremium;
    }

    public boolean isAstroCelebrity() {
        return isAstroCelebrity;
    }

    public String getIsExempt() {
        return isExempt;
    }

    public String getIsPremium() {
        return isPremium;
    }

    public String getPricePerMinute() {
        return pricePerMinute;
    }

    public String getCurrency() {
        return currency;
    }

    public VideoBlogListModel getVideoBlogList1() {
        return videoBlogList1;
    }
}
