/*
 * Serializable holder for one titled section of kundali basic details: a title and the label/value
 * rows under it, both filled through setters.
 */
package com.welvovik.astrochat.kundali.dao;

import java.io.Serializable;
import java.util.List;

public class BasicDetails implements Serializable {
    private String title;
    /**
     * Stays null until setBasicDetailsRow is called.
     */
    private List<BasicDetailsRow> basicDetailsRow;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<BasicDetailsRow> getBasicDetailsRow() {
        return basicDetailsRow;
    }

    public void setBasicDetailsRow(List<BasicDetailsRow> basicDetailsRow) {
        this.basicDetailsRow = basicDetailsRow;
    }
}
