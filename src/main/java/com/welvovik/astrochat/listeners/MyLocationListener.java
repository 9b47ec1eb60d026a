/*
 * Turns each location fix into a stored country code. The coordinates are logged, then
 * reverse-geocoded on a background thread to at most one address, and that address's country code
 * is saved through Constants on the main thread. When the new code differs from the one stored
 * before this fix, AstroShopLandingActivity.refreshDataOnLocationChange is set to whether that
 * activity is currently in front. Provider and status changes are ignored.
 */
package com.welvovik.astrochat.listeners;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.activities.AstroShopLandingActivity;

import java.io.IOException;
import java.util.List;

public class MyLocationListener implements LocationListener {
    private String TAG = "LocationListner";
    private Context mContext;
    public MyLocationListener(Context context) {
        mContext = context;
    }
    @Override
    public void onLocationChanged(final Location loc)
    {
        String message = "Longitude: "+loc.getLongitude();
        Log.v(TAG, message);
        message = "Latitude: "+loc.getLatitude();
        Log.v(TAG, message);

        // Read before geocoding starts, so the later comparison is against the value from before
        // this fix overwrites it.
        final String prevCountryCode = Constants.getCountryCode(mContext);

        //get country code by latitude and longitude
        new AsyncTask<Location, Void, Address>() {
            @Override
            protected Address doInBackground(Location... params) {
                try {
                    Geocoder geocoder = new Geocoder(mContext);
                    // An IOException from the geocoder, or no results, gives null, so nothing is
                    // stored for this fix.
                    List<Address> addresses = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);

                    if (addresses != null && addresses.size() > 0) {
                        return addresses.get(0);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Address address) {
                if (address != null && address.getCountryCode() != null) {
                    String countryCode = address.getCountryCode();
                    Constants.setCountryCode(mContext, countryCode);

                    // The comparison ignores case, so "IN" followed by "in" changes nothing. A
                    // switch from "IN" to "US" sets the flag to true only if the landing activity
                    // is current, and resets it to false otherwise.
                    if(!prevCountryCode.equalsIgnoreCase(countryCode)) {
                        AstroShopLandingActivity.refreshDataOnLocationChange = ApplicationClass.getInstance()
                                    .getCurrentActivity() instanceof AstroShopLandingActivity;
                    }
                }
            }
        }.execute(loc);
    }
    @Override
    public void onProviderDisabled(String arg0)
    {
    }

    @Override
    public void onProviderEnabled(String arg0)
    {
    }

    @Override
    public void onStatusChanged(String arg0, int arg1, Bundle arg2)
    {
    }

}
