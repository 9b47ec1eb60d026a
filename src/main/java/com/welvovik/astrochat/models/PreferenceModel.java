/*
 * Wraps the list of PreferenceCategoryModel categories; null when not filled.
 */
package com.welvovik.astrochat.models;

import java.util.List;

public class PreferenceModel {
    private List<PreferenceCategoryModel> categoryList;

    public List<PreferenceCategoryModel> getCategoryList() {
        return categoryList;
    }
}
