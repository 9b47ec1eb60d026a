/*
 * Models a filter node that may hold child options in subCategories, with flags for single or
 * multiple choice, selection and focus. Only selected and focused can change after construction,
 * and neither takes part in equality, so toggling them leaves hash-based lookups intact.
 */
package com.welvovik.astrochat.models;

import java.util.ArrayList;

/**
 * A filter or filter option of the shop filter screen, also used for rating options. Two models
 * with the same id are equal, so the copies the filter screen makes of its map keys still find
 * their entries.
 */
public class FilterModelNew {
    private int id;
    private String name;
    private String image;
    private ArrayList<FilterModelNew> subCategories;
    private boolean multipleSelect;
    private boolean selected;
    private boolean focused;

    /**
     * Leaves image and subCategories null and all three flags false.
     */
    public FilterModelNew(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public FilterModelNew(int id, String name, boolean multipleSelect, boolean selected, boolean focused) {
        this.id = id;
        this.name = name;
        this.multipleSelect = multipleSelect;
        this.selected = selected;
        this.focused = focused;
    }

    /**
     * Does not set focused, so it starts false.
     */
    public FilterModelNew(int id, String name, String image, ArrayList<FilterModelNew> subCategories,
                          boolean multipleSelect, boolean selected) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.subCategories = subCategories;
        this.multipleSelect = multipleSelect;
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public ArrayList<FilterModelNew> getSubCategories() {
        return subCategories;
    }

    public boolean isMultipleSelect() {
        return multipleSelect;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    /**
     * Compares by id alone: new FilterModelNew(3, "Gold") equals new FilterModelNew(3, "Silver"),
     * whatever their flags or children.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof FilterModelNew && ((FilterModelNew) o).id == id;
    }

    /**
     * Returns the id itself, so equal models share a hash; id 3 hashes to 3.
     */
    @Override
    public int hashCode() {
        return id;
    }
}
