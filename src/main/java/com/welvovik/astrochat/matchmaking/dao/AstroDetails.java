package com.welvovik.astrochat.matchmaking.dao;

import java.io.Serializable;

public class AstroDetails implements Serializable {
    private String key;
    private String boy;
    private String girl;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getBoy() {
        return boy;
    }

    public void setBoy(String boy) {
        this.boy = boy;
    }

    public String getGirl() {
        return girl;
    }

    public void setGirl(String girl) {
        this.girl = girl;
    }
}
