package com.welvovik.astrochat.kundali.dao;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One tab of the kundali details screen, read from the tabs JSON. The label comes from the "text"
 * key; a tab has either an apiUrl or a list of sub-tabs.
 */
public class kundaliTabItem implements Serializable {
    private String key;
    @SerializedName("text")
    private String tabText;
    private String apiUrl;
    private List<kundaliTabItem> subTabList;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTabText() {
        return tabText;
    }

    public void setTabText(String tabText) {
        this.tabText = tabText;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public List<kundaliTabItem> getSubTabList() {
        return subTabList;
    }

    public void setSubTabList(List<kundaliTabItem> subTabList) {
        this.subTabList = subTabList;
    }
}
