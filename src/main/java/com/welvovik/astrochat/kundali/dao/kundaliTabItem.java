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

    public String getTabText() {
        return tabText;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public List<kundaliTabItem> getSubTabList() {
        return subTabList;
    }
}
