/*
 * Shows server-supplied categories in a vertical RecyclerView, with a synthetic "View All
 * Astrologers" entry added at the end. onCreate registers the activity on the event bus and calls
 * fetchCategoryList, which sends a GET request. The reply returns through onJsonResponse, which
 * parses it, numbers the categories and hands them to PreferenceRecyclerAdapter. A failure returns
 * through onError, which may show a slow-network dialog whose retry button fetches again;
 * refeshData also fetches again. Bus registration in onCreate is paired with unregistration in
 * onDestroy, and the network receiver registered in onResume is paired with unregistration in
 * onPause.
 */
package com.welvovik.astrochat.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.ConstantMsg;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.Events;
import com.welvovik.astrochat.Utilities.GlobalBus;
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.adapters.PreferenceRecyclerAdapter;
import com.welvovik.astrochat.listeners.NetCloseDataRefresh;
import com.welvovik.astrochat.models.NotificationCountModel;
import com.welvovik.astrochat.models.PreferenceCategoryModel;
import com.welvovik.astrochat.models.PreferenceModel;
import com.welvovik.astrochat.other.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ViewCategoryActivity extends AstroChatParentActivity implements VolleyResponseInterface , NetCloseDataRefresh {

    /**
     * Passed with the request and matched in onJsonResponse and onError to route the reply; it
     * must differ from NOTIFICATION_COUNT_TAG because both are case labels of the same switch.
     */
    private final int PREFERENCE_TAG = 100;
    private RecyclerView listView;
    /**
     * Set to true once either a reply or an error for the category request has come back.
     */
    private boolean PREFERENCE_STATUS = false;
    /**
     * Rebuilt as a new list on every successful parse, so a retry replaces the earlier categories
     * instead of appending to them.
     */
    private List<PreferenceCategoryModel> mPreferenceList;
    private PreferenceRecyclerAdapter mAdapter;
    private ApplicationClass mInstance;
    /**
     * Holds the most recent slow-network dialog created by onError so that onPause can dismiss it;
     * it stays null until the first error.
     */
    private Dialog dialog;
    private ProgressBar progress_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainView(R.layout.activity_preference);
        progress_bar=findViewById(R.id.progress_bar);
        // Because registration happens here and unregistration in onDestroy, wallet events still
        // reach this activity while it is paused.
        GlobalBus.getBus().register(this);
        listView = (RecyclerView) findViewById(R.id.list);
        mInstance = ApplicationClass.getInstance();

        /*
         * Set to disable screenshot capture
         */if (ConstantMsg.SCREENSHOT_DISABLE)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        // Only one fetch runs per creation; any later fetch comes from the retry button or
        // refeshData.
        fetchCategoryList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(Events.LoginEvent event) {
        // Only the message "event_wallet", compared case-insensitively, opens the add-wallet
        // dialog; every other login message is ignored.
        if (event.getMessage().equalsIgnoreCase("event_wallet")) {
            Log.d("#astros", " wallet from 6");
            openAddWalletDialog();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogOutEvent(Events.LogoutEvent event) {
        if (event.getMessage().equalsIgnoreCase("event_wallet")) {
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        mTitle.setText("Categories");
        // register connection status listener
        mInstance.setCurrentActivity(this);
        // Setting the current activity first records this screen as the one that the back-key
        // handler in openSlowNetworkDialog finishes. Registering here and unregistering in onPause
        // keeps the receiver registration balanced across pause and resume cycles.
        registerReceiver(
                        mInstance.networkReceiver,
                        new IntentFilter(
                                ConnectivityManager.CONNECTIVITY_ACTION));
        setFooterIcon();
    }


    private void fetchCategoryList() {

        // When the device is offline, no request is sent and the progress bar stays hidden, so the
        // list stays empty until this method runs again.
        if (Constants.isConnected(ViewCategoryActivity.this)) {
            progress_bar.setVisibility(View.VISIBLE);
            // The activity is both the context and the response listener, so the reply comes back
            // through onJsonResponse or onError with PREFERENCE_TAG; the GET request carries null
            // parameters.
            VolleyInvokeWebService jsonService = new VolleyInvokeWebService(
                    ViewCategoryActivity.this, VolleyInvokeWebService.JSON_TYPE_REQUEST,
                    ViewCategoryActivity.this, Request.Method.GET);
            jsonService
                    .hitOTPService("https://app.stargazer.example/stargazer/videoChat/groupedCategoryList?",
                            null, PREFERENCE_TAG);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pending requests are cancelled before the pause completes, and onResume does not call
        // fetchCategoryList again.
        if (mInstance != null)
            mInstance.cancelPendingRequests();
        unregisterReceiver(ApplicationClass.getInstance().networkReceiver);
        ApplicationClass.getInstance().dismissSlowNetworkDialog(dialog);
    }

    /**
     * Handles replies by tag: PREFERENCE_TAG fills the category list, and
     * NOTIFICATION_COUNT_TAG carries a notification count. Any exception in the category case
     * is printed and swallowed.
     */
    @Override
    public void onJsonResponse(JSONObject response, int tag) {
        switch (tag) {
            case PREFERENCE_TAG:
                try {

                    PREFERENCE_STATUS = true;
                    // A reply whose invalidToken is true signs the user out. A reply with
                    // invalidToken false, or without that key, goes through the same parsing steps
                    // as the else branch below.
                    if (response != null && response.has("invalidToken")) {
                        boolean isTokenInvalid = response.getBoolean("invalidToken");
                        if (isTokenInvalid) {
                            Utils.astroSignOut(this);
                        } else {
                            Gson gson = new GsonBuilder().create();
                            mPreferenceList = new ArrayList<>();
                            PreferenceModel preference = gson.fromJson(
                                    response.toString(), PreferenceModel.class);
                            if (preference != null && preference.getCategoryList() != null) {
                                if (preference.getCategoryList().size() > 0) {
                                    // Each server category gets its index as its position; for
                                    // example, three categories get positions 0, 1 and 2. The
                                    // appended "View All" entry gets no position here.
                                    for (int i = 0; i < preference.getCategoryList()
                                            .size(); i++) {
                                        PreferenceCategoryModel mPreferenceModel = preference
                                                .getCategoryList().get(i);
                                        mPreferenceModel.setPosition(i);
                                        mPreferenceList.add(mPreferenceModel);
                                    }

                                    // The synthetic entry always comes last, with id "0" and an
                                    // empty, non-null subcategory list.
                                    PreferenceCategoryModel mPreferenceModel = new PreferenceCategoryModel();
                                    mPreferenceModel.setId("0");
                                    mPreferenceModel.setName("View All Astrologers");

                                    mPreferenceModel.setSubCategories(new ArrayList<>());
                                    mPreferenceList.add(mPreferenceModel);

                                    // A new layout manager and adapter are created on every
                                    // successful reply, replacing any list that an earlier fetch
                                    // displayed.
                                    LinearLayoutManager layoutManager = new LinearLayoutManager(mInstance.getContext(), LinearLayoutManager.VERTICAL, false);
                                    listView.setLayoutManager(layoutManager);
                                    mAdapter = new PreferenceRecyclerAdapter(this, mPreferenceList, listView);
                                    listView.setAdapter(mAdapter);

                                    dismissProgressBar();
                                } else {
                                    // An empty category list hides the spinner and shows a
                                    // server-problem toast instead of a list.
                                    dismissProgressBar();
                                    Toast.makeText(this, getString(R.string.problem_with_server), Toast.LENGTH_LONG).show();
                                }

                            } else
                                Toast.makeText(this, getString(R.string.problem_with_server), Toast.LENGTH_LONG).show();
                        }
                    }else {
                        // Follows the same steps as the valid-token branch: parse the reply,
                        // number the categories, append "View All", then attach the adapter.
                        Gson gson = new GsonBuilder().create();
                        mPreferenceList = new ArrayList<>();
                        PreferenceModel preference = gson.fromJson(
                                response.toString(), PreferenceModel.class);
                        if (preference != null && preference.getCategoryList() != null) {
                            if (preference.getCategoryList().size() > 0) {
                                for (int i = 0; i < preference.getCategoryList()
                                        .size(); i++) {
                                    PreferenceCategoryModel mPreferenceModel = preference
                                            .getCategoryList().get(i);
                                    mPreferenceModel.setPosition(i);
                                    mPreferenceList.add(mPreferenceModel);
                                }

                                PreferenceCategoryModel mPreferenceModel = new PreferenceCategoryModel();
                                mPreferenceModel.setId("0");
                                mPreferenceModel.setName("View All Astrologers");

                                mPreferenceModel.setSubCategories(new ArrayList<>());
                                mPreferenceList.add(mPreferenceModel);

                                LinearLayoutManager layoutManager = new LinearLayoutManager(mInstance.getContext(), LinearLayoutManager.VERTICAL, false);
                                listView.setLayoutManager(layoutManager);
                                mAdapter = new PreferenceRecyclerAdapter(this, mPreferenceList, listView);
                                listView.setAdapter(mAdapter);

                                dismissProgressBar();
                            } else {
                                dismissProgressBar();
                                Toast.makeText(this, getString(R.string.problem_with_server), Toast.LENGTH_LONG).show();
                            }

                        } else
                            Toast.makeText(this, getString(R.string.problem_with_server), Toast.LENGTH_LONG).show();

                    }
                } catch (Exception e) {
                    // Parse and JSON errors end here; they are printed, and no toast is shown.
                    e.printStackTrace();
                }

                break;
            // This case is outside any try block. The count is parsed into NotificationCountModel
            // and passed to setNotification.
            case NOTIFICATION_COUNT_TAG:
                NotificationCountModel notificationCountModel = new GsonBuilder().create()
                        .fromJson(response.toString(), NotificationCountModel.class);
                setNotification(notificationCountModel);
                break;
            default:
                break;

        }
    }

    /**
     * Hides the spinner with GONE rather than removing it, so fetchCategoryList can make it
     * visible again for the next request.
     */
    private void dismissProgressBar(){
        if (progress_bar!=null)
            progress_bar.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops bus events from arriving while the activity
        // is being torn down.
        GlobalBus.getBus().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onError(VolleyError error, int tag) {
        switch (tag) {
            case PREFERENCE_TAG:
                dismissProgressBar();
                PREFERENCE_STATUS = true;
                try {
                    // The retry dialog appears only if the device still reports a connection; an
                    // error while offline just hides the spinner. Each error replaces the stored
                    // dialog field with a new dialog.
                    if (Constants.isConnected(ViewCategoryActivity.this)) {
                        dialog = openSlowNetworkDialog(ViewCategoryActivity.this);
                        if (dialog != null && !dialog.isShowing())
                            dialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Builds a full-width dialog with content height and no title bar. requestFeature must run
     * before setContentView, or Android throws when the feature is requested.
     */
    private Dialog openSlowNetworkDialog(final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.slow_connection_layout);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        TextView mWhoop = (TextView) dialog.findViewById(R.id.whoops);
        mWhoop.setTypeface(ApplicationClass.getInstance().ctf,Typeface.BOLD);

        TextView tryy =(TextView)dialog.findViewById(R.id.try_again_txt);
        tryy.setTypeface(ApplicationClass.getInstance().ctf,Typeface.ITALIC);

        TextView retry = (TextView) dialog.findViewById(R.id.retry);
        retry.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry starts a new fetch and then closes this dialog; if that fetch also fails,
                // onError creates a fresh dialog.
                fetchCategoryList();
                dialog.dismiss();
            }
        });

        // The listener returns true for every key, so the dialog consumes all key presses and
        // cannot be cancelled with back. Back instead finishes the activity recorded in
        // ApplicationClass and then dismisses the dialog.
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (dialog != null && dialog.isShowing()){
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
    protected void onStop() {
        super.onStop();
    }

    /**
     * Callback from NetCloseDataRefresh; it refetches through the same path that onCreate uses.
     */
    @Override
    public void refeshData() {
        fetchCategoryList();
    }
}
