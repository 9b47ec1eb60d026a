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

    public int isStatus() {
        return status;
    }

    public String getNextDate() {
        return nextDate;
    }

    public String getNextTime() {
        return nextTime;
    }
}
