package com.welvovik.astrochat.models;

import java.util.ArrayList;

/**
 * Used at two levels: a slot group, built with its name and its slots, and a single slot parsed
 * from the group's array (start and end times, price and an int status where 1 means bookable).
 */
public class SlotModel {
    private String name;
    private String slot_start_time;
    private String slot_end_time;
    private int slot_status;
    private int price;
    private boolean selected;
    private ArrayList<SlotModel> subSlotModels;

    public SlotModel(String name, ArrayList<SlotModel> subSlotModels) {
        this.name = name;
        this.subSlotModels = subSlotModels;
    }

    public String getName() {
        return name;
    }

    public String getSlot_start_time() {
        return slot_start_time;
    }

    public String getSlot_end_time() {
        return slot_end_time;
    }

    public int getSlot_status() {
        return slot_status;
    }

    public int getPrice() {
        return price;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public ArrayList<SlotModel> getSubSlotModels() {
        return subSlotModels;
    }
}
