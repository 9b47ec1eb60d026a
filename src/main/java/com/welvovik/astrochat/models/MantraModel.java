package com.welvovik.astrochat.models;

public class MantraModel {
    private String name;
    private String url;
    private String audioUrl;
    private long createdOn;
    private String meaning;
    private String significance;
    private String methodOfChanting;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public long getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(long createdOn) {
        this.createdOn = createdOn;
    }

    public String getMeaning() {
        return meaning;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }

    public String getSignificance() {
        return significance;
    }

    public void setSignificance(String significance) {
        this.significance = significance;
    }

    public String getMethodOfChanting() {
        return methodOfChanting;
    }

    public void setMethodOfChanting(String methodOfChanting) {
        this.methodOfChanting = methodOfChanting;
    }
}
