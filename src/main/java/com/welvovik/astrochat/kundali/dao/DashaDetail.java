/*
 * Holds one dasha period as Gson reads it, with a name, start and end dates, duration, id, colour
 * code and percentage. Each mapped property accepts a default key plus several alternates, so one
 * class can parse dasha lists whose JSON uses different key spellings. It is Serializable, so
 * whole dasha lists can be passed through Java serialization.
 */
package com.welvovik.astrochat.kundali.dao;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DashaDetail implements Serializable{
    @SerializedName("name")
    private String dashaName;

    /**
     * Gson fills this from default_name or any listed alternate; if a record carries more than one
     * of these keys, the value read last wins.
     */
    @SerializedName(value = "default_name", alternate = {"planet", "sign_name", "dasha_name"})
    public String a_name;
    @SerializedName(value = "default_start_date", alternate = {"startDate", "start_date", "start"})
    public String b_startDate;

    /**
     * No annotation here, so Gson matches the JSON key "percentage" exactly; it stays 0.0 when the
     * key is absent.
     */
    private float percentage;
    @SerializedName(value = "default_end_name", alternate = {"endDate", "end_date", "end"})
    public String c_endDate;
    /**
     * Duration is kept as a string, so a numeric "monthDiff" value is stored as its text form.
     */
    @SerializedName(value = "default_duration", alternate = {"monthDiff", "duration"})
    private String duration;

    public String getDashaName() {
        return dashaName;
    }

    public void setDashaName(String dashaName) {
        this.dashaName = dashaName;
    }

    @SerializedName("colourCode")
    private String colorCode;

    /**
     * As a primitive int this reads 0 when none of default_id, planetId or sign_id is present, so
     * 0 cannot be told apart from a missing id.
     */
    @SerializedName(value = "default_id", alternate = {"planetId", "sign_id"})
    private int id;

    public String getColorCode() {
        return colorCode;
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }

    public String getA_name() {
        return a_name;
    }

    public void setA_name(String a_name) {
        this.a_name = a_name;
    }

    public String getB_startDate() {
        return b_startDate;
    }

    public void setB_startDate(String b_startDate) {
        this.b_startDate = b_startDate;
    }

    public String getC_endDate() {
        return c_endDate;
    }

    public void setC_endDate(String c_endDate) {
        this.c_endDate = c_endDate;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public float getPercentage() {
        return percentage;
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
