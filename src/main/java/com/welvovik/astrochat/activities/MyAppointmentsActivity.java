/*
 * Shows the signed-in user's booked appointments in a one-column list, fetched from a web service.
 * On each resume, onResume does one of three things: it closes the screen when the static
 * appointmentChecked flag is set, it starts the fetch when a user id is stored and the device is
 * online, or it asks the user to log in. A login event tagged "eventAppointment" then starts the
 * fetch. The GET reply is routed by request tag to onJsonResponse or onError; a JSON array becomes
 * AppointmentModel objects through Gson for the adapter, and a missing, false or empty result
 * shows a "no appointments" image and text instead. A network receiver is registered in onResume
 * and unregistered in onPause, so those two calls must stay paired.
 */
package com.welvovik.astrochat.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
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
import com.welvovik.astrochat.adapters.AppointmentAdapter;
import com.welvovik.astrochat.listeners.NetCloseDataRefresh;
import com.welvovik.astrochat.models.AppointmentModel;
import com.welvovik.astrochat.models.NotificationCountModel;
import com.welvovik.astrochat.other.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAppointmentsActivity extends AstroChatParentActivity implements VolleyResponseInterface, NetCloseDataRefresh {
    private ProgressBar mProgressBar;
    private AppointmentAdapter mAppointmentAdapter;
    private GridRecyclerView mAppointmentListView;
    private List<AppointmentModel> appointmentList;
    private TextView noAppointmentText;
    private ImageView noAppointmentImage;
    /**
     * Request tag passed to the web service call and matched in onJsonResponse and onError; it
     * must differ from 200, which onJsonResponse treats as a notification-count reply.
     */
    private final int GET_APPOINTMENT_TAG = 1;
    /**
     * Static, so one value is shared by every instance and outlives this activity; when onResume
     * finds it true, it resets it to false and finishes the screen instead of loading.
     */
    public static boolean  appointmentChecked = false ;
    public GridLayoutManager mGridManager;
    private ApplicationClass mInstance;
    /**
     * Holds the most recent slow-network dialog built in onError, or null if no error has
     * occurred; onPause passes it to dismissSlowNetworkDialog.
     */
    private Dialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainView(R.layout.activity_my_appointment);
        mInstance = ApplicationClass.getInstance();
        // Registration lasts until onDestroy, not onPause, so login events sent while another
        // screen is in front still reach this activity.
        GlobalBus.getBus().register(this);
        mAppointmentListView = (GridRecyclerView) this.findViewById(R.id.appointment_listView);
        noAppointmentImage = (ImageView)findViewById(R.id.no_appointment_img);
        noAppointmentText = (TextView)findViewById(R.id.no_appointment_txt);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);

        // FLAG_SECURE keeps the window out of screenshots and screen recordings while the constant
        // is on.
        if(ConstantMsg.SCREENSHOT_DISABLE){
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }


        GoogleTracker.getInstance(this).sendEvent("View Appointment Screen", "Appointment Screen Opened", "Appointment Screen Opened");
        FirebaseTracker.getInstance(this).sendEvent("View Appointment Screen", "Appointment Screen Opened");

    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mInstance != null) {
            // Drops requests still queued through the application object when the screen leaves
            // the foreground.
            mInstance.cancelPendingRequests();
        }
        // Balances the registerReceiver call in onResume; Android throws IllegalArgumentException
        // when unregistering a receiver that is not registered, so the two calls must stay paired.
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

        mTitle.setText("My Appointments");
        registerReceiver(mInstance.networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        String userId = Constants.getUserInfo(this);
        // The flag is cleared before finishing so the next time the screen opens it loads
        // normally.
        if(appointmentChecked){
            appointmentChecked = false;
            this.finish();
        }else {
            // A null or empty user id counts as logged out. The login flow is started with the tag
            // "eventAppointment", which onLoginEvent matches to load afterwards. When the device
            // is offline, nothing is fetched and the views stay as they were.
            if(userId != null && !userId.equalsIgnoreCase("")) {
                if (Constants.isConnected(this)) {
                    getAppointments();
                }
            }else {
                UtilityClass.showToast(this, getResources().getString(R.string.please_login));
                Constants.userLogin(this, "eventAppointment");
            }
        }
        // The slow-network dialog's back handler finishes whichever activity the application
        // object reports as current, so this call ties that handler to this screen.
        mInstance.setCurrentActivity(this);
    }

    /**
     * Runs on the main thread because it updates views. Appointments reload only when the event
     * carries the tag passed to userLogin in onResume; any other login only refreshes the header
     * and the sign-out label.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(Events.LoginEvent loginEvent){
        setUSerDetails();
        mSignOut.setText("Sign Out");
        if(loginEvent.getMessage().equalsIgnoreCase("eventAppointment")) {
            if (Constants.isConnected(this)) {
                getAppointments();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogOutEvent(Events.LogoutEvent logoutEvent){
        if(logoutEvent.getMessage().equalsIgnoreCase("eventAppointment")) {
        }
    }

    /**
     * Each call builds a new layout manager and adapter rather than updating the old ones, and
     * switches the views from the empty state to the list first.
     */
    private void setListAdapter(List<AppointmentModel> appointmentList) {
        appointmentUIHandle();

        // A span count of 1 turns the grid into a single-column list.
        mGridManager = new GridLayoutManager(mInstance.getContext(), 1);
        mAppointmentListView.setLayoutManager(mGridManager);
        mAppointmentAdapter = new AppointmentAdapter(this, appointmentList);
        mAppointmentListView.setAdapter(mAppointmentAdapter);
    }

    /**
     * Does nothing while offline, so the progress bar and the touch block are never set for a
     * request that is not sent. The user id is read again at call time, so a login finished after
     * onResume is used.
     */
    private void getAppointments(){
        if(Constants.isConnected(this))
        {
            showProgressBar();
            // Responses to this request are handled under GET_APPOINTMENT_TAG in onJsonResponse
            // and onError.
            new VolleyInvokeWebService(this, VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET).hitOTPService("https://api.booking.example/service/premiumUserInfo?userId=" + Constants.getUserInfo(ApplicationClass.getInstance().getContext()) + "&", null, GET_APPOINTMENT_TAG);
        }
    }

    /**
     * Blocking touches stops repeat taps from firing another request while one is pending; every
     * reply path must reach hideProgressBar or the screen stays untouchable.
     */
    private void showProgressBar(){
        mProgressBar.setVisibility(View.VISIBLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    private void hideProgressBar(){
        mProgressBar.setVisibility(View.GONE);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * The null checks skip view changes if the layout lacks those views, but the progress bar is
     * hidden regardless, so every failure branch restores touch.
     */
    private void noAppointmentUI() {
        if(noAppointmentText != null && noAppointmentImage != null && mAppointmentListView != null) {
            noAppointmentImage.setVisibility(View.VISIBLE);
            noAppointmentText.setVisibility(View.VISIBLE);
            mAppointmentListView.setVisibility(View.GONE);
        }
        hideProgressBar();
    }

    /**
     * Unlike noAppointmentUI this leaves the progress bar alone; the success path relies on the
     * hideProgressBar call at the end of onJsonResponse.
     */
    private void appointmentUIHandle() {
        if(noAppointmentText != null && noAppointmentImage != null && mAppointmentListView != null) {
            noAppointmentImage.setVisibility(View.GONE);
            noAppointmentText.setVisibility(View.GONE);
            mAppointmentListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onJsonResponse(JSONObject response, int i) {

        switch (i){
            case GET_APPOINTMENT_TAG:
                // When invalidToken is true, the user is signed out and nothing is parsed.
                // Otherwise both branches parse the same way. A null response falls to the else
                // branch, where response.has throws NullPointerException; the generic catch then
                // shows the empty state.
                if(response != null && response.has("invalidToken")){
                    try {
                        if (response.getBoolean("invalidToken")) {
                            Utils.astroSignOut(MyAppointmentsActivity.this);
                        } else {
                          if( response.has("success")){
                                if(response.getBoolean("success")){
                                    // getJSONArray throws JSONException instead of returning null
                                    // when the value is not an array, so a non-array value reaches
                                    // the catch block and shows the empty state.
                                    if(response.has("premiumUserBookList") && response.getJSONArray("premiumUserBookList") != null){
                                        JSONArray appointmentArray = response.getJSONArray("premiumUserBookList");
                                        // For example, an array of two objects yields two
                                        // AppointmentModel entries and a filled list, while an
                                        // empty array [] shows the "no appointments" views.
                                        if(appointmentArray.length()>0) {
                                            appointmentList = new ArrayList<>();
                                            for (int count = 0; count < appointmentArray.length(); count++) {
                                                JSONObject appointmentObject = appointmentArray.getJSONObject(count);
                                                // Each JSON object is converted through its string
                                                // form, and Gson ignores keys that have no matching
                                                // field in AppointmentModel.
                                                Gson gson = new GsonBuilder().create();
                                                appointmentList.add(gson.fromJson(appointmentObject.toString(), AppointmentModel.class));
                                            }
                                            setListAdapter(appointmentList);
                                        }else{
                                            noAppointmentUI();
                                        }
                                    }else{
                                        noAppointmentUI();
                                    }
                                }else{
                                    noAppointmentUI();
                                }
                          }else{
                              noAppointmentUI();
                          }
                        }
                    } catch (JSONException e) {
                        // If one element fails to parse, the adapter is never set, so the user
                        // sees the empty state rather than a partial list.
                        e.printStackTrace();
                        noAppointmentUI();
                    }
                }
                else {
                    try {
                        if(response.has("success")){
                            if(response.getBoolean("success")){
                                if(response.has("premiumUserBookList") && response.getJSONArray("premiumUserBookList") != null){
                                    JSONArray appointmentArray = response.getJSONArray("premiumUserBookList");
                                    if(appointmentArray.length()>0) {
                                        appointmentList = new ArrayList<>();
                                        for (int count = 0; count < appointmentArray.length(); count++) {
                                            JSONObject appointmentObject = appointmentArray.getJSONObject(count);
                                            Gson gson = new GsonBuilder().create();
                                            appointmentList.add(gson.fromJson(appointmentObject.toString(), AppointmentModel.class));
                                        }
                                        setListAdapter(appointmentList);
                                    }else{
                                        noAppointmentUI();
                                    }
                                }else{
                                    noAppointmentUI();
                                }
                            }else{
                                noAppointmentUI();
                            }
                        }else{
                            noAppointmentUI();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        noAppointmentUI();
                    }
                }
                // Runs after both branches, including after sign-out, so the touch block set by
                // showProgressBar is always lifted for this tag.
                hideProgressBar();
                break;
            // Tag 200 carries a notification count; the whole response is mapped to
            // NotificationCountModel and passed to setNotification.
            case 200:
                NotificationCountModel notificationCountModel = new GsonBuilder().create().fromJson(response.toString(), NotificationCountModel.class);
                this.setNotification(notificationCountModel);
                break;
        }
    }

    @Override
    public void onError(VolleyError error, int requestTag) {
        switch (requestTag) {
            case GET_APPOINTMENT_TAG:
                try {
                    // The retry dialog appears only when the device reports a connection; offline
                    // errors only show the empty state. Each error builds a new dialog and
                    // replaces the one stored in the field.
                    if (Constants.isConnected(this)) {
                        dialog = openSlowNetworkDialog(this);
                        if (dialog != null && !dialog.isShowing())
                            dialog.show();
                    }
                    noAppointmentUI();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Builds a title-less, full-width dialog whose retry button refetches and whose back key
     * closes the current screen.
     */
    private Dialog openSlowNetworkDialog(Context context) {
        final Dialog dialog = new Dialog(context);
        // requestFeature must be called before setContentView, or Android throws
        // AndroidRuntimeException.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.slow_connection_layout);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView whoopsText = (TextView) dialog.findViewById(R.id.whoops);
        whoopsText.setTypeface(ApplicationClass.getInstance().ctf, Typeface.BOLD);
        TextView tryAgainText = (TextView) dialog.findViewById(R.id.try_again_txt);
        tryAgainText.setTypeface(ApplicationClass.getInstance().ctf, Typeface.ITALIC);
        TextView retry = (TextView) dialog.findViewById(R.id.retry);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the device is offline at this point, getAppointments does nothing, but the
                // dialog still closes.
                getAppointments();
                dialog.dismiss();
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {

                // The back key fires for both press and release; the first event finishes the
                // current activity and dismisses the dialog, and later events find it no longer
                // showing.
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    if (dialog != null && dialog.isShowing()) {
                        ApplicationClass.getInstance().getCurrentActivity().finish();
                        dialog.dismiss();
                    }

                }
                // Returning true consumes every key event, so back never dismisses the dialog
                // through the default handling.
                return true;
            }
        });
        return dialog;
    }

    /**
     * Callback from NetCloseDataRefresh; it reruns the same connectivity-checked fetch.
     */
    @Override
    public void refeshData() {
        getAppointments();
    }
}
