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
    private float avgRating;
    private String ratingCount;
    private ArrayList<RatingDetailModel> ratingsList;
    private ReviewDetailModel self;
    private int isBusy;
    private boolean isOnline;
    private String availableDate;
    private String availableTime;
    private boolean follow;
    private boolean followerStatus;
    private boolean enableButton;
    private boolean isEligibleAppnt;
    private boolean isAstroPremium;
    private boolean isAstroCelebrity;
    private String isExempt;
    private String isPremium;
    private String pricePerMinute;
    private String currency;
    private VideoBlogListModel videoBlogList1;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLname() {
        return lname;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<CategoryModel> getExpertise() {
        return expertise;
    }

    public void setExpertise(List<CategoryModel> expertise) {
        this.expertise = expertise;
    }

    public List<CategoryModel> getLanguage() {
        return language;
    }

    public void setLanguage(List<CategoryModel> language) {
        this.language = language;
    }

    public int getExperience() {
        return experience;
    }

    public void setExperience(int experience) {
        this.experience = experience;
    }

    public String getTalkedTime() {
        return talkedTime;
    }

    public void setTalkedTime(String talkedTime) {
        this.talkedTime = talkedTime;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(int followerCount) {
        this.followerCount = followerCount;
    }

    public float getAvgRating() {
        return avgRating;
    }

    public void setAvgRating(float avgRating) {
        this.avgRating = avgRating;
    }

    public String getRatingCount() {
        return ratingCount;
    }

    public void setRatingCount(String ratingCount) {
        this.ratingCount = ratingCount;
    }

    public ArrayList<RatingDetailModel> getRatingsList() {
        return ratingsList;
    }

    public void setRatingsList(ArrayList<RatingDetailModel> ratingsList) {
        this.ratingsList = ratingsList;
    }

    public ReviewDetailModel getSelf() {
        return self;
    }

    public void setSelf(ReviewDetailModel self) {
        this.self = self;
    }

    public int getIsBusy() {
        return isBusy;
    }

    public void setIsBusy(int isBusy) {
        this.isBusy = isBusy;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public String getAvailableDate() {
        return availableDate;
    }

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

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public boolean isFollowerStatus() {
        return followerStatus;
    }

    public void setFollowerStatus(boolean followerStatus) {
        this.followerStatus = followerStatus;
    }

    public boolean isEnableButton() {
        return enableButton;
    }

    public void setEnableButton(boolean enableButton) {
        this.enableButton = enableButton;
    }

    public boolean isEligibleAppnt() {
        return isEligibleAppnt;
    }

    public void setEligibleAppnt(boolean eligibleAppnt) {
        isEligibleAppnt = eligibleAppnt;
    }

    public boolean isAstroPremium() {
        return isAstroPremium;
    }

    public void setAstroPremium(boolean astroPremium) {
        isAstroPremium = astroPremium;
    }

    public boolean isAstroCelebrity() {
        return isAstroCelebrity;
    }

    public void setAstroCelebrity(boolean astroCelebrity) {
        isAstroCelebrity = astroCelebrity;
    }

    public String getIsExempt() {
        return isExempt;
    }

    public void setIsExempt(String isExempt) {
        this.isExempt = isExempt;
    }

    public String getIsPremium() {
        return isPremium;
    }

    public void setIsPremium(String isPremium) {
        this.isPremium = isPremium;
    }

    public String getPricePerMinute() {
        return pricePerMinute;
    }

    public void setPricePerMinute(String pricePerMinute) {
        this.pricePerMinute = pricePerMinute;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public VideoBlogListModel getVideoBlogList1() {
        return videoBlogList1;
    }

    public void setVideoBlogList1(VideoBlogListModel videoBlogList1) {
        this.videoBlogList1 = videoBlogList1;
    }
}
