/*
 * Shows a vertical list of daily horoscopes, refetched from a web service each time the screen
 * resumes, with video players inside the rows. onResume calls getArticleBlogList, which shows the
 * progress bar and sends a GET request. The reply comes back through onJsonResponse, which refills
 * horoscopeList in place; the adapter shares that list. A failed request goes to onError, which
 * can open a slow-network dialog whose retry button runs the same fetch again. onPause undoes
 * onResume: it unregisters the network receiver, dismisses the dialog and releases all videos.
 */
package com.welvovik.astrochat.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.FirebaseTracker;
import com.welvovik.astrochat.Utilities.GoogleTracker;
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.adapters.ViewHoroscopeNewAdapter;
import com.welvovik.astrochat.listeners.NetCloseDataRefresh;
import com.welvovik.astrochat.listeners.RotationListener;
import com.welvovik.astrochat.models.HoroscopeModel;
import com.welvovik.astrochat.models.NotificationCountModel;
import com.welvovik.astrochat.other.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewHoroscopeNewActivity extends AstroChatParentActivity implements VolleyResponseInterface, RotationListener, NetCloseDataRefresh {
    // For Webservice hit flag
    private static final int GET_HOROSCOPE_LIST = 1;

    // UI Elements
    private RecyclerView horoscopeListView;
    private LinearLayoutManager horoscopeLayoutManager;
    private ProgressBar progressBar;

    // Data loading classes
    private ArrayList<HoroscopeModel> horoscopeList = new ArrayList<>();
    private ViewHoroscopeNewAdapter horoscopeAdapter;

    // Slow network dialog avoiding error
    private Dialog sp_dialog;
    /**
     * Set once from findFirstCompletelyVisibleItemPosition, which returns RecyclerView.NO_POSITION
     * (-1) when no row is fully visible.
     */
    private int mCurrentVisibleItem;
    /**
     * True only between onResume and onPause; onError checks it so a failure that arrives while
     * the screen is in the background opens no dialog.
     */
    private boolean mIsResumed;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainView(R.layout.activity_view_horoscope_new);
        // Must run after setMainView, because the findViewById calls need the inflated layout.
        initViews();
        GoogleTracker.getInstance(this).sendEvent("ViewHoroscope Screen", "Horoscope Screen Opened", "Horoscope Screen Opened");
        FirebaseTracker.getInstance(this).sendEvent("ViewHoroscope Screen", "Horoscope Screen Opened");

    }

    private void initViews() {

        horoscopeListView = (RecyclerView) findViewById(R.id.blog_listing);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // The adapter is bound to horoscopeList itself, which starts empty and is filled by
        // onJsonResponse.
        setBlogListAdapter(horoscopeList);
    }

    /**
     * Attaches a new adapter over the given list and a vertical, non-reversed layout manager, then
     * links video playback to rows entering and leaving the window.
     */
    private void setBlogListAdapter(List<HoroscopeModel> horoscopeModelList) {
        horoscopeAdapter = new ViewHoroscopeNewAdapter(this, horoscopeModelList);
        horoscopeLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        horoscopeListView.setLayoutManager(horoscopeLayoutManager);
        horoscopeListView.setAdapter(horoscopeAdapter);

        mCurrentVisibleItem = horoscopeLayoutManager.findFirstCompletelyVisibleItemPosition();


        // On attach, JZVideoPlayer may resume the player in that row. On detach, the row is
        // released only when its player holds the source that is playing now and the current
        // player is not fullscreen. So a fullscreen video keeps playing when its row scrolls away.
        horoscopeListView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

                JZVideoPlayer.onChildViewAttachedToWindow(view, R.id.videoplayer);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {

                JZVideoPlayer jzvd = (JZVideoPlayer) view.findViewById(R.id.videoplayer);
                if (jzvd != null) {
                    // Any exception from the source check is printed and ignored, so a failed
                    // check cannot crash scrolling.
                    try {
                        if (JZUtils.dataSourceObjectsContainsUri(jzvd.dataSourceObjects, JZMediaManager.getCurrentDataSource())) {
                            JZVideoPlayer currentJzvd = JZVideoPlayerManager.getCurrentJzvd();
                            if (currentJzvd != null && currentJzvd.currentScreen != JZVideoPlayer.SCREEN_WINDOW_FULLSCREEN) {
                                JZVideoPlayer.onChildViewDetachedFromWindow(view);
                            }
                        }
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsResumed = true;
        // The list is fetched on every resume, so coming back to the screen reloads it.
        getArticleBlogList();
        ApplicationClass.getInstance().setCurrentActivity(this);
        //Remap footer icons
        mTitle.setText("Horoscope");
        setFooterIcon();
        // Registered here and unregistered in onPause, so the receiver is only active while the
        // screen is in front.
        registerReceiver(ApplicationClass.getInstance().networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    public void getArticleBlogList() {
        // When there is no connection, no request is sent, the progress bar stays hidden and no
        // message is shown.
        if (Constants.isConnected(this)) {
            progressBar.setVisibility(View.VISIBLE);
            VolleyInvokeWebService mObjService = new VolleyInvokeWebService(
                    this.getApplicationContext(),
                    VolleyInvokeWebService.JSON_TYPE_REQUEST,
                    this, Request.Method.GET);
            // Sends a GET with no parameters; the reply comes back to this activity with id
            // GET_HOROSCOPE_LIST.
            mObjService.hitWebService("https://app.zodiac-feed.example/feed/zodiacHoroscopeList?", null, GET_HOROSCOPE_LIST);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsResumed = false;
        // unregisterReceiver throws IllegalArgumentException if the receiver is not registered, so
        // that case is caught and printed.
        try {
            unregisterReceiver(ApplicationClass.getInstance().networkReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The dialog is dismissed here so it is not left attached to a screen that is leaving.
        ApplicationClass.getInstance().dismissSlowNetworkDialog(sp_dialog);
        // Stops all playback while the screen is not in front.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onJsonResponse(JSONObject response, int methodId) {

        switch (methodId) {
            case GET_HOROSCOPE_LIST:
                // A reply with an invalidToken key takes this branch. If the key is true the user
                // is signed out; otherwise success is checked. In this branch success false shows
                // "No Horoscope available", while the other branch shows the server-error text.
                if (response != null && response.has("invalidToken")) {
                    try {
                        if (response.getBoolean("invalidToken")) {
                            Utils.astroSignOut(ViewHoroscopeNewActivity.this);
                        } else if (response.getBoolean("success")) {
                            // The list is cleared before parsing. If item 2 of 3 fails to parse,
                            // the list keeps only item 1, and the catch block still notifies the
                            // adapter, so that one item is shown.
                            horoscopeList.clear();
                            JSONArray horoscopeJsonArray = response.getJSONArray("dailyHoroscopeList");
                            // getJSONArray throws JSONException when the key is missing, so a
                            // missing array goes to the catch block with the list already empty.
                            if (horoscopeJsonArray != null && horoscopeJsonArray.length() > 0) {
                                Gson gsonBuilderObj = new GsonBuilder().create();
                                for (int index = 0; index < horoscopeJsonArray.length(); index++) {
                                    JSONObject jData = horoscopeJsonArray.getJSONObject(index);
                                    horoscopeList.add(gsonBuilderObj.fromJson(jData.toString(), HoroscopeModel.class));

                                }
                                // Notifying after the whole loop redraws the list once, not once
                                // per item.
                                horoscopeAdapter.notifyDataSetChanged();

                            } else {
                                horoscopeAdapter.notifyDataSetChanged();
                                Toast.makeText(ViewHoroscopeNewActivity.this, "No Horoscope available", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // invalidToken is present and false, and success is false.
                            Toast.makeText(ViewHoroscopeNewActivity.this, "No Horoscope available", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        horoscopeAdapter.notifyDataSetChanged();
                    }
                } else {
                    try {
                        // A null reply takes the else branch and shows the server-error toast.
                        if (response != null && response.getBoolean("success")) {
                            ArrayList<String> blogList = new ArrayList<>();
                            horoscopeList.clear();
                            JSONArray horoscopeJsonArray = response.getJSONArray("dailyHoroscopeList");
                            if (horoscopeJsonArray != null && horoscopeJsonArray.length() > 0) {
                                Gson gsonBuilderObj = new GsonBuilder().create();
                                for (int index = 0; index < horoscopeJsonArray.length(); index++) {
                                    JSONObject jData = horoscopeJsonArray.getJSONObject(index);
                                    // Each array element is turned back into a string and mapped
                                    // onto HoroscopeModel by Gson, matching fields by name.
                                    horoscopeList.add(gsonBuilderObj.fromJson(jData.toString(), HoroscopeModel.class));

                                }
                                horoscopeAdapter.notifyDataSetChanged();

                            } else {
                                horoscopeAdapter.notifyDataSetChanged();
                                Toast.makeText(ViewHoroscopeNewActivity.this, "No Horoscope available", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            //handle server side error
                            Toast.makeText(ViewHoroscopeNewActivity.this, R.string.problem_with_server, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        horoscopeAdapter.notifyDataSetChanged();
                    }
                }
                break;
            // notification count response
            case NOTIFICATION_COUNT_TAG:
                setNotification(new GsonBuilder().create().fromJson(response.toString(), NotificationCountModel.class));
                break;
        }
        // Runs after every reply, including ids not handled above, so the spinner never stays up
        // after a response.
        dismissMainProgressBar();


    }

    @Override
    public void onJsonArrayResponse(JSONArray response, int methodId) {

    }

    @Override
    public void onError(VolleyError error, int methodId) {
        try {
            if (methodId == GET_HOROSCOPE_LIST) {
                if (mIsResumed && Constants.isConnected(this)) {

                    // A failure while the screen is in front and the device reports a connection
                    // shows the slow-network dialog. Offline failures show nothing here and rely
                    // on refeshData when the network returns.
                    ApplicationClass.getInstance().dismissSlowNetworkDialog(sp_dialog);
                    // The old dialog is dismissed first, so repeated failures never stack dialogs;
                    // each failure builds a new one.
                    sp_dialog = openSlowNetworkDialog(this);
                    // openSlowNetworkDialog only builds the dialog, so it is shown here.
                    if (sp_dialog != null && !sp_dialog.isShowing()) {
                        sp_dialog.show();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Runs for every id and also after an exception, so the spinner is hidden on every
        // failure.
        dismissMainProgressBar();
    }

    @Override
    public void onStringResponse(String response, int methodId) {

    }

    @Override
    public void onStatusCodeResponse(int statusCode, int methodId) {

    }

    /**
     * Hides the bar only if it is visible; any exception is printed and ignored.
     */
    public void dismissMainProgressBar() {
        try {
            if (progressBar != null) {
                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the dialog without showing it; onError shows it after dismissing the previous one.
     */
    private Dialog openSlowNetworkDialog(Context context) {
        final Dialog slow_popup = new Dialog(context);
        // requestFeature must come before setContentView; called later, it throws
        // AndroidRuntimeException.
        slow_popup.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        slow_popup.setContentView(R.layout.slow_connection_layout);
        //Adjust width and height
        slow_popup.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView sp_whoops = (TextView) slow_popup.findViewById(R.id.whoops);
        sp_whoops.setTypeface(ApplicationClass.getInstance().ctf, Typeface.BOLD);

        TextView sp_retry_txt = (TextView) slow_popup.findViewById(R.id.try_again_txt);
        sp_retry_txt.setTypeface(ApplicationClass.getInstance().ctf, Typeface.ITALIC);

        TextView sp_retry_popup = (TextView) slow_popup.findViewById(R.id.retry);
        sp_retry_popup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retries the fetch and dismisses the dialog; a new failure reaches onError again
                // and opens a new dialog.
                getArticleBlogList();
                slow_popup.dismiss();
            }
        });
        slow_popup.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                // Back key closes the current screen along with the dialog
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (slow_popup != null && slow_popup.isShowing()) {
                        // Finishes the activity stored as current in ApplicationClass, which
                        // onResume sets to this one.
                        ApplicationClass.getInstance().getCurrentActivity().finish();
                        slow_popup.dismiss();
                    }
                }
                // Returning true consumes every key while the dialog has focus, not only Back.
                return true;
            }
        });
        return slow_popup;
    }

    @Override
    public void onLandscapeRotate() {
        // True only for exactly SCREEN_ORIENTATION_LANDSCAPE; sensor or reverse landscape values
        // give false and leave fullscreen off.
        boolean enable = (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        onFullscreenButtonClick(enable);
    }

    public void onFullscreenButtonClick(boolean enable) {
        android.view.WindowManager.LayoutParams attrs = getWindow()
                .getAttributes();
        if (enable) {
            // OR sets only the fullscreen bit; the AND with its complement below clears only that
            // bit and keeps all other window flags.
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        // Changes to the copied attributes have no effect until they are written back here.
        getWindow().setAttributes(attrs);
    }

    @Override
    public void onBackPressed() {
        // When JZVideoPlayer reports that it handled the press, the activity stays open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void refeshData() {
        // Runs the same fetch as onResume, including the connection check.
        getArticleBlogList();
    }
}
