/*
 * Wraps a list of AstroFollowerListResponse.CategoryDetailModel entries; the list is null until
 * something fills the field.
 */
package com.welvovik.astrochat.models;

import java.util.List;

public class CategoryListModel {
    private List<AstroFollowerListResponse.CategoryDetailModel> categoryList;

    public List<AstroFollowerListResponse.CategoryDetailModel> getCategoryList() {
        return categoryList;
    }
}
