/*
 * Shows the user's horoscope charts as images. onCreateView uses the chart list cached in the
 * hosting KundaliPagerActivity's kundaliData when that list is non-empty. Otherwise it posts a
 * copy of the activity's request parameters, and a successful reply is parsed with Gson into
 * KundaliChartItem objects, stored in kundaliData and rendered. Rendering inflates one row per
 * chart and decodes each chart's SVG into a bitmap on its own worker thread, then sets the image
 * on the UI thread.
 */
package com.welvovik.astrochat.kundali.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.FirebaseTracker;
import com.welvovik.astrochat.Utilities.GoogleTracker;
import com.welvovik.astrochat.Utilities.UtilityClass;
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.kundali.KundaliPagerActivity;
import com.welvovik.astrochat.kundali.dao.KundaliChartItem;
import com.welvovik.astrochat.kundali.dao.kundaliTabItem;
import com.scand.svg.SVGHelper;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the Volley callbacks for the chart request sent in fetchFromAPI.
 */
public class HoroscopeChartFragment extends Fragment implements VolleyResponseInterface {

    /**
     * Sent with the request and checked in onJsonResponse, so other tags are ignored.
     */
    private static final int API_RESPONSE_TAG = 201;
    private LinearLayout chartContainer;
    /**
     * Set in onAttach; the casts below depend on the host being KundaliPagerActivity.
     */
    private Context context;
    /**
     * Read from the arguments in onCreate; only its API URL is used, to complete the request path.
     */
    private kundaliTabItem tab;

    public HoroscopeChartFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public static HoroscopeChartFragment newInstance(kundaliTabItem tab) {
        HoroscopeChartFragment fragment = new HoroscopeChartFragment();
        Bundle args = new Bundle();
        args.putSerializable("tab",tab);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tab = (kundaliTabItem) getArguments().getSerializable("tab");
        }
        // These analytics names are fixed, because this fragment shows only one kind of tab.
        GoogleTracker.getInstance(context).sendEvent("Kundali Detail Screen","Kundali Horoscope Charts", "Kundali Horoscope Charts");
        FirebaseTracker.getInstance(context).sendEvent("Kundali Detail Screen", "Kundali Horoscope Charts");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_kun_horo_chart, container, false);
        ((TextView) rootView.findViewById(R.id.txt_name)).setText(((KundaliPagerActivity) context).kundaliData.getUserName());
        chartContainer = rootView.findViewById(R.id.lay_horo_chart);
        // A null or empty cached list both lead to a fetch.
        if (((KundaliPagerActivity) context).kundaliData.getChartList()!= null && ((KundaliPagerActivity) context).kundaliData.getChartList().size() > 0) {
            renderCharts();
        } else {
            fetchFromAPI();
        }
        return rootView;
    }

    private void fetchFromAPI() {
        // With no connection, nothing is requested and the container stays empty.
        if (Constants.isConnected(context)) {
            ((KundaliPagerActivity)context).showProgressBar();
            VolleyInvokeWebService vs = new VolleyInvokeWebService(context, VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.POST);
            vs.hitHeaderService("https://app.kundali-api.example/api/" + tab.getApiUrl(), getParams(), API_RESPONSE_TAG);
        }
    }

    /**
     * Copies requestParam by parsing its string form, so the request gets a separate JSONObject.
     * It returns null if that parse fails.
     */
    private JSONObject getParams() {
        String requestText = ((KundaliPagerActivity) context).requestParam.toString();
        JSONObject request = null;
        try {
            request = new JSONObject(requestText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * Each row is added before its image is ready, so rows appear in list order while bitmaps fill
     * in as each thread finishes.
     */
    private void renderCharts() {
        for (KundaliChartItem chartItem : ((KundaliPagerActivity) context).kundaliData.getChartList()) {
            View child = getLayoutInflater().inflate(R.layout.kun_row_chart_items, null);
            chartContainer.addView(child);
            ((TextView) child.findViewById(R.id.txt_name)).setText(chartItem.getName());
            new Thread(new Runnable() {
                @SuppressLint("WrongThread")
                @Override
                public void run() {
                    try {

                        // The item's svg text is itself JSON, and its "svg" key holds the markup
                        // that SVGHelper turns into a Bitmap. A failure here leaves only this
                        // row's image blank.
                        Bitmap bitmap = SVGHelper.noContext().open(new JSONObject(chartItem.getSvg()).getString("svg")).checkSVGSize()
                                .getBitmap();
                        ((KundaliPagerActivity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((ImageView) child.findViewById(R.id.img_chart)).setImageBitmap(bitmap);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    @Override
    public void onJsonResponse(JSONObject response, int tag) {
        if (tag == API_RESPONSE_TAG && response != null) {
            try {
                // "success" must be present and true. A missing "chartList" throws, is caught, and
                // the progress bar is still dismissed.
                if (response.has("success") && response.getBoolean("success")) {
                    Type chartType = new TypeToken<List<KundaliChartItem>>() {}.getType();
                    Gson gson = new GsonBuilder().create();
                    JSONArray mArray = response.getJSONArray("chartList");
                    List<KundaliChartItem> chartList = gson.fromJson(String.valueOf(mArray), chartType);
                    ((KundaliPagerActivity)context).kundaliData.setChartList(chartList);
                    // renderCharts appends rows, so every successful reply adds a full set of rows
                    // to the container.
                    renderCharts();
                }else {
                    UtilityClass.showToast(context,response.optString("message"));
                }
            }catch (Exception e){
e.printStackTrace();
            }
            ((KundaliPagerActivity)context).dismissProgressBar();

        }
    }

    /**
     * On a network error, only the progress bar is dismissed; no message is shown and no data is
     * cached.
     */
    @Override
    public void onError(VolleyError error, int tag) {
        ((KundaliPagerActivity)context).dismissProgressBar();
    }

    /**
     * These response kinds have no handling here; the request is made with JSON_TYPE_REQUEST.
     */
    @Override
    public void onJsonArrayResponse(JSONArray response, int tag) {

    }

    @Override
    public void onStatusCodeResponse(int responseStatusCode, int tag) {

    }

    @Override
    public void onStringResponse(String response, int tag) {

    }
}
