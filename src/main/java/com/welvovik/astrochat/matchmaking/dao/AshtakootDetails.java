/*
 * Serializable, read-only row of ashtakoot points: an attribute with its total and matched points,
 * all held as strings.
 */
package com.welvovik.astrochat.matchmaking.dao;

import java.io.Serializable;

public class AshtakootDetails implements Serializable {
    private String attributes;
    private String total;
    private String matched;

    public String getAttributes() {
        return attributes;
    }

    public String getTotal() {
        return total;
    }

    public String getMatched() {
        return matched;
    }
}
