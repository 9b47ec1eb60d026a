/*
 * Groups one listing response: top-level flags and counts, then separate lists of carousel items,
 * banners, astrologer entries and daily horoscopes. Every field starts at null, false or 0 until a
 * setter or deserializer fills it. Each getter returns the stored list as-is.
 */
package com.welvovik.astrochat.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of this object succeeds only when every object inside the lists is
 * serializable too. An element type that isn't makes it throw NotSerializableException.
 */
public class AstrologerHomeListModel implements Serializable {
    /**
     * A plain int, so an absent value reads as 0 and can't be told apart from a real zero.
     */
    private int onlineAstroCnt;
    private boolean success;
    private boolean promotionalDataAvailable;
    private String popupId;
    private String couponMsg;
    private boolean mpStatus;
    private boolean rtStatus;

    /**
     * carouselList and headerCarouselList share one element type, so the same item code can fill
     * either list.
     */
    private List<CarouselBannerListModel> carouselList;
    private List<CarouselBannerListModel> headerCarouselList;
    private List<BannerListModel> bannerItemList;
    /**
     * astroList, popularList and recentlyList all hold HomeAstroDetailModel, letting one row type
     * serve each of them.
     */
    private List<HomeAstroDetailModel> astroList;
    private List<HomeAstroDetailModel> popularList;
    private List<HomeAstroDetailModel> recentlyList;
    private List<HoroscopeModel> dailyHoroscopeList;

    /**
     * Returns the live list, so adding or removing items through it changes this model.
     */
    public List<HoroscopeModel> getDailyHoroscopeList() {
        return dailyHoroscopeList;
    }

    public void setDailyHoroscopeList(List<HoroscopeModel> dailyHoroscopeList) {
        this.dailyHoroscopeList = dailyHoroscopeList;
    }

    public List<CarouselBannerListModel> getCarouselList() {
        return carouselList;
    }

    public void setCarouselList(List<CarouselBannerListModel> carouselList) {
        this.carouselList = carouselList;
    }

    public List<CarouselBannerListModel> getHeaderCarouselList() {
        return headerCarouselList;
    }

    public void setHeaderCarouselList(List<CarouselBannerListModel> headerCarouselList) {
        this.headerCarouselList = headerCarouselList;
    }

    public List<BannerListModel> getBannerItemList() {
        return bannerItemList;
    }

    public void setBannerItemList(List<BannerListModel> bannerItemList) {
        this.bannerItemList = bannerItemList;
    }

    public List<HomeAstroDetailModel> getAstroList() {
        return astroList;
    }

    public void setAstroList(List<HomeAstroDetailModel> astroList) {
        this.astroList = astroList;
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

    public List<HomeAstroDetailModel> getPopularList() {
        return popularList;
    }

    public void setPopularList(List<HomeAstroDetailModel> popularList) {
        this.popularList = popularList;
    }

    public List<HomeAstroDetailModel> getRecentlyList() {
        return recentlyList;
    }

    public void setRecentlyList(List<HomeAstroDetailModel> recentlyList) {
        this.recentlyList = recentlyList;
    }

    public String getCouponMsg() {
        return couponMsg;
    }

    public void setCouponMsg(String couponMsg) {
        this.couponMsg = couponMsg;
    }



    /**
     * The annotation pins the Gson key to "count", so renaming the field keeps the key it reads
     * and writes. The other fields carry no annotation and follow the Gson instance's naming
     * policy.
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
