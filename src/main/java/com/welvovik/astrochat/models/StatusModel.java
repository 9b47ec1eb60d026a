package com.welvovik.astrochat.models;

/**
 * One presence entry of a socket message. status is an int code (1 online, 2 busy, anything else
 * offline) even though its getter reads isStatus.
 */
public class StatusModel {
    private int id;
    private int status;
    private String nextDate;
    private String nextTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int isStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getNextDate() {
        return nextDate;
    }

    public void setNextDate(String nextDate) {
        this.nextDate = nextDate;
    }

    public String getNextTime() {
        return nextTime;
    }

    public void setNextTime(String nextTime) {
        this.nextTime = nextTime;
    }
}
