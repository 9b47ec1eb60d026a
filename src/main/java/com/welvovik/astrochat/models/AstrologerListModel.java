/*
 * Groups a listing response in a different shape from the home listing: banners are a bare String
 * array, popularList and recentlyList hold OtherAstroList, and astroList holds
 * AstrologerDetailModel. Fields keep Java defaults until set. Getters return the stored references
 * without copying.
 */
package com.welvovik.astrochat.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization succeeds only if every list element and array entry inside is serializable
 * too.
 */
public class AstrologerListModel implements Serializable {
    private int onlineAstroCnt;
    private String couponMsg;
    private boolean success;
    private boolean mpStatus;
    private boolean rtStatus;
    /**
     * getBannerList returns this same array, so changing its entries changes the model.
     */
    private String[] bannerList;
    private List<AstrologerDetailModel> astroList;
    /**
     * popularList and recentlyList use a type distinct from astroList, so code written for
     * astroList items can't take these directly.
     */
    private List<OtherAstroList> popularList;
    private List<OtherAstroList> recentlyList;

    public List<AstrologerDetailModel> getAstroList() {
        return astroList;
    }

    public String[] getBannerList() {
        return bannerList;
    }

    public void setBannerList(String[] bannerList) {
        this.bannerList = bannerList;
    }

    public int getOnlineAstroCnt() {
        return onlineAstroCnt;
    }

    public void setOnlineAstroCnt(int onlineAstroCnt) {
        this.onlineAstroCnt = onlineAstroCnt;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isMpStatus() {
        return mpStatus;
    }

    public void setMpStatus(boolean mpStatus) {
        this.mpStatus = mpStatus;
    }

    public boolean isRtStatus() {
        return rtStatus;
    }

    public void setRtStatus(boolean rtStatus) {
        this.rtStatus = rtStatus;
    }

    public List<OtherAstroList> getRecentlyList() {
        return recentlyList;
    }

    public void setRecentlyList(List<OtherAstroList> recentlyList) {
        this.recentlyList = recentlyList;
    }

    public List<OtherAstroList> getPopularList() {
        return popularList;
    }

    public void setPopularList(List<OtherAstroList> popularList) {
        this.popularList = popularList;
    }

    public String getCouponMsg() {
        return couponMsg;
    }

    public void setCouponMsg(String couponMsg) {
        this.couponMsg = couponMsg;
    }

    public void setAstroList(List<AstrologerDetailModel> astroList) {
        this.astroList = astroList;
    }

    /**
     * Gson reads and writes this field under the key "count", whatever the field is named.
     */
    @SerializedName("count")
    private int count;


    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
