/*
 * Describes one astrologer row: identity and image fields, expertise and language lists, ratings
 * and counts, availability and follow flags, and premium, price and currency details. It is
 * Serializable, so its two List fields must hold serializable lists for Java serialization to
 * work. Accessors only store and return; no field is computed from another.
 */
package com.welvovik.astrochat.models;

import java.io.Serializable;
import java.util.List;

public class HomeAstroDetailModel implements Serializable {

    /**
     * count sits beside id with no link between them here; both are 0 until set.
     */
    private int count;
    private int id;
    private String name;
    private String imgUrl;
    /**
     * Returned without copying; null until set.
     */
    private List<String> expertise;
    private List<String> language;
    private int experience;
    private String bannerUrl;
    private String lname;
    /**
     * isBusy is an int, not a boolean, so its accessors are getIsBusy and setIsBusy and callers
     * compare it to a number.
     */
    private int isBusy;
    /**
     * A float, so averages such as 4.5 fit; it is 0.0 when unset.
     */
    private float avgRating;
    private int followerCount;
    /**
     * Boolean fields with an is prefix get an is-getter and a setter that drops the prefix, as in
     * isOnline and setOnline. Bean-style tools therefore see this property as online, not
     * isOnline.
     */
    private boolean isOnline;
    private boolean status;
    private boolean followerStatus;
    private int bannerPosition;
    private boolean enableButton;
    private boolean isEligibleAppnt;
    /**
     * isExempt and isPremium are Strings, separate from the boolean isAstroPremium. A text value
     * here must be parsed, and the two premium fields can disagree.
     */
    private String isExempt;
    /**
     * Stored as text, so arithmetic needs parsing first; Integer.parseInt or Double.parseDouble
     * throws NumberFormatException on a non-numeric value.
     */
    private String pricePerMinute;
    private String isPremium;
    private String currency;
    private boolean isAstroPremium;
    private boolean isAstroCelebrity;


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

    public String getIsExempt() {
        return isExempt;
    }

    public void setIsExempt(String isExempt) {
        this.isExempt = isExempt;
    }

    public String getPricePerMinute() {
        return pricePerMinute;
    }

    public void setPricePerMinute(String pricePerMinute) {
        this.pricePerMinute = pricePerMinute;
    }

    public String getIsPremium() {
        return isPremium;
    }

    public void setIsPremium(String isPremium) {
        this.isPremium = isPremium;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getBannerPosition() {
        return bannerPosition;
    }

    public void setBannerPosition(int bannerPosition) {
        this.bannerPosition = bannerPosition;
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

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public boolean isFollowerStatus() {
        return followerStatus;
    }

    public void setFollowerStatus(boolean followerStatus) {
        this.followerStatus = followerStatus;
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

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public List<String> getExpertise() {
        return expertise;
    }

    public void setExpertise(List<String> expertise) {
        this.expertise = expertise;
    }

    public List<String> getLanguage() {
        return language;
    }

    public void setLanguage(List<String> language) {
        this.language = language;
    }

    public int getExperience() {
        return experience;
    }

    public void setExperience(int experience) {
        this.experience = experience;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getLname() {
        return lname;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }
}
