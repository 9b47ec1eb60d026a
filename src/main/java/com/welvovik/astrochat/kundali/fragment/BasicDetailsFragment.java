/*
 * Shows a kundali's Basic, Panchang and Avakadha details as titled sections in a vertical list.
 * When its view is built it checks the shared KundaliData on the hosting KundaliPagerActivity. If
 * basic details are already there it renders them at once; otherwise it POSTs the activity's
 * request parameters to the tab's API path. On a successful JSON reply it builds the three
 * sections, stores them back on the shared data and renders. Every path casts the attached context
 * to KundaliPagerActivity, so the fragment works only inside that activity.
 */
package com.welvovik.astrochat.kundali.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.FirebaseTracker;
import com.welvovik.astrochat.Utilities.GoogleTracker;
import com.welvovik.astrochat.Utilities.UtilityClass;
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.kundali.KundaliPagerActivity;
import com.welvovik.astrochat.kundali.adapter.BasicDetailsAdapter;
import com.welvovik.astrochat.kundali.dao.BasicDetails;
import com.welvovik.astrochat.kundali.dao.BasicDetailsRow;
import com.welvovik.astrochat.kundali.dao.kundaliTabItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BasicDetailsFragment extends Fragment implements VolleyResponseInterface {

    /**
     * This tag is sent with the request, and onJsonResponse checks it so that replies to any other
     * request are ignored.
     */
    private static final int API_RESPONSE_TAG = 201;

    private RecyclerView basicListView;
    /**
     * Set in onAttach, which runs before onCreate, so the trackers in onCreate and every later
     * cast of it to the activity have a context to use.
     */
    private Context context;
    /**
     * Read from the arguments in onCreate. fetchFromAPI calls tab.getApiUrl(), so the fragment
     * must be created through newInstance or a fetch will fail on a null tab.
     */
    private kundaliTabItem tab;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Puts the tab into the arguments Bundle as a Serializable under "tab", so it is restored
     * whenever the fragment is recreated from its arguments.
     */
    public static BasicDetailsFragment newInstance(kundaliTabItem tab) {
        BasicDetailsFragment fragment = new BasicDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable("tab", tab);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tab = (kundaliTabItem) getArguments().getSerializable("tab");
        }
        // Both analytics events are sent on every onCreate, including when the fragment is
        // recreated.
        GoogleTracker.getInstance(context).sendEvent("Kundali Detail Screen", "Kundali Basic Details", "Kundali Basic Details");
        FirebaseTracker.getInstance(context).sendEvent("Kundali Detail Screen", "Kundali Basic Details");
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_kun_basic_details, container, false);
        TextView txt_name = (TextView) rootView.findViewById(R.id.txt_name);
        txt_name.setText(((KundaliPagerActivity) context).kundaliData.getUserName());
        basicListView = (RecyclerView) rootView.findViewById(R.id.list_kundaly_basic_details);

        // Reuses a non-empty basic details list to avoid a second request. A null or empty list
        // triggers a fetch, including an empty list stored after an earlier failed parse.
        if(((KundaliPagerActivity) context).kundaliData.getBasicDetails()!=null && ((KundaliPagerActivity) context).kundaliData.getBasicDetails().size()>0){
            renderTableData();
        }else {
           fetchFromAPI();
        }

        return rootView;
    }

    private void fetchFromAPI(){
        // When offline, nothing is requested and no progress bar is shown, so the list simply
        // stays empty.
        if (Constants.isConnected(context)) {
            ((KundaliPagerActivity) context).showProgressBar();
            // The endpoint is the fixed base address followed by the tab's API path, with the
            // activity's requestParam sent as the POST body.
            new VolleyInvokeWebService(context, VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.POST)
                    .hitHeaderService("https://app.stargazer.example/api/" + tab.getApiUrl(), ((KundaliPagerActivity) context).requestParam, API_RESPONSE_TAG);
        }
    }

    /**
     * Builds a new layout manager and adapter on every call. It relies on basicListView being set,
     * which onCreateView does before either the render or the fetch path.
     */
    private void renderTableData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        basicListView.setLayoutManager(layoutManager);
        BasicDetailsAdapter basicDetailsAdapter = new BasicDetailsAdapter(context, ((KundaliPagerActivity) context).kundaliData.getBasicDetails());
        basicListView.setAdapter(basicDetailsAdapter);
    }

    @Override
    public void onStringResponse(String response, int requestTag) {

    }

    @Override
    public void onStatusCodeResponse(int response, int requestTag) {

    }

    @Override
    public void onJsonResponse(JSONObject response, int requestTag) {
        if (requestTag == API_RESPONSE_TAG) {
            if (response != null) {
                try {
                    // Only a reply whose "success" key is true is parsed; otherwise the server's
                    // "message" is shown, and optString shows an empty toast if that key is
                    // missing.
                    if (response.has("success") && response.getBoolean("success")) {
                        List<BasicDetails> detailsList = getBasicDetailsList(response);
                        ((KundaliPagerActivity) context).kundaliData.setBasicDetails(detailsList);
                        renderTableData();
                    } else {
                        UtilityClass.showToast(context, response.optString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ((KundaliPagerActivity) context).dismissProgressBar();
            }
        }
    }

    @Override
    public void onJsonArrayResponse(JSONArray response, int requestTag) {

    }

    @Override
    public void onError(VolleyError error, int requestTag) {
        ((KundaliPagerActivity) context).dismissProgressBar();
    }

    /**
     * Each of the three values is read as a string and parsed again, so it may arrive as a nested
     * object or as a string holding JSON.
     */
    private List<BasicDetails> getBasicDetailsList(JSONObject response) {
        List<BasicDetails> basicDetailsList = new ArrayList<>();
        try {
            // All three objects are parsed before any section is added. A bad or missing "basic",
            // "panchang" or "avakadha" therefore returns an empty list, never a partial one.
            JSONObject basic = new JSONObject(response.getString("basic"));
            JSONObject panchang = new JSONObject(response.getString("panchang"));
            JSONObject arvakada = new JSONObject(response.getString("avakadha"));
            // This order fixes the on-screen order of the sections: basic first, panchang second,
            // avakadha third.
            basicDetailsList.add(getBasicDetail_1(basic));
            basicDetailsList.add(getBasicDetail_2(panchang));
            basicDetailsList.add(getBasicDetail_3(arvakada));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return basicDetailsList;
    }

    private BasicDetails getBasicDetail_1(JSONObject basic) {
        BasicDetails basicDetails = new BasicDetails();
        basicDetails.setTitle("Basic Details");
        basicDetails.setBasicDetailsRow(getListOfRows_1(basic));
        return basicDetails;
    }

    private BasicDetails getBasicDetail_2(JSONObject panchang) {
        BasicDetails basicDetails = new BasicDetails();
        basicDetails.setTitle("Panchang Details");
        basicDetails.setBasicDetailsRow(getListOfRows_2(panchang));
        return basicDetails;
    }

    private BasicDetails getBasicDetail_3(JSONObject avakada) {
        BasicDetails basicDetails = new BasicDetails();
        basicDetails.setTitle("Avakadha Details");
        basicDetails.setBasicDetailsRow(getListOfRows_3(avakada));
        return basicDetails;
    }

    private List<BasicDetailsRow> getListOfRows_1(JSONObject basic) {
        List<BasicDetailsRow> detailsRows = new ArrayList<>();
        detailsRows.add(new BasicDetailsRow("Date", getFormattedDate(basic)));
        // Seconds are fixed at ":00" to fit the HH:mm:ss pattern. For example, hour "14" and
        // minute "5" give "14:5:00", which parses as 14:05:00 and shows as "02:05 PM".
        detailsRows.add(new BasicDetailsRow("Time", getFormattedTime(basic.optString("hour") + ":" + basic.optString("minute") + ":00")));
        detailsRows.add(new BasicDetailsRow("Latitude", basic.optString("latitude")));
        detailsRows.add(new BasicDetailsRow("Longitude", basic.optString("longitude")));
        detailsRows.add(new BasicDetailsRow("Time Zone", basic.optString("timezone")));
        // Sunrise and sunset are passed through unchanged. A value such as "06:12" has no seconds
        // part, fails to parse, and is shown as "00:00".
        detailsRows.add(new BasicDetailsRow("Sunrise", getFormattedTime(basic.optString("sunrise"))));
        detailsRows.add(new BasicDetailsRow("Sunset", getFormattedTime(basic.optString("sunset"))));
        detailsRows.add(new BasicDetailsRow("Ayanamsha", basic.optString("ayanamsha")));
        return detailsRows;
    }

    private List<BasicDetailsRow> getListOfRows_2(JSONObject panchang) {
        List<BasicDetailsRow> detailsRows = new ArrayList<>();
        detailsRows.add(new BasicDetailsRow("Tithi", panchang.optString("tithi")));
        detailsRows.add(new BasicDetailsRow("Karan", panchang.optString("karan")));
        detailsRows.add(new BasicDetailsRow("Yog", panchang.optString("yog")));
        detailsRows.add(new BasicDetailsRow("Nakshatra", panchang.optString("nakshatra")));
        detailsRows.add(new BasicDetailsRow("Sunrise", getFormattedTime(panchang.optString("sunrise"))));
        detailsRows.add(new BasicDetailsRow("Sunset", getFormattedTime(panchang.optString("sunset"))));
        return detailsRows;
    }

    private List<BasicDetailsRow> getListOfRows_3(JSONObject avakada) {
        List<BasicDetailsRow> detailsRows = new ArrayList<>();
        // These keys are read with the mixed case used here; optString gives an empty string for
        // any missing key, and that empty string is shown as is.
        detailsRows.add(new BasicDetailsRow("Varna", avakada.optString("Varna")));
        detailsRows.add(new BasicDetailsRow("Vashya", avakada.optString("Vashya")));
        detailsRows.add(new BasicDetailsRow("Yoni", avakada.optString("Yoni")));
        detailsRows.add(new BasicDetailsRow("Gan", avakada.optString("Gan")));
        detailsRows.add(new BasicDetailsRow("Nadi", avakada.optString("Nadi")));
        detailsRows.add(new BasicDetailsRow("Sign", avakada.optString("sign")));
        detailsRows.add(new BasicDetailsRow("Sign Lord", avakada.optString("SignLord")));
        detailsRows.add(new BasicDetailsRow("Charan", avakada.optString("Charan")));
        detailsRows.add(new BasicDetailsRow("Yog", avakada.optString("Yog")));
        detailsRows.add(new BasicDetailsRow("Karan", avakada.optString("Karan")));
        detailsRows.add(new BasicDetailsRow("Tithi", avakada.optString("Tithi")));
        detailsRows.add(new BasicDetailsRow("Yunja", avakada.optString("yunja")));
        detailsRows.add(new BasicDetailsRow("Tatva", avakada.optString("tatva")));
        detailsRows.add(new BasicDetailsRow("Name Alphabet", avakada.optString("name_alphabet")));
        detailsRows.add(new BasicDetailsRow("Paya", avakada.optString("paya")));
        return detailsRows;
    }

    private String getFormattedDate(JSONObject basic) {
        // Joins the parts without zero padding, so day 5, month 3 and year 1990 give "5-3-1990",
        // which becomes "05 Mar 1990". Missing parts give "--", which fails to parse and leaves
        // "00-00-0000".
        String date = basic.optString("day") + "-" + basic.optString("month") + "-" + basic.optString("year");
        String formattedDate = "00-00-0000";

        try {
            // Both formats use the default locale and lenient parsing. Month names follow the
            // device language, and an impossible date rolls over, so "31-02-1990" shows as "03 Mar
            // 1990".
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy");
            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("dd-MM-yyyy");
            formattedDate = simpleDateFormat.format(simpleDateFormat1.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return formattedDate;
    }

    private String getFormattedTime(String time) {
        // Returned unchanged whenever parsing fails, for example on the empty string that
        // optString gives for a missing key.
        String formattedTime = "00:00";

        try {
            // Converts 24-hour text to 12-hour text with a marker, so "18:30:00" becomes "06:30
            // PM", using the AM/PM strings of the default locale.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a");
            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("HH:mm:ss");
            formattedTime = simpleDateFormat.format(simpleDateFormat1.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return formattedTime;
    }
}
