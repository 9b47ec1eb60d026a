/*
 * Shows the kalsarp dosha report for the kundali held by the host KundaliPagerActivity, as one
 * page of its pager. onCreateView fills in the user's name first. It then renders the detail
 * already cached on the activity's kundaliData, or, when nothing is cached, posts the activity's
 * requestParam to the tab's API path. onJsonResponse parses the reply, stores it back on
 * kundaliData and renders it. The stored context is cast to KundaliPagerActivity throughout, so
 * the host must be that activity, and a recreated view reuses the cached reply instead of asking
 * again.
 */
package com.welvovik.astrochat.kundali.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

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
import com.welvovik.astrochat.kundali.dao.KalsarpDetail;
import com.welvovik.astrochat.kundali.dao.kundaliTabItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class KalsarpFragment extends Fragment implements VolleyResponseInterface {
    /**
     * Tab descriptor read back from the arguments in onCreate; its getApiUrl() supplies the path
     * appended to the base URL in fetchFromAPI.
     */
    private kundaliTabItem tab;
    private Context context;
    private View view;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Kept for the tracker calls in onCreate and for every later cast to KundaliPagerActivity;
        // onAttach runs before onCreate, so it is set by then.
        this.context = context;
    }

    /**
     * Sent with the request and checked in onJsonResponse, so replies carrying any other tag are
     * ignored.
     */
    private static final int API_RESPONSE_TAG = 201;


    public static KalsarpFragment newInstance(kundaliTabItem tab) {
        KalsarpFragment myFragment = new KalsarpFragment();

        Bundle args = new Bundle();
        // Stored under the "tab" key that onCreate reads, so the tab comes back with the arguments
        // bundle when the fragment is recreated.
        args.putSerializable("tab", tab);
        myFragment.setArguments(args);

        return myFragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tab = (kundaliTabItem) getArguments().getSerializable("tab");
        }

        GoogleTracker.getInstance(context).sendEvent("Kundali Detail Screen", "Kundali Kalsarp Dosh Report", "Kundali Kalsarp Dosh Report");
        FirebaseTracker.getInstance(context).sendEvent("Kundali Detail Screen", "Kundali Kalsarp Dosh Report");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_kun_kalsarp, container, false);
        ((TextView) view.findViewById(R.id.txt_name)).setText((((KundaliPagerActivity) context).kundaliData.getUserName()));

        // A non-null detail means an earlier reply was already parsed and cached on the activity,
        // so no request is sent.
        if (((KundaliPagerActivity) context).kundaliData.getKalsarpDetail() != null) {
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
        // With no connection nothing is requested and no progress bar is shown, so the page keeps
        // only the name.
        if (Constants.isConnected(context)) {
            ((KundaliPagerActivity) context).showProgressBar();

            VolleyInvokeWebService service = new VolleyInvokeWebService(context, VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.POST);
            // The body is the activity's shared requestParam, and the reply arrives through
            // onJsonResponse tagged with API_RESPONSE_TAG.
            service.hitHeaderService("https://app.kundali.example/api/" + tab.getApiUrl(), ((KundaliPagerActivity) context).requestParam, API_RESPONSE_TAG);
        }
    }

    /**
     * render fetched data
     */
    private void renderData() {
        try {
            // Any exception while filling the views is printed, and views not yet reached keep
            // their layout defaults.
            KalsarpDetail details = ((KundaliPagerActivity) context).kundaliData.getKalsarpDetail();
            ((TextView) view.findViewById(R.id.txt_status)).setText(details.isStatus() ? "YES" : "NO");
            ((TextView) view.findViewById(R.id.txt_type)).setText(details.getType());

            // Present dosha gives a red YES, shows the description and the HTML-rendered report in
            // layout_dosh_present, and clears the message. Absent dosha gives a green NO, shows
            // the one-line message and hides that layout.
            if (details.isStatus()) {
                ((TextView) view.findViewById(R.id.txt_status)).setTextColor(getResources().getColor(R.color.red_border));

                ((TextView) view.findViewById(R.id.txt_description)).setText(details.getDescription());
                ((TextView) view.findViewById(R.id.txt_report)).setText(Html.fromHtml(details.getReport()));

                ((TextView) view.findViewById(R.id.text_message)).setText("");
                view.findViewById(R.id.layout_dosh_present).setVisibility(View.VISIBLE);
            } else {
                ((TextView) view.findViewById(R.id.txt_status)).setTextColor(getResources().getColor(R.color.green));

                ((TextView) view.findViewById(R.id.text_message)).setText(details.getMessage());
                view.findViewById(R.id.layout_dosh_present).setVisibility(View.GONE);
            }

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
        // Only tagged replies with a body are handled, and the progress bar is dismissed after the
        // try on both the success and the failure path.
        if (tag == API_RESPONSE_TAG && object != null) {
            try {
                // If "success" is missing or false, the server's "message" appears as a toast and
                // the cache stays empty, so the next view creation asks again.
                if (object.has("success") && object.getBoolean("success")) {
                    ((KundaliPagerActivity) context).kundaliData.setKalsarpDetail(parseJsonData(object.optString("data")));
                    renderData();
                } else {
                    UtilityClass.showToast(context, object.optString("message"));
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
    private KalsarpDetail parseJsonData(String responseString) {
        KalsarpDetail data = new KalsarpDetail();
        try {
            JSONObject jsonObject = new JSONObject(responseString);

            // "present" becomes the status and "one_line" the message, and the message is copied
            // into description, so both show the same text.
            data.setStatus(jsonObject.optBoolean("present"));
            data.setMessage(jsonObject.optString("one_line"));
            data.setType(jsonObject.optString("type"));
            data.setDescription(data.getMessage());
            // optJSONObject returns null when "report" is absent, and the call after it then
            // throws. The catch returns the detail with the fields set above already filled.
            data.setReport(jsonObject.optJSONObject("report").optString("report"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the data is not a JSON object, the constructor throws and an unfilled detail is
        // returned, which is still cached and rendered.
        return data;
    }

    /**
     * Only hides the progress bar. Nothing is shown or cached, so a later view creation retries.
     */
    @Override
    public void onError(VolleyError error, int tag) {
        ((KundaliPagerActivity) context).dismissProgressBar();
    }

    @Override
    public void onStatusCodeResponse(int statusCode, int tag) {

    }
}
