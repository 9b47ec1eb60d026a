/*
 * Holds one tip's text, astrologer string and time string, plus a viewExpanded flag.
 */
package com.welvovik.astrochat.models;

public class TipModel {

    private String tip, astrologer, time;
    /**
     * Unlike the strings, this flag is view state; it starts false and changes only through
     * setViewExpanded.
     */
    private boolean viewExpanded;

    public boolean isViewExpanded() {
        return viewExpanded;
    }

    public void setViewExpanded(boolean viewExpanded) {
        this.viewExpanded = viewExpanded;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getAstrologer() {
        return astrologer;
    }

    public void setAstrologer(String astrologer) {
        this.astrologer = astrologer;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
