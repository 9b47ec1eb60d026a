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

    public void setAstroId(int astroId) {
        this.astroId = astroId;
    }

    public String getAstroName() {
        return astroName;
    }

    public void setAstroName(String astroName) {
        this.astroName = astroName;
    }

    public String getAstroImgUrl() {
        return astroImgUrl;
    }

    public void setAstroImgUrl(String astroImgUrl) {
        this.astroImgUrl = astroImgUrl;
    }

    public String getSlotDate() {
        return slotDate;
    }

    public void setSlotDate(String slotDate) {
        this.slotDate = slotDate;
    }

    public String getSlotText() {
        return slotText;
    }

    public void setSlotText(String slotText) {
        this.slotText = slotText;
    }

    public String getSlotDuration() {
        return slotDuration;
    }

    public void setSlotDuration(String slotDuration) {
        this.slotDuration = slotDuration;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAvailableTime() {
        return availableTime;
    }

    public void setAvailableTime(String availableTime) {
        this.availableTime = availableTime;
    }
}
