/*
 * Collects every section of one kundali report in a single Serializable holder: name, charts,
 * basic detail sections, planet rows, dosha details, three dasha sets, remedies and request data.
 * Screens such as BasicDetailsFragment reach it through the hosting KundaliPagerActivity's
 * kundaliData field. They treat a null or empty section as not yet loaded, fetch it, store it back
 * through the setter, and reuse it from then on. Every field starts null and is filled only
 * through its setter. Getters return the stored reference itself, so a caller who changes a
 * returned list changes this object.
 */
package com.welvovik.astrochat.kundali.dao;

import java.io.Serializable;
import java.util.List;

public class KundaliData implements Serializable {
    private String userName;
    private List<KundaliChartItem> chartList;
    /**
     * BasicDetailsFragment fills this with up to three titled sections (basic, panchang,
     * avakadha). It calls the API again whenever the list is null or empty.
     */
    private List<BasicDetails> basicDetails;
    private List<PlanetaryDetails> planetaryDetailsList;
    private SadeSatiDetail sadeSatiDetail;
    private PitraDoshaDetail pitraDoshDetail;
    private KalsarpDetail kalsarpDetail;
    private ManglikDoshDetail manglikDoshDetail;
    /**
     * The vimshottari, char and yogini dashas share the MainDashaDao shape, and each holds a
     * current and a major DashaDetail list.
     */
    private MainDashaDao vimshottariDasha;
    private MainDashaDao charDasha;
    private MainDashaDao yoginiDasha;
    private String remedies;
    /**
     * Kept as a plain string; nothing here parses or checks it.
     */
    private String requestParam;
    private KundaliListItem listItem;
    /**
     * Stored as raw text; any structure it has is left to whatever code reads it.
     */
    private String tabsData;

    public String getTabsData() {
        return tabsData;
    }

    public void setTabsData(String tabsData) {
        this.tabsData = tabsData;
    }

    public KundaliListItem getListItem() {
        return listItem;
    }

    public void setListItem(KundaliListItem listItem) {
        this.listItem = listItem;
    }



    public String getRequestParam() {
        return requestParam;
    }

    public void setRequestParam(String requestParam) {
        this.requestParam = requestParam;
    }

    public String getRemedies() {
        return remedies;
    }

    public void setRemedies(String remedies) {
        this.remedies = remedies;
    }

    public MainDashaDao getYoginiDasha() {
        return yoginiDasha;
    }

    public void setYoginiDasha(MainDashaDao yoginiDasha) {
        this.yoginiDasha = yoginiDasha;
    }

    public MainDashaDao getCharDasha() {
        return charDasha;
    }

    public void setCharDasha(MainDashaDao charDasha) {
        this.charDasha = charDasha;
    }

    public MainDashaDao getVimshottariDasha() {
        return vimshottariDasha;
    }

    public void setVimshottariDasha(MainDashaDao vimshottariDasha) {
        this.vimshottariDasha = vimshottariDasha;
    }

    public ManglikDoshDetail getManglikDoshDetail() {
        return manglikDoshDetail;
    }

    public void setManglikDoshDetail(ManglikDoshDetail manglikDoshDetail) {
        this.manglikDoshDetail = manglikDoshDetail;
    }

    public KalsarpDetail getKalsarpDetail() {
        return kalsarpDetail;
    }

    public void setKalsarpDetail(KalsarpDetail kalsarpDetail) {
        this.kalsarpDetail = kalsarpDetail;
    }

    public PitraDoshaDetail getPitraDoshDetail() {
        return pitraDoshDetail;
    }

    public void setPitraDoshDetail(PitraDoshaDetail pitraDoshDetail) {
        this.pitraDoshDetail = pitraDoshDetail;
    }

    public SadeSatiDetail getSadeSatiDetail() {
        return sadeSatiDetail;
    }

    public void setSadeSatiDetail(SadeSatiDetail sadeSatiDetail) {
        this.sadeSatiDetail = sadeSatiDetail;
    }

    public List<PlanetaryDetails> getPlanetaryDetailsList() {
        return planetaryDetailsList;
    }

    public void setPlanetaryDetailsList(List<PlanetaryDetails> planetaryDetailsList) {
        this.planetaryDetailsList = planetaryDetailsList;
    }

    public List<BasicDetails> getBasicDetails() {
        return basicDetails;
    }

    public void setBasicDetails(List<BasicDetails> basicDetails) {
        this.basicDetails = basicDetails;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public List<KundaliChartItem> getChartList() {
        return chartList;
    }

    public void setChartList(List<KundaliChartItem> chartList) {
        this.chartList = chartList;
    }


}
