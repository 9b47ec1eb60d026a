package com.welvovik.astrochat.models;

public class NewNotificationModel {
    private String id;
    private String title;
    private String body;
    private long createdOn;
    private boolean readStatus;
    private String screenId;
    private BannerNotificationData data;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public long getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(long createdOn) {
        this.createdOn = createdOn;
    }

    public boolean getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(boolean readStatus) {
        this.readStatus = readStatus;
    }

    public String getScreenId() {
        return screenId;
    }

    public void setScreenId(String screenId) {
        this.screenId = screenId;
    }

    public BannerNotificationData getData() {
        return data;
    }

    public void setData(BannerNotificationData data) {
        this.data = data;
    }
}
