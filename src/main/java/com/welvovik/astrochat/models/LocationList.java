/*
 * Pairs a success flag with an ArrayList of LocationListModel in cat. Both fields are
 * package-private and can be set directly by classes in this package.
 */
package com.welvovik.astrochat.models;

import java.io.Serializable;
import java.util.ArrayList;

public class LocationList implements Serializable{
    boolean success;
    ArrayList<LocationListModel> cat;

    public ArrayList<LocationListModel> getCat() {
        return cat;
    }

    public void setCat(ArrayList<LocationListModel> cat) {
        this.cat = cat;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
