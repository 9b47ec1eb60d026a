/*
 * Shows the signed-in user's notification list, lets the user clear all entries or a single one,
 * marks a tapped entry as read, and opens the screen that entry points to. Loading starts in
 * onResume rather than onCreate, so the list is fetched again each time the screen returns to the
 * front. onPause cancels pending requests and unregisters the network receiver that onResume
 * registers. Every web call carries a request code, and onJsonResponse and onError switch on that
 * code to handle the reply. The list, the adapter, the clear-all bar and the empty-state layout
 * are shared state: the GET reply rebuilds them and the clear replies adjust them.
 */
package com.welvovik.astrochat.activities;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.welvovik.astrochat.Utilities.FilterController;
import com.welvovik.astrochat.Utilities.FirebaseTracker;
import com.welvovik.astrochat.Utilities.GlobalBus;
import com.welvovik.astrochat.Utilities.GoogleTracker;
import com.welvovik.astrochat.Utilities.GridRecyclerView;
import com.welvovik.astrochat.Utilities.UtilityClass;
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.adapters.NewNotificationAdapter;
import com.welvovik.astrochat.kundali.KundaliActivity;
import com.welvovik.astrochat.listeners.NetCloseDataRefresh;
import com.welvovik.astrochat.matchmaking.MatchMakingActivity;
import com.welvovik.astrochat.models.NewNotificationModel;
import com.welvovik.astrochat.models.NotificationCountModel;
import com.welvovik.astrochat.other.Utils;
import com.welvovik.astrochat.videoTexture.TextureVideoBlogActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements VolleyResponseInterface so web replies land in its callbacks, OnClickListener for the
 * clear-all text, and NetCloseDataRefresh so a refresh request reloads the list.
 */
