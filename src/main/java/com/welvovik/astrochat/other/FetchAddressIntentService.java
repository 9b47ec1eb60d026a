/*
 * Reverse-geocodes one Location in the background and reports the outcome to an optional
 * ResultReceiver. onHandleIntent reads both extras, asks Geocoder for at most one address, saves
 * its country code, and joins the address lines. Every exit that has a receiver goes through
 * deliverResult. That includes the missing-location case, the geocoder failure and the no-address
 * case.
 */
package com.welvovik.astrochat.other;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

import com.welvovik.astrochat.Utilities.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Turns the location sent under Constants.LOCATION_DATA_EXTRA into an address, off the main
 * thread. The country code found is stored as the user's location (Constants.setUserLocation).
 * When a ResultReceiver came under Constants.RECEIVER, it gets SUCCESS_RESULT with the address
 * lines, or FAILURE_RESULT with the reason, under RESULT_DATA_KEY, plus the location's latitude
 * and longitude.
 */
public class FetchAddressIntentService extends IntentService {

    private static final String TAG = "FetchAddressIS";

    public FetchAddressIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent carries no location and no receiver, so there is nothing to do or to
        // report.
        if (intent == null) {
            return;
        }
        // May be null; deliverResult then drops every result.
        ResultReceiver receiver = intent.getParcelableExtra(Constants.RECEIVER);
        Location location = intent.getParcelableExtra(Constants.LOCATION_DATA_EXTRA);
        if (location == null) {
            // The location is passed as null here, so this failure carries no coordinates.
            deliverResult(receiver, Constants.FAILURE_RESULT, "No location data provided", null);
            return;
        }
        List<Address> addresses = null;
        String error = "";
        try {
            addresses = new Geocoder(this, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        } catch (Exception e) {
            error = "Geocoder service not available";
            Log.e(TAG, error, e);
        }
        if (addresses == null || addresses.isEmpty()) {
            deliverResult(receiver, Constants.FAILURE_RESULT, error.isEmpty() ? "No address found" : error, location);
            return;
        }
        Address address = addresses.get(0);
        // Without a country code, any value stored earlier is left as it was.
        if (address.getCountryCode() != null) {
            Constants.setUserLocation(this, address.getCountryCode());
        }
        ArrayList<String> lines = new ArrayList<>();
        // The bound is inclusive because getMaxAddressLineIndex returns the last index. It returns
        // -1 when there are no lines, which leaves the list empty and the message empty.
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            lines.add(address.getAddressLine(i));
        }
        deliverResult(receiver, Constants.SUCCESS_RESULT, TextUtils.join("\n", lines), location);
    }

    private void deliverResult(ResultReceiver receiver, int resultCode, String message, Location location) {
        if (receiver == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(Constants.RESULT_DATA_KEY, message);
        // Only the no-location failure reaches here without a location.
        if (location != null) {
            bundle.putDouble(Constants.LOCATION_LATITUDE_DATA, location.getLatitude());
            bundle.putDouble(Constants.LOCATION_LONGITUDE_DATA, location.getLongitude());
        }
        receiver.send(resultCode, bundle);
    }
}
