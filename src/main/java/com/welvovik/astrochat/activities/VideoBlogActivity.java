/*
 * Shows a vertical list of video blog entries fetched from a web service, and saves each row's
 * playback position when the row leaves the screen. onResume registers the network receiver and
 * calls getArticleBlogList, whose JSON reply comes back through onJsonResponse, which clears and
 * refills blogModelList and then notifies the adapter. onPause unregisters the receiver and
 * dismisses any slow-network dialog, so these two callbacks must stay paired. If the list request
 * fails while the device still reports a connection, a dialog opens whose retry calls
 * getArticleBlogList again. The full-screen window flag follows the requested orientation through
 * the RotationListener callback.
 */
package com.welvovik.astrochat.activities;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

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
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.adapters.VideoBlogAdapter;
import com.welvovik.astrochat.fragments.VideoFragment;
import com.welvovik.astrochat.listeners.RotationListener;
import com.welvovik.astrochat.models.NotificationCountModel;
import com.welvovik.astrochat.models.VideoBlogModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoBlogActivity extends AstroChatParentActivity implements VolleyResponseInterface,RotationListener {

    /**
     * One list object is given to the adapter in initViews; each reload clears and refills this
     * same object instead of assigning a new list, so the adapter and the detach listener both see
     * the current contents.
     */
    private ArrayList<VideoBlogModel> blogModelList = new ArrayList<>();
    private VideoBlogAdapter blogAdapter;
    private LinearLayoutManager blogLayoutManager;
    private RecyclerView blogListView;
    private ProgressBar progressBar;

    /**
     * Request code handed to hitOTPService and passed back to onJsonResponse and onError, where it
     * selects the branch that handles the blog list.
     */
    private static final int GET_BLOG_LIST = 1;
    /**
     * Most recent slow-network dialog, kept so onPause can hand it to dismissSlowNetworkDialog; it
     * stays null until the first failed list request.
     */
    private Dialog dialog;

    // Imageloader
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * The same placeholder drawable shows while an image loads and when it fails, and loaded
     * images are cached both in memory and on disk.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.no_product_frame)
            .showImageOnFail(R.drawable.no_product_frame)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainView(R.layout.activity_video_blog);

        // The shared ImageLoader instance is configured with default settings before the views and
        // adapter that use it are created.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        initViews();
    }
    private void initViews() {
        blogListView = findViewById(R.id.blog_listing);
        progressBar = findViewById(R.id.progress_bar);
        // The adapter is bound while the list is still empty, so rows appear only after the first
        // successful response notifies it.
        setBlogListAdapter(blogModelList);
    }
    private void setBlogListAdapter(List<VideoBlogModel> blogModelList) {
        blogAdapter = new VideoBlogAdapter(VideoBlogActivity.this, blogModelList);
        blogLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        blogListView.setLayoutManager(blogLayoutManager);
        blogListView.setAdapter(blogAdapter);

        blogListView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // Each row view must carry its VideoFragment as the tag of parentCard and its list
                // index, as an Integer, as the tag of card_video_overlay, because both are read
                // back here by casting.
                VideoFragment listFragment = (VideoFragment) view.findViewById(R.id.parentCard).getTag();
                int pos = (int) view.findViewById(R.id.card_video_overlay).getTag();
                // pos indexes blogModelList, which a reload may have shortened, so it is checked
                // against the current size before use.
                if (pos >= 0 && pos < blogModelList.size()) {
                    VideoBlogModel item = blogModelList.get(pos);
                    // The player's current position is stored in the model before resetPlayer runs
                    // below, so the value is kept after the player is reset.
                    item.setPlayedDuration(listFragment.getCurrentPosition());
                }
                // The player is reset even when the stored index is out of range and no position
                // was saved.
                listFragment.resetPlayer();

            }
        });
        blogListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    if (!blogModelList.isEmpty()) {

                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (!blogModelList.isEmpty()) {

                }
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen as the current activity, which the back-key handler of the
        // slow-network dialog finishes.
        ApplicationClass.getInstance().setCurrentActivity(this);
        mTitle.setText(getString(R.string.astrotv));
        setFooterIcon();

        // The list is fetched again on every resume, not only on the first creation.
        getArticleBlogList();
        // Registered here and unregistered in onPause, so each resume is matched by exactly one
        // unregister.
        registerReceiver(ApplicationClass.getInstance().networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
    public void getArticleBlogList() {
        // With no connection nothing is requested and the progress bar stays hidden; the rows
        // shown earlier stay as they were.
        if (Constants.isConnected(VideoBlogActivity.this)) {
            progressBar.setVisibility(VISIBLE);

            VolleyInvokeWebService ws = new VolleyInvokeWebService(getApplicationContext(), VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET);
            // A GET with no body; the reply arrives asynchronously through the
            // VolleyResponseInterface callbacks tagged with GET_BLOG_LIST.
            ws.hitOTPService("https://app.skyview.example/api/getVideoBlogList?", null, GET_BLOG_LIST);
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(ApplicationClass.getInstance().networkReceiver);
        // Passes the dialog field even when no error has created a dialog yet.
        ApplicationClass.getInstance().dismissSlowNetworkDialog(dialog);
    }

    @Override
    public void onJsonResponse(JSONObject response, int requestCode) {
        switch (requestCode) {
            case GET_BLOG_LIST:
                try {
                    if (response != null) {
                        // A missing or empty videoBlogList leaves blogModelList untouched, so an
                        // empty reply does not clear rows shown earlier.
                        if (response.has("videoBlogList") && response.getJSONArray("videoBlogList") != null) {

                            JSONArray blogsArray = response.getJSONArray("videoBlogList");
                            if (blogsArray.length() > 0) {

                                GsonBuilder gsonBuilder = new GsonBuilder();
                                Gson gson = gsonBuilder.create();
                                // the list is reloaded on every resume
                                blogModelList.clear();
                                for (int i = 0; i < blogsArray.length(); i++) {
                                    JSONObject blogObject = blogsArray.getJSONObject(i);
                                    // Each element is written back to JSON text and mapped by Gson
                                    // onto VideoBlogModel; an exception on any element jumps to
                                    // the catch below and skips inflateBlogsOnScreen.
                                    VideoBlogModel modelObj = gson.fromJson(blogObject.toString(), VideoBlogModel.class);
                                    blogModelList.add(modelObj);
                                }
                                inflateBlogsOnScreen();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // NOTIFICATION_COUNT_TAG carries the unread notification count and is mapped straight
            // into NotificationCountModel.
            case NOTIFICATION_COUNT_TAG:

                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.create();

                NotificationCountModel notificationCountModel = gson.fromJson(response.toString(),
                        NotificationCountModel.class);

                // Passes the parsed count to setNotification, which takes it from here.
                setNotification(notificationCountModel);
                break;


        }
        // Runs after every request code, including codes that match neither case.
        dismissMainProgressBar();

    }
    private void inflateBlogsOnScreen() {
        // A full data-set refresh, since every item may have been replaced.
        blogAdapter.notifyDataSetChanged();
    }
    @Override
    public void onJsonArrayResponse(JSONArray response, int requestCode) {

    }

    @Override
    public void onStringResponse(String response, int requestCode) {

    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        try {
            // Only a failed list request opens the dialog, and only while a connection is still
            // reported; in every case the progress bar is hidden afterwards.
            if (requestCode == GET_BLOG_LIST) {
                if (Constants.isConnected(VideoBlogActivity.this)) {
                    dialog = openSlowNetworkDialog(VideoBlogActivity.this);
                    if (dialog != null && !dialog.isShowing()) {
                        dialog.show();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dismissMainProgressBar();

    }
    @Override
    public void onStatusCodeResponse(int status, int requestCode) {

    }

    /**
     * Hides the bar only when it is visible; the null check covers a call made before initViews
     * has found the view.
     */
    public void dismissMainProgressBar(){
        try {
            if (progressBar != null) {
                if (progressBar.getVisibility() == VISIBLE) {
                    progressBar.setVisibility(GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Slow Network Dialog to reload the web service again
    private Dialog openSlowNetworkDialog(Context context) {
        // A new dialog is built for each error; it offers a retry button and handles the back key
        // itself.
        final Dialog dialog = new Dialog(context);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.slow_connection_layout);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        TextView tv_tryAgain = (TextView) dialog.findViewById(R.id.retry);
        TextView tv_whoops = dialog.findViewById(R.id.whoops);
        TextView tv_NetworkIssue = dialog.findViewById(R.id.try_again_txt);

        tv_whoops.setTypeface(ApplicationClass.getInstance().ctf, Typeface.BOLD);
        tv_NetworkIssue.setTypeface(ApplicationClass.getInstance().ctf, Typeface.ITALIC);

        tv_tryAgain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The request is sent again before the dialog closes; if it fails once more,
                // onError builds a fresh dialog.
                getArticleBlogList();
                dialog.dismiss();
            }
        });
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // closes current activity if Slow network dialog open and
                    // user press backbutton
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            // Finishes whichever activity ApplicationClass holds as current, which
                            // onResume set to this screen.
                            ApplicationClass.getInstance().getCurrentActivity().finish();
                            dialog.dismiss();
                        }
                    }
                }
                // Returning true consumes every key, so the back key never gets the default cancel
                // and the dialog closes only through retry or the branch above.
                return true;
            }
        });
        return dialog;
    }

    @Override
    public void onLandscapeRotate() {
        // The window goes full screen only when the requested orientation is exactly
        // SCREEN_ORIENTATION_LANDSCAPE; any other value, for example portrait or unspecified,
        // clears the flag.
        onFullscreenButtonClick(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
    public void onFullscreenButtonClick(boolean isFullscreen) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (isFullscreen) {
            // Setting the bit keeps all other window flags unchanged.
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            // Masking with the inverse clears only the full-screen bit.
            lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The changed attributes take effect only after they are written back to the window.
        getWindow().setAttributes(lp);
    }

}
