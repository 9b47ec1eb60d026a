/*
 * Collects the values a sign-up or profile form gathers, set one by one through setters before the
 * object is used. The name, contact, password, gender, birth date and place fields and the
 * country, state and city ids have both a getter and a setter. displayName, expertise, experience,
 * description and language have getters only, so no method here fills them and on a new object
 * they read null.
 */
package com.welvovik.astrochat.models;

/**
 * Form data for a sign-up or profile update request; every value is sent as text.
 */
public class SignUpData {
    private String userId;
    private String userType;
    /**
     * The getters and setters for fName and lName are named getfName, setfName, getlName and
     * setlName, with a lower-case letter after get or set.
     */
    private String fName;
    private String lName;
    private String displayName;
    private String email;
    private String contact;
    private String password;
    private String gender;
    /**
     * dob is a String, so the class does not check its format.
     */
    private String dob;
    /**
     * The birth place is kept twice, as names in birthCountry, birthState and birthCity and as ids
     * in countryId, stateId and cityId; the class does not keep the two in step.
     */
    private String birthCountry;
    private String birthState;
    private String birthCity;
    private String countryId;
    private String stateId;
    private String cityId;
    private String expertise;
    private String experience;
    private String description;
    private String language;

    public String getUserId() {
        return userId;
    }

    /**
     * Each setter stores the given value as is, so passing null clears a field and no value is
     * trimmed or checked.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getfName() {
        return fName;
    }

    public void setfName(String fName) {
        this.fName = fName;
    }

    public String getlName() {
        return lName;
    }

    public void setlName(String lName) {
        this.lName = lName;
    }

    public String getDisplayName() {
        return displayName;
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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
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

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getStateId() {
        return stateId;
    }

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getExpertise() {
        return expertise;
    }

    public String getExperience() {
        return experience;
    }

    public String getDescription() {
        return description;
    }

    public String getLanguage() {
        return language;
    }
}
