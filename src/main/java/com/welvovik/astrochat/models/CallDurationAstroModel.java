/*
 * Serializable, read-only call info: the user's name, their image URL and the remaining time as an
 * int.
 */
package com.welvovik.astrochat.models;

import java.io.Serializable;

public class CallDurationAstroModel implements Serializable {
    private String userName;
    private String imageUrl;
    private int remainingTime;

    public String getUserName() {
        return userName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getRemainingTime() {
        return remainingTime;
    }
}
