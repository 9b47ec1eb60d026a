/*
 * Shows the user's followed astrologers as a one-column list loaded with a Volley GET request, and
 * lets an astrologer be unfollowed. onResume reads the user id and either starts login or, when
 * connected, calls fetchFollowingListData; a LoginEvent tagged "following" on the event bus starts
 * the same fetch. Replies come back through the VolleyResponseInterface callbacks and are routed
 * by request tag. A list reply fills the RecyclerView or the empty layout, an unfollow reply
 * reloads the list, and a list error opens a slow-network dialog whose retry reloads it. The
 * network receiver is registered in onResume and unregistered in onPause, so those two calls must
 * stay paired.
 */
package com.welvovik.astrochat.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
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
import com.welvovik.astrochat.Utilities.LogConfig;
import com.welvovik.astrochat.Utilities.UtilityClass;
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.adapters.FollowingListAdapter;
import com.welvovik.astrochat.listeners.NetCloseDataRefresh;
import com.welvovik.astrochat.models.FollowingModel;
import com.welvovik.astrochat.models.NotificationCountModel;
import com.welvovik.astrochat.other.Utils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowingListActivity extends AstroChatParentActivity implements VolleyResponseInterface, NetCloseDataRefresh {
    /**
     * Static flag read in onResume: when it is true on resume, it is cleared and the activity
     * finishes instead of loading the list.
     */
    public static boolean FOLLOW_LOGIN_CHECKED = false;
    private ApplicationClass mInstance;
    private String mUserId;
    private GridRecyclerView mFollowingList;
    private LinearLayout lay_empty;
    /**
     * Replaced with a new adapter for each non-empty list reply and set to null when the list
     * comes back empty.
     */
    private FollowingListAdapter adapter;
    /**
     * Request tags route responses in onJsonResponse and onError.
     */
    private final int FOLLOWING_LIST_TAG = 100;
    /**
     * Set once the list request has a JSON response or an error. While it is false, a handler
     * message with tag FOLLOWING_LIST_TAG cancels the pending list request.
     */
    private boolean FOLLOWING_LIST_STATUS = false;
    /**
     * Built in initializeHandler; it reacts only to messages whose tag is FOLLOWING_LIST_TAG.
     */
    private Handler mHandler;
    private final int FOLLOW_TAG = 101;
    /**
     * Set to true once an unfollow reply arrives that does not carry invalidToken true.
     */
    private boolean FOLLOW_RESPONSE = false;
    /**
     * Kept so that onPause can pass the slow-network dialog to dismissSlowNetworkDialog.
     */
    private Dialog dialog;
    @Override
    public void onBackPressed() {
        {
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            }
            else
            {
                super.onBackPressed();
                overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);
            }
        }
    }

    ProgressBar mProgressBar;
    @Override
    protected void onDestroy() {
        if (mProgressBar != null)
            mProgressBar.setVisibility(View.GONE);
        GlobalBus.getBus().unregister(this);
        super.onDestroy();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setMainView(R.layout.new_following_screen);
        mInstance = ApplicationClass.getInstance();
        GlobalBus.getBus().register(this);
        initializeHandler();
        mFollowingList = findViewById(R.id.rv_following_list);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mInstance.getContext(), 1);
        mFollowingList.setLayoutManager(gridLayoutManager);
        lay_empty = findViewById(R.id.lay_empty);
        mProgressBar = findViewById(R.id.progressbar);
        GoogleTracker.getInstance(this).sendScreenView("Following Screen");
        FirebaseTracker.getInstance(this).sendScreenView("Following Screen");
        if(ConstantMsg.SCREENSHOT_DISABLE)
        {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ApplicationClass.getInstance() != null)
            ApplicationClass.getInstance().cancelPendingRequests();
        unregisterReceiver(ApplicationClass.getInstance().networkReceiver);
        ApplicationClass.getInstance().dismissSlowNetworkDialog(dialog);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        mUserId = Constants.getUserInfo(this);
        if (FOLLOW_LOGIN_CHECKED) {
            FOLLOW_LOGIN_CHECKED = false;
            finish();
        } else {
            if (mUserId == null || mUserId.equalsIgnoreCase("")) {
                UtilityClass.showToast(this, getResources().getString(R.string.please_login));
                Constants.userLogin(this,"following");
            } else {
                if (Constants.isConnected(this)) {
                    fetchFollowingListData();
                }
            }
            mTitle.setText("Following");
            mInstance.setCurrentActivity(this);
        }
        registerReceiver(ApplicationClass.getInstance().networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(Events.LoginEvent event) {
        setUSerDetails();
        mSignOut.setText("Sign Out");
        if (event.getMessage().equalsIgnoreCase("following")) {
            if(Constants.isConnected(this)) {
                fetchFollowingListData();;
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogOutEvent(Events.LogoutEvent event) {
        if (event.getMessage().equalsIgnoreCase("following")) {

        }
    }

    /**
     * Checks connectivity again because refeshData and the dialog's retry call this without
     * checking first. The progress bar shown here is hidden again in onJsonResponse or onError
     * under FOLLOWING_LIST_TAG.
     */
    private void fetchFollowingListData() {
        if(Constants.isConnected(this)) {
            mProgressBar.setVisibility(View.VISIBLE);
            VolleyInvokeWebService mVolleyService = new VolleyInvokeWebService(this, VolleyInvokeWebService.JSON_TYPE_REQUEST, this,Request.Method.GET);
            mVolleyService.hitWebService("https://app.starline.example/starline/astroUserList?userId=" + mUserId, null, FOLLOWING_LIST_TAG);
        }
    }

    @Override
    public void onStringResponse(String response, int tag) {

    }

    @Override
    public void onJsonResponse(JSONObject response, int tag) {
        switch (tag) {
            case FOLLOWING_LIST_TAG:
                if (mProgressBar != null)
                    mProgressBar.setVisibility(View.GONE);
                if (!response.has("invalidToken")) {
                    FOLLOWING_LIST_STATUS = true;
                    Gson gson = new GsonBuilder().create();
                    FollowingModel followingModel = gson.fromJson(response.toString(), FollowingModel.class);
                    populateFollowingList(followingModel);
                    break;
                }
                else{
                    try{
                        if(!response.getBoolean("invalidToken")){
                            FOLLOWING_LIST_STATUS = true;
                            Gson gson = new GsonBuilder().create();
                            FollowingModel followingModel = gson.fromJson(response.toString(), FollowingModel.class);
                            populateFollowingList(followingModel);
                            break;
                        }
                        else {
                            Utils.astroSignOut(this);
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                }
                break;
            case FOLLOW_TAG:
                // Uses the same token check as the list reply. When success is true, the list is
                // reloaded so the unfollowed astrologer disappears; when it is false, a toast is
                // shown; a missing success key is logged to Crashlytics.
                if(response.has("invalidToken")){
                    try{
                        if(!response.getBoolean("invalidToken")){
                            FOLLOW_RESPONSE = true;
                            try{
                                if(response.getBoolean("success")){
                                    if(Constants.isConnected(this)) {
                                        fetchFollowingListData();
                                    }
                                }else{
                                    UtilityClass.showToast(this, getString(R.string.something_went_wrong));
                                }
                            }catch (JSONException e){
                                FirebaseCrashlytics.getInstance().log(e.getMessage());
                                LogConfig.logd("FollowingListActivity", e.getMessage());
                            }
                        }
                        else {
                            Utils.astroSignOut(this);
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                }
                else{
                    FOLLOW_RESPONSE = true;
                    try{
                        if(response.getBoolean("success")){
                            if(Constants.isConnected(this)) {
                                fetchFollowingListData();;
                            }
                        }else{
                            UtilityClass.showToast(this, getString(R.string.something_went_wrong));
                        }
                    }catch (JSONException e){
                        FirebaseCrashlytics.getInstance().log(e.getMessage());
                        LogConfig.logd("FollowingListActivity", e.getMessage());
                    }
                }
                break;
            // The notification count is passed to setNotification.
            case NOTIFICATION_COUNT_TAG:
                Gson gson = new GsonBuilder().create();
                NotificationCountModel notificationCount = gson.fromJson(response.toString(), NotificationCountModel.class);
                setNotification(notificationCount);
                break;
            default:
                break;
        }
    }

    @Override
    public void onJsonArrayResponse(JSONArray response, int tag) {

    }

    @Override
    public void onError(VolleyError error, int tag) {
        switch (tag) {
            case FOLLOWING_LIST_TAG:
                if (mProgressBar != null)
                    mProgressBar.setVisibility(View.GONE);
                try {
                    if (Constants.isConnected(this)) {
                        dialog = openSlowNetworkDialog(this);
                        if (dialog != null && !dialog.isShowing())
                            dialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Counts an error as an answer, so a later FOLLOWING_LIST_TAG handler message will
                // not cancel anything.
                FOLLOWING_LIST_STATUS = true;
                break;
        }
    }

    @Override
    public void onStatusCodeResponse(int code, int tag) {

    }

    /**
     * A null or empty follower list shows the empty layout and hides the RecyclerView. Otherwise a
     * fresh adapter is set, and the item layout animation is attached after it.
     */
    private void populateFollowingList(FollowingModel followingModel) {
        if (followingModel.getAstroFollowerList() == null || followingModel.getAstroFollowerList().isEmpty()) {
            lay_empty.setVisibility(View.VISIBLE);
            mFollowingList.setVisibility(View.GONE);
            if (adapter != null) {
                adapter = null;
            }
        } else {
            lay_empty.setVisibility(View.GONE);
            mFollowingList.setVisibility(View.VISIBLE);
            adapter = new FollowingListAdapter(this, followingModel.getAstroFollowerList());
            mFollowingList.setAdapter(adapter);
            LayoutAnimationController layoutAnimationController = AnimationUtils.loadLayoutAnimation(
                    this, R.anim.list_layout_anim);
            mFollowingList.setLayoutAnimation(layoutAnimationController);
        }
    }

    /**
     * Sends isfollow=0 for astroId and the current mUserId. It does not check connectivity or show
     * the progress bar, and the reply is handled in onJsonResponse under FOLLOW_TAG.
     */
    public void unFollowAstrologer(int astroId) {
        VolleyInvokeWebService mVolleyService = new VolleyInvokeWebService(this, VolleyInvokeWebService.JSON_TYPE_REQUEST, this,Request.Method.GET);
        mVolleyService.hitWebService("https://app.starline.example/starline/astrofollow?astroid=" + astroId + "&userid=" + mUserId + "&isfollow=0",null,FOLLOW_TAG);
    }

    private void initializeHandler() {
        // Acts only on messages whose Bundle has "tag" equal to FOLLOWING_LIST_TAG. bundle.getInt
        // returns 0 for a missing key, so those messages fall into the default case.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg != null) {
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        int tag = bundle.getInt("tag");
                        switch (tag) {
                            case FOLLOWING_LIST_TAG:
                                if (!FOLLOWING_LIST_STATUS)
                                    mInstance.cancelPendingRequests(tag);
                                break;
                            default:
                                break;
                        }
                    }
                }

            }
        };
    }

    /**
     * Builds a full-width dialog with no title but does not show it; the caller shows it. Retry
     * reloads the list and then dismisses the dialog. The key listener returns true for every key,
     * so the dialog consumes all key presses. Back finishes the activity that ApplicationClass
     * reports as current and then dismisses the dialog.
     */
    private Dialog openSlowNetworkDialog(Context context) {
        Dialog slowNetDialog = new Dialog(context);
        slowNetDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        slowNetDialog.setContentView(R.layout.slow_connection_layout);
        slowNetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView text = slowNetDialog.findViewById(R.id.whoops);
        text.setTypeface(ApplicationClass.getInstance().ctf, Typeface.BOLD);
        TextView text1 = slowNetDialog.findViewById(R.id.try_again_txt);
        text1.setTypeface(ApplicationClass.getInstance().ctf, Typeface.ITALIC);
        TextView retry = slowNetDialog.findViewById(R.id.retry);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchFollowingListData();
                slowNetDialog.dismiss();
            }
        });
        slowNetDialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (slowNetDialog != null && slowNetDialog.isShowing()) {
                        ApplicationClass.getInstance().getCurrentActivity().finish();
                        slowNetDialog.dismiss();
                    }
                }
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
        fetchFollowingListData();
    }
}
