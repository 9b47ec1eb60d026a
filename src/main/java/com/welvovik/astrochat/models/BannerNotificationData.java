package com.welvovik.astrochat.models;

import java.io.Serializable;

public class BannerNotificationData implements Serializable {
    private String astroId;
    private String catId;
    private String catName;
    private String packageId;
    private String coupon;

    public String getAstroId() {
        return astroId;
    }

    public void setAstroId(String astroId) {
        this.astroId = astroId;
    }

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }
}
