/*
 * Shows a notification list either for an astrologer, when the launching intent carries a nonzero
 * astro id, or for the signed-in user otherwise. Each resume re-reads the user id, swaps in the
 * astro id when one is set, and requests notifications from the server. The JSON reply comes back
 * through onJsonResponse, which parses it with Gson and hands it to populateTipList to build the
 * adapter. Tapping a row or the clear view empties the shown data, and in user mode a tap also
 * opens the tips screen. Per-request status flags record whether each request has answered, so the
 * handler can cancel still-pending ones by tag.
 */
package com.welvovik.astrochat.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.ConstantMsg;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.adapters.TipListAdapter;
import com.welvovik.astrochat.models.NotificationCountModel;
import com.welvovik.astrochat.models.TipListModel;
import com.welvovik.astrochat.other.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends AstroChatParentActivity implements VolleyResponseInterface {
    private TextView mEmpty, mClear;
    private ListView mNotificationList;
    private Bundle mBundle;
    private ApplicationClass mInstance;
    /**
     * Request tags route replies in onJsonResponse and onError and select which pending request
     * the handler cancels; each status flag turns true once its request has answered or failed.
     */
    private final int NOTIFICATION_TAG = 100;
    private boolean NOTIFICATION_STATUS = false;
    private final int NOTIFICATION_SEEN_TAG = 101;
    private boolean NOTIFICATION_SEEN_STATUS = false;
    private Handler mHandler;
    /**
     * Intent extra key; a nonzero int stored under it switches the screen to astro mode.
     */
    public static String ASTRO_ID = "NotificationActivity_astroId";
    private String userid = "";
    /**
     * Stays 0 when the extra is absent, and 0 is what every mode check treats as user mode.
     */
    private int mAstroId;

    TipListAdapter mAdapter;

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only with the drawer closed does the activity go back,
        // with the slide animation.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = new Bundle();
        if (getIntent() != null) {
            Bundle extras = getIntent().getExtras();
            // extras can be null here, so mBundle may end up null even though a new Bundle was
            // assigned just above.
            mBundle = extras;
            if (extras != null && extras.containsKey(ASTRO_ID)) {
                mAstroId = mBundle.getInt(ASTRO_ID);
            }
        }

        // Astro mode uses the setMainView overload that takes the activity, then passes the id on
        // through setAstroId.
        if (mAstroId != 0) {
            setMainView(NotificationActivity.this,
                    R.layout.notification_screen_layout);
            setAstroId(mAstroId);
        } else {
            setMainView(R.layout.notification_screen_layout);
        }
        mInstance = ApplicationClass.getInstance();

        initializeHandler();
        initializeViewsAndListeners();
        // FLAG_SECURE blocks screenshots and hides the window content in recent-apps previews.
        if (ConstantMsg.SCREENSHOT_DISABLE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        userid = Constants.getUserInfo(this);
        mTitle.setText("Notifications");

        // In astro mode the id sent to the server is the astro id, so mAstroId 42 gives userid
        // "42" and overrides the stored user info.
        if (mAstroId != 0) {
            userid = String.valueOf(mAstroId);
        }

        mInstance.setCurrentActivity(this);
        // The fetch runs on every resume, so coming back from TipActivity reloads the list.
        fetchNotificationsFromServer();
        // Registered here and unregistered in onPause; the two must stay in matching lifecycle
        // callbacks because unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        registerReceiver(ApplicationClass.getInstance().networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(ApplicationClass.getInstance().networkReceiver);
    }

    private void initializeViewsAndListeners() {
        mNotificationList = (ListView) findViewById(R.id.notificationList);
        mEmpty = (TextView) findViewById(R.id.empty);
        mEmpty.setVisibility(View.GONE);
        mNotificationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In user mode a tap opens the tips screen and then empties this list.
                mCount = 0;
                if (mAstroId != 0) {
                    openQAAstroScreen();
                } else {
                    openTipsScreen();
                    clearData();
                }
            }
        });

        mClear = (TextView) findViewById(R.id.clearAll);
        mClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearData();
                mCount = 0;
            }
        });
    }

    /**
     * clear notification list
     */
    public void clearData() {
        // Shows the empty view even when no adapter has been set yet; an existing adapter is
        // emptied and told to redraw.
        mCount = 0;
        mEmpty.setVisibility(View.VISIBLE);
        if (null != mAdapter) {
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    private void openQAAstroScreen() {

    }

    private void openTipsScreen() {
        Intent intent = new Intent(NotificationActivity.this, TipActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * notify server to reset notification count
     */
    private void notifyServer() {
        // GET request that marks notifications as read, keyed by the astro id in astro mode and by
        // the stored user id otherwise; its reply arrives tagged NOTIFICATION_SEEN_TAG.
        VolleyInvokeWebService volleyInvokeWebService = new VolleyInvokeWebService(this, VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET);
        if (mAstroId != 0) {
            volleyInvokeWebService.hitWebService("https://app.astrolive.online/astrolive/notificationRead?" + "userId=" + mAstroId, null, NOTIFICATION_SEEN_TAG);
        } else {
            volleyInvokeWebService.hitWebService("https://app.astrolive.online/astrolive/notificationRead?" + "userId=" + userid, null, NOTIFICATION_SEEN_TAG);
        }
    }

    /**
     * fetch notification for astro and user
     */
    private void fetchNotificationsFromServer() {
        VolleyInvokeWebService volleyInvokeWebService = new VolleyInvokeWebService(this, VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET);
        // userType is "1" in astro mode and "2" otherwise; userid is assigned in onResume, so this
        // call depends on running after that.
        volleyInvokeWebService.hitWebService("https://app.astrolive.online/astrolive/astroNotifications?userType=" + (mAstroId != 0 ? "1" : "2") + "&userId=" + userid, null, NOTIFICATION_TAG);
    }

    @Override
    public void onJsonResponse(JSONObject jsonObject, int tag) {
        switch (tag) {
            case NOTIFICATION_TAG:
                // A reply with no invalidToken, or with invalidToken false, is parsed into
                // TipListModel and shown; invalidToken true signs the user out instead. A
                // non-boolean invalidToken raises JSONException, which is only logged.
                if (!jsonObject.has("invalidToken")) {
                    NOTIFICATION_STATUS = true;
                    Gson _gson = new GsonBuilder().create();
                    TipListModel model = _gson.fromJson(jsonObject.toString(), TipListModel.class);
                    populateTipList(model);
                    break;
                } else {
                    try {
                        if (!jsonObject.getBoolean("invalidToken")) {
                            NOTIFICATION_STATUS = true;
                            Gson _gson = new GsonBuilder().create();
                            TipListModel model = _gson.fromJson(jsonObject.toString(), TipListModel.class);
                            populateTipList(model);
                            break;
                        } else {
                            Utils.astroSignOut(this);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case NOTIFICATION_SEEN_TAG:
                // The mark-as-read reply follows the same token rule but only sets its status
                // flag.
                if (jsonObject.has("invalidToken")) {
                    try {
                        if (!jsonObject.getBoolean("invalidToken")) {
                            NOTIFICATION_SEEN_STATUS = true;
                        } else {
                            Utils.astroSignOut(this);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    NOTIFICATION_SEEN_STATUS = true;
                }

                break;

            // A reply tagged 200 is parsed into NotificationCountModel and passed to
            // setNotification.
            case 200:
                Gson _gson_new = new GsonBuilder().create();
                NotificationCountModel model = _gson_new.fromJson(jsonObject.toString(), NotificationCountModel.class);
                setNotification(model);
                break;
        }
    }

    @Override
    public void onStringResponse(String str, int tag) {

    }

    @Override
    public void onJsonArrayResponse(JSONArray jsonArray, int tag) {

    }

    @Override
    public void onStatusCodeResponse(int tag, int code) {

    }

    /**
     * populate list from notification model to list and display notifications sent by admin
     *
     * @param tipListModel model for display notification received from server
     */
    private void populateTipList(TipListModel tipListModel) {
        // Only the count is displayed: a count of 3 builds the one-item list ["3"], and a fresh
        // adapter replaces any earlier one. A count of 0 or below shows the empty view but leaves
        // any earlier adapter in place.
        if (tipListModel.getCount() > 0) {
            mEmpty.setVisibility(View.GONE);
            List<String> list = new ArrayList<>();
            list.add(String.valueOf(tipListModel.getCount()));
            if (tipListModel.getCount() != 0) {
                mAdapter = new TipListAdapter(this, list);
                mNotificationList.setAdapter(mAdapter);
            }
        } else {
            mEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(VolleyError error, int tag) {
        // A failed request is marked as answered so the handler will not try to cancel it.
        if (tag == NOTIFICATION_TAG) {
            NOTIFICATION_STATUS = true;
        } else if (tag == NOTIFICATION_SEEN_TAG) {
            NOTIFICATION_SEEN_STATUS = true;
        }
    }

    private void initializeHandler() {
        // The message bundle carries the tag under "tag", and a missing tag reads as 0, which
        // matches no case. For NOTIFICATION_TAG with no answer yet, its pending requests are
        // cancelled; once it has answered, control falls through to the NOTIFICATION_SEEN_TAG
        // check.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg != null) {
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        int tag = bundle.getInt("tag");
                        switch (tag) {
                            case NOTIFICATION_TAG:
                                if (!NOTIFICATION_STATUS) {
                                    mInstance.cancelPendingRequests(tag);
                                    break;
                                }
                            case NOTIFICATION_SEEN_TAG:
                                if (!NOTIFICATION_SEEN_STATUS) {
                                    mInstance.cancelPendingRequests(tag);
                                }
                                break;
                        }
                    }
                }
            }
        };
    }
}
