/*
 * Holds a payment-package response as plain mutable state: a success flag, a target-screen string,
 * several display flags, and lists of package, product and banner items. No method transforms
 * data. Each getter returns the stored reference and each setter replaces it, so every holder of
 * this object shares the same lists and sees changes made to them.
 */
package com.welvovik.astrochat.models;

import java.util.ArrayList;

public class NewPaymentPackageModel {

    private boolean success;
    private String goToScreen;
    private ArrayList<NewPackageList> packageList;
    /**
     * Both flags are independent fields that start false until set, and nothing in the class ties
     * one to the other.
     */
    private boolean skipPackage, showPackages;
    /**
     * Three lists share the VodaPackageList element type but are separate fields, and each stays
     * null until its setter runs, so readers must check before iterating.
     */
    private ArrayList<VodaPackageList> vodaPackageList, ideaSubscriptionPackageList, ideaEventPackageList;
    /**
     * Uses the same NewPackageList element type as packageList but is a distinct list with its own
     * accessors.
     */
    private ArrayList<NewPackageList> productList;
    private ArrayList<BannerListModel> bannerItemList;
    private boolean showProductCheckBox;

    public ArrayList<VodaPackageList> getIdeaEventPackageList() {
        return ideaEventPackageList;
    }

    public void setIdeaEventPackageList(ArrayList<VodaPackageList> ideaEventPackageList) {
        this.ideaEventPackageList = ideaEventPackageList;
    }

    public ArrayList<VodaPackageList> getIdeaSubscriptionPackageList() {
        return ideaSubscriptionPackageList;
    }

    public void setIdeaSubscriptionPackageList(ArrayList<VodaPackageList> ideaSubscriptionPackageList) {
        this.ideaSubscriptionPackageList = ideaSubscriptionPackageList;
    }

    public ArrayList<VodaPackageList> getVodaPackageList() {
        return vodaPackageList;
    }

    public void setVodaPackageList(ArrayList<VodaPackageList> vodaPackageList) {
        this.vodaPackageList = vodaPackageList;
    }

    public boolean isShowPackages() {
        return showPackages;
    }

    public void setShowPackages(boolean showPackages) {
        this.showPackages = showPackages;
    }

    public ArrayList<NewPackageList> getProductList() {
        return productList;
    }

    public void setProductList(ArrayList<NewPackageList> productList) {
        this.productList = productList;
    }

    public ArrayList<BannerListModel> getBannerItemList() {
        return bannerItemList;
    }

    public void setBannerItemList(ArrayList<BannerListModel> bannerItemList) {
        this.bannerItemList = bannerItemList;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isSkipPackage() {
        return skipPackage;
    }

    public void setSkipPackage(boolean skipPackage) {
        this.skipPackage = skipPackage;
    }

    public boolean isShowProductCheckBox() {
        return showProductCheckBox;
    }

    public void setShowProductCheckBox(boolean showProductCheckBox) {
        this.showProductCheckBox = showProductCheckBox;
    }

    public String getGoToScreen() {
        return goToScreen;
    }

    public void setGoToScreen(String goToScreen) {
        this.goToScreen = goToScreen;
    }

    /**
     * Returns the stored list itself, not a copy, so edits made through it show up for every other
     * reader of this object.
     */
    public ArrayList<NewPackageList> getPackageList() {
        return packageList;
    }

    public void setPackageList(ArrayList<NewPackageList> packageList) {
        this.packageList = packageList;
    }
}
