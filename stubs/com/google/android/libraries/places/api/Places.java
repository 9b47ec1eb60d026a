/*
 * Stand-in for Google's place search (Places SDK 2.x/3.x API, not served): initialize() only
 * records that it happened; the API key is not used, places come from a built-in list (see
 * widget.AutocompleteActivity).
 */
package com.google.android.libraries.places.api;

import android.content.Context;

public class Places {

    private static boolean initialized;

    public static void initialize(Context context, String apiKey) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
