/*
 * Stand-in for Google Analytics (play-services-analytics-impl, not served): hands out trackers
 * that send nothing anywhere.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }

    /** The tracker configured by an XML resource; its contents are not read. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
