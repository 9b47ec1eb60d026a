/*
 * Serializable, read-only past call record: astrologer name, image, date-time as text and the call
 * duration as an int.
 */
package com.welvovik.astrochat.models;

import java.io.Serializable;

public class CallDetailModel implements Serializable {
    private String astroName;
    private String img;
    private String dateTime;
    private int callDuration;

    public String getAstroName() {
        return astroName;
    }

    public String getImg() {
        return img;
    }

    public String getDateTime() {
        return dateTime;
    }

    public int getCallDuration() {
        return callDuration;
    }
}
