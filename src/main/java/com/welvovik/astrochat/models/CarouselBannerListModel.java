/*
 * Holds one carousel banner: image, thumbnail and video links, a landingScreen value, a clickable
 * flag and attached BannerNotificationData. The class has getters only, so it never changes these
 * values itself.
 */
package com.welvovik.astrochat.models;

import java.io.Serializable;

public class CarouselBannerListModel implements Serializable {
    private String imgUrl;
    private String thumbnailUrl;
    private String videoUrl;
    private String landingScreen;
    /**
     * Reads false when not filled, since boolean fields start false.
     */
    private boolean clickable;
    private BannerNotificationData data;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getLandingScreen() {
        return landingScreen;
    }

    public boolean isClickable() {
        return clickable;
    }

    public BannerNotificationData getData() {
        return data;
    }
}
