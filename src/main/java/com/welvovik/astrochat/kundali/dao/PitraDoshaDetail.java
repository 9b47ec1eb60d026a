package com.welvovik.astrochat.kundali.dao;

import java.io.Serializable;

public class PitraDoshaDetail implements Serializable {
    private boolean status;
    private String conclusion;
    private String description;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getConclusion() {
        return conclusion;
    }

    public void setConclusion(String conclusion) {
        this.conclusion = conclusion;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
