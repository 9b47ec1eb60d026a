package com.welvovik.astrochat.matchmaking.dao;

import java.io.Serializable;

public class AshtakootDetails implements Serializable {
    private String attributes;
    private String total;
    private String matched;

    public String getAttributes() {
        return attributes;
    }

    public void setAttributes(String attributes) {
        this.attributes = attributes;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getMatched() {
        return matched;
    }

    public void setMatched(String matched) {
        this.matched = matched;
    }
}
