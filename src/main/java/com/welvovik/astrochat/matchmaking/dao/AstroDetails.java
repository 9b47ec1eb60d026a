/*
 * Serializable, read-only row that pairs a detail key with the boy's and the girl's values, all
 * held as text.
 */
package com.welvovik.astrochat.matchmaking.dao;

import java.io.Serializable;

public class AstroDetails implements Serializable {
    private String key;
    private String boy;
    private String girl;

    public String getKey() {
        return key;
    }

    public String getBoy() {
        return boy;
    }

    public String getGirl() {
        return girl;
    }
}
