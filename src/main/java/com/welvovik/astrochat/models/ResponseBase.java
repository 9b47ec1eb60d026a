/*
 * Holds the common fields of a response: message and coupon strings, status, success and update
 * flags, a count, and a few extra flags and strings. Each field is read and written through a
 * plain getter and setter.
 */
package com.welvovik.astrochat.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponseBase implements Serializable {

    /**
     * These carry no annotation, so Gson matches them to JSON keys by field name, and renaming one
     * changes the key it reads.
     */
    private String message, coupon, popupId, landPage;
    /**
     * The Gson SerializedName annotations pin the JSON key, here equal to the field name, so
     * renaming the Java field does not change the key it is read from.
     */
    @SerializedName("status")
    private boolean status;
    @SerializedName("showNormalUpdate")
    private boolean showNormalUpdate;
    @SerializedName("showForceUpdate")
    private boolean showForceUpdate;
    /**
     * Stays zero when the key is absent from the JSON.
     */
    @SerializedName("count")
    private int count;

    /**
     * status and success come from separate keys and sit in separate fields, and neither getter
     * consults the other.
     */
    @SerializedName("success")
    private boolean success;
    private boolean couponStatus, promotionalDataAvailable;

    public String getLandPage() {
        return landPage;
    }

    public void setLandPage(String landPage) {
        this.landPage = landPage;
    }

    public boolean isPromotionalDataAvailable() {
        return promotionalDataAvailable;
    }

    public void setPromotionalDataAvailable(boolean promotionalDataAvailable) {
        this.promotionalDataAvailable = promotionalDataAvailable;
    }

    public String getPopupId() {
        return popupId;
    }

    public void setPopupId(String popupId) {
        this.popupId = popupId;
    }

    public boolean isCouponStatus() {
        return couponStatus;
    }

    public void setCouponStatus(boolean couponStatus) {
        this.couponStatus = couponStatus;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isShowNormalUpdate() {
        return showNormalUpdate;
    }

    public void setShowNormalUpdate(boolean showNormalUpdate) {
        this.showNormalUpdate = showNormalUpdate;
    }

    public boolean isShowForceUpdate() {
        return showForceUpdate;
    }

    public void setShowForceUpdate(boolean showForceUpdate) {
        this.showForceUpdate = showForceUpdate;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
