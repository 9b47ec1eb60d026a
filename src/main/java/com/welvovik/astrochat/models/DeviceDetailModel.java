/*
 * Collects device, SIM, network, build and account identifiers as strings, plus three ints, for
 * one device record. Every String starts as the empty string and every int as 0, so a fresh
 * instance never returns null from a getter unless a setter was handed null. Accessors do no
 * trimming, validation or conversion; each setter stores its argument as given.
 */
package com.welvovik.astrochat.models;

public class DeviceDetailModel {
    /**
     * All 23 strings share this one declaration, each with its own "" initializer. A field added
     * here should get the same default, because a field declared without an initializer starts as
     * null.
     */
    private String deviceid="",imei="",phonenumber="",operatorname="",simcountrycode="",
            simoperator="",simserialno="",subscriberid="",networktype="",phonetype="",
            PhoneMANUFACTURER="",PhoneModel="",PhoneBOARD="",PhoneBRAND="",PhoneDEVICE="",
            PhoneDISPLAY="",PhoneSERIAL="",PhonePRODUCT="",androidId="",advertisingId="",email="",oldDeviceId="",deviceVersion="";
    /**
     * No initializer is needed, since Java sets these to 0. An unset value therefore reads as 0
     * and can't be told from a stored 0.
     */
    private int softwareversion,divwidth,divheight;

    public String getOldDeviceId() {
        return oldDeviceId;
    }

    public void setOldDeviceId(String oldDeviceId) {
        this.oldDeviceId = oldDeviceId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    /**
     * deviceVersion is a String while softwareversion is an int, so the two are set and compared
     * in different forms.
     */
    public String getDeviceVersion() {
        return deviceVersion;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getImei() {
        return imei;
    }

    /**
     * Stored as given, so an empty string means either "never set" or "set to blank", and callers
     * can't tell which.
     */
    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public String getOperatorname() {
        return operatorname;
    }

    public void setOperatorname(String operatorname) {
        this.operatorname = operatorname;
    }

    public String getSimcountrycode() {
        return simcountrycode;
    }

    public void setSimcountrycode(String simcountrycode) {
        this.simcountrycode = simcountrycode;
    }

    public String getSimoperator() {
        return simoperator;
    }

    public void setSimoperator(String simoperator) {
        this.simoperator = simoperator;
    }

    public String getSimserialno() {
        return simserialno;
    }

    public void setSimserialno(String simserialno) {
        this.simserialno = simserialno;
    }

    public String getSubscriberid() {
        return subscriberid;
    }

    public void setSubscriberid(String subscriberid) {
        this.subscriberid = subscriberid;
    }

    public String getNetworktype() {
        return networktype;
    }

    public void setNetworktype(String networktype) {
        this.networktype = networktype;
    }

    public String getPhonetype() {
        return phonetype;
    }

    public void setPhonetype(String phonetype) {
        this.phonetype = phonetype;
    }

    public String getPhoneMANUFACTURER() {
        return PhoneMANUFACTURER;
    }

    /**
     * Fields beginning with a capital differ in case from their lowercase parameters, so this
     * plain assignment targets the field without this. The same holds for the other Phone setters
     * below.
     */
    public void setPhoneMANUFACTURER(String phoneMANUFACTURER) {
        PhoneMANUFACTURER = phoneMANUFACTURER;
    }

    public String getPhoneModel() {
        return PhoneModel;
    }

    public void setPhoneModel(String phoneModel) {
        PhoneModel = phoneModel;
    }

    public String getPhoneBOARD() {
        return PhoneBOARD;
    }

    public void setPhoneBOARD(String phoneBOARD) {
        PhoneBOARD = phoneBOARD;
    }

    public String getPhoneBRAND() {
        return PhoneBRAND;
    }

    public void setPhoneBRAND(String phoneBRAND) {
        PhoneBRAND = phoneBRAND;
    }

    public String getPhoneDEVICE() {
        return PhoneDEVICE;
    }

    public void setPhoneDEVICE(String phoneDEVICE) {
        PhoneDEVICE = phoneDEVICE;
    }

    public String getPhoneDISPLAY() {
        return PhoneDISPLAY;
    }

    public void setPhoneDISPLAY(String phoneDISPLAY) {
        PhoneDISPLAY = phoneDISPLAY;
    }

    public String getPhoneSERIAL() {
        return PhoneSERIAL;
    }

    public void setPhoneSERIAL(String phoneSERIAL) {
        PhoneSERIAL = phoneSERIAL;
    }

    public String getPhonePRODUCT() {
        return PhonePRODUCT;
    }

    public void setPhonePRODUCT(String phonePRODUCT) {
        PhonePRODUCT = phonePRODUCT;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public int getSoftwareversion() {
        return softwareversion;
    }

    public void setSoftwareversion(int softwareversion) {
        this.softwareversion = softwareversion;
    }

    /**
     * divwidth and divheight are stored with no range check, so zero or negative values pass
     * through unchanged.
     */
    public int getDivwidth() {
        return divwidth;
    }

    public void setDivwidth(int divwidth) {
        this.divwidth = divwidth;
    }

    public int getDivheight() {
        return divheight;
    }

    public void setDivheight(int divheight) {
        this.divheight = divheight;
    }
}
