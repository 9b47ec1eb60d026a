/*
 * Shows a dialog listing the recommended astrologers passed in through the arguments, and posts
 * the chosen astrologer with the order's transaction id to the order-suggester endpoint.
 * onCreateView reads the list and transaction id, binds the views and builds the adapter. The
 * submit button checks the static astroId and calls postSuggestor, which sends a JSON POST tagged
 * UPDATE_SUGGESTOR. The result returns through onJsonResponse or onError, which hide the progress
 * bar; a successful reply dismisses the dialog. onPause cancels pending requests through the
 * application instance.
 */
package com.welvovik.astrochat.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.GlobalBus;
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.adapters.RecommendedAstroAdapter;
import com.welvovik.astrochat.models.RecommendedModel;
import com.welvovik.astrochat.other.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendedAstrologersFragment extends DialogFragment implements VolleyResponseInterface {
    private View view;
    private Dialog dialog;
    private Activity activity;
    ProgressDialog progressDialog;
    RecyclerView astrologerRecyclerView;
    private ProgressBar mAddProgressBar;
    Button submitButton;
    ProgressBar mProgressBar;
    Button cancelButton;
    /**
     * Request flag for the submit call; onJsonResponse and onError ignore callbacks carrying any
     * other flag.
     */
    private static final int UPDATE_SUGGESTOR = 25;
    /**
     * Static, so its value is shared by every instance of this fragment; within this class it is
     * only read, and submit accepts any non-null, non-empty value.
     */
    public static String astroId="";
    ArrayList<RecommendedModel> arrayListRecommend;
    RecommendedAstroAdapter recommendedAstroAdapter;
    private String transactionId;

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        view = layoutInflater.inflate(R.layout.recommended_astro_dialog, viewGroup, false);
        progressDialog = new ProgressDialog(getActivity(), R.style.MyThemeForDialog);
        activity = getActivity();
        arrayListRecommend = new ArrayList<>();
        Bundle bundle2 = getArguments();
        if (bundle2 != null) {
            // The key comes from a string resource; if the argument is absent the list becomes
            // null and setAdapter then skips creating an adapter.
            arrayListRecommend = (ArrayList<RecommendedModel>) bundle2.getSerializable(getString(R.string.recommended_by));
            // If "transID" is missing this is null, and org.json's put with a null value drops the
            // key, so the payload then has no transactionId.
            transactionId =  bundle2.getString("transID");
        }
        // Must run before setAdapter and the listener setup below, since both use the view fields
        // it assigns.
        initiateViews();
        setAdapter();

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks the request until an astrologer id is set; otherwise only a toast is
                // shown.
                if (astroId!=null && !astroId.equals(""))
                postSuggestor();
                else
                    Toast.makeText(getActivity(), "Please select atleast one astrologer", Toast.LENGTH_SHORT).show();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Clears the touch block on the host activity's window so it takes touches again;
        // onDismiss clears the same flag.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        Window window = getDialog().getWindow();
        window.setWindowAnimations(R.style.CustomOTPDialog);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // Removes the dim flag so the screen behind the transparent dialog is not darkened; the
        // change takes effect only through setAttributes below.
        windowParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        window.setAttributes(windowParams);
    }


    private void initiateViews() {
        mAddProgressBar = (ProgressBar) view.findViewById(R.id.addProgressBar);
        astrologerRecyclerView = (RecyclerView) view.findViewById(R.id.astrologerRecyclerView);
        submitButton = (Button) view.findViewById(R.id.submitButton);
        cancelButton = (Button) view.findViewById(R.id.cancelButton);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
    }

    public void setAdapter() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        astrologerRecyclerView.setLayoutManager(linearLayoutManager);
        // With a null or empty list no adapter is attached, so the dialog shows an empty list.
        if (arrayListRecommend != null && !arrayListRecommend.isEmpty()) {
            recommendedAstroAdapter = new RecommendedAstroAdapter(getActivity(), arrayListRecommend);
            astrologerRecyclerView.setAdapter(recommendedAstroAdapter);
        }
    }

    @Override
    public void onStringResponse(String response, int apiFlag) {

    }

    @Override
    public void onStatusCodeResponse(int response, int apiFlag) {

    }

    @Override
    public void onJsonResponse(JSONObject response, int apiFlag) {
        if (apiFlag == UPDATE_SUGGESTOR) {
            mProgressBar.setVisibility(View.GONE);
            // A true invalidToken signs the user out; a false one falls through to the same
            // success check as the else branch. When success is false, nothing is shown beyond
            // hiding the progress bar.
            if (response != null && response.has("invalidToken")) {
                try {
                    boolean invalidToken = response.getBoolean("invalidToken");
                    if (invalidToken) {
                        Utils.astroSignOut(getActivity());

                    } else {
                        //read json
                        boolean status = response.getBoolean("success");
                        if (status) {
                            dismiss();
                            Toast.makeText(getActivity(), "" + response.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                try {
                    boolean status = response.getBoolean("success");
                    if (status) {
                        dismiss();
                        Toast.makeText(getActivity(), "" + response.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }


    }

    @Override
    public void onJsonArrayResponse(JSONArray response, int apiFlag) {

    }

    @Override
    public void onError(VolleyError error, int apiFlag) {
        if (apiFlag == UPDATE_SUGGESTOR) {
            // Only the progress bar is hidden; the user gets no message on a failed request.
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        ApplicationClass.getInstance().dismissSlowNetworkDialog(dialog);

        if (ApplicationClass.getInstance() != null) {
            // Cancels requests still in flight, so a submit sent just before pausing may never
            // reach onJsonResponse or onError.
            ApplicationClass.getInstance().cancelPendingRequests();
        }

        super.onPause();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        Log.d("#astros", "On dismiss called");
        super.onDismiss(dialog);
    }

    public void postSuggestor() {
        // Shown here and hidden again only by the UPDATE_SUGGESTOR branches of onJsonResponse and
        // onError.
        mProgressBar.setVisibility(View.VISIBLE);
        VolleyInvokeWebService volleyInvokeWebService = new VolleyInvokeWebService(getActivity(), VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.POST);
        volleyInvokeWebService.hitWebService("https://app.example/api/updateOrderSuggester", getJSONPayload(), UPDATE_SUGGESTOR);
    }

    /**
     * Builds the POST body from the static astroId and the transactionId taken from the arguments.
     */
    private JSONObject getJSONPayload() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("astroId", astroId);
            jsonObject.put("transactionId", transactionId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    public void onDestroyView() {
        // Unregisters this fragment from the global bus before the view is torn down.
        GlobalBus.getBus().unregister(this);
        super.onDestroyView();
    }
}
