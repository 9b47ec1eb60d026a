/*
 * Shows the manglik dosha report for the host KundaliPagerActivity's kundali: a percentage, an
 * effect line, an analysis text and two lists of rule reasons. onCreateView renders the
 * ManglikDoshDetail cached on the activity's kundaliData, or, when none is cached, posts
 * requestParam to the tab's API path. onJsonResponse parses the reply by hand into that detail,
 * caches it on the activity and calls renderData. renderData fills the text views and builds one
 * RecyclerView per reason list with MatchMakingDetailAdapter.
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
import com.welvovik.astrochat.kundali.dao.ManglikDoshDetail;
import com.welvovik.astrochat.kundali.dao.kundaliTabItem;
import com.welvovik.astrochat.matchmaking.adapter.MatchMakingDetailAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ManglikDoshFragment extends Fragment implements VolleyResponseInterface {
    /**
     * Tab descriptor restored from the arguments; its getApiUrl() is the path appended to the base
     * URL.
     */
    private kundaliTabItem tab;
    private Context context;
    private View view;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Saved before onCreate so the trackers and every cast to KundaliPagerActivity have it.
        this.context = context;
    }


    public static ManglikDoshFragment newInstance(kundaliTabItem tab) {
        ManglikDoshFragment myFragment = new ManglikDoshFragment();

        Bundle args = new Bundle();
        args.putSerializable("tab", tab);
        // Kept under the "tab" key that onCreate reads back when the fragment is created or
        // recreated.
        myFragment.setArguments(args);

        return myFragment;
    }

    /**
     * Checked in onJsonResponse so that only the reply to this fragment's request is processed.
     */
    private static final int API_RESPONSE_TAG = 201;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            tab = (kundaliTabItem) getArguments().getSerializable("tab");
        }

        GoogleTracker.getInstance(context).sendEvent("Kundali Detail Screen", "Kundali Manglik Dosh Report", "Kundali Manglik Dosh Report");
        FirebaseTracker.getInstance(context).sendEvent("Kundali Detail Screen", "Kundali Manglik Dosh Report");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_kun_manglik_dosha, container, false);
        ((TextView) view.findViewById(R.id.txt_name)).setText((((KundaliPagerActivity) context).kundaliData.getUserName()));

        // A cached detail skips the request entirely, so switching back to this page shows the
        // first successful reply.
        if (((KundaliPagerActivity) context).kundaliData.getManglikDoshDetail() != null) {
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
        // Offline, no request and no progress bar happen, and the page stays with just the name.
        if (Constants.isConnected(context)) {
            ((KundaliPagerActivity) context).showProgressBar();

            VolleyInvokeWebService service = new VolleyInvokeWebService(context, VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.POST);
            // POSTs the activity's shared requestParam; the result comes back tagged through
            // onJsonResponse.
            service.hitHeaderService("https://app.kundali.example/api/" + tab.getApiUrl(), ((KundaliPagerActivity) context).requestParam, API_RESPONSE_TAG);
        }
    }

    /**
     * render fetched data
     */
    private void renderData() {
        ManglikDoshDetail details = ((KundaliPagerActivity) context).kundaliData.getManglikDoshDetail();
        // Made visible first because the failure path in onJsonResponse hides it. On this page a
        // true status colours the percentage green and a false one red. The percentage gets a sign
        // appended, e.g. 25 shows as "25%".
        view.findViewById(R.id.layout_dosh_present).setVisibility(View.VISIBLE);

        if (details.isStatus()) {
            ((TextView) view.findViewById(R.id.txt_status)).setTextColor(getResources().getColor(R.color.green));
        } else {
            ((TextView) view.findViewById(R.id.txt_status)).setTextColor(getResources().getColor(R.color.red_border));
        }

        ((TextView) view.findViewById(R.id.txt_status)).setText(details.getDoshPercent() + "%");
        ((TextView) view.findViewById(R.id.txt_effect)).setText(details.getEffect());
        ((TextView) view.findViewById(R.id.txt_analysis)).setText(details.getAnalysis());

        // The house list is built before the aspect list, and each copes with missing data on its
        // own, so one absent list does not stop the other.
        setHouseDetailsList(details);
        setAspectDetailsList(details);
    }

    /**
     * set aspect detail data to list
     *
     * @param details data
     */
    private void setAspectDetailsList(ManglikDoshDetail details) {
        // The aspect list is null when parsing stopped before it was set; the RecyclerView is then
        // left without an adapter.
        if (details.getAspectDetails() == null) return;
        RecyclerView recyclerView = this.view.findViewById(R.id.rv_kun_aspect_details);
        LinearLayoutManager manager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);

        // toArray gives the adapter a plain Object array of the reason strings, in the server's
        // order.
        MatchMakingDetailAdapter adapter = new MatchMakingDetailAdapter(context, details.getAspectDetails().toArray());

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(manager);
    }

    /**
     * set house detail data to list
     *
     * @param details data
     */
    private void setHouseDetailsList(ManglikDoshDetail details) {
        // There is no null check here: a null house list throws inside the try, is only printed,
        // and leaves that list empty.
        try {
            RecyclerView recyclerView = this.view.findViewById(R.id.rv_kun_house_details);
            LinearLayoutManager manager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);

            MatchMakingDetailAdapter adapter = new MatchMakingDetailAdapter(context, details.getHouseDetails().toArray());

            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(manager);
        } catch (Exception e) {
            e.printStackTrace();
        }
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
                // On a false or missing "success", the server message is toasted and nothing is
                // cached, so a later view creation asks again.
                if (object.has("success") && object.getBoolean("success")) {
                    ((KundaliPagerActivity) context).kundaliData.setManglikDoshDetail(parseJsonData(object.optString("data")));
                    renderData();
                } else {
                    UtilityClass.showToast(context, object.optString("message"));
                    // Hides the report block, so a failed reply shows only the name and the toast.
                    view.findViewById(R.id.layout_dosh_present).setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ((KundaliPagerActivity) context).dismissProgressBar();
        }
    }

    /**
     * parse json data
     *
     * @param responseString string data
     */
    private ManglikDoshDetail parseJsonData(String responseString) {
        ManglikDoshDetail data = new ManglikDoshDetail();
        try {
            JSONObject jsonObject = new JSONObject(responseString);

            // These fields use opt lookups, so a missing key gives false, 0 or an empty string
            // instead of an exception.
            data.setStatus(jsonObject.optBoolean("is_present"));
            data.setDoshPercent(jsonObject.optInt("percentage_manglik_present"));
            // The effect is a fixed prefix plus manglik_status, e.g. a status X reads "Manglik
            // dosha is X".
            data.setEffect("Manglik dosha is " + jsonObject.optString("manglik_status"));
            data.setAnalysis(jsonObject.optString("manglik_report"));

            // These get lookups throw when the rule object or an array is missing. The catch then
            // leaves the remaining lists unset while the fields above stay filled. Aspects are
            // read first, so a missing house array still keeps the aspect list.
            JSONObject rule = jsonObject.getJSONObject("manglik_present_rule");
            data.setAspectDetails(getStringList(rule.getJSONArray("based_on_aspect")));
            data.setHouseDetails(getStringList(rule.getJSONArray("based_on_house")));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * parse json array string to list
     *
     * @param array to be parsed
     */
    private List<String> getStringList(JSONArray array) {
        List<String> data = new ArrayList<>();

        // Each element is copied with optString, so non-string entries become their string form
        // and order is kept; an empty array gives an empty list.
        for (int i = 0; i < array.length(); i++) {
            data.add(array.optString(i));
        }
        return data;
    }

    /**
     * Closes the progress bar only. No message is shown and nothing is cached.
     */
    @Override
    public void onError(VolleyError error, int tag) {
        ((KundaliPagerActivity) context).dismissProgressBar();
    }

    @Override
    public void onStatusCodeResponse(int statusCode, int tag) {

    }
}
