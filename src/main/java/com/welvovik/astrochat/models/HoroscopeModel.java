/*
 * Holds one horoscope entry: id, English name, date, image, thumbnail and video links, and text in
 * English and Hindi. It also carries playback state, a playing flag and a seek position, neither
 * of which this class can change.
 */
package com.welvovik.astrochat.models;

import java.io.Serializable;

public class HoroscopeModel implements Serializable {
    private String id;
    private String nameEnglish;
    private String date;
    private String imgUrl;
    private String thumbnailUrl;
    private String videoUrl;
    private String textEnglish;
    private String textHindi;
    /**
     * Read through getPlaying rather than an is-prefixed getter; false when not filled.
     */
    private boolean playing;
    /**
     * An int that reads 0 when not filled.
     */
    private int seekPosition;

    public String getId() {
        return id;
    }

    public String getNameEnglish() {
        return nameEnglish;
    }

    public String getDate() {
        return date;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getTextEnglish() {
        return textEnglish;
    }

    public String getTextHindi() {
        return textHindi;
    }

    public boolean getPlaying() {
        return playing;
    }

    public int getSeekPosition() {
        return seekPosition;
    }
}
