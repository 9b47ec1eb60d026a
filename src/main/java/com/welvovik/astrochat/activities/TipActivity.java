/*
 * Shows a paged list of tips fetched from a web service and keeps filling it as the user scrolls
 * toward its end. fetchTipsFromServer sends a GET for one page tagged NOTIFICATION_TAG.
 * onJsonResponse routes the reply by tag into populateTipList, and the scroll listener built in
 * initializeViewsAndListeners calls fetchTipsFromServer again with a larger offset. The paging
 * fields mStartCount, previousTotal, loading and the visible counts are shared between that
 * listener and the fetch method. A failed page request opens a slow-network dialog whose retry
 * reloads from the first page, and onResume and onPause register and unregister the connectivity
 * receiver in pairs.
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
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
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.adapters.TipAdapter;
import com.welvovik.astrochat.listeners.NetCloseDataRefresh;
import com.welvovik.astrochat.models.NotificationCountModel;
import com.welvovik.astrochat.models.TipListModel;
import com.welvovik.astrochat.models.TipModel;
import com.welvovik.astrochat.other.Utils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TipActivity extends AstroChatParentActivity implements VolleyResponseInterface, NetCloseDataRefresh {
    private ArrayList<TipModel> tipList;
    private GridRecyclerView mTipList;
    /**
     * Request tag for a page of tips; onJsonResponse and onError switch on it to tell this reply
     * apart from the others that share the same callbacks.
     */
    private final int NOTIFICATION_TAG = 100;
    private final int NOTIFICATION_SEEN_TAG = 101;

    private boolean NOTIFICATION_STATUS = false;
    private boolean NOTIFICATION_SEEN_STATUS = false;
    private TextView mNoTips;
    private ArrayList<TipModel> tempList;
    /**
     * Counts read from the layout manager on each scroll event; fetchTipsFromServer zeroes them
     * whenever a page is requested.
     */
    private int firstVisibleItem, visibleItemCount, totalItemCount;
    /**
     * Set when a touch drag starts and cleared when scrolling goes idle or a page load is
     * triggered, so scroll events without a drag, such as the list laying out a new page, do not
     * request more data.
     */
    boolean userScrolled = false;
    private Dialog dialog;

    private int previousTotal = 0; // The total number of items in the dataset after the last load

    private boolean loading = true; // True if we are still waiting for the last set of data to load.

    private int visibleThreshold = 10; // The minimum amount of items to have below your current scroll position
    // before loading more.

    private ProgressBar mProgressBar;
    private ApplicationClass mInstance;
    /**
     * Offset of the last requested page; it grows by mQAListLimit per page and is reset to 0 when
     * fetchTipsFromServer is called for a reload.
     */
    private int mStartCount = 0;
    /**
     * Step added to the offset per page; the request itself always asks for 25 items, so offset
     * and page size agree only while this stays 25.
     */
    private int mQAListLimit = 25;
    private TipAdapter adapter;
    private int mAstroId = 0;

    @Override
    public void onBackPressed() {
        // An open navigation drawer absorbs the back press; only when the drawer is closed does
        // the screen finish, with the slide transition.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Drops in-flight requests so a reply does not reach this screen while it is paused; the
        // receiver unregistered next is the one onResume registers, and the two calls must stay
        // paired because unregisterReceiver throws for a receiver that is not registered.
        if (ApplicationClass.getInstance() != null)
            ApplicationClass.getInstance().cancelPendingRequests();
        unregisterReceiver(mInstance.networkReceiver);
        // Dismisses any slow-network dialog that onError stored in the dialog field.
        ApplicationClass.getInstance().dismissSlowNetworkDialog(dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mInstance = ApplicationClass.getInstance();
        // Registered as the current activity; the slow-network dialog's back key handler finishes
        // whatever getCurrentActivity returns, and onResume registers this screen again on return.
        mInstance.setCurrentActivity(this);
        setMainView(R.layout.tiplist_screen_layout);
        tipList = new ArrayList<TipModel>();
        // Subscribes to the event bus for onLoginEvent and onLogOutEvent; onDestroy unregisters
        // it.
        GlobalBus.getBus().register(this);


        // Get tracker.
        GoogleTracker t = GoogleTracker.getInstance(this);
        FirebaseTracker firebaseTracker = FirebaseTracker.getInstance(this);
        // Set screen name.
        t.sendScreenView("Tips Screen");
        firebaseTracker.sendScreenView("Tips Screen");


        initializeViewsAndListeners();
        // Loads the first page at offset 0; later pages come from the scroll listener, and reloads
        // come from the retry button or refeshData.
        fetchTipsFromServer(0);
        // When the screenshot flag is on, FLAG_SECURE blocks screenshots and hides the window
        // content in the recent-apps preview.
        if(ConstantMsg.SCREENSHOT_DISABLE){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(Events.LoginEvent event) {
        // A wallet event posted on the bus opens the add-wallet dialog on the main thread.
        if (event.getMessage().equalsIgnoreCase("event_wallet")) {
            Log.d("jits", "wallet from 5");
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
        mTitle.setText("Tips");
        notifyServer();
        mInstance.setCurrentActivity(this);
        // Watches connectivity changes while the screen is visible; paired with the unregister in
        // onPause.
        registerReceiver(mInstance.networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /*************************
     * Method name - notifyServer()
     * Description - creates a web service client and refreshes the user info
     *************************/
    private void notifyServer() {
        new VolleyInvokeWebService(TipActivity.this, VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET);
        Constants.getUserInfo(TipActivity.this);
    }

    /*************************
     * Method name - initializeViewsAndListeners()
     * Description -  initialize views and its listener functions
     *************************/
    private void initializeViewsAndListeners() {
        mTipList = (GridRecyclerView) findViewById(R.id.tipList);
        mTipList.setVisibility(View.VISIBLE);
        mNoTips = (TextView) findViewById(R.id.tvNoTips);
        mNoTips.setVisibility(View.GONE);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        // A one-column grid acts as a vertical list; the scroll listener below reads item counts
        // and positions from this manager.
        GridLayoutManager linearlayoutManager = new GridLayoutManager(mInstance.getContext(), 1);
        mTipList.setLayoutManager(linearlayoutManager);
        if (mTipList != null) {
            mTipList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // The AbsListView constants share their values with RecyclerView's dragging
                    // and idle states, so these branches mark the start and end of a user drag.
                    if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                        userScrolled = true;

                    } else if (newState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        userScrolled = false;
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    visibleItemCount = recyclerView.getChildCount();
                    totalItemCount = linearlayoutManager.getItemCount();
                    firstVisibleItem = linearlayoutManager.findFirstVisibleItemPosition();
                    if (userScrolled) {
                        // While a request is pending, the list counts as loaded only once its item
                        // count grows past the count recorded when the request was sent.
                        if (loading) {
                            if (totalItemCount > previousTotal) {
                                loading = false;
                                previousTotal = totalItemCount;
                            }
                        }
                        // With 25 items, 8 child views and the first visible item at position 7,
                        // 25 - 8 = 17 is not more than 7 + 10 = 17, so the next page at offset 25
                        // is requested; the ten-item threshold starts loading before the last row
                        // comes into view.
                        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                            // End has been reached
                            mStartCount = mStartCount + mQAListLimit;
                            userScrolled = false;
                            fetchTipsFromServer(mStartCount);
                            loading = true;
                            // Set after the fetch call because fetchTipsFromServer zeroes
                            // previousTotal; recording the current count here means loading is
                            // cleared only after the new page has actually grown the list.
                            previousTotal = linearlayoutManager.getItemCount();
                        }
                    }
                }
            });
        }
    }

    /*********************************
     * Method name - fetchTipsFromServer()
     * Description - fetch tips from server
     *********************************/
    private void fetchTipsFromServer(int startCount) {
        // Every call restarts the paging bookkeeping, so the scroll listener waits for the list to
        // grow before it can request again.
        previousTotal = 0;
        loading = true;
        firstVisibleItem = 0;
        visibleItemCount = 0;
        totalItemCount = 0;
        // When offline nothing is sent; refeshData or the retry button can call this method again
        // later.
        if(Constants.isConnected(this)) {
            // Offset 0 means a full reload, which also makes populateTipList clear the existing
            // list instead of appending to it.
            if (startCount == 0)
                mStartCount = 0;
            if (mProgressBar != null)
                mProgressBar.setVisibility(View.VISIBLE);
            VolleyInvokeWebService wb = new VolleyInvokeWebService(this, VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET);
            String mUrl = "https://app.tips-service.example/api/astroTips?astroId=0&stt=" + startCount + "&cnt=25";
            // Only the startCount offset varies between requests; the reply comes back to
            // onJsonResponse, or to onError, with NOTIFICATION_TAG.
            wb.hitWebService(mUrl, null, NOTIFICATION_TAG);
        }
    }


    @Override
    public void onStringResponse(String result, int returnResultTag) {

    }

    @Override
    public void onJsonResponse(JSONObject result, int returnResultTag) {

        NotificationCountModel model;
        switch (returnResultTag) {
            case NOTIFICATION_TAG:
                if (mProgressBar != null)
                    mProgressBar.setVisibility(View.GONE);
                // A reply without an invalidToken key, or with it set to false, is parsed into a
                // TipListModel and shown; a true value signs the user out, and a non-boolean value
                // only logs the JSONException and leaves the list unchanged.
                if (!result.has("invalidToken")) {
                    NOTIFICATION_STATUS = true;
                    populateTipList((new GsonBuilder().create().fromJson(result.toString(), TipListModel.class)));
                    break;
                } else {
                    try {
                        Boolean invalidToken = result.getBoolean("invalidToken");
                        if (!invalidToken) {
                            NOTIFICATION_STATUS = true;
                            populateTipList((new GsonBuilder().create().fromJson(result.toString(), TipListModel.class)));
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
                // The seen-status reply follows the same token rule: a missing or false
                // invalidToken marks it seen, and true signs the user out.
                if (result.has("invalidToken")) {
                    try {
                        Boolean invalidToken = result.getBoolean("invalidToken");
                        if (!invalidToken)
                            NOTIFICATION_SEEN_STATUS = true;
                        else
                            Utils.astroSignOut(this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else
                    NOTIFICATION_SEEN_STATUS = true;
                break;
            // Tag 200 carries the notification count, which is parsed and passed to the inherited
            // setNotification.
            case 200:
                model = (new GsonBuilder().create().fromJson(result.toString(), NotificationCountModel.class));
                setNotification(model);
                break;

            default:
                break;
        }
    }

    @Override
    public void onJsonArrayResponse(JSONArray result, int returnResultTag) {

    }


    @Override
    public void onStatusCodeResponse(int result, int returnResultTag) {

    }

    /*********************************
     * Method name - populateTipList()
     * Description - populate tips from server
     *********************************/
    private void populateTipList(TipListModel model) {
        tempList = new ArrayList<>();
        if (model != null) {
            // Until an adapter exists, each reply replaces the list and builds the adapter only if
            // it has tips, so an empty first page shows the no-tips text and the next non-empty
            // reply still takes this branch.
            if (adapter == null) {
                tipList = model.getTips();
                if (tipList != null && tipList.size() > 0) {
                    if (mNoTips.getVisibility() == View.VISIBLE)
                        mNoTips.setVisibility(View.GONE);
                    mTipList.setVisibility(View.VISIBLE);
                    adapter = new TipAdapter(TipActivity.this, tipList);
                    mTipList.setAdapter(adapter);
                    LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.list_layout_anim);
                    mTipList.setLayoutAnimation(controller);
                } else {
                    if (mNoTips.getVisibility() == View.GONE)
                        mNoTips.setVisibility(View.VISIBLE);
                    if (mTipList.getVisibility() == View.VISIBLE)
                        mTipList.setVisibility(View.GONE);
                }
            } else {
                // Later pages are appended to the list the adapter already holds, a reload from
                // offset 0 replaces it, and then the whole list is redrawn.
                tempList = model.getTips();
                if (mStartCount == 0)
                    tipList.clear();
                tipList.addAll(tempList);
                adapter.notifyDataSetChanged();
            }
        } else {
            // A null model is handled like an empty first page: the no-tips text replaces the
            // list.
            if (mNoTips.getVisibility() == View.GONE)
                mNoTips.setVisibility(View.VISIBLE);
            if (mTipList.getVisibility() == View.VISIBLE)
                mTipList.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onDestroy() {
        // Unregisters from the bus joined in onCreate so events no longer reach a destroyed
        // activity.
        GlobalBus.getBus().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onError(VolleyError result, int returnResultTag) {
        switch (returnResultTag) {
            // Only page requests are handled: the progress bar is hidden and, if the device is
            // still connected, the failure is treated as a slow network and the retry dialog is
            // shown and kept in the dialog field for onPause to dismiss.
            case NOTIFICATION_TAG:
                NOTIFICATION_STATUS = true;
                if (mProgressBar != null)
                    mProgressBar.setVisibility(View.GONE);
                try {
                    if (Constants.isConnected(TipActivity.this)) {
                        dialog = openSlowNetworkDialog(TipActivity.this);
                        if (dialog != null) {
                            if (!dialog.isShowing())
                                dialog.show();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }

    }

    /*************************
     * Method name - openSlowNetworkDialog()
     * Description - to show slow network dialog
     *************************/
    private Dialog openSlowNetworkDialog(Context c) {
        Dialog slowNetDialog = new Dialog(c);
        // Android requires window features to be requested before content is set, so this call has
        // to come before setContentView.
        slowNetDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        slowNetDialog.setContentView(R.layout.slow_connection_layout);
        slowNetDialog.getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        TextView whoops = (TextView) slowNetDialog.findViewById(R.id.whoops);
        whoops.setTypeface(ApplicationClass.getInstance().ctf, Typeface.BOLD);
        TextView try_again_txt = (TextView) slowNetDialog.findViewById(R.id.try_again_txt);
        try_again_txt.setTypeface(ApplicationClass.getInstance().ctf,
                Typeface.ITALIC);
        TextView retry = (TextView) slowNetDialog.findViewById(R.id.retry);
        // Retry reloads from offset 0, so the offset and the list start over rather than repeating
        // only the failed page.
        retry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fetchTipsFromServer(0);
                slowNetDialog.dismiss();
            }
        });
        slowNetDialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (slowNetDialog != null) {
                        if (slowNetDialog.isShowing()) {
                            ApplicationClass.getInstance().getCurrentActivity()
                                    .finish();
                            slowNetDialog.dismiss();
                        }
                    }
                }
                // Returning true consumes every key event, not only back, so keys cannot close the
                // dialog any other way; back finishes the current activity and closes the dialog.
                return true;
            }
        });

        return slowNetDialog;
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void refeshData() {
        // Callback of NetCloseDataRefresh; reloads from the first page, replacing the current
        // list.
        fetchTipsFromServer(0);
    }
}
