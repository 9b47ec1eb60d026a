package com.welvovik.astrochat.kundali.dao;

import java.io.Serializable;

/**
 * One label/value row of a basic details section.
 */
public class BasicDetailsRow implements Serializable {
    private String key;
    private String value;

    public BasicDetailsRow(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
