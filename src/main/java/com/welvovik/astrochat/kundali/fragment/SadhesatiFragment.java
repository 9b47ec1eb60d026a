/*
 * Sade Sati tab of KundaliPagerActivity: shows whether the dosh is present, with its conclusion
 * and description. onCreateView draws the SadeSatiDetail stored on the activity's kundaliData.
 * When none is stored, it posts the activity's requestParam to the tab's API path instead. A
 * successful reply is parsed with Gson, stored on the activity and drawn by renderData. A failed
 * one shows the server message and hides the result layout.
 */
package com.welvovik.astrochat.kundali.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.FirebaseTracker;
import com.welvovik.astrochat.Utilities.GoogleTracker;
import com.welvovik.astrochat.Utilities.UtilityClass;
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.kundali.KundaliPagerActivity;
import com.welvovik.astrochat.kundali.dao.SadeSatiDetail;
import com.welvovik.astrochat.kundali.dao.kundaliTabItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class SadhesatiFragment extends Fragment implements VolleyResponseInterface {

    /**
     * Tag sent with the request and checked in onJsonResponse to pick out this fragment's reply.
     */
    private static final int API_RESPONSE_TAG = 201;
    private Context context;
    /**
     * Root view kept from onCreateView so renderData and onJsonResponse, which can run later, can
     * find its children.
     */
    private View view;
    private kundaliTabItem tab;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }


    /**
     * Stores the tab under "tab" in the arguments for onCreate to read back.
     */
    public static SadhesatiFragment newInstance(kundaliTabItem tab) {
        SadhesatiFragment fragment = new SadhesatiFragment();
        Bundle args = new Bundle();
        args.putSerializable("tab", tab);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments tab stays null, and fetchFromAPI reads tab.getApiUrl.
        if (getArguments() != null) {
            tab = (kundaliTabItem) getArguments().getSerializable("tab");
        }

        GoogleTracker.getInstance(context).sendEvent("Kundali Detail Screen",
                "Kundali Sadhesati Dosh Report", "Kundali Sadhesati Dosh Report");

        FirebaseTracker.getInstance(context).sendEvent("Kundali Detail Screen","Kundali Sadhesati Dosh Report");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_kun_sadhesati, container, false);

        TextView txt_name = view.findViewById(R.id.txt_name);
        txt_name.setText(((KundaliPagerActivity) context).kundaliData.getUserName());

        // A stored non-null detail is drawn at once with no request; null starts a fetch.
        if (((KundaliPagerActivity) context).kundaliData.getSadeSatiDetail() != null) {
            renderData();
        } else {
            fetchFromAPI();
        }

        return view;
    }

    private void fetchFromAPI() {
        // Sends only when Constants.isConnected is true; the progress bar is closed in
        // onJsonResponse or onError.
        if (Constants.isConnected(context)) {
            ((KundaliPagerActivity) context).showProgressBar();

            VolleyInvokeWebService mService = new VolleyInvokeWebService(context,
                    VolleyInvokeWebService.JSON_TYPE_REQUEST, SadhesatiFragment.this, Request.Method.POST);
            // URL is the fixed base plus the tab's API path, the body is the activity's shared
            // requestParam.
            mService.hitHeaderService("https://app.service.example/api/" + tab.getApiUrl(), ((KundaliPagerActivity) context).requestParam, API_RESPONSE_TAG);

        }
    }

    /**
     * Needs view set and a non-null detail stored on the activity.
     */
    private void renderData() {
        SadeSatiDetail sadeSatiDetail = ((KundaliPagerActivity) context).kundaliData.getSadeSatiDetail();


        // Made visible here because a failed reply hides it.
        view.findViewById(R.id.layout_dosh_present).setVisibility(View.VISIBLE);

        // Status true shows "YES" in red_border, false shows "NO" in green.
        if (sadeSatiDetail.isStatus()) {
            ((TextView) view.findViewById(R.id.txt_status)).setTextColor(getResources().getColor(R.color.red_border));
        } else {
            ((TextView) view.findViewById(R.id.txt_status)).setTextColor(getResources().getColor(R.color.green));
        }

        ((TextView) view.findViewById(R.id.txt_status)).setText(sadeSatiDetail.isStatus() ? "YES" : "NO");
        ((TextView) view.findViewById(R.id.txt_conclusion)).setText(sadeSatiDetail.getConclusion());
        ((TextView) view.findViewById(R.id.txt_description)).setText(sadeSatiDetail.getDescription());

    }

    @Override
    public void onJsonResponse(JSONObject mJsonObj, int fromWhere) {
        if (fromWhere == API_RESPONSE_TAG) {
            if (mJsonObj != null) {
                try {
                    if (mJsonObj.has("success") && mJsonObj.getBoolean("success")) {

                        // "data" is read as a string and Gson maps it to a single SadeSatiDetail
                        // object.
                        SadeSatiDetail sadeSatiDetail =
                                new GsonBuilder().create().fromJson(mJsonObj.optString("data"), SadeSatiDetail.class);

                        ((KundaliPagerActivity) context).kundaliData.setSadeSatiDetail(sadeSatiDetail);
                        // Storing on the activity first lets a later onCreateView draw from the
                        // cache.
                        renderData();
                    } else {
                        UtilityClass.showToast(context, mJsonObj.optString("message"));
                        // The result block is hidden so nothing stale stays on screen after a
                        // failed reply.
                        view.findViewById(R.id.layout_dosh_present).setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    // Exceptions are only printed; the progress bar is still closed after the try.
                    e.printStackTrace();
                }
                ((KundaliPagerActivity) context).dismissProgressBar();
            }
        }
    }

    @Override
    public void onJsonArrayResponse(JSONArray mJsonArrayObj, int fromWhere) {

    }

    /**
     * On a network error only the progress bar is closed; the view keeps whatever it showed.
     */
    @Override
    public void onError(VolleyError mError, int fromWhere) {
        ((KundaliPagerActivity) context).dismissProgressBar();
    }

    @Override
    public void onStringResponse(String mStringObj, int fromWhere) {

    }

    @Override
    public void onStatusCodeResponse(int mStatusCodeObj, int fromWhere) {

    }
}
