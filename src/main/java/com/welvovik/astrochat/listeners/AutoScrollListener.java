/*
 * Declares a single no-argument callback, onPopupOpen, with no result.
 */
package com.welvovik.astrochat.listeners;

public interface AutoScrollListener {
    void onPopupOpen();
}
