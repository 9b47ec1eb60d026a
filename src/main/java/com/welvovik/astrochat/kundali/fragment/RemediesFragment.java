/*
 * Remedies tab of KundaliPagerActivity: shows the user's name and a talk-to-astrologer button. The
 * button opens a confirmation dialog; Yes logs analytics and opens HomeScreenActivity with
 * FLAG_ACTIVITY_CLEAR_TOP. fetchFromAPI posts the activity's requestParam to the tab's API path. A
 * successful reply sets the activity's remedies to an empty string and calls renderData; a failed
 * one shows the server message.
 */
package com.welvovik.astrochat.kundali.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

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
import com.welvovik.astrochat.activities.HomeScreenActivity;
import com.welvovik.astrochat.kundali.KundaliPagerActivity;
import com.welvovik.astrochat.kundali.dao.kundaliTabItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemediesFragment extends Fragment implements VolleyResponseInterface {
    /**
     * Tag passed with the request and compared in onJsonResponse so only this fragment's reply is
     * handled.
     */
    private static final int API_RESPONSE_TAG = 201;
    /**
     * Set in onAttach, before onCreate; later code casts it to KundaliPagerActivity, so the
     * fragment must live in that activity.
     */
    private Context context;
    private kundaliTabItem tab;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Puts the tab into the arguments under "tab" so onCreate can read it back after a system
     * recreation too.
     */
    public static RemediesFragment newInstance(kundaliTabItem tab) {

        RemediesFragment fragment = new RemediesFragment();
        Bundle args = new Bundle();
        args.putSerializable("tab", tab);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // tab remains null without arguments, and fetchFromAPI calls tab.getApiUrl.
        if (getArguments() != null) {
            tab = (kundaliTabItem) getArguments().getSerializable("tab");
        }

        // Screen event sent to both trackers on each creation.
        GoogleTracker.getInstance(context).sendEvent("Kundali Detail Screen",
                "Kundali Remedies", "Kundali Remedies");

        FirebaseTracker.getInstance(context).sendEvent("Kundali Detail Screen","Kundali Remedies");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.fragment_kun_remedies, container, false);

        TextView txt_name = mView.findViewById(R.id.txt_name);
        // The name comes from the activity's shared kundaliData, which must already be set when
        // this view is built.
        txt_name.setText(((KundaliPagerActivity) context).kundaliData.getUserName());


        // Each click builds a new dialog from layout_confirmation_dialog, with its title, text and
        // button labels set from resources.
        mView.findViewById(R.id.img_talk_to_astro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.layout_confirmation_dialog);
                // A transparent window background leaves only the dialog layout's own drawing
                // visible.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setTitle("");
                // Not cancelable, so back presses and outside touches do not close it; only Yes or
                // Cancel does.
                dialog.setCancelable(false);

                TextView txt_description = dialog.findViewById(R.id.txt_dialog_description);
                TextView txt_dialog_title = dialog.findViewById(R.id.txt_dialog_title);
                txt_dialog_title.setText(getResources().getString(R.string.alert));
                txt_description.setText(getResources().getString(R.string.talk_to_astro_confirmation));

                TextView buttonOk = dialog.findViewById(R.id.buttonOk);
                TextView buttonCancel = dialog.findViewById(R.id.buttonCancel);

                buttonOk.setText(R.string.yes);
                buttonCancel.setText(R.string.cancel);

                // Closes the dialog first, records the click with both trackers, then opens the
                // home screen.
                buttonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        GoogleTracker.getInstance(context).sendEvent("Kundali Detail Screen",
                                "Kundali Remedies Call to Astro Clicked", "Kundali Remedies Call to Astro Clicked");

                        FirebaseTracker.getInstance(context).sendEvent("Kundali Detail Screen","Kundali Remedies Call to Astro Clicked");

                        Intent mIntent = new Intent(context, HomeScreenActivity.class);
                        // If HomeScreenActivity is already in the task, CLEAR_TOP closes every
                        // activity above it, including this kundali screen.
                        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mIntent);

                    }
                });
                buttonCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();

                    }
                });
                dialog.show();
            }
        });


        return mView;
    }

    /**
     * Sends only when Constants.isConnected is true; the progress bar shown here is closed in
     * onJsonResponse or onError.
     */
    private void fetchFromAPI() {
        if (Constants.isConnected(context)) {
            ((KundaliPagerActivity) context).showProgressBar();

            VolleyInvokeWebService mService = new VolleyInvokeWebService(context,
                    VolleyInvokeWebService.JSON_TYPE_REQUEST, RemediesFragment.this, Request.Method.POST);
            // URL is the fixed base plus the tab's API path, the body is the activity's
            // requestParam, and the reply is tagged API_RESPONSE_TAG.
            mService.hitHeaderService("https://app.service.example/api/" + tab.getApiUrl(), ((KundaliPagerActivity) context).requestParam, API_RESPONSE_TAG);

        }
    }


    @Override
    public void onJsonResponse(JSONObject mJsonObj, int fromWhere) {
        // Other tags and a null object are ignored.
        if (fromWhere == API_RESPONSE_TAG) {
            if (mJsonObj != null) {
                try {
                    // On a true "success" the activity's remedies are set to an empty string
                    // before renderData runs; otherwise the "message" text is shown as a toast.
                    if (mJsonObj.has("success") && mJsonObj.getBoolean("success")) {
                        ((KundaliPagerActivity) context).kundaliData.setRemedies("");
                        renderData();
                    } else {
                        UtilityClass.showToast(context, mJsonObj.optString("message"));
                    }

                } catch (Exception e) {
                    // Errors are only printed; the progress bar is still closed after the try.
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
     * A network error only closes the progress bar, with no message to the user.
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

    private void renderData() {

    }
}
