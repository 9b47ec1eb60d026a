/*
 * Keeps shared category selections in one lazily created instance: a selected list, a final list
 * and a done flag. The selected list skips entries already present, while the final list accepts
 * duplicates. clearSelectedCategory resets all three, clearCategory empties only the selected
 * list, and clearFinalCategoryList empties only the final one.
 */
package com.welvovik.astrochat.Utilities;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.welvovik.astrochat.models.CategoryModel;

import java.util.ArrayList;

public class ExpertiseController {

    private static ExpertiseController instance;
    private ArrayList<CategoryModel> selectedCategoryList;
    private ArrayList<CategoryModel> finalCategoryList;
    private boolean isDoneClicked=false;



    public static ExpertiseController getInstance(){
        if(instance==null){
            instance=new ExpertiseController();
        }
        return instance;
    }

    public void setSelectedCategoryList(CategoryModel categoryModel){

        if(selectedCategoryList==null){

            selectedCategoryList=new ArrayList<>();
        }
        // contains relies on CategoryModel.equals, so duplicates are judged by that method rather
        // than by name.
        if(!selectedCategoryList.contains(categoryModel)) {
            selectedCategoryList.add(categoryModel);
        }
    }

    public void removeSelectedCategoryItem(CategoryModel categoryModel){
       try {
           if (selectedCategoryList != null) {
               // Removal matches by name, not by object, and stops at the first match; breaking
               // right after remove keeps the for-each loop from advancing over the changed list.
               for (CategoryModel temp : selectedCategoryList) {
                   if (temp.getName() != null && temp.getName().equals(categoryModel.getName())) {
                       selectedCategoryList.remove(temp);
                       break;
                   }
               }
           }
       }catch (Exception e)
       {
           FirebaseCrashlytics.getInstance().log( e.toString());
           e.printStackTrace();
       }
    }

    /**
     * Returns the live list, so caller changes alter the shared state; the result is null before
     * the first add.
     */
    public ArrayList<CategoryModel> getExpertise(){
        if(selectedCategoryList!=null){
            return selectedCategoryList;
        }
        return null;
    }
    public ArrayList<CategoryModel> getFinalCategoryList() {
        return finalCategoryList;
    }


    public void setFinalCategoryList(CategoryModel categoryModel){
        if(finalCategoryList==null){
            finalCategoryList=new ArrayList<>();
        }
        finalCategoryList.add(categoryModel);
    }

    public void clearFinalCategoryList(){
        if(finalCategoryList!=null) {
            finalCategoryList.clear();
        }
    }

    public void clearSelectedCategory(){
        if(selectedCategoryList!=null) {
            selectedCategoryList.clear();
        }
        if(finalCategoryList!=null) {
            finalCategoryList.clear();
        }
        isDoneClicked=false;
    }

    public void clearCategory(){
        if(selectedCategoryList!=null) {
            selectedCategoryList.clear();
        }
    }

    public void setDoneClicked(boolean doneClicked) {
        isDoneClicked = doneClicked;
    }

    public boolean isDoneClicked() {
        return isDoneClicked;
    }
}
