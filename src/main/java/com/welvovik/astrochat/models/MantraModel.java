/*
 * Holds one mantra: name, a link, an audio link, text for its meaning, significance and method of
 * chanting, and a creation time.
 */
package com.welvovik.astrochat.models;

public class MantraModel {
    private String name;
    private String url;
    private String audioUrl;
    /**
     * Kept as a long rather than text, and reads 0 when not filled.
     */
    private long createdOn;
    private String meaning;
    private String significance;
    private String methodOfChanting;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public long getCreatedOn() {
        return createdOn;
    }

    public String getMeaning() {
        return meaning;
    }

    public String getSignificance() {
        return significance;
    }

    public String getMethodOfChanting() {
        return methodOfChanting;
    }
}
