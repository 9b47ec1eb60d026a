/*
 * Declares one no-argument callback, refeshData, that implementers provide.
 */
package com.welvovik.astrochat.listeners;

public interface NetCloseDataRefresh {
    void refeshData();
}
