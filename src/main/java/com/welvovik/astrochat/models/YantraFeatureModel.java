/*
 * Holds a title and an array of feature strings and moves them through Android Parcels.
 * writeToParcel writes title then features, and the Parcel constructor reads them back in that
 * same order.
 */
package com.welvovik.astrochat.models;

import android.os.Parcel;
import android.os.Parcelable;

public class YantraFeatureModel implements Parcelable {
    private String title;
    private String[] features;

    /**
     * The only constructor takes a Parcel, so instances come from CREATOR.createFromParcel.
     */
    protected YantraFeatureModel(Parcel in) {
        title = in.readString();
        features = in.createStringArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeStringArray(features);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<YantraFeatureModel> CREATOR = new Creator<YantraFeatureModel>() {
        @Override
        public YantraFeatureModel createFromParcel(Parcel in) {
            return new YantraFeatureModel(in);
        }

        @Override
        public YantraFeatureModel[] newArray(int size) {
            return new YantraFeatureModel[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String[] getFeatures() {
        return features;
    }

    public void setFeatures(String[] features) {
        this.features = features;
    }
}
