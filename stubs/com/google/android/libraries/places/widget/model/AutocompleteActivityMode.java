/*
 * Stand-in for Google's place search (Places SDK 2.x/3.x API, not served): how the search screen
 * shows; it is always a full screen here.
 */
package com.google.android.libraries.places.widget.model;

public enum AutocompleteActivityMode {
    FULLSCREEN
}
