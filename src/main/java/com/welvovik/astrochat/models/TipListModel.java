/*
 * Pairs a count with a list of tips, and the count is stored on its own rather than taken from the
 * list size.
 */
package com.welvovik.astrochat.models;

import java.util.ArrayList;

public class TipListModel {

    private int count;
    private ArrayList<TipModel> tips;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<TipModel> getTips() {
        return tips;
    }

    public void setTips(ArrayList<TipModel> tips) {
        this.tips = tips;
    }
}
