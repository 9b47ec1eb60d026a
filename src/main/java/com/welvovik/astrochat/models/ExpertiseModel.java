/*
 * Pairs an expertise id with its name; the id reads 0 and the name null when not filled.
 */
package com.welvovik.astrochat.models;

import java.io.Serializable;

public class ExpertiseModel implements Serializable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
