/*
 * Holds one video post: id, title, description, date, thumbnail, image and video links, duration
 * and view count as text, and astroId, astroName and astroImageUrl, plus playback state. Only
 * playedDuration and playing can change after creation, so callers can track playback on the item
 * itself.
 */
package com.welvovik.astrochat.models;

public class VideoBlogModel {
    private String id;
    private String title;
    private String description;
    private String date;
    private String thumbnail;
    private String image_url;
    private String video_url;
    private String video_duration;
    /**
     * The view count is kept as text, not a number.
     */
    private String videoViewCount;
    private String astroId;
    private String astroName;
    private String astroImageUrl;
    /**
     * Has no setter, so it keeps whatever value it was filled with, 0 by default.
     */
    private int playerStatus;
    /**
     * Changed through setPlayedDuration, which accepts any int with no bounds check.
     */
    private int playedDuration;
    private boolean playing;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getVideo_duration() {
        return video_duration;
    }

    public String getVideoViewCount() {
        return videoViewCount;
    }

    public String getAstroId() {
        return astroId;
    }

    public String getAstroName() {
        return astroName;
    }

    public String getAstroImageUrl() {
        return astroImageUrl;
    }

    public int getPlayerStatus() {
        return playerStatus;
    }

    public int getPlayedDuration() {
        return playedDuration;
    }

    public void setPlayedDuration(int playedDuration) {
        this.playedDuration = playedDuration;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
