/*
 * Serializable, read-only banner notification payload: astrologer id, category id and name,
 * package id and coupon, all strings, so ids need parsing before any numeric use.
 */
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

    public String getCatId() {
        return catId;
    }

    public String getCatName() {
        return catName;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getCoupon() {
        return coupon;
    }
}
