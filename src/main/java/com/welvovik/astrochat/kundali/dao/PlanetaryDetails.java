/*
 * Describes one planet's position as Gson reads it from JSON: sign, sign lord, nakshatra,
 * nakshatra lord, degrees, speed, retrograde flag and house. Annotated fields take their values
 * from the listed JSON keys. The rest are matched by their own field names, so renaming one of
 * those fields changes which key it reads. Every field is public and also has a getter and setter,
 * so callers may use either form.
 */
package com.welvovik.astrochat.kundali.dao;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PlanetaryDetails implements Serializable {
    @SerializedName("name")
    public String a_planet;
    /**
     * No annotation, so Gson reads this only from a JSON key spelled exactly "b_R".
     */
    public String b_R;
    @SerializedName("sign")
    public String c_sign;
    @SerializedName("signLord")
    public String d_signLord;
    /**
     * Unannotated, so Gson reads this only from a key spelled "e_degree"; it stays null otherwise.
     */
    public String e_degree;
    @SerializedName("nakshatra")
    public String f_nakshatra;
    @SerializedName("nakshatraLord")
    public String g_nakshatraLord;
    /**
     * These three floats have no annotations and read the keys "fullDegree", "normDegree" and
     * "speed"; each stays 0.0 when its key is missing.
     */
    public float fullDegree;
    public float normDegree;
    public float speed;
    /**
     * The annotation repeats the field name, so "isRetro" is the only key read, and the flag is
     * false when that key is absent.
     */
    @SerializedName(value = "isRetro")
    public boolean isRetro;
    @SerializedName(value = "house")
    public String h_house;

    public String getA_planet() {
        return a_planet;
    }

    public void setA_planet(String a_planet) {
        this.a_planet = a_planet;
    }


    /**
     * Named getIsRetro rather than isRetro, so bean-style tools see a property called "isRetro".
     */
    public boolean getIsRetro() {
        return isRetro;
    }

    public void setIsRetro(boolean isRetro) {
        this.isRetro = isRetro;
    }

    public String getB_R() {
        return b_R;
    }

    public void setB_R(String b_R) {
        this.b_R = b_R;
    }

    public String getC_sign() {
        return c_sign;
    }

    public void setC_sign(String c_sign) {
        this.c_sign = c_sign;
    }




    public String getD_signLord() {
        return d_signLord;
    }

    public void setD_signLord(String d_signLord) {
        this.d_signLord = d_signLord;
    }

    public String getE_degree() {
        return e_degree;
    }

    public void setE_degree(String e_degree) {
        this.e_degree = e_degree;
    }

    public String getF_nakshatra() {
        return f_nakshatra;
    }

    public void setF_nakshatra(String f_nakshatra) {
        this.f_nakshatra = f_nakshatra;
    }

    public String getG_nakshatraLord() {
        return g_nakshatraLord;
    }

    public void setG_nakshatraLord(String g_nakshatraLord) {
        this.g_nakshatraLord = g_nakshatraLord;
    }

    public String getH_house() {
        return h_house;
    }

    public void setH_house(String h_house) {
        this.h_house = h_house;
    }

    public float getFullDegree() {
        return fullDegree;
    }

    public void setFullDegree(float fullDegree) {
        this.fullDegree = fullDegree;
    }

    public float getNormDegree() {
        return normDegree;
    }

    public void setNormDegree(float normDegree) {
        this.normDegree = normDegree;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
