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
    private int sunSign;
    private String email;
    private String contact;
    private String remainingTime;
    private String premiumTime;
    private float astroCash;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getBirthCountry() {
        return birthCountry;
    }

    public void setBirthCountry(String birthCountry) {
        this.birthCountry = birthCountry;
    }

    public String getBirthState() {
        return birthState;
    }

    public void setBirthState(String birthState) {
        this.birthState = birthState;
    }

    public String getBirthCity() {
        return birthCity;
    }

    public void setBirthCity(String birthCity) {
        this.birthCity = birthCity;
    }

    public int getSunSign() {
        return sunSign;
    }

    public void setSunSign(int sunSign) {
        this.sunSign = sunSign;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(String remainingTime) {
        this.remainingTime = remainingTime;
    }

    public String getPremiumTime() {
        return premiumTime;
    }

    public void setPremiumTime(String premiumTime) {
        this.premiumTime = premiumTime;
    }

    public float getAstroCash() {
        return astroCash;
    }

    public void setAstroCash(float astroCash) {
        this.astroCash = astroCash;
    }
}
