/*
 * Serializable bean for a kalsarp result: a status flag with a type, a message, a description and
 * a report. Each field is read and written through its own getter/setter pair.
 */
package com.welvovik.astrochat.kundali.dao;

import java.io.Serializable;

public class KalsarpDetail implements Serializable {
    /**
     * A primitive boolean, so it reads false until it is set.
     */
    private boolean status;
    private String type;
    private String message;
    private String description;
    private String report;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }
}
