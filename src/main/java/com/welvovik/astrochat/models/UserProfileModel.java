/*
 * Holds a user profile: count, id, first and last name, image link, gender, birth date and time,
 * birth country, state and city, sunSign, email, contact, remaining and premium time, and
 * astroCash. Every value is read-only here.
 */
package com.welvovik.astrochat.models;

public class UserProfileModel {
    private int count;
    private int id;
    private String firstName;
    private String lastName;
    private String imgUrl;
    private String gender;
    private String dateOfBirth;
    private String time;
    private String birthCountry;
    private String birthState;
    private String birthCity;
    /**
     * Kept as an int rather than text; it reads 0 when not filled.
     */
    private int sunSign;
    private String email;
    private String contact;
    /**
     * remainingTime and premiumTime are strings, so the class does no time arithmetic on them.
     */
    private String remainingTime;
    private String premiumTime;
    /**
     * A float, the only fractional number in this class; it reads 0.0 when not filled.
     */
    private float astroCash;

    public int getCount() {
        return count;
    }

    public int getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getGender() {
        return gender;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getTime() {
        return time;
    }

    public String getBirthCountry() {
        return birthCountry;
    }

    public String getBirthState() {
        return birthState;
    }

    public String getBirthCity() {
        return birthCity;
    }

    public int getSunSign() {
        return sunSign;
    }

    public String getEmail() {
        return email;
    }

    public String getContact() {
        return contact;
    }

    public String getRemainingTime() {
        return remainingTime;
    }

    public String getPremiumTime() {
        return premiumTime;
    }

    public float getAstroCash() {
        return astroCash;
    }
}
