/*
 * Loads the horoscope list with a GET request that runs only when the device is connected. The
 * dailyHoroscopeList array in the reply is mapped with Gson into HoroscopeModel items, which are
 * shown in a grid. playVideo covers the grid with a VideoView, locks the drawer and disables the
 * grid. The close button, the completion listener, Back and onPause each undo those same steps. A
 * failed list request opens a retry dialog that sends the request again. The event bus
 * registration lasts from onCreate to onDestroy, and the connectivity receiver registration lasts
 * from onResume to onPause.
 */
package com.welvovik.astrochat.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.drawerlayout.widget.DrawerLayout;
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
import com.welvovik.astrochat.Utilities.GlobalBus;
import com.welvovik.astrochat.Utilities.GridRecyclerView;
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.adapters.HoroscopeAdapter;
import com.welvovik.astrochat.listeners.NetCloseDataRefresh;
import com.welvovik.astrochat.models.HoroscopeModel;
import com.welvovik.astrochat.models.NotificationCountModel;
import com.welvovik.astrochat.other.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the horoscope signs in a grid and plays a sign's video in an overlay on top of the grid.
 * Request type HOROSCOPE_TAG loads the list and request type NOTIFICATION_COUNT_TAG loads the
 * notification count.
 */
public class HoroscopeActivity extends AstroChatParentActivity implements VolleyResponseInterface, NetCloseDataRefresh {

    /**
     * Passed with the list request and handed back to onJsonResponse and onError to choose the
     * branch. It must differ from NOTIFICATION_COUNT_TAG so the two replies reach separate switch
     * cases.
     */
    private static final int HOROSCOPE_TAG = 1;
    /**
     * Read only once, when the grid layout manager is built in onCreate. With 3 columns, 12 items
     * lay out as 4 rows.
     */
    int numOFColumn = 3;
    /**
     * Reloaded from Constants.getUserInfo on every onResume.
     */
    String mUserId;

    private GridRecyclerView mHoroscopeListView;
    private ProgressBar mProgressBar;
    private HoroscopeAdapter mHoroscopeAdapter;
    private ApplicationClass mInstance;
    private FrameLayout mediaFrame;
    private RelativeLayout videoLay;
    ImageView imgClose;
    /**
     * A new controller is built on each playVideo call. It is null until the first video plays,
     * which is why onPause checks it before calling hide.
     */
    private MediaController mediaController;
    private VideoView videoplay;
    /**
     * Holds the latest slow-network dialog built by onError. It stays null if no list request has
     * failed, and onPause passes it on as it is.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainView(R.layout.activity_horoscope);
        mInstance = ApplicationClass.getInstance();
        // FLAG_SECURE blocks screenshots and hides the window content in the recent-apps preview.
        if (ConstantMsg.SCREENSHOT_DISABLE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        // Registered here and removed in onDestroy, so bus events still reach this activity while
        // it is paused or stopped.
        GlobalBus.getBus().register(this);
        mInstance.setCurrentActivity(this);

        mHoroscopeListView = findViewById(R.id.horoscope_listView);
        mProgressBar = findViewById(R.id.progressBar);
        mediaFrame = findViewById(R.id.media_controller);
        videoLay = findViewById(R.id.videoLay);
        imgClose = findViewById(R.id.imgClose);
        videoplay = findViewById(R.id.videoplay);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(mInstance.getContext(),numOFColumn);
        mHoroscopeListView.setLayoutManager(gridLayoutManager);
        // Called only in onCreate, not in onResume, so coming back to the activity does not reload
        // the list.
        getHoroscopeDetail();

        // Undoes what playVideo set up. mediaController is null until a video has been played, so
        // hide() would throw. The catch keeps that from crashing the click.
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    videoplay.stopPlayback();
                    videoLay.setVisibility(View.GONE);
                    videoplay.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.GONE);
                    mediaController.hide();
                    setDrawerEnabled(true);
                    mHoroscopeListView.setEnabled(true);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * LOCK_MODE_LOCKED_CLOSED both blocks the swipe gesture and keeps the drawer shut. The toggle
     * indicator and the txtvw_cash view follow the same flag, so none of them responds during
     * playback. drawer and toggle come from the parent activity.
     */
    public void setDrawerEnabled(boolean enabled) {
        int lockMode = enabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED;
        drawer.setDrawerLockMode(lockMode);
        toggle.setDrawerIndicatorEnabled(enabled);
        findViewById(R.id.txtvw_cash).setEnabled(enabled);
    }


    /**
     * The first load builds the adapter and attaches the grid layout animation. Later loads, from
     * retry or refeshData, swap in a new adapter built from the new list and leave the animation
     * that is already set.
     */
    private void setAdapter(List<HoroscopeModel> horoscopeModelList) {
        if (mHoroscopeAdapter == null) {
            mHoroscopeAdapter = new HoroscopeAdapter(this, horoscopeModelList);
            mHoroscopeListView.setAdapter( mHoroscopeAdapter);
            LayoutAnimationController controller =
                    AnimationUtils.loadLayoutAnimation(this, R.anim.grid_layout_anim);
            mHoroscopeListView.setLayoutAnimation(controller);
        } else {
            mHoroscopeAdapter = new HoroscopeAdapter(this, horoscopeModelList);
            mHoroscopeListView.setAdapter(mHoroscopeAdapter);
        }
    }


