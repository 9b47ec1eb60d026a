/*
 * Holds one recommended entry with astroId, first and last name, astroImageUrl and a selected
 * flag.
 */
package com.welvovik.astrochat.models;

import java.io.Serializable;

public class RecommendedModel implements Serializable {
    private String astroId;
    private String firstName;
    private String lastName;
    private String astroImageUrl;
    /**
     * The only value callers can change; it starts false, so a new entry is unselected.
     */
    private boolean selected;

    public String getAstroId() {
        return astroId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getAstroImageUrl() {
        return astroImageUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
