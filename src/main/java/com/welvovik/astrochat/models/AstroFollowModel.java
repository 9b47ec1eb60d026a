/*
 * Read-only summary of a followed astrologer: int id, name, image, expertise text, a float average
 * rating and an int follower count.
 */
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

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getExperties() {
        return experties;
    }

    public float getAvgRating() {
        return avgRating;
    }

    public int getFollowerCount() {
        return followerCount;
    }
}
