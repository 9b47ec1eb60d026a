/*
 * Describes one banner: image and thumbnail URLs, a landing screen name, a clickable flag and a
 * nested BannerNotificationData payload. Four fields are package-private, so other classes in this
 * package can set them without going through the setters.
 */
package com.welvovik.astrochat.models;

public class BannerListModel {
    String thumbnailUrl;
    private BannerNotificationData data;
    String imgUrl;
    String landingScreen;
    /**
     * Defaults to false, so a banner is not clickable unless this is set to true.
     */
    boolean clickable;


    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public BannerNotificationData getData() {
        return data;
    }

    public void setData(BannerNotificationData data) {
        this.data = data;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLandingScreen() {
        return landingScreen;
    }

    public void setLandingScreen(String landingScreen) {
        this.landingScreen = landingScreen;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }
}
