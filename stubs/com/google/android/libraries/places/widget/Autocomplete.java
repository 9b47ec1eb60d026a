/*
 * Stand-in for Google's place search (Places SDK 2.x/3.x API, not served): the intent opening
 * AutocompleteActivity, and reading its result back.
 */
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.List;

public class Autocomplete {

    static final String EXTRA_ID = "place_id";
    static final String EXTRA_NAME = "place_name";
    static final String EXTRA_ADDRESS = "place_address";
    static final String EXTRA_LAT_LNG = "place_lat_lng";
    static final String EXTRA_STATUS = "status_message";

    public static class IntentBuilder {

        /** Mode and fields are accepted; the screen is always full and places carry every field. */
        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
        }

        public Intent build(Context context) {
            return new Intent(context, AutocompleteActivity.class);
        }
    }

    /** The place picked, from a RESULT_OK intent. */
    public static Place getPlaceFromIntent(Intent intent) {
        return new Place(intent.getStringExtra(EXTRA_ID), intent.getStringExtra(EXTRA_NAME),
                intent.getStringExtra(EXTRA_ADDRESS), intent.<LatLng>getParcelableExtra(EXTRA_LAT_LNG));
    }

    /** Why the search failed, from a RESULT_ERROR intent. */
    public static Status getStatusFromIntent(Intent intent) {
        return new Status(CommonStatusCodes.ERROR, intent.getStringExtra(EXTRA_STATUS));
    }
}
