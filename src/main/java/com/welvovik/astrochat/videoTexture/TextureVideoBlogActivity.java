/*
 * Shows a vertically scrolling list of video blog entries fetched from a web service one page at a
 * time, with rows that can hold a JZVideoPlayer. onCreate builds the RecyclerView and adapter over
 * blogModelList, then requests the first page. The scroll listener asks for each later page by
 * moving mStart forward by mLimit, and onJsonResponse parses the returned entries into that same
 * list and refreshes the adapter. The loading, previousTotal and hasArrayData fields coordinate
 * paging between those two paths. A failed request offers a retry dialog, and onPause releases all
 * videos and unregisters the network receiver that onResume registers.
 */
package com.welvovik.astrochat.videoTexture;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.activities.AstroChatParentActivity;
import com.welvovik.astrochat.listeners.NetCloseDataRefresh;
import com.welvovik.astrochat.listeners.RotationListener;
import com.welvovik.astrochat.models.NotificationCountModel;
import com.welvovik.astrochat.models.VideoBlogModel;
import com.welvovik.astrochat.other.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TextureVideoBlogActivity extends AstroChatParentActivity implements VolleyResponseInterface, RotationListener, NetCloseDataRefresh {
    /**
     * Request code handed to hitWebService and matched in onJsonResponse and onError, so blog-list
     * replies are told apart from other codes such as NOTIFICATION_COUNT_TAG.
     */
    private static final int GET_BLOG_LIST = 1;
    private RecyclerView blogListView;
    private ProgressBar progressBar;
    private TextureVideoBlogAdapter blogAdapter;
    private LinearLayoutManager blogLayoutManager;
    /**
     * Passed to the adapter when it is created; responses append to this list and then notify the
     * adapter instead of building a new one.
     */
    private ArrayList<VideoBlogModel> blogModelList = new ArrayList<>();
    /**
     * mStart is the offset of the next page and mLimit its size, so successive requests ask for
     * start=0, 10, 20 and so on.
     */
    private int mStart = 0, mLimit = 10;
    private int mCurrentVisibleItem;
    private Dialog dialog;
    /**
     * Set false when a page returns an empty array, which stops the scroll listener from
     * requesting any further pages.
     */
    private boolean hasArrayData = true;
    private int previousTotal = 0; // The total number of items in the dataset after the last load
    private boolean loading = true; // True if we are still waiting for the last set of data to load.
    private int visibleThreshold = 3; // The minimum amount of items to have below your current scroll position before loading more.
    private int firstVisibleItem, visibleItemCount, totalItemCount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainView(R.layout.activity_video_blog);
        initViews();
        getArticleBlogList(mStart);
    }

    private void initViews() {
        blogListView = findViewById(R.id.blog_listing);
        progressBar = findViewById(R.id.progress_bar);
        setBlogListAdapter(blogModelList);
    }

    private void setBlogListAdapter(List<VideoBlogModel> blogModels) {
        blogAdapter = new TextureVideoBlogAdapter(this, blogModels);
        blogLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        blogListView.setLayoutManager(blogLayoutManager);
        blogListView.setAdapter(blogAdapter);
        mCurrentVisibleItem = blogLayoutManager.findFirstCompletelyVisibleItemPosition();

        // Hands rows to the player library as they attach, and releases the playing video when its
        // row scrolls out of the list.
        blogListView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                JZVideoPlayer.onChildViewAttachedToWindow(view, R.id.videoplayer);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                JZVideoPlayer jzVideoPlayer = view.findViewById(R.id.videoplayer);
                if (jzVideoPlayer != null) {
                    try {
                        // Only the row whose player owns the currently playing data source is
                        // released, and not while that player is fullscreen, so entering
                        // fullscreen does not stop playback when the list row detaches.
                        if (JZUtils.dataSourceObjectsContainsUri(jzVideoPlayer.dataSourceObjects, JZMediaManager.getCurrentDataSource())) {
                            JZVideoPlayer currentJzvd = JZVideoPlayerManager.getCurrentJzvd();
                            if (currentJzvd != null && currentJzvd.currentScreen != JZVideoPlayer.SCREEN_WINDOW_FULLSCREEN) {
                                JZVideoPlayer.onChildViewDetachedFromWindow(view);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        blogListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                int index = blogLayoutManager.findFirstCompletelyVisibleItemPosition();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (index != RecyclerView.NO_POSITION && mCurrentVisibleItem != index) {

                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Visible child count, total adapter items and first visible position feed the
                // load-more test below.
                visibleItemCount = blogListView.getChildCount();
                totalItemCount = blogLayoutManager.getItemCount();
                firstVisibleItem = blogLayoutManager.findFirstVisibleItemPosition();
                // Only downward scrolls (dy > 0) can start a next-page load.
                if (dy > 0) {
                    if (loading) {
                        // While a load is pending, previousTotal tracks the highest item count
                        // seen so far.
                        if (totalItemCount > previousTotal) {
                            previousTotal = totalItemCount;
                        }
                    }
                    // Example: with 10 items, 4 visible children and threshold 3, a load starts
                    // once firstVisibleItem reaches 3, since 10 - 4 = 6 <= 3 + 3. Setting loading
                    // before the request blocks repeat requests from later scroll events until
                    // onJsonResponse clears it.
                    if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold) && hasArrayData) {
                        mStart = mStart + mLimit;
                        loading = true;
                        getArticleBlogList(mStart);
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApplicationClass.getInstance().setCurrentActivity(this);
        mTitle.setText(getString(R.string.astrotv));
        setFooterIcon();
        // Registered on every resume and unregistered in onPause, so the receiver is only
        // registered while this screen is in the foreground.
        registerReceiver(ApplicationClass.getInstance().networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void getArticleBlogList(int start) {
        // When offline, no request is sent and loading keeps its value, so the scroll listener
        // stays blocked. refeshData or the retry button then re-requests the page at the current
        // mStart.
        if (Constants.isConnected(this)) {
            progressBar.setVisibility(View.VISIBLE);
            VolleyInvokeWebService volleyInvokeWebService = new VolleyInvokeWebService(getApplicationContext(), VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET);
            // The page offset and size are sent as query parameters.
            String url = "https://app.service.example/app/getVideoBlogList" + "?start=" + start + "&limit=" + mLimit;
            volleyInvokeWebService.hitWebService(url, null, GET_BLOG_LIST);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Wrapped in try because unregistering a receiver that is not registered throws
            // IllegalArgumentException.
            unregisterReceiver(ApplicationClass.getInstance().networkReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApplicationClass.getInstance().dismissSlowNetworkDialog(dialog);
        // Stops any video that is playing, so playback does not continue after the screen leaves
        // the foreground.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onJsonResponse(JSONObject jsonResponse, int requestCode) {
        switch (requestCode) {
            case GET_BLOG_LIST: {
                try {
                    // If invalidToken is true, the user is signed out and the list is left
                    // unchanged. If it is false or absent, the response goes on to the same
                    // videoBlogList parsing.
                    if (jsonResponse != null && jsonResponse.has("invalidToken")) {
                        if (jsonResponse.getBoolean("invalidToken")) {
                            Utils.astroSignOut(this);
                        }
                        else {
                            if (jsonResponse != null) {
                                // loading is cleared on any non-null response, even one without a
                                // videoBlogList key, which lets the scroll listener request again.
                                loading = false;
                                if (jsonResponse.has("videoBlogList") && jsonResponse.getJSONArray("videoBlogList") != null) {
                                    JSONArray array = jsonResponse.getJSONArray("videoBlogList");
                                    // An empty array ends paging. A non-empty one is parsed entry
                                    // by entry with Gson into VideoBlogModel objects appended
                                    // after the existing rows.
                                    hasArrayData = array.length() > 0;
                                    if (array.length() > 0) {
                                        Gson gson = new GsonBuilder().create();
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject obj = array.getJSONObject(i);
                                            blogModelList.add(gson.fromJson(obj.toString(), VideoBlogModel.class));
                                        }
                                        blogAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }
                    else{
                        if (jsonResponse != null) {
                            loading = false;
                            if (jsonResponse.has("videoBlogList") && jsonResponse.getJSONArray("videoBlogList") != null) {
                                JSONArray array = jsonResponse.getJSONArray("videoBlogList");
                                hasArrayData = array.length() > 0;
                                if (array.length() > 0) {
                                    Gson gson = new GsonBuilder().create();
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject obj = array.getJSONObject(i);
                                        blogModelList.add(gson.fromJson(obj.toString(), VideoBlogModel.class));
                                    }
                                    blogAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }

                } catch (Exception error) {
                    // If parsing throws partway through the loop, models already appended stay in
                    // the list and notifyDataSetChanged is skipped for that response.
                    error.printStackTrace();
                }
                break;
            }

            // Notification count response
            case NOTIFICATION_COUNT_TAG:
                // jsonResponse is used here without a null check.
                Gson gsons = new GsonBuilder().create();
                // The whole response body is mapped to NotificationCountModel and passed to
                // setNotification.
                NotificationCountModel countModel = gsons.fromJson(jsonResponse.toString(), NotificationCountModel.class);
                setNotification(countModel);
                break;


        }
        // The progress bar is hidden after every JSON response, whatever its request code.
        dismissMainProgressBar();
    }


    @Override
    public void onStringResponse(String response, int requestCode) {

    }

    @Override
    public void onJsonArrayResponse(JSONArray response, int requestCode) {

    }

    @Override
    public void onStatusCodeResponse(int statusCode, int requestCode) {

    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        try {
            switch (requestCode) {
                case GET_BLOG_LIST:
                    // The slow-network dialog appears only when the device reports a connection;
                    // an offline failure just hides the progress bar. The dialog is kept in a
                    // field so onPause can dismiss it.
                    if (Constants.isConnected(this)) {
                        dialog = openSlowNetworkDialog(TextureVideoBlogActivity.this);
                        if (dialog != null && !dialog.isShowing()) dialog.show();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dismissMainProgressBar();
    }

    /**
     * Hides the bar only when it is currently visible, and tolerates a null bar.
     */
    public void dismissMainProgressBar() {
        try {
            if (progressBar != null)
                if (progressBar.getVisibility() == View.VISIBLE)
                    progressBar.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            e.printStackTrace();
        }
    }

    private Dialog openSlowNetworkDialog(Context context) {
        final Dialog slowNetDialog = new Dialog(context);
        // requestFeature must be called before setContentView, or Android throws.
        slowNetDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        slowNetDialog.setContentView(R.layout.slow_connection_layout);
        slowNetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) slowNetDialog.findViewById(R.id.whoops)).setTypeface(ApplicationClass.getInstance().ctf, Typeface.BOLD);
        ((TextView) slowNetDialog.findViewById(R.id.try_again_txt)).setTypeface(ApplicationClass.getInstance().ctf, Typeface.ITALIC);
        slowNetDialog.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries the same page that failed, since mStart was already advanced before the
                // original request.
                getArticleBlogList(mStart);
                slowNetDialog.dismiss();
            }
        });
        // Back closes the current screen; every key is consumed while the dialog is up
        slowNetDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (slowNetDialog != null && slowNetDialog.isShowing()) {
                        // Finishes whichever activity ApplicationClass reports as current, which
                        // onResume sets to this one.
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
    public void onLandscapeRotate() {
        // The fullscreen flag follows the requested orientation: landscape adds FLAG_FULLSCREEN
        // and any other orientation clears it.
        onFullscreenButtonClick(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public void onFullscreenButtonClick(boolean isLandscapeMode) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        if (isLandscapeMode) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onBackPressed() {
        // The player library handles back first, for example to leave fullscreen, and the activity
        // closes only if the library did not consume the press.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void refeshData() {
        // Called when the network comes back; it reloads the page at the current mStart.
        getArticleBlogList(mStart);
    }
}
