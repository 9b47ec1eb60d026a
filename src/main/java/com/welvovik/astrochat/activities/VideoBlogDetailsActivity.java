/*
 * Shows one video blog entry chosen by the "videoId" intent extra: a video player fragment, the
 * title, date and description, and a horizontal list of recommended videos. onCreate binds the
 * views and calls fetchDataAndRefreshScreen, which hides the video and text layouts and shows the
 * progress bar before requesting the details. onJsonResponse builds the model, attaches a new
 * VideoFragment, fills the text and the recommended list, and then shows both layouts again.
 * Orientation changes reported through RotationListener hide the text and toggle full screen, and
 * in landscape the back key goes to the fragment instead of closing the screen. The network
 * receiver is registered in onResume and unregistered in onPause.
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
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.JustifiedTextView;
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.adapters.VideoRecommendedListAdapter;
import com.welvovik.astrochat.fragments.VideoFragment;
import com.welvovik.astrochat.listeners.RotationListener;
import com.welvovik.astrochat.models.VideoBlogModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoBlogDetailsActivity extends AppCompatActivity implements VolleyResponseInterface, RotationListener {

    /**
     * Request code for the details call, passed back to onJsonResponse and onError.
     */
    private static final int GET_BLOG_DETAILS_TAG = 1;

    /*COMMON*/
    private int seekPosition;
    /*LAYOUT TOOLBAR*/
    private Toolbar toolbar;
    /*LAYOUT VIDEO*/
    private VideoFragment videoFragment;
    /*LAYOUT TEXT*/
    private TextView txtBlogTitle,txtBlogDate;
    /**
     * Receives the description after it has been converted from HTML.
     */
    private JustifiedTextView textBlogDescription;
    /*LAYOUT OTHER*/
    private RecyclerView videoListView;
    /**
     * Shown by fetchDataAndRefreshScreen and hidden once a details response has been handled.
     */
    private ProgressBar progressBar;
    /**
     * Most recent slow-network dialog, passed to dismissSlowNetworkDialog in onPause; null until a
     * details request has failed.
     */
    private Dialog dialog;
    /**
     * Background image whose alpha fades as the recommended list scrolls sideways.
     */
    private ImageView bgLayoutImage;
    private ScrollView scrollView;
    private RelativeLayout layoutText;
    private LinearLayout layoutVideo;
    /**
     * Details of the entry on screen, replaced on each successful response and read by
     * attachVideoFragment.
     */
    private VideoBlogModel mainBlogModel;
    /**
     * Parsed once in onCreate and reused by the retry button, so a retry asks for the same entry.
     */
    private int videoId;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_blog_details);

        /*LAYOUT TOOLBAR*/
        setupToolbar();

        // The extra must be a decimal string such as "42"; a missing or non-numeric extra makes
        // Integer.parseInt throw.
        if(getIntent() != null){
            String paramId = getIntent().getStringExtra("videoId");
            videoId = Integer.parseInt(paramId);
        }
        progressBar = findViewById(R.id.progressBar);
        videoListView = findViewById(R.id.video_list);
        layoutText = findViewById(R.id.layout_text);
        layoutVideo = findViewById(R.id.layout_video);

        scrollView = findViewById(R.id.scroll_container);
        bgLayoutImage = findViewById(R.id.bg_layout_image);


        /*LAYOUT TEXT*/
        textBlogDescription = findViewById(R.id.txt_blog_description);
        txtBlogTitle = findViewById(R.id.txt_blog_title);
        txtBlogDate = findViewById(R.id.txt_blog_date);
        // Must come after every findViewById above, because it changes the visibility of the
        // layouts and the progress bar.
        fetchDataAndRefreshScreen(videoId);

    }
    private void setupToolbar(){
        toolbar = findViewById(R.id.toolbar_detail);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The up arrow simply finishes this screen.
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApplicationClass.getInstance().setCurrentActivity(this);
        registerReceiver(ApplicationClass.getInstance().networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void attachVideoFragment(){
        Bundle bundle = new Bundle();
        // The video URL may be null or empty; the fragment gets it as it is.
        bundle.putString("videoUrl",mainBlogModel.getVideo_url());
        // The thumbnail is used when there is a video URL, and the blog's image URL otherwise; for
        // example an empty video_url selects image_url.
        String thumbUrl = (mainBlogModel.getVideo_url() != null && !mainBlogModel.getVideo_url().isEmpty())?mainBlogModel.getThumbnail():mainBlogModel.getImage_url();
        bundle.putString("thumbUrl",thumbUrl);
        bundle.putInt("seekPosition",seekPosition);
        // The fragment starts playing at seekPosition without waiting for a tap.
        bundle.putBoolean("autoPlay",true);
        videoFragment = new VideoFragment();
        videoFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.layout_video_container,videoFragment);
        // replace swaps out any earlier fragment in the container, and commitAllowingStateLoss
        // lets the commit go ahead even when the response arrives after the activity state has
        // been saved.
        fragmentTransaction.commitAllowingStateLoss();
    }
    private void populateVideoList(List<VideoBlogModel> modelList) {
        // Recommended videos scroll horizontally, which the scroll listener below depends on.
        LinearLayoutManager layoutManager = new LinearLayoutManager(VideoBlogDetailsActivity.this,LinearLayoutManager.HORIZONTAL,false);
        videoListView.setLayoutManager(layoutManager);
        videoListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // A zero offset means the list sits at its start, where the background stays fully
                // opaque.
                if ( recyclerView.computeHorizontalScrollOffset()!= 0  ) {
                    TranslateAnimation animation = new TranslateAnimation(

                            (float) (0 - recyclerView.computeHorizontalScrollOffset()) * 0.25f,
                            (float) (0 - recyclerView.computeHorizontalScrollOffset()) * 0.25f,
                            0,
                            0);

                    animation.setFillAfter(true);
                    animation.setDuration(0);
                    // Alpha is 1 − 1.4 × offset / extent; with an extent of 1000 px and an offset
                    // of 250 px that gives 0.65, and it reaches 0 at about 714 px.
                    bgLayoutImage.setAlpha((float) recyclerView.computeHorizontalScrollOffset() * (-1.4f / (float) recyclerView.computeHorizontalScrollExtent()) + 1f);
                } else {

                    bgLayoutImage.setAlpha(1f);
                }


            }
        });
        videoListView.setFocusable(false);
        // A new adapter is built on each call, so the list shows only the items of the latest
        // response.
        VideoRecommendedListAdapter videoListAdapter = new VideoRecommendedListAdapter(this,modelList);
        videoListView.setAdapter(videoListAdapter);
        videoListView.setFocusable(true);
    }
    public void fetchDataAndRefreshScreen(int videoId) {
        // Hiding both layouts keeps the previous entry out of view until the new response has been
        // shown.
        resetScreenLayout();
        progressBar.setVisibility(VISIBLE);
        // With no connection the progress bar stays visible and the layouts stay hidden; nothing
        // else happens.
        if (Constants.isConnected(this)){
            VolleyInvokeWebService volleyInvokeWebService = new VolleyInvokeWebService(getApplicationContext(),VolleyInvokeWebService.JSON_TYPE_REQUEST,this,Request.Method.GET);
            // The id is placed into the query string of a GET with no body.
            volleyInvokeWebService.hitOTPService("https://app.skyview.example/api/getVideoDetailById?id="+videoId+"&",null,GET_BLOG_DETAILS_TAG);
        }

    }
    private void resetScreenLayout() {
        layoutVideo.setVisibility(GONE);
        layoutText.setVisibility(GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(ApplicationClass.getInstance().networkReceiver);
        ApplicationClass.getInstance().dismissSlowNetworkDialog(dialog);
    }
    @Override
    public void onJsonResponse(JSONObject response, int requestCode) {
        switch (requestCode){
            case GET_BLOG_DETAILS_TAG:
                if(response!=null){
                    try{

                        // The toolbar is hidden when the entry has a video URL; otherwise it is
                        // shown and carries the title.
                        if(response.has("videoDetails") && response.getString("videoDetails")!= null) {
                            GsonBuilder builder = new GsonBuilder();
                            Gson gson = builder.create();
                            mainBlogModel = gson.fromJson(String.valueOf(response.getJSONObject("videoDetails")), VideoBlogModel.class);
                            if(mainBlogModel.getVideo_url()!= null && !mainBlogModel.getVideo_url().isEmpty()){
                                toolbar.setVisibility(GONE);
                            }else{
                                toolbar.setVisibility(VISIBLE);
                                TextView toolbarTv = toolbar.findViewById(R.id.toolbar_text);
                                toolbarTv.setText(mainBlogModel.getTitle());
                            }
                            // The fragment is attached in both cases; with no video URL it
                            // receives only the image as its thumbnail.
                            attachVideoFragment();
                            txtBlogTitle.setText(mainBlogModel.getTitle());
                            // The date is shown as it came from the server, after the "Posted on :
                            // " prefix.
                            txtBlogDate.setText("Posted on : " +mainBlogModel.getDate());
                            // Html.fromHtml turns the description markup into styled text before
                            // it is set.
                            textBlogDescription.setText(Html.fromHtml(mainBlogModel.getDescription()));
                        }
                        if(response.has("recommendedVideos") && response.getJSONArray("recommendedVideos")!= null) {

                            JSONArray recommendedVideosArray = response.getJSONArray("recommendedVideos");
                            // An empty array leaves the earlier recommended list in place.
                            if (recommendedVideosArray.length() > 0) {
                                GsonBuilder builder = new GsonBuilder();
                                Gson gson = builder.create();
                                List<VideoBlogModel> videoModelList = new ArrayList<>();
                                for (int i = 0; i < recommendedVideosArray.length(); i++) {
                                    JSONObject recommendedVideoObj = recommendedVideosArray.getJSONObject(i);
                                    VideoBlogModel blogModel = gson.fromJson(recommendedVideoObj.toString(), VideoBlogModel.class);
                                    videoModelList.add(blogModel);
                                }
                                populateVideoList(videoModelList);
                            }
                        }
                        // isShown is true only when the bar and all its parents are visible.
                        if(progressBar != null && progressBar.isShown()){
                            progressBar.setVisibility(GONE);
                        }
                        // The layouts are shown again whenever no exception occurred, even if
                        // videoDetails was absent.
                        layoutVideo.setVisibility(VISIBLE);
                        layoutText.setVisibility(VISIBLE);
                        // Scrolls back to the top so each newly loaded entry starts from its
                        // header.
                        scrollView.fullScroll(ScrollView.FOCUS_UP);

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                break;
        }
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
            switch (requestCode){
                case GET_BLOG_DETAILS_TAG:
                    // A dialog opens only while a connection is still reported; unlike the list
                    // screen, the progress bar is left as it was.
                    if (Constants.isConnected(VideoBlogDetailsActivity.this)) {
                        dialog = openSlowNetworkDialog(VideoBlogDetailsActivity.this);
                        if (dialog != null && !dialog.isShowing()) {
                            dialog.show();
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onStatusCodeResponse(int status, int requestCode) {

    }

    // Slow Network Dialog to reload the web service again
    private Dialog openSlowNetworkDialog(Context context) {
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
                // Retrying reloads the same stored videoId and closes this dialog; a further
                // failure builds a new one.
                fetchDataAndRefreshScreen(videoId);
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
                            // Finishes the activity held as current, which onResume set to this
                            // screen.
                            ApplicationClass.getInstance().getCurrentActivity().finish();
                            dialog.dismiss();
                        }
                    }
                }
                // Every key is consumed, so the dialog closes only through retry or the back
                // branch above.
                return true;
            }
        });
        return dialog;
    }
    @Override
    public void onBackPressed() {
        // In landscape the back key goes to the video fragment; in any other orientation the
        // screen closes as usual.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            videoFragment.videoBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onLandscapeRotate() {
        // Landscape means exactly SCREEN_ORIENTATION_LANDSCAPE, so that the video has the screen
        // to itself and the text is hidden.
        boolean isOrientationLandscape = getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

        if(isOrientationLandscape){
            layoutText.setVisibility(GONE);
        }else{
            layoutText.setVisibility(VISIBLE);
        }

        // Full screen follows the same landscape test as the text visibility.
        onFullscreenButtonClick(isOrientationLandscape);

    }
    public void onFullscreenButtonClick(boolean isFullscreen) {

        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Sets or clears only the full-screen bit and leaves the other window flags unchanged.
        if (isFullscreen)
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        else
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // The changed flags take effect only after the attributes are written back to the window.
        getWindow().setAttributes(attrs);
    }
}
