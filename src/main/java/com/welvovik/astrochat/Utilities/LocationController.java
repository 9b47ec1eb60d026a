/*
 * Keeps two process-wide maps of LocationListModel entries keyed by an integer, a selected map and
 * a final map, behind a lazily created singleton. Each map is created on its first put, so getters
 * and removers treat a missing map as empty: getters return null and removers do nothing.
 * clearSelectedCategory empties both maps, while clearCategory and clearFinalCategoryList each
 * remove one key from one map.
 */
package com.welvovik.astrochat.Utilities;

import com.welvovik.astrochat.models.LocationListModel;

import java.util.HashMap;

public class LocationController {
    private static LocationController instance = null;
    private HashMap<Integer, LocationListModel> selectedCategoryList;
    private HashMap<Integer, LocationListModel> finalCategoryList;

    public static LocationController getInstance() {
        if (instance == null)
            instance = new LocationController();
        return instance;
    }


    /**
     * Putting a key that already exists replaces its earlier entry.
     */
    public void setSelectedCategoryList(int position, LocationListModel categoryListModel) {
        if(selectedCategoryList == null)
            selectedCategoryList = new HashMap<>();
        selectedCategoryList.put(position, categoryListModel);
    }

    /**
     * Performs the same key-based removal as clearCategory on the selected map.
     */
    public void removeSelectedCategoryItem(int position, LocationListModel categoryListModel) {
        if(selectedCategoryList != null)
            selectedCategoryList.remove(position);
    }

    /**
     * Returns the same entry as getSelectedCategoryList for the same key.
     */
    public LocationListModel getLocation(int position) {
        if(selectedCategoryList!=null&&selectedCategoryList.containsKey(position)){
            return selectedCategoryList.get(position);
        }else
            return null;
    }


    public LocationListModel getSelectedCategoryList(int position) {
        if(selectedCategoryList!=null&&selectedCategoryList.containsKey(position)){
            return selectedCategoryList.get(position);
        }else
            return null;
    }

    public void clearSelectedCategory(){
        if(selectedCategoryList!=null) {
            selectedCategoryList.clear();
        }

        if(finalCategoryList!=null){
            finalCategoryList.clear();
        }
    }


    public void setFinalCategoryList(int position, LocationListModel categoryListModel) {
        if(finalCategoryList == null)
            finalCategoryList = new HashMap<>();
        finalCategoryList.put(position, categoryListModel);
    }



    /**
     * Returns null both when the key is absent and when the final map has never been filled.
     */
    public LocationListModel getFinalCategoryList(int position) {
        if(finalCategoryList!=null&&finalCategoryList.containsKey(position)){
            return finalCategoryList.get(position);
        }else
            return null;
    }

    public void clearCategory(int location_id) {
        if(selectedCategoryList!=null)
            selectedCategoryList.remove(location_id);
    }

    public void clearFinalCategoryList(int location_id) {
        if(finalCategoryList!=null)
            finalCategoryList.remove(location_id);
    }
}
