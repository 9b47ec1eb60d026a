/*
 * Describes one promotion item: display text, an image URL, a landing-screen string, an id, a
 * clickable flag, two button colour strings, and an attached BannerNotificationData object. Values
 * are stored exactly as given, and nothing here parses the colour strings.
 */
package com.welvovik.astrochat.models;

public class PromotionInfo {

    private String textToShow, imgUrl, landingScreen, id;
    /**
     * Starts false until set.
     */
    private boolean clickable;
    private String btnBgColor, btnTextColor;
    /**
     * Null until set, so readers must check it before use.
     */
    private BannerNotificationData data;

    public BannerNotificationData getData() {
        return data;
    }

    public void setData(BannerNotificationData data) {
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public String getLandingScreen() {
        return landingScreen;
    }

    public void setLandingScreen(String landingScreen) {
        this.landingScreen = landingScreen;
    }

    public String getTextToShow() {
        return textToShow;
    }

    public void setTextToShow(String textToShow) {
        this.textToShow = textToShow;
    }

    public String getBtnBgColor() {
        return btnBgColor;
    }

    public void setBtnBgColor(String btnBgColor) {
        this.btnBgColor = btnBgColor;
    }

    public String getBtnTextColor() {
        return btnTextColor;
    }

    public void setBtnTextColor(String btnTextColor) {
        this.btnTextColor = btnTextColor;
    }
}
