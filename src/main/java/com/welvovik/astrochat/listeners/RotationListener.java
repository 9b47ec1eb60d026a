/*
 * Declares one no-argument callback, onLandscapeRotate, for implementers.
 */
package com.welvovik.astrochat.listeners;

public interface RotationListener {
    void onLandscapeRotate();
}
