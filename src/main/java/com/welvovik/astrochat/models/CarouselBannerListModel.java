package com.welvovik.astrochat.models;

import java.io.Serializable;

public class CarouselBannerListModel implements Serializable {
    private String imgUrl;
    private String thumbnailUrl;
    private String videoUrl;
    private String landingScreen;
    private boolean clickable;
    private BannerNotificationData data;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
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

    public BannerNotificationData getData() {
        return data;
    }

    public void setData(BannerNotificationData data) {
        this.data = data;
    }
}