    //This method will be called when a LoginEvent is posted to the bus
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(Events.LoginEvent loginEvent) {
        // Only the message event_wallet, compared without regard to case, opens the add-wallet
        // dialog. Any other login message is ignored.
        if (loginEvent.getMessage().equalsIgnoreCase("event_wallet")) {
            Log.d("#astros", "wallet from 4");
            openAddWalletDialog();
        }
    }

    //This method will be called when a LogoutEvent is posted to the bus
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogOutEvent(Events.LogoutEvent loginEvent) {
        loginEvent.getMessage().equalsIgnoreCase("event_wallet");
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTitle.setText("Horoscope");

        mInstance.setCurrentActivity(this);

        mUserId = Constants.getUserInfo(this);

        Intent viewDetailIntent = getIntent();

        // Paired with unregisterReceiver in onPause. unregisterReceiver throws for a receiver that
        // is not registered, so the two calls must stay balanced.
        registerReceiver(ApplicationClass.getInstance().networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(ApplicationClass.getInstance().networkReceiver);
        ApplicationClass.getInstance().dismissSlowNetworkDialog(dialog);
        // The controller is detached only when a video was actually playing. The overlay, spinner,
        // drawer and grid are reset in every case, so returning to the activity shows the grid.
        if(videoplay.isPlaying()) {
            videoplay.stopPlayback();
            videoplay.setMediaController(null);
        }
        videoLay.setVisibility(View.GONE);
        videoplay.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        if (mediaController != null) {
            mediaController.hide();
        }
        setDrawerEnabled(true);
        mHoroscopeListView.setEnabled(true);
    }


    @Override
    public void onJsonResponse(JSONObject response, int requestType) {
        switch (requestType) {
            case HOROSCOPE_TAG: {
                // The spinner is hidden before parsing, so it stays hidden even when parsing
                // throws below.
                mProgressBar.setVisibility(View.GONE);

                // This branch runs only when the reply carries an invalidToken key. When that key
                // is true the user is signed out and nothing is parsed.
                if (response != null && response.has("invalidToken")) {
                    try {
                        boolean invalidToken = response.getBoolean("invalidToken");
                        if(invalidToken){
                            Utils.astroSignOut(this);
                            return;
                        }
                        // If success is false, the server-problem toast is shown. If the success
                        // or dailyHoroscopeList key is missing, a JSONException is thrown and only
                        // logged, and the grid keeps its current items.
                        if (response.getBoolean("success")) {
                            List<HoroscopeModel> horoscopeModelList = new ArrayList<>();
                            JSONArray jsonArray = response.getJSONArray("dailyHoroscopeList");
                            // When the array is empty, the adapter is not touched and the grid
                            // keeps whatever it showed before.
                            if (jsonArray != null && jsonArray.length() > 0) {
                                GsonBuilder builder = new GsonBuilder();
                                Gson gson = builder.create();
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    // Each element is turned back into a JSON string and then
                                    // mapped by Gson onto a HoroscopeModel.
                                    HoroscopeModel horoscopeModel = gson.fromJson(jsonArray.getJSONObject(i).toString(), HoroscopeModel.class);
                                    horoscopeModelList.add(horoscopeModel);
                                }
                                // The parsed list is shown only if the device is still connected
                                // when the reply arrives. Otherwise the list is dropped.
                                if (Constants.isConnected(this)) {
                                    if (horoscopeModelList != null && horoscopeModelList.size() > 0) {
                                        setAdapter(horoscopeModelList);
                                    } else {
                                        Toast.makeText(this, "No Horoscope available", Toast.LENGTH_LONG).show();

                                    }
                                }
                            }
                        } else {
                            Toast.makeText(this, R.string.problem_with_server, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    // Reached when the reply has no invalidToken key. From here on it parses the
                    // same way as the branch above.
                    try{
                        if (response.getBoolean("success")) {
                            List<HoroscopeModel> horoscopeModelList = new ArrayList<>();
                            JSONArray jsonArray = response.getJSONArray("dailyHoroscopeList");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                GsonBuilder builder = new GsonBuilder();
                                Gson gson = builder.create();
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    HoroscopeModel horoscopeModel = gson.fromJson(jsonArray.getJSONObject(i).toString(), HoroscopeModel.class);
                                    horoscopeModelList.add(horoscopeModel);
                                }
                                if (Constants.isConnected(this)) {
                                    if (horoscopeModelList != null && horoscopeModelList.size() > 0) {
                                        setAdapter(horoscopeModelList);
                                    } else {
                                        Toast.makeText(this, "No Horoscope available", Toast.LENGTH_LONG).show();

                                    }
                                }
                            }
                        } else {
                            Toast.makeText(this, R.string.problem_with_server, Toast.LENGTH_SHORT).show();
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                break;
            }


            case NOTIFICATION_COUNT_TAG: {
                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.create();
                // The whole reply body is mapped onto NotificationCountModel and passed to the
                // parent's setNotification.
                NotificationCountModel notificationCountModel = gson.fromJson(response.toString(), NotificationCountModel.class);
                setNotification(notificationCountModel);
                break;
            }
        }
    }

    /**
     * Sends nothing when offline, so no callback follows. When online, the reply comes back to
     * onJsonResponse or onError tagged HOROSCOPE_TAG. It is called from onCreate, the retry button
     * and refeshData.
     */
    public void getHoroscopeDetail(){

        if (Constants.isConnected(HoroscopeActivity.this)) {
            new VolleyInvokeWebService(getApplicationContext(), VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET)
                    .hitOTPService("https://app.service.example/api/zodiacHoroscopeList?", null, HOROSCOPE_TAG);
        }
    }

    @Override
    protected void onDestroy() {
        // The bus is unregistered before super.onDestroy, so no event is delivered to an activity
        // that is being torn down.
        GlobalBus.getBus().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onError(VolleyError error, int requestType) {
        // A failed list request opens the retry dialog, but only while the device is connected. A
        // failure while offline shows nothing. Any other request type, such as the notification
        // count, gets the server-problem toast.
        switch (requestType) {
            case HOROSCOPE_TAG:

                try {
                    if(Constants.isConnected(this)){
                        // A new dialog is built on each failure and replaces the one stored in the
                        // field. The isShowing check only looks at that newly built dialog.
                        dialog = openSlowNetworkDialog(this);
                        if (dialog != null && !dialog.isShowing()) {
                            dialog.show();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            default:
                Toast.makeText(this, R.string.problem_with_server, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private Dialog openSlowNetworkDialog(Context context) {
        final Dialog slowNetDialog = new Dialog(context);
        // requestFeature must run before setContentView. Android throws if a window feature is
        // requested after content has been added.
        slowNetDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        slowNetDialog.setContentView(R.layout.slow_connection_layout);
        slowNetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView mText = slowNetDialog.findViewById(R.id.whoops);
        TextView mSubText = slowNetDialog.findViewById(R.id.try_again_txt);
        mText.setTypeface(ApplicationClass.getInstance().ctf, Typeface.BOLD);
        mSubText.setTypeface(ApplicationClass.getInstance().ctf, Typeface.ITALIC);
        TextView retry = slowNetDialog.findViewById(R.id.retry);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the request again and then dismisses the dialog. If the request fails
                // again, onError builds a new dialog.
                getHoroscopeDetail();
                slowNetDialog.dismiss();
            }
        });
        // Returning true consumes every key, so Back never triggers the dialog's default cancel.
        // Instead, Back finishes the activity recorded in ApplicationClass, which onCreate and
        // onResume set to this one.
        slowNetDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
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
        getHoroscopeDetail();
    }

    public void openDetailActivity(Intent intent) {
        // Ignores taps while a video is playing, so the grid cannot open the detail screen under
        // the overlay.
        if (videoplay != null && !videoplay.isPlaying())
            startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back first closes a playing video and leaves the activity only when nothing is playing.
        // While the video is still preparing, isPlaying is false, so Back leaves.
        if(videoplay.isPlaying()) {
            videoplay.stopPlayback();
            videoplay.setMediaController(null);
            videoLay.setVisibility(View.GONE);
            videoplay.setVisibility(View.GONE);
            mediaController.hide();
            setDrawerEnabled(true);
            mProgressBar.setVisibility(View.GONE);
            mHoroscopeListView.setEnabled(true);
        }else {
            super.onBackPressed();
        }
    }
    /**
     * Shows the overlay and spinner first, so there is something on screen while the video loads.
     * setZOrderOnTop places the video surface above the window so the grid does not cover it. The
     * drawer is locked only if the setup calls do not throw.
     */
    public void playVideo(String url){
        videoLay.setVisibility(View.VISIBLE);
        videoplay.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        try {
            mediaController = new MediaController(this);
            mediaController.setAnchorView(findViewById(R.id.media_controller));
            videoplay.setZOrderOnTop(true);
            videoplay.setMediaController(mediaController);
            Uri video = Uri.parse(url);
            videoplay.setVideoURI(video);
            videoplay.start();
            setDrawerEnabled(false);

        } catch (Exception e) {
            e.printStackTrace();
        }

        videoplay.requestFocus();
        // VideoView prepares the source asynchronously, so listeners set after start() are still
        // in place when onPrepared and onCompletion fire.
        videoplay.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setVolume(1f, 1f);
                // The grid is disabled and the spinner hidden only once playback is ready.
                mHoroscopeListView.setEnabled(false);
                mProgressBar.setVisibility(View.GONE);
            }
        });
        // When playback finishes, the same reset as the close button runs, which returns the
        // screen to the grid.
        videoplay.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                try {
                    videoplay.stopPlayback();
                    videoLay.setVisibility(View.GONE);
                    videoplay.setVisibility(View.GONE);
                    setDrawerEnabled(true);
                    mediaController.hide();
                    mProgressBar.setVisibility(View.GONE);
                    mHoroscopeListView.setEnabled(true);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });


    }
}
