/*
 * Holds the result of a manglik dosh check as a Serializable value: a whole-number percentage, a
 * status flag, an effect and analysis text, and aspect and house detail lines. It has no logic of
 * its own, and every field is set only through its setter.
 */
package com.welvovik.astrochat.kundali.dao;

import java.io.Serializable;
import java.util.List;

public class ManglikDoshDetail implements Serializable {
    /**
     * An int, so any fractional percentage must be rounded before it is stored; it is 0 until set.
     */
    private int doshPercent;
    /**
     * False until set, so a new instance reads as a negative status.
     */
    private boolean status;
    private String effect;
    private String analysis;
    private List<String> aspectDetails;
    private List<String> houseDetails;

    public int getDoshPercent() {
        return doshPercent;
    }

    public void setDoshPercent(int doshPercent) {
        this.doshPercent = doshPercent;
    }

    /**
     * The is-prefix on this boolean getter follows the bean convention that tools use to find the
     * "status" property.
     */
    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getEffect() {
        return effect;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public String getAnalysis() {
        return analysis;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public List<String> getAspectDetails() {
        return aspectDetails;
    }

    public void setAspectDetails(List<String> aspectDetails) {
        this.aspectDetails = aspectDetails;
    }

    public List<String> getHouseDetails() {
        return houseDetails;
    }

    public void setHouseDetails(List<String> houseDetails) {
        this.houseDetails = houseDetails;
    }
}
