/*
 * Holds one listing entry: numeric ids and counts, name and image URL strings, an average rating,
 * two lists of category entries, an online flag, and an optional in-memory bitmap. All fields are
 * plain mutable state reached through paired getters and setters, with no checks on the values.
 */
package com.welvovik.astrochat.models;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.List;

public class OtherAstroList implements Serializable {
    /**
     * isBusy is an int rather than a boolean, so callers compare it to numbers, and all five ints
     * start at zero.
     */
    private int id, experience, followerCount, isBusy, astroId;
    private String name, imgUrl;
    private float avgRating;
    /**
     * Both lists hold CategoryModel entries and stay null until set.
     */
    private List<CategoryModel> expertise, language;
    private boolean onlineStatus;
    private String bannerUrl;
    /**
     * Marked transient, so Java serialization skips it; a copy read back from a stream has a null
     * bitmap until setBitmap is called again.
     */
    private transient Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public int getExperience() {
        return experience;
    }

    public void setExperience(int experience) {
        this.experience = experience;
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

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public int getIsBusy() {
        return isBusy;
    }

    public void setIsBusy(int isBusy) {
        this.isBusy = isBusy;
    }

    /**
     * astroId is a separate field from id, and neither getter reads the other's value.
     */
    public int getAstroId() {
        return astroId;
    }

    public void setAstroId(int astroId) {
        this.astroId = astroId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public boolean isOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(boolean onlineStatus) {
        this.onlineStatus = onlineStatus;
    }
}
