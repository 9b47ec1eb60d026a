/*
 * Holds device, SIM, build and identifier details as strings, plus three ints. Every String field
 * starts as "", so its getter returns an empty string rather than null until it is set, and the
 * ints start at 0. Each field has a plain getter and setter with no checks, so a setter stores
 * null or any other value exactly as given. VolleyInvokeWebService reads PhoneDEVICE,
 * deviceVersion, PhoneMANUFACTURER and oldDeviceId from an instance returned by
 * SdkUIConstant.getDeviceInfo and copies them into request headers.
 */
package com.payu.payuui.model;

/*
 Class used for storing device information
*/
public class DeviceDetailModel {
    /**
     * The "" default keeps getDeviceid from returning null on an instance that was never filled
     * in.
     */
    private String deviceid = "";
    private String imei = "";
    private String phonenumber = "";
    private String operatorname = "";
    private String simcountrycode = "";
    private String simoperator = "";
    private String simserialno = "";
    private String subscriberid = "";
    private String networktype = "";
    private String phonetype = "";
    /**
     * These three ints default to 0 until their setters run, so 0 cannot be told apart from "never
     * set".
     */
    private int softwareversion;
    private int divwidth;
    private int divheight;
    /**
     * Sent as the X-APP-MANUFACTURER header on every request.
     */
    private String PhoneMANUFACTURER = "";
    private String PhoneModel = "";
    private String PhoneBOARD = "";
    private String PhoneBRAND = "";
    /**
     * Sent as the X-APP-DEVICENAME header on every request.
     */
    private String PhoneDEVICE = "";
    private String PhoneDISPLAY = "";
    private String PhoneSERIAL = "";
    private String PhonePRODUCT = "";
    private String androidId = "";
    private String advertisingId = "";
    private String email = "";
    /**
     * Sent as the X-DEVICE-ID header on every request, so setting it to null puts a null value
     * into that header map.
     */
    private String oldDeviceId = "";
    /**
     * Sent as the X-APP-DEVICEVERSION header on every request.
     */
    private String deviceVersion = "";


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

    public void setPhoneMANUFACTURER(String phoneMANUFACTURER) {
        // The field and parameter differ only in the case of their first letter, so assigning
        // without "this." still writes the field.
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
