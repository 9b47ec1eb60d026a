/*
 * Shows the signed-in user's mantras in a single-column list loaded from a web service, or a
 * placeholder image and text when none come back. onResume registers the connectivity receiver and
 * checks for stored user info. It then either requests the list or starts a login tagged
 * "eventMantra", and that login's event triggers the request. Responses reach onJsonResponse by
 * request tag, where Gson builds the models and the list or the empty view is shown; failures open
 * a slow-network dialog whose retry calls getMantras again. onPause undoes what onResume
 * registers, so the two must stay paired.
 */
package com.welvovik.astrochat.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.ConstantMsg;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.Events;
import com.welvovik.astrochat.Utilities.FirebaseTracker;
import com.welvovik.astrochat.Utilities.GlobalBus;
import com.welvovik.astrochat.Utilities.GoogleTracker;
import com.welvovik.astrochat.Utilities.GridRecyclerView;
import com.welvovik.astrochat.Utilities.UtilityClass;
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.adapters.MantraAdapter;
import com.welvovik.astrochat.listeners.NetCloseDataRefresh;
import com.welvovik.astrochat.models.MantraModel;
import com.welvovik.astrochat.models.NotificationCountModel;
import com.welvovik.astrochat.other.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MantraActivity extends AstroChatParentActivity implements VolleyResponseInterface, NetCloseDataRefresh {


    /**
     * Static, so it outlives any one instance; onResume consumes it by resetting it to false and
     * finishing instead of loading.
     */
    public static boolean mantraChecked = false;
    /**
     * Sent with the request and matched in onJsonResponse and onError to route results; it must
     * stay different from 200, which routes notification counts.
     */
    private final int GET_MANTRA_TAG = 1;
    private ApplicationClass mInstance;
    /**
     * Replaced by a fresh list on each successful parse and then handed to a new adapter.
     */
    private List<MantraModel> mantraArrayList;
    private ProgressBar mProgressBar;
    public GridLayoutManager mGridManager;
    private GridRecyclerView mMantraListView;
    private MantraAdapter mMantraAdapter;
    /**
     * Holds the most recent slow-network dialog so onPause can dismiss it; each failed request
     * overwrites it.
     */
    private Dialog dialog;
    /**
     * Row index restored after returning from the mantra viewer; it stays 0 until a
     * VIEW_MANTRA_REQUEST result arrives and then keeps its last value for every later load.
     */
    private int SCROLL_POSITION = 0;
    private TextView noMantraText;
    private ImageView noMantraImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainView(R.layout.activity_mantra);

        mInstance = ApplicationClass.getInstance();
        // Pairs with the unregister in onDestroy; without it onLoginEvent and onLogOutEvent never
        // receive posts.
        GlobalBus.getBus().register(this);

        //*********get all views*************

        mMantraListView = findViewById(R.id.mantra_listView);
        noMantraImage = findViewById(R.id.no_mantra_img);
        noMantraText =findViewById(R.id.no_mantra_txt);
        mProgressBar = findViewById(R.id.progressBar);

        // FLAG_SECURE blocks screenshots and hides the window content in the recent-apps view,
        // applied only while the constant is on.
        if (ConstantMsg.SCREENSHOT_DISABLE) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        GoogleTracker.getInstance(this).sendEvent("View Mantra Screen", "Mantra Screen Opened", "Mantra Screen Opened");
        FirebaseTracker.getInstance(this).sendEvent("View Mantra Screen", "Mantra Screen Opened");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mInstance != null) mInstance.cancelPendingRequests();
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
        // must stay balanced with the registerReceiver call in onResume.
        unregisterReceiver(ApplicationClass.getInstance().networkReceiver);
        ApplicationClass.getInstance().dismissSlowNetworkDialog(dialog);
    }

    @Override
    protected void onDestroy() {
        GlobalBus.getBus().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTitle.setText("Mantras");
        registerReceiver(mInstance.networkReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        String  userInfo = Constants.getUserInfo(this);
        // Resetting the flag before finishing means the next instance of this screen loads
        // normally.
        if(mantraChecked)
        {
            mantraChecked = false;
            finish();
        }
        else {
            // Any non-empty stored user info counts as signed in; null or "" starts the login flow
            // tagged "eventMantra", so onLoginEvent fetches the list afterwards.
            if (userInfo != null && !userInfo.equalsIgnoreCase("")) {

                // When offline no request is made and neither the list nor the placeholder
                // changes.
                if (Constants.isConnected(this)) {
                    getMantras();
                }

            } else {
                UtilityClass.showToast(this, getResources().getString(R.string.please_login));
                Constants.userLogin(this,"eventMantra");
            }
            // Only set on this branch; the slow-network dialog's Back handler finishes whichever
            // activity is stored here.
            mInstance.setCurrentActivity(this);

        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(Events.LoginEvent loginEvent) {

        // Any login refreshes the parent's user details and sign-out label, but only a login
        // tagged "eventMantra" fetches the list.
        setUSerDetails();
        mSignOut.setText("Sign Out");
        if (loginEvent.getMessage().equalsIgnoreCase("eventMantra")) {
            if (Constants.isConnected(this)) {
                getMantras();
            }
        }

    }

     @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogOutEvent(Events.LogoutEvent logoutEvent) {
        if (logoutEvent.getMessage().equalsIgnoreCase("following")) {

        }
    }

    /**
     * Shows the mantra list in a single-column grid.
     */
    private void setListAdapter(List<MantraModel> mantraArrayList) {
        // A previous empty response may have hidden the list, so the list is shown and the
        // placeholder hidden before attaching the adapter.
        mantraUIHandle();
        // A new layout manager and adapter are built on every load rather than updating the
        // existing adapter's data.
        mGridManager = new GridLayoutManager(mInstance.getContext(), 1);
        mMantraListView.setLayoutManager(mGridManager);
        mMantraAdapter = new MantraAdapter(this, mantraArrayList);
        mMantraListView.setAdapter(mMantraAdapter);
        // Restores the position reported by the VIEW_MANTRA_REQUEST result, or 0 when no result has arrived.
        mMantraListView.scrollToPosition(SCROLL_POSITION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only the mantra viewer's result is handled; it reports its position under
            // "viewMantraScrollPos", defaulting to 0, which takes effect the next time
            // setListAdapter runs.
            case Constants.VIEW_MANTRA_REQUEST:
                SCROLL_POSITION = data.getIntExtra("viewMantraScrollPos", 0);
                break;
        }
    }

    /**
     * Fetches the user's mantras from the server.
     */
    private void getMantras() {
        // Checked here as well because the retry button and refeshData call this directly.
        if (Constants.isConnected(this)) {
            // GET request with the stored user info as the userId query parameter; the result or
            // error returns to this activity's onJsonResponse or onError with GET_MANTRA_TAG.
            new VolleyInvokeWebService(this, VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET).hitOTPService("https://app.stars-service.example/api/myStuff" + "?userId=" + Constants.getUserInfo(ApplicationClass.getInstance().getContext()) + "&", null, GET_MANTRA_TAG);
        }

    }

    /**
     * Hides the progress bar if it is visible.
     */
    private void hideProgressBar() {
        if (mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    private void noMantraUI()
    {
        // Visibility changes only when all three views were found, but the progress bar is hidden
        // either way.
        if(noMantraText !=null && noMantraImage!=null && mMantraListView!=null) {
            noMantraImage.setVisibility(View.VISIBLE);
            noMantraText.setVisibility(View.VISIBLE);
            mMantraListView.setVisibility(View.GONE);
        }
        hideProgressBar();
    }

    private void mantraUIHandle()
    {
        if(noMantraText !=null && noMantraImage!=null && mMantraListView!=null) {
            noMantraImage.setVisibility(View.GONE);
            noMantraText.setVisibility(View.GONE);
            mMantraListView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * @param jsonObject : Json response
     * @param requestTag : Tag to identify request
     */
    @Override
    public void onJsonResponse(JSONObject jsonObject, int requestTag) {


        switch (requestTag) {
            case GET_MANTRA_TAG:
                JSONArray mantraJsonArray;
                JSONObject mantraJsonObject;
                // When the "invalidToken" key is present, true signs the user out and false falls
                // through to the same parsing as the else branch. Without the key the else branch
                // parses directly; a null response there raises a NullPointerException, which the
                // generic catch turns into the empty view.
                if (jsonObject != null && jsonObject.has("invalidToken")) {
                    try {
                        boolean val = jsonObject.getBoolean("invalidToken");
                        if (val) {
                            // The sign-out path leaves the list as it was; the progress bar is
                            // still hidden after the switch.
                            Utils.astroSignOut(this);
                        } else {
                            if (jsonObject.has("success")) {
                                if (jsonObject.getBoolean("success")) {
                                    if (jsonObject.has("mantraList")) {
                                        // Example: "success" true with a three-element
                                        // "mantraList" yields three MantraModel items and shows
                                        // the list. An empty array, a missing key, "success" false
                                        // or no "success" key all show the empty view.
                                        if (jsonObject.getJSONArray("mantraList") != null && jsonObject.getJSONArray("mantraList").length() > 0) {
                                            mantraJsonArray = jsonObject.getJSONArray("mantraList");
                                            mantraArrayList = new ArrayList<>();
                                            for (int i = 0; i < mantraJsonArray.length(); i++) {
                                                mantraJsonObject = mantraJsonArray.getJSONObject(i);
                                                // Each element is turned back into a string so Gson
                                                // can map its fields onto MantraModel; a new Gson
                                                // instance is built for every element.
                                                mantraArrayList.add(new GsonBuilder().create().fromJson(mantraJsonObject.toString(), MantraModel.class));
                                            }

                                            if (mantraArrayList != null && mantraArrayList.size() > 0)
                                                setListAdapter(mantraArrayList);

                                        }
                                        else
                                        {
                                            noMantraUI();
                                        }
                                    }
                                    else
                                    {
                                        noMantraUI();
                                    }
                                }
                                else
                                {
                                    noMantraUI();
                                }
                            }
                            else
                            {
                                noMantraUI();
                            }
                        }

                    } catch (JSONException e) {
                        // A field of the wrong type, such as a non-boolean "success", lands here
                        // and shows the empty view.
                        e.printStackTrace();
                        noMantraUI();
                    }
                }
                else
                {
                    try {
                        if (jsonObject.has("success")) {
                            if (jsonObject.getBoolean("success")) {
                                if (jsonObject.has("mantraList")) {
                                    // Same checks as the invalidToken-false branch: a non-empty
                                    // "mantraList" under "success" true shows the list, and
                                    // anything else shows the empty view.
                                    if (jsonObject.getJSONArray("mantraList") != null && jsonObject.getJSONArray("mantraList").length() > 0) {
                                        mantraJsonArray = jsonObject.getJSONArray("mantraList");
                                        mantraArrayList = new ArrayList<>();
                                        for (int i = 0; i < mantraJsonArray.length(); i++) {
                                            mantraJsonObject = mantraJsonArray.getJSONObject(i);
                                            mantraArrayList.add(new GsonBuilder().create().fromJson(mantraJsonObject.toString(), MantraModel.class));
                                        }

                                        if (mantraArrayList != null && mantraArrayList.size() > 0)
                                            setListAdapter(mantraArrayList);

                                    }
                                    else
                                    {
                                        noMantraUI();
                                    }
                                }
                                else
                                {
                                    noMantraUI();
                                }
                            }
                            else
                            {
                                noMantraUI();
                            }
                        }
                        else
                        {
                            noMantraUI();
                        }
                    }
                    catch (Exception e)
                    {
                        // This catch takes any Exception, not only JSONException, so a null
                        // response or a Gson mapping failure also ends in the empty view.
                        e.printStackTrace();
                        noMantraUI();
                    }
                }

                // Runs after every mantra response path, including sign-out and parse failures.
                hideProgressBar();
                break;




            // A tag-200 response is mapped as a whole onto NotificationCountModel and passed to
            // the parent's setNotification; no request in this class uses this tag.
            case 200:

                Gson gson = new GsonBuilder().create();
                NotificationCountModel notificationCountModel = gson.fromJson(jsonObject.toString(), NotificationCountModel.class);

                setNotification(notificationCountModel);

                break;
        }
    }

    @Override
    public void onError(VolleyError volleyError, int requestCode) {
        switch (requestCode) {
            case GET_MANTRA_TAG:
                try {
                    // The dialog appears only while connected; an error while offline only
                    // switches to the empty view.
                    if (Constants.isConnected(this)) {
                        dialog = openSlowNetworkDialog(this);
                        if (dialog != null && !dialog.isShowing()) {
                            dialog.show();
                        }
                    }
                    noMantraUI();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    /**
     * To open the dialog when network speed is slow.
     */
    private Dialog openSlowNetworkDialog(Context context) {

        // Declared final so the click and key listeners can reach this instance instead of the
        // field of the same name.
        final Dialog dialog = new Dialog(context);
        // requestFeature must come before setContentView, or the framework throws an
        // AndroidRuntimeException.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.slow_connection_layout);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView mWhoopsText = dialog.findViewById(R.id.whoops);
        mWhoopsText.setTypeface(ApplicationClass.getInstance().ctf, Typeface.BOLD);

        TextView mTryAgainText = dialog.findViewById(R.id.try_again_txt);
        mTryAgainText.setTypeface(ApplicationClass.getInstance().ctf, Typeface.ITALIC);

        TextView btnChange = dialog.findViewById(R.id.retry);
        // Retry starts a new request and closes this dialog; if that request fails too, onError
        // builds and shows a fresh dialog.
        btnChange.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getMantras();
                dialog.dismiss();
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {

                // Back finishes the activity stored as current and closes the dialog. Returning
                // true consumes every key, so the default Back cancel never runs and other keys do
                // nothing.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (dialog != null && dialog.isShowing()) {
                        ApplicationClass.getInstance().getCurrentActivity().finish();
                        dialog.dismiss();

                    }
                }
                return true;

            }
        });


        return dialog;

    }

    @Override
    public void refeshData() {
        getMantras();
    }
}
