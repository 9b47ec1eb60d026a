/*
 * Holds contact details (name, address, contact, email) as plain strings read through getters; any
 * field not filled stays null.
 */
package com.welvovik.astrochat.models;

public class ContactInfoModel {
    private String name;
    private String address;
    private String contact;
    private String email;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getContact() {
        return contact;
    }

    public String getEmail() {
        return email;
    }
}
