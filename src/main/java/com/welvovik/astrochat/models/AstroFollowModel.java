package com.welvovik.astrochat.models;

public class AstroFollowModel {
    private int astroId;
    private String name;
    private String image;
    private String experties;
    private float avgRating;
    private int followerCount;

    public int getAstroId() {
        return astroId;
    }

    public void setAstroId(int astroId) {
        this.astroId = astroId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getExperties() {
        return experties;
    }

    public void setExperties(String experties) {
        this.experties = experties;
    }

    public float getAvgRating() {
        return avgRating;
    }

    public void setAvgRating(float avgRating) {
        this.avgRating = avgRating;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(int followerCount) {
        this.followerCount = followerCount;
    }
}
