/*
 * Declares a single callback, showLayout, taking no arguments and returning nothing.
 */
package com.welvovik.astrochat.Utilities;

public interface EditTextInterface {
    void showLayout();
}
