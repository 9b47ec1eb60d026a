/*
 * Holds one notification: id, title, body, creation time as a long, a read flag, a screen id and
 * attached BannerNotificationData. All values are read-only here.
 */
package com.welvovik.astrochat.models;

public class NewNotificationModel {
    private String id;
    private String title;
    private String body;
    private long createdOn;
    /**
     * Read through getReadStatus; it reads false when not filled.
     */
    private boolean readStatus;
    private String screenId;
    private BannerNotificationData data;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public long getCreatedOn() {
        return createdOn;
    }

    public boolean getReadStatus() {
        return readStatus;
    }

    public String getScreenId() {
        return screenId;
    }

    public BannerNotificationData getData() {
        return data;
    }
}
