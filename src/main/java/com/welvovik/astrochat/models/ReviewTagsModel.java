/*
 * Holds one review tag: an int option id and its attribute text, read-only here.
 */
package com.welvovik.astrochat.models;

import java.io.Serializable;

public class ReviewTagsModel implements Serializable {
    private int optionId;
    private String attribute;

    public int getOptionId() {
        return optionId;
    }

    public String getAttribute() {
        return attribute;
    }
}
