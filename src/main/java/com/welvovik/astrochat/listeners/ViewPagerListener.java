/*
 * Declares one no-argument callback, onMeasureListener, for implementers.
 */
package com.welvovik.astrochat.listeners;

public interface ViewPagerListener {
    void onMeasureListener();
}
