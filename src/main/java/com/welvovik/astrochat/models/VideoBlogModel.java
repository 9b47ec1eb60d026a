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
    private String videoViewCount;
    private String astroId;
    private String astroName;
    private String astroImageUrl;
    private int playerStatus;
    private int playedDuration;
    private boolean playing;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getVideo_duration() {
        return video_duration;
    }

    public void setVideo_duration(String video_duration) {
        this.video_duration = video_duration;
    }

    public String getVideoViewCount() {
        return videoViewCount;
    }

    public void setVideoViewCount(String videoViewCount) {
        this.videoViewCount = videoViewCount;
    }

    public String getAstroId() {
        return astroId;
    }

    public void setAstroId(String astroId) {
        this.astroId = astroId;
    }

    public String getAstroName() {
        return astroName;
    }

    public void setAstroName(String astroName) {
        this.astroName = astroName;
    }

    public String getAstroImageUrl() {
        return astroImageUrl;
    }

    public void setAstroImageUrl(String astroImageUrl) {
        this.astroImageUrl = astroImageUrl;
    }

    public int getPlayerStatus() {
        return playerStatus;
    }

    public void setPlayerStatus(int playerStatus) {
        this.playerStatus = playerStatus;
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
