/*
 * Callbacks notified when a user logs in or logs out.
 */
package com.welvovik.astrochat.Utilities;

public interface LoginListener {
    public void onLoggedIn();
    public void onLoggedOut();
}
