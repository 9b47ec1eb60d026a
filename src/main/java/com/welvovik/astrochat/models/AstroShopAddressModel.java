/*
 * Serializable, read-only shop delivery address: contact name, email, a main and an alternate
 * phone, two address lines, a landmark and a pin code. Country, state and city are each kept
 * twice, as an int id and as a display name.
 */
package com.welvovik.astrochat.models;

import java.io.Serializable;

public class AstroShopAddressModel implements Serializable {
    /**
     * The address id is text, unlike the int country, state and city ids;
     * AstroShopProductReviewModel also keeps addressId as a string.
     */
    private String id;
    private String contactName;
    private String email;
    private String contact;
    private String alternateContact;
    private String address1;
    private String address2;
    private String landmark;
    private String pinCode;
    private int countryId;
    private String country;
    private int stateId;
    private String state;
    private int cityId;
    private String city;

    public String getId() {
        return id;
    }

    public String getContactName() {
        return contactName;
    }

    public String getEmail() {
        return email;
    }

    public String getContact() {
        return contact;
    }

    public String getAlternateContact() {
        return alternateContact;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getLandmark() {
        return landmark;
    }

    public String getPinCode() {
        return pinCode;
    }

    public int getCountryId() {
        return countryId;
    }

    public String getCountry() {
        return country;
    }

    public int getStateId() {
        return stateId;
    }

    public String getState() {
        return state;
    }

    public int getCityId() {
        return cityId;
    }

    public String getCity() {
        return city;
    }
}
