/*
 * Shows the pitra dosha report for the host KundaliPagerActivity's kundali: a YES/NO status, a
 * conclusion and a description. onCreateView renders the PitraDoshaDetail cached on the activity's
 * kundaliData, or posts requestParam to the tab's API path when none is cached. onJsonResponse
 * maps the reply's "data" onto PitraDoshaDetail with Gson, caches it on the activity and renders
 * it. On failure it shows the server message and hides the report block.
 */
package com.welvovik.astrochat.kundali.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.FirebaseTracker;
import com.welvovik.astrochat.Utilities.GoogleTracker;
import com.welvovik.astrochat.Utilities.UtilityClass;
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.kundali.KundaliPagerActivity;
import com.welvovik.astrochat.kundali.dao.PitraDoshaDetail;
import com.welvovik.astrochat.kundali.dao.kundaliTabItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class PitraDoshaFragment extends Fragment implements VolleyResponseInterface {
    /**
     * Tab descriptor from the arguments, supplying the API path through getApiUrl().
     */
    private kundaliTabItem tab;
    private Context context;
    private View view;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Needed by the trackers in onCreate and by every cast to KundaliPagerActivity, and set
        // before onCreate runs.
        this.context = context;
    }


    public static PitraDoshaFragment newInstance(kundaliTabItem tab) {
        PitraDoshaFragment myFragment = new PitraDoshaFragment();

        Bundle args = new Bundle();
        // Stored under the "tab" key that onCreate reads back.
        args.putSerializable("tab", tab);
        myFragment.setArguments(args);

        return myFragment;
    }

    /**
     * Compared in onJsonResponse so that only replies to this fragment's own request are handled.
     */
    private static final int API_RESPONSE_TAG = 201;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            tab = (kundaliTabItem) getArguments().getSerializable("tab");
        }

        GoogleTracker.getInstance(context).sendEvent("Kundali Detail Screen", "Kundali Pitra Dosh Report", "Kundali Pitra Dosh Report");
        FirebaseTracker.getInstance(context).sendEvent("Kundali Detail Screen", "Kundali Pitra Dosh Report");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_kun_pitradosh, container, false);
        ((TextView) view.findViewById(R.id.txt_name)).setText((((KundaliPagerActivity) context).kundaliData.getUserName()));

        // A cached detail is drawn straight away, and no request is made.
        if (((KundaliPagerActivity) context).kundaliData.getPitraDoshDetail() != null) {
            renderData();
        } else {
            fetchFromAPI();
        }

        return view;
    }

    /**
     * fetch data using api
     */
    private void fetchFromAPI() {
        // Without a connection nothing is fetched and the page shows only the name.
        if (Constants.isConnected(context)) {
            ((KundaliPagerActivity) context).showProgressBar();

            VolleyInvokeWebService service = new VolleyInvokeWebService(context, VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.POST);
            // The reply returns through onJsonResponse with this tag; the body is the activity's
            // shared requestParam.
            service.hitHeaderService("https://app.kundali.example/api/" + tab.getApiUrl(), ((KundaliPagerActivity) context).requestParam, API_RESPONSE_TAG);
        }
    }

    /**
     * render fetched data
     */
    private void renderData() {
        PitraDoshaDetail details = ((KundaliPagerActivity) context).kundaliData.getPitraDoshDetail();
        // Shown first because the failure branch of onJsonResponse may have hidden it.
        view.findViewById(R.id.layout_dosh_present).setVisibility(View.VISIBLE);

        // Present dosha gives a red YES and absent dosha a green NO, followed by the conclusion
        // and the description texts.
        if (details.isStatus()) {
            ((TextView) view.findViewById(R.id.txt_status)).setTextColor(getResources().getColor(R.color.red_border));
        } else {
            ((TextView) view.findViewById(R.id.txt_status)).setTextColor(getResources().getColor(R.color.green));
        }

        ((TextView) view.findViewById(R.id.txt_status)).setText(details.isStatus() ? "YES" : "NO");
        ((TextView) view.findViewById(R.id.txt_conclusion)).setText(details.getConclusion());
        ((TextView) view.findViewById(R.id.txt_description)).setText(details.getDescription());
    }

    @Override
    public void onJsonArrayResponse(JSONArray jsonResponse, int tag) {

    }

    @Override
    public void onStringResponse(String response, int tag) {

    }

    @Override
    public void onJsonResponse(JSONObject object, int tag) {
        if (tag == API_RESPONSE_TAG && object != null) {
            try {
                if (object.has("success") && object.getBoolean("success")) {
                    // Gson builds the detail directly from the "data" JSON. A malformed string
                    // throws into the catch below, and the progress bar still closes after it.
                    Gson gson = new GsonBuilder().create();
                    ((KundaliPagerActivity) context).kundaliData.setPitraDoshDetail(gson.fromJson(object.optString("data"), PitraDoshaDetail.class));
                    renderData();
                } else {
                    UtilityClass.showToast(context, object.optString("message"));
                    // Hides the report block, so a failed reply leaves only the name and the
                    // toast.
                    view.findViewById(R.id.layout_dosh_present).setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ((KundaliPagerActivity) context).dismissProgressBar();
        }
    }

    /**
     * Only dismisses the progress bar. Nothing is cached, so reopening the page retries the
     * request.
     */
    @Override
    public void onError(VolleyError error, int tag) {
        ((KundaliPagerActivity) context).dismissProgressBar();
    }

    @Override
    public void onStatusCodeResponse(int statusCode, int tag) {

    }
}
