/*
 * Stand-in for Google's place search (Places SDK 2.x/3.x API, not served): a screen with a search
 * box over a list of well-known cities; typing keeps the cities whose address contains the text,
 * a tap returns RESULT_OK with that place (read it with Autocomplete.getPlaceFromIntent), back
 * returns RESULT_CANCELED. Without Places.initialize() first it returns RESULT_ERROR at once.
 */
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AutocompleteActivity extends Activity {

    public static final int RESULT_ERROR = RESULT_FIRST_USER + 1;

    /**
     * Searches only these fixed places, unlike the Places SDK, which asks Google's place service
     * for predictions as the user types.
     */
    private static final Place[] PLACES = {
            new Place("new-delhi", "New Delhi", "New Delhi, Delhi, India", new LatLng(28.6139, 77.2090)),
            new Place("mumbai", "Mumbai", "Mumbai, Maharashtra, India", new LatLng(19.0760, 72.8777)),
            new Place("bengaluru", "Bengaluru", "Bengaluru, Karnataka, India", new LatLng(12.9716, 77.5946)),
            new Place("chennai", "Chennai", "Chennai, Tamil Nadu, India", new LatLng(13.0827, 80.2707)),
            new Place("kolkata", "Kolkata", "Kolkata, West Bengal, India", new LatLng(22.5726, 88.3639)),
            new Place("hyderabad", "Hyderabad", "Hyderabad, Telangana, India", new LatLng(17.3850, 78.4867)),
            new Place("jaipur", "Jaipur", "Jaipur, Rajasthan, India", new LatLng(26.9124, 75.7873)),
            new Place("varanasi", "Varanasi", "Varanasi, Uttar Pradesh, India", new LatLng(25.3176, 82.9739)),
            new Place("london", "London", "London, UK", new LatLng(51.5074, -0.1278)),
            new Place("new-york", "New York", "New York, NY, USA", new LatLng(40.7128, -74.0060)),
            new Place("dubai", "Dubai", "Dubai, United Arab Emirates", new LatLng(25.2048, 55.2708)),
            new Place("singapore", "Singapore", "Singapore, Singapore", new LatLng(1.3521, 103.8198)),
            new Place("sydney", "Sydney", "Sydney NSW, Australia", new LatLng(-33.8688, 151.2093)),
    };

    private final List<Place> shown = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Places.isInitialized()) {
            setResult(RESULT_ERROR, new Intent().putExtra(Autocomplete.EXTRA_STATUS, "Places must be initialized first."));
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText search = new EditText(this);
        search.setHint("Search");
        search.setSingleLine(true);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        root.addView(search, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        root.addView(list, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        setContentView(root);

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showMatching(s.toString());
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Place place = shown.get(position);
                setResult(RESULT_OK, new Intent()
                        .putExtra(Autocomplete.EXTRA_ID, place.getId())
                        .putExtra(Autocomplete.EXTRA_NAME, place.getName())
                        .putExtra(Autocomplete.EXTRA_ADDRESS, place.getAddress())
                        .putExtra(Autocomplete.EXTRA_LAT_LNG, place.getLatLng()));
                finish();
            }
        });
        showMatching("");
    }

    private void showMatching(String text) {
        String query = text.trim().toLowerCase(Locale.ROOT);
        shown.clear();
        adapter.clear();
        for (Place place : PLACES) {
            if (place.getAddress().toLowerCase(Locale.ROOT).contains(query)) {
                shown.add(place);
                adapter.add(place.getAddress());
            }
        }
    }
}
