/*
 * Read-only appointment record: the astrologer's int id, name and image URL, followed by the
 * slot's date, text, duration, status and available time, all as strings. It has no setters, so
 * every value comes from however its fields are filled.
 */
package com.welvovik.astrochat.models;

public class AppointmentModel {
    private int astroId;
    private String astroName;
    private String astroImgUrl;
    private String slotDate;
    private String slotText;
    private String slotDuration;
    private String status;
    private String availableTime;

    public int getAstroId() {
        return astroId;
    }

    public String getAstroName() {
        return astroName;
    }

    public String getAstroImgUrl() {
        return astroImgUrl;
    }

    public String getSlotDate() {
        return slotDate;
    }

    public String getSlotText() {
        return slotText;
    }

    public String getSlotDuration() {
        return slotDuration;
    }

    public String getStatus() {
        return status;
    }

    public String getAvailableTime() {
        return availableTime;
    }
}
