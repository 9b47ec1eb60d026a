/*
 * Holds one preference category with an id, name, description, image, a list of
 * PreferenceSubCategoryModel entries, a position and a selected flag. The id, name, subCategories,
 * position and selected can be changed after creation; the description and image cannot.
 */
package com.welvovik.astrochat.models;

import java.util.ArrayList;

public class PreferenceCategoryModel {
    private String id;
    private String name;
    private String description;
    private String image;
    private ArrayList<PreferenceSubCategoryModel> subCategories;
    private int position;
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    /**
     * Returns the list itself, so edits to it show in this category; setSubCategories stores the
     * given reference and does not copy the list.
     */
    public ArrayList<PreferenceSubCategoryModel> getSubCategories() {
        return subCategories;
    }

    public void setSubCategories(ArrayList<PreferenceSubCategoryModel> subCategories) {
        this.subCategories = subCategories;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