public class NewNotificationActivity extends AstroChatParentActivity implements VolleyResponseInterface,
        View.OnClickListener, NetCloseDataRefresh {

    /**
     * Replaced with a fresh list on each successful GET reply. The clear-all call builds its id
     * string from it and the single-clear reply checks it for emptiness, so it stays null until
     * the first successful load.
     */
    private List<NewNotificationModel> mNotificationList;

    private LinearLayout mNoNotificationLayout;
    private TextView mClearAll;
    private NewNotificationAdapter mAdapter;
    private ProgressBar mProgressBar;
    /**
     * Request codes that route replies: each web call passes one, and onJsonResponse and onError
     * switch on it, so the values must stay distinct from each other and from 200.
     */
    private final int GET_NOTIFICATION = 1;
    private final int CLEAR_NOTIFICATION = 2;
    private final int READ_NOTIFICATION = 3;
    private final int CLEAR_NOTIFICATION_SINGLE = 4;
    private ApplicationClass mInstance;
    private ImageView noNotificationImg;
    /**
     * Checked on each onResume. When it is true, the flag is reset to false and the screen
     * finishes instead of loading, so one set closes the screen only once.
     */
    public static boolean NOTIFICATION;
    private GridRecyclerView mNotificationListView;
    /**
     * Kept in a field so onPause can pass it to dismissSlowNetworkDialog when the screen leaves
     * the front.
     */
    private Dialog dialog;

    /**
     * Hidden until a GET reply is handled, and hidden again when a single clear leaves the list
     * empty.
     */
    private LinearLayout linear_clearAll;
    /**
     * Row index that the CLEAR_NOTIFICATION_SINGLE reply removes from the adapter.
     */
    private int notificationPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only wires views, listeners and the event-bus registration; no data is fetched here
        // because onResume, which follows onCreate, does the loading.
        super.onCreate(savedInstanceState);
        setMainView(R.layout.activity_new_notification);
        mInstance = ApplicationClass.getInstance();
        // Recorded as current here and again on every resume; the slow-network dialog's back key
        // finishes whichever activity ApplicationClass reports as current.
        mInstance.setCurrentActivity(this);
        // Pairs with the unregister in onDestroy, and lets onLoginEvent receive the login result
        // that onResume starts.
        GlobalBus.getBus().register(this);
        mProgressBar = findViewById(R.id.progress_bar);
        mClearAll = findViewById(R.id.notification_clearAll);
        mNotificationListView = findViewById(R.id.notification_list);
        noNotificationImg = findViewById(R.id.no_notification_img);
        mNoNotificationLayout = findViewById(R.id.no_notification_layout);

        linear_clearAll = findViewById(R.id.linear_clearAll);
        // Kept hidden until a reply arrives, so clear-all is not offered before there is a list to
        // clear.
        linear_clearAll.setVisibility(View.GONE);

        // FLAG_SECURE keeps the window's contents out of screenshots and screen recordings while
        // the constant is on.
        if (ConstantMsg.SCREENSHOT_DISABLE)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        mClearAll.setOnClickListener(this);
        GoogleTracker.getInstance(this).
                sendEvent("Notification Screen", "Notification Screen Listing", "Notification Screen Listing");
        FirebaseTracker.getInstance(this).
                sendEvent("Notification Screen", "Notification Screen Listing");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling here drops a GET still in flight; onResume sends a fresh one when the screen
        // returns.
        if (ApplicationClass.getInstance() != null) ApplicationClass.getInstance().cancelPendingRequests();
        // Must stay paired with the registerReceiver at the end of onResume, because unregistering
        // a receiver that is not registered throws.
        unregisterReceiver(ApplicationClass.getInstance().networkReceiver);
        ApplicationClass.getInstance().dismissSlowNetworkDialog(dialog);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mInstance.setCurrentActivity(this);
        mTitle.setText("Notifications");
        setFooterIcon();
        // When the flag is set, the screen closes without fetching. The receiver below is still
        // registered, so the unregister in onPause has a matching register.
        if (NOTIFICATION) {
            NOTIFICATION = false;
            finish();
        } else {
            //load notifications for a logged in user, otherwise ask to log in
            if (!TextUtils.isEmpty(Constants.getUserInfo(this))) {
                getNotifications();
            } else {
                UtilityClass.showToast(this, getResources().getString(R.string.please_login));
                // The tag "notification" passed here is the one onLoginEvent matches to fetch the
                // list once login succeeds.
                Constants.userLogin(this, "notification");
            }
        }

        // Registered on every resume and unregistered on every pause.
        registerReceiver(ApplicationClass.getInstance().networkReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }


    /**
     * this method is used to get the Notifications
     */
    private void getNotifications() {
        // With no connection, nothing is sent and the spinner is left as it is, so the screen
        // keeps whatever it showed before.
        if (Constants.isConnected(this)) {
            if (mProgressBar != null)
                if (mProgressBar.getVisibility() == View.GONE) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            // The stored user id is appended as the userId query value; the reply arrives in
            // onJsonResponse under GET_NOTIFICATION, or in onError.
            new VolleyInvokeWebService(this, VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET)
                    .hitWebService("https://app.example/service/getNotifications?userId=" + Constants.getUserInfo(this),
                            null, GET_NOTIFICATION);
        }
    }

    /**
     * Shared by the reply paths and onError, so the spinner clears whether or not the call worked.
     */
    private void hideProgressBar() {
        if (mProgressBar != null)
            if (mProgressBar.getVisibility() == View.VISIBLE) {
                mProgressBar.setVisibility(View.GONE);
            }
    }

    /**
     * Builds a single-column list over the given models and animates the rows in.
     */
    private void setRecylerViewAdapter(List<NewNotificationModel> mNotificationList) {
	
        // A grid with a span count of 1 lays the rows out as one column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mInstance.getContext(), 1);
        mNotificationListView.setLayoutManager(gridLayoutManager);
        // A new adapter is built on every call instead of updating the old one, so the view shows
        // exactly the list passed in.
        mAdapter = new NewNotificationAdapter(this, mNotificationList);
        mNotificationListView.setAdapter(mAdapter);
        // The layout animation is loaded after the adapter is set, so the new adapter's rows
        // animate in.
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(NewNotificationActivity.this, R.anim.list_layout_anim);
        mNotificationListView.setLayoutAnimation(controller);
    }



    @Override
    public void onJsonResponse(JSONObject jsonObject, int requestCode) {
        // Dispatches by request code. READ_NOTIFICATION has no case, so the read call's reply is
        // not acted on here.
        switch (requestCode) {
            case GET_NOTIFICATION:
                try {
                    // A reply with invalidToken true signs the user out. A reply with invalidToken
                    // false, or without the key, goes through the same parsing in either branch
                    // below.
                    if (jsonObject != null && jsonObject.has("invalidToken")) {
                        if (jsonObject.getBoolean("invalidToken")) {
                            Utils.astroSignOut(this);
                        } else {
                            // Shown as soon as a reply that does not sign out arrives, before the
                            // success flag is checked.
                            linear_clearAll.setVisibility(View.VISIBLE);
                            if (jsonObject != null) {
                                try {
                                    // When success is false, the old list and adapter stay in
                                    // place and only the empty-state layout is shown.
                                    if (jsonObject.getBoolean("success")) {
                                        mNotificationList = new ArrayList<>();
                                        JSONArray jsonArray = jsonObject.getJSONArray("notifications");
                                        // The adapter is rebuilt for every successful reply, so
                                        // an empty array clears the old rows and shows the
                                        // empty-state layout.
                                        if (jsonArray.length() > 0) {
                                            mNoNotificationLayout.setVisibility(View.GONE);
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject json = jsonArray.getJSONObject(i);
                                                // Each element is turned back into JSON text and
                                                // handed to Gson, which fills one
                                                // NewNotificationModel from it; three elements give
                                                // three models in reply order.
                                                Gson gson = new GsonBuilder().create();
                                                NewNotificationModel notificationModel = gson.fromJson(json.toString(), NewNotificationModel.class);
                                                mNotificationList.add(notificationModel);
                                            }
                                            setRecylerViewAdapter(mNotificationList);
                                        } else {
                                            setRecylerViewAdapter(mNotificationList);
                                            mNoNotificationLayout.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        mNoNotificationLayout.setVisibility(View.VISIBLE);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            hideProgressBar();
                        }
                    } else {
                        // Same handling as the branch above, used when the reply has no
                        // invalidToken key.
                        linear_clearAll.setVisibility(View.VISIBLE);
                        if (jsonObject != null) {
                            try {
                                if (jsonObject.getBoolean("success")) {
                                    mNotificationList = new ArrayList<>();
                                    JSONArray jsonArray = jsonObject.getJSONArray("notifications");
                                    if (jsonArray.length() > 0) {
                                        mNoNotificationLayout.setVisibility(View.GONE);
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject json = jsonArray.getJSONObject(i);
                                            Gson gson = new GsonBuilder().create();
                                            NewNotificationModel notificationModel = gson.fromJson(json.toString(), NewNotificationModel.class);
                                            mNotificationList.add(notificationModel);
                                        }
                                        setRecylerViewAdapter(mNotificationList);
                                    } else {
                                        setRecylerViewAdapter(mNotificationList);
                                        mNoNotificationLayout.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    mNoNotificationLayout.setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        hideProgressBar();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // A reply without a success key, or with success false, changes nothing except hiding
            // the spinner.
            case CLEAR_NOTIFICATION:
                try {
                    if (jsonObject != null) {
                        if (jsonObject.has("success"))
                            if (jsonObject.getBoolean("success")) {
                                // After a successful clear-all, the list is fetched again rather
                                // than emptied locally, so the screen shows whatever the server
                                // still holds. The count badge is hidden and notificationUpdate is
                                // called.
                                getNotifications();
                                mNotificationCount.setVisibility(View.GONE);
                                notificationUpdate();
                            }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hideProgressBar();
                break;
            // Unlike clear-all, a single clear removes the row locally without fetching the list
            // again.
            case CLEAR_NOTIFICATION_SINGLE:
                try {
                    if (jsonObject != null) {
                        if (jsonObject.has("success"))
                            if (jsonObject.getBoolean("success")) {
                                GoogleTracker.getInstance(this).
                                        sendEvent("Notification Screen", "Notification Deleted", "Notification Deleted");
                                FirebaseTracker.getInstance(this).
                                        sendEvent("Notification Screen", "Notification Deleted");
                                // notificationPosition holds the current row of the notification
                                // this reply belongs to, looked up just before this reply is
                                // handled.
                                mAdapter.removeItemFromList(notificationPosition);
                                // When the removal leaves no rows, the clear-all bar is hidden and
                                // the empty-state layout is shown.
                                if (mNotificationList.isEmpty()) {
                                    linear_clearAll.setVisibility(View.GONE);
                                    mNoNotificationLayout.setVisibility(View.VISIBLE);
                                }
                                notificationUpdate();
                            }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hideProgressBar();
                break;

            // Request code 200 is not one of the four constants above; its reply is mapped onto
            // NotificationCountModel and passed to setNotification.
            case 200:
                    Gson gson = new GsonBuilder().create();
                    NotificationCountModel countModel = gson.fromJson(jsonObject.toString(), NotificationCountModel.class);
                    setNotification(countModel);
                break;
        }
    }


    /**
     * This screen acts only on JSON-object replies; the other callback kinds are left empty.
     */
    @Override
    public void onJsonArrayResponse(JSONArray response, int requestCode) {

    }

    @Override
    public void onStatusCodeResponse(int statusCode, int requestCode) {

    }

    @Override
    public void onStringResponse(String response, int requestCode) {

    }


    /**
     * Only a failed list fetch while still connected opens the slow-network dialog. A failure with
     * no connection, or a failure of any other call, only hides the spinner.
     */
    @Override
    public void onError(VolleyError error, int requestCode) {
        try {
            if (requestCode == GET_NOTIFICATION) {
                if (Constants.isConnected(this)) {
                    // A new dialog is built for each such failure and stored in the field, so
                    // onPause can dismiss it.
                    dialog = openSlowNetworkDialog(this);
                    // isShowing is checked so show is not called on a dialog already on screen.
                    if (dialog != null && !dialog.isShowing()) {
                        dialog.show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        hideProgressBar();
    }

    @Override
    public void onClick(View view) {
        // The clear-all text is the only view onCreate registers with this listener.
        switch (view.getId()) {
            case R.id.notification_clearAll:
                //Hit Clear All Notification
                hitClearNotificationService();
                break;
        }
    }


    /**
     * This method is used to hit the clear notification
     */

    private void hitClearNotificationService() {
        try {
            String userInfo = Constants.getUserInfo(this);
            String idArray = "";
            // A null or empty list sends nothing and leaves the spinner untouched.
            if (mNotificationList != null && mNotificationList.size() > 0) {
                if (mProgressBar != null)
                    mProgressBar.setVisibility(View.VISIBLE);
                // Ids are joined with commas, with no comma after the last. Ids 5, 9 and 12 give
                // "5,9,12"; a single id 5 gives "5", because the loop does not run.
                for (int i = 0; i < mNotificationList.size() - 1; i++) {
                    idArray += mNotificationList.get(i).getId() + ",";
                }
                idArray += mNotificationList.get(mNotificationList.size() - 1).getId();

                JSONObject notificationObject = new JSONObject();
                // The body carries the user id and the joined id string; the reply comes back
                // under CLEAR_NOTIFICATION.
                notificationObject.put("userId", userInfo);
                notificationObject.put("notificationId", idArray);
                new VolleyInvokeWebService(this, VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.POST)
                        .hitHeaderService("https://app.example/service/clearNotification", notificationObject, CLEAR_NOTIFICATION);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends a clear for one notification. On success, its CLEAR_NOTIFICATION_SINGLE reply removes
     * that model's row from the adapter.
     */
    public void hitClearSingleNotificationService(NewNotificationModel model, int notificationPosition) {
        try {
            if (mProgressBar != null)
                mProgressBar.setVisibility(View.VISIBLE);
            // The position is stored before the request goes out, and the CLEAR_NOTIFICATION_SINGLE
            // reply looks up the model's current row again. A null model records the position but
            // sends nothing.
            this.notificationPosition = notificationPosition;
            String userInfo = Constants.getUserInfo(this);
            if (model != null) {
                JSONObject notificationObject = new JSONObject();
                notificationObject.put("userId", userInfo);
                notificationObject.put("notificationId", model.getId());
                // A dedicated listener is used instead of this activity, so the row can be looked
                // up when the reply arrives, before it is handed to the shared handler.
                new VolleyInvokeWebService(this, VolleyInvokeWebService.JSON_TYPE_REQUEST, new VolleyResponseInterface() {
                    @Override
                    public void onJsonResponse(JSONObject jsonObject, int requestCode) {
                        // indexOf finds the model's row in the list as it stands at reply time.
                        // For example, if the model was at index 3 and row 1 was removed in the
                        // meantime, it gives 2.
                        NewNotificationActivity.this.notificationPosition = mNotificationList.indexOf(model);
                        NewNotificationActivity.this.onJsonResponse(jsonObject, requestCode);
                    }

                    @Override
                    public void onJsonArrayResponse(JSONArray response, int requestCode) {
                    }

                    @Override
                    public void onStatusCodeResponse(int statusCode, int requestCode) {
                    }

                    @Override
                    public void onStringResponse(String response, int requestCode) {
                    }

                    @Override
                    public void onError(VolleyError error, int requestCode) {
                        // Errors go to the activity's onError, which for this request code only
                        // hides the spinner.
                        NewNotificationActivity.this.onError(error, requestCode);
                    }
                }, Request.Method.POST)
                        .hitHeaderService("https://app.example/service/clearNotification", notificationObject, CLEAR_NOTIFICATION_SINGLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The spinner is hidden before teardown; the bus unregistration pairs with the
        // registration in onCreate, so no events reach a destroyed screen.
        if (mProgressBar != null)
            if (mProgressBar.getVisibility() == View.VISIBLE) {
                mProgressBar.setVisibility(View.GONE);
            }

        GlobalBus.getBus().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(Events.LoginEvent loginEvent) {
        // Any login event updates the sign-out label. The list is fetched only when the event's
        // tag is "notification", the tag onResume passes to Constants.userLogin, and only while
        // connected.
        mSignOut.setText("Sign Out");
        if (loginEvent.getMessage().equalsIgnoreCase("notification"))
            if (Constants.isConnected(this))
                getNotifications();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogOutEvent(Events.LogoutEvent logOutEvent) {
        // Logout events tagged "notification" are matched, but nothing is done for them.
        if (logOutEvent.getMessage().equalsIgnoreCase("notification")) {

        }

    }

    /**
     * Called for a tapped entry. It sends the read update, opens the entry's target screen, then
     * logs the view to both trackers. The read call is not awaited, so navigation starts before
     * its reply.
     */
    public void notificationRead(NewNotificationModel notificationModel) {
        hitReadNotificationService(notificationModel.getId());
        landToScreen(notificationModel);
        GoogleTracker.getInstance(this).
                sendEvent("Notification Screen", "Notification Viewed", "Notification Viewed");
        FirebaseTracker.getInstance(this).
                sendEvent("Notification Screen", "Notification Viewed");
    }

    private void hitReadNotificationService(String notificationId) {
        try {
            String userInfo = Constants.getUserInfo(this);
            JSONObject notificationObject = new JSONObject();
            notificationObject.put("userId", userInfo);
            notificationObject.put("notificationId", notificationId);
            // Built with the application context; the reply returns to this activity under
            // READ_NOTIFICATION.
            new VolleyInvokeWebService(getApplicationContext(), VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.POST)
                    .hitHeaderService("https://app.example/service/readUpdateNotification", notificationObject, READ_NOTIFICATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the entry's screenId to a destination. A null model, an empty id or an id with no
     * matching case opens nothing. Several cases fall back to openAstrologerOnlineFragmentViaFCM
     * when their data is missing or cannot be read.
     */
    private void landToScreen(NewNotificationModel notificationModel) {
        if (notificationModel != null) {
            String screenId = notificationModel.getScreenId();
            if (!TextUtils.isEmpty(screenId)) {
                switch (screenId) {
                    case "FCM_HOME_SCREEN_ONLINE": //landing on home -> online tab
                        openAstrologerOnlineFragmentViaFCM();
                        break;
                    case "FCM_HOME_SCREEN_TOPRATED": //landing on home -> top rated tab
                        {
                            Intent homeIntent = new Intent(this, HomeScreenActivity.class);
                            // FLAG_ACTIVITY_CLEAR_TOP brings an existing home screen to the top
                            // and closes the activities above it. Fragment index 1 is passed here,
                            // where the fallback passes 0.
                            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            homeIntent.putExtra(Constants.FROM_NOTIFICATION, true);
                            homeIntent.putExtra(Constants.LANDING_HOME_FRAGMENT, 1);
                            homeIntent.putExtra(Constants.FROM_GCM, true);
                            startActivity(homeIntent);
                        }
                        break;
                    case "FCM_CATEGORY_LANDING": //landing on category screen
                        try {
                            Intent categoryIntent = new Intent(this, ViewCategoryActivity.class);
                            categoryIntent.putExtra(Constants.FROM_GCM, true);
                            startActivity(categoryIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "FCM_ASTRO_TV": // landing on video blog screen
                        Intent landingTV = new Intent(this, TextureVideoBlogActivity.class);
                        landingTV.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(landingTV);
                        break;
                    case "FCM_ORDER_STATUS": // landing on home screen
                        Intent orderStatusIntent = new Intent(this, HomeScreenActivity.class);
                        orderStatusIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(orderStatusIntent);
                        break;
                    case "FCM_CATEGORY_ASTRO_LISTING": // landing on CategoryWiseAstroListActivity
                        // A catId that is not a whole number makes parseInt throw; the catch then
                        // sends the user to the fallback home tab. For example, "7" opens category
                        // 7 and "x" opens the fallback.
                        if (notificationModel.getData() != null)
                            try {
                                Intent categoryIntentOne = new Intent(this, CategoryWiseAstroListActivity.class);
                                categoryIntentOne.putExtra("catId", Integer.parseInt(notificationModel.getData().getCatId()));
                                categoryIntentOne.putExtra("catName", notificationModel.getData().getCatName());
                                categoryIntentOne.putExtra("from", "");
                                startActivity(categoryIntentOne);
                            } catch (Exception e) {
                                e.printStackTrace();
                                openAstrologerOnlineFragmentViaFCM();
                            }
                        else {
                            openAstrologerOnlineFragmentViaFCM();
                        }
                            break;
                    case "FCM_VIEW_ALL_ASTRO": // landing on CategoryWiseAstroListActivity
                        try {
                            Intent categoryIntentTwo = new Intent(this, CategoryWiseAstroListActivity.class);
                            // The shared filter is cleared first, then catId 0 is passed with the
                            // label "All Categories".
                            FilterController.getInstance().clearFilter();
                            categoryIntentTwo.putExtra("catId", 0);
                            categoryIntentTwo.putExtra("catName", "All Categories");
                            categoryIntentTwo.putExtra("from", "");
                            startActivity(categoryIntentTwo);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "FCM_ASTRO_SHOP": // landingon AstroShopLandingActivity
                        try {
                            Intent astroshop = new Intent(this, AstroShopLandingActivity.class);
                            astroshop.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(astroshop);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "FCM_MY_STUFF_MANTRA": // landingon Mantra Activity
                        try {
                            Intent mantra_intent = new Intent(this, MantraActivity.class);
                            mantra_intent.putExtra(Constants.FROM_GCM, true);
                            mantra_intent.putExtra("MANTRA", true);
                            startActivity(mantra_intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case "FCM_MY_STUFF_KUNDALI": // landingon Mantra Activity with Kundali flag
                        try {
                            Intent kundali_intent = new Intent(this, MantraActivity.class);
                            kundali_intent.putExtra(Constants.FROM_GCM, true);
                            kundali_intent.putExtra("KUNDALI", true);
                            startActivity(kundali_intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case "FCM_ASTRO_WALLET": //landing on Wallet Dialog
                        try {
                            openAddWalletDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case "FCM_USER_PROFILE": // landing on User profile
                        try {
                            // With no connection, nothing opens for this id.
                            if(Constants.isConnected(this))
                            startActivity(new Intent(this, UserManageProfileActivity.class));
                        } catch (Exception e) {
                            e.printStackTrace();
                            openAstrologerOnlineFragmentViaFCM();
                        }
                        break;
                    case "FCM_ASTRO_DETAIL": // landing on AstrologerDetail
                        try {
                            // The astrologer id must be present and non-empty; otherwise the
                            // fallback home tab opens.
                            if (notificationModel.getData() != null) {
                                String astroId = notificationModel.getData().getAstroId();
                                if(astroId != null && !TextUtils.isEmpty(astroId)) {
                                    Intent astroDetails = new Intent(NewNotificationActivity.this, AstroRateReviewDetailActivity.class);
                                    astroDetails.putExtra("astroid", astroId);
                                    astroDetails.putExtra(Constants.FROM_GCM, true);
                                    startActivity(astroDetails);
                                } else {
                                    openAstrologerOnlineFragmentViaFCM();
                                }
                            } else {
                                openAstrologerOnlineFragmentViaFCM();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "FCM_TIPS_SCREEN": // landing on TipsActivity
                        try {
                            Intent tipScreen = new Intent(this, TipActivity.class);
                            tipScreen.putExtra(Constants.FROM_GCM, true);
                            startActivity(tipScreen);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "FCM_APPOINTMENT": // landing on MyAppointments
                        try {
                            Intent appointmentScreen = new Intent(this, MyAppointmentsActivity.class);
                            appointmentScreen.putExtra(Constants.FROM_GCM, true);
                            startActivity(appointmentScreen);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "FCM_ASTRO_MATCHMAKING": // landing on MatchMaking
                        Intent mmScreen = new Intent(this, MatchMakingActivity.class);
                        mmScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mmScreen);
                        break;
                    case "FCM_ASTRO_KUNDALI": // landing on Kundali
                        Intent kundaliScreen = new Intent(this, KundaliActivity.class);
                        kundaliScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(kundaliScreen);
                        break;
                    case "FCM_PREMIUM": // landing on Premium tab
                        try {
                            Intent homeIntent = new Intent(this, HomeScreenActivity.class);
                            homeIntent.putExtra(Constants.FROM_GCM, true);
                            // The target is handed over through the static Constants.landingScreen
                            // rather than an intent extra, so it is set before startActivity.
                            Constants.landingScreen = "PREMIUM";
                            startActivity(homeIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "FCM_LOGIN": // landing on login screen
                        String userId = Constants.getUserInfo(this);
                        // The login screen opens only when no user id is stored; a signed-in user
                        // goes to the fallback home tab.
                        if(userId == null || userId.equalsIgnoreCase("")){
                            Intent loginScreen = new Intent(this, RevampOTPActivity.class);
                            loginScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(loginScreen);
                        } else {
                            openAstrologerOnlineFragmentViaFCM();
                        }
                        break;
                    case "FCM_REFER_FRIEND": // landing on Refer&Earn
                        try {
                            Intent referScreen = new Intent(this, ReferEarnActivity.class);
                            referScreen.putExtra(Constants.FROM_GCM, true);
                            startActivity(referScreen);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "FCM_PAYMENT_SCREEN": // landing on Payment Screen
                        if (notificationModel.getData() != null)
                            try {
                                String packageId = notificationModel.getData().getPackageId();
                                String coupon =  notificationModel.getData().getCoupon();
                                // packageIdInt stays 0 when packageId is null or not a number, and
                                // 0 means no packageId extra is sent. "12" sends 12; "abc" sends
                                // nothing.
                                int packageIdInt = 0;
                                try {
                                    packageIdInt = Integer.parseInt(packageId);
                                } catch (Exception e) {
                                    Log.d("jits", "Exception in package parsing handled");
                                }
                                Intent intent = new Intent(this, AstroShopLandingActivity.class);
                                if(packageIdInt != 0) {
                                    intent.putExtra("packageId", packageIdInt);
                                }

                                // A non-empty coupon is both passed as an extra and copied to the
                                // clipboard under the label "copied".
                                if(!TextUtils.isEmpty(coupon)) {
                                    intent.putExtra("coupon", coupon);
                                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText("copied", coupon);
                                    clipboard.setPrimaryClip(clip);
                                }
                                intent.putExtra(Constants.FROM_GCM, true);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                openAstrologerOnlineFragmentViaFCM();
                            }
                        else {
                            openAstrologerOnlineFragmentViaFCM();
                        }
                        break;
                }

            }
        }
    }


    /**
     * Fallback destination for several cases: the home screen with fragment index 0, which the
     * case labels above name as the online tab, brought to the top with CLEAR_TOP.
     */
    private void openAstrologerOnlineFragmentViaFCM() {
        Intent homeIntent = new Intent(this, HomeScreenActivity.class);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        homeIntent.putExtra(Constants.FROM_NOTIFICATION, true);
        homeIntent.putExtra(Constants.LANDING_HOME_FRAGMENT, 0);
        homeIntent.putExtra(Constants.FROM_GCM, true);
        startActivity(homeIntent);
    }

    /**
     * Builds the dialog but does not show it; onError shows it.
     */
    private Dialog openSlowNetworkDialog(Context context) {
        final Dialog slowNet = new Dialog(context);
        // requestFeature has to run before setContentView, since Android rejects window feature
        // requests once content has been added.
        slowNet.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        slowNet.setContentView(R.layout.slow_connection_layout);
        slowNet.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView wh = slowNet.findViewById(R.id.whoops);
        wh.setTypeface(ApplicationClass.getInstance().ctf, Typeface.BOLD);
        TextView sorry = slowNet.findViewById(R.id.try_again_txt);
        sorry.setTypeface(ApplicationClass.getInstance().ctf, Typeface.ITALIC);
        TextView retry = slowNet.findViewById(R.id.retry);
        // Retry starts a fresh fetch and closes the dialog.
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getNotifications();
                slowNet.dismiss();
            }
        });
        // The listener returns true for every key, so all key events are consumed while the dialog
        // is up. Back, while the dialog is showing, finishes the activity ApplicationClass reports
        // as current and dismisses the dialog.
        slowNet.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (slowNet != null && slowNet.isShowing()) {
                        ApplicationClass.getInstance().getCurrentActivity().finish();
                        slowNet.dismiss();
                    }
                }
                return true;
            }
        });
        return slowNet;
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Called through NetCloseDataRefresh; it reloads the list, which does nothing while offline.
     */
    @Override
    public void refeshData() {
        getNotifications();
    }
}
