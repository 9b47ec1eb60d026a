/*
 * Label/value pair that only the constructor sets; it has no setters, and it is Serializable so it
 * can travel with its section.
 */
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

    public String getValue() {
        return value;
    }
}
