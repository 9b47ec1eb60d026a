/*
 * Shows one zodiac sign's daily horoscope as a page inside HoroscopePagerActivity, optionally with
 * a cached video and a prompt to talk to an astrologer. The static init method packs the sign's
 * details into arguments; onCreate reads the ids and video links, and onCreateView binds the views
 * and fills in the name, date range, image and colours. Once the page is both visible and resumed,
 * it sets up the video player, registers itself as the activity's current fragment and fetches the
 * day's text over Volley. onJsonResponse fills in the text or shows the no-data message, and
 * onError offers a retry dialog. Saved seek and play state comes from the activity's static
 * horoscopeModelList at horoPosition.
 */
package com.welvovik.astrochat.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.danikula.videocache.HttpProxyCacheServer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.FirebaseTracker;
import com.welvovik.astrochat.Utilities.GoogleTracker;
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.listeners.RotationListener;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONObject;

public  class ViewHoroscopeFragment extends Fragment implements VolleyResponseInterface,View.OnClickListener, RotationListener
{
    private RelativeLayout layoutTextHoro;
    private LinearLayout layoutVideoHoro;
    /**
     * Request tag passed to the web service and checked in onJsonResponse and onError, so replies
     * to other requests are ignored.
     */
    private final int GET_HORO_TAG = 1;
    private TextView toolbar_text;
    private ProgressBar progressBar;

    /**
     * Latest value given to setUserVisibleHint; onResume loads content only while this is true,
     * which covers pages that became visible before their views existed.
     */
    private boolean isFragmentVisible;
    private CircleImageView mHoroscopeImage;
    private TextView mHoroscopeName,mHoroscopeDate;
    private TextView mDateRange,mDetailEng,mDetailHindi,mGotIt,mTalkToAstro;
    private CardView mTalkToAstroLay;
    private LinearLayout mTooltipLay;
    /**
     * Index into the image and colour resource arrays, set in setHoroData from the "id" argument.
     */
    private int position;
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.no_product_frame)
            .showImageOnFail(R.drawable.no_product_frame).cacheInMemory(true)
            .cacheOnDisk(true).build();
    /**
     * Recycled right after its drawable is read in setHoroData, so it cannot be used again later.
     */
    private TypedArray nImagesArray;
    /**
     * Kept after setHoroData so onError can colour the no-data text; it stays null if the fragment
     * had no arguments.
     */
    private String[] nTextArrayColors;

    private View view_line,view_top;
    /**
     * Zodiac id sent to the server: the "id" argument plus one, so index 0 requests zodiacId=1.
     */
    private int horoId;
    private Toolbar toolbar;
    private Dialog dialog;
    private TextView textNodata;
    private int seekPosition;
    private boolean isPlaying;
    private String videoUrl;
    private JZVideoPlayerStandard jzVideoPlayerStandard;
    private String thumbUrl;
    private Activity activity;
    private LinearLayout layoutTextOnly;
    /**
     * Index into HoroscopePagerActivity.horoscopeModelList that holds this page's saved seek
     * position and play flag.
     */
    private int horoPosition;

    /**
     * horoscopeIndex becomes "id", the index used for images and colours.
     */
    public static  ViewHoroscopeFragment init(int horoscopeIndex, String englishName, String hindiName, String startDate, String endDate, String image, String videoUrl, String thumbUrl, int horoPosition)
    {
        // The bundle keys written here must match the keys read in onCreate and setHoroData.
        ViewHoroscopeFragment fragment = new ViewHoroscopeFragment();

        // Supply horoscopeIndex input as an argument.
        Bundle args = new Bundle();
        args.putInt("id", horoscopeIndex);
        args.putString("english", englishName);
        args.putString("hindi", hindiName);
        args.putString("startdate", startDate);
        args.putString("enddate", endDate);
        args.putString("img", image);
        args.putString("videoUrl", videoUrl);
        args.putString("thumbUrl", thumbUrl);
        args.putInt("horoPosition",horoPosition);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored before the null check so that onResume can act on it if the views are not built
        // yet.
        isFragmentVisible=isVisibleToUser;
        // Leaving the page pauses whatever video is playing, through the player's static pause
        // call.
        if (!isVisibleToUser){
            pauseVideo();
        }else {
            // The pager can call this before onCreateView; a null layout means there are no views
            // yet, so loading waits for onResume.
            if (layoutVideoHoro!=null){
                GoogleTracker.getInstance(getActivity()).sendEvent("Horoscope Viewed","Horoscope Screen visited","Horoscope name : " + HoroscopePagerActivity.horoscopeModelList.get(position).getNameEnglish());
                ((HoroscopePagerActivity)getActivity()).setCurrentFragment(this);
                seekPosition = HoroscopePagerActivity.horoscopeModelList.get(horoPosition).getSeekPosition();
                isPlaying = HoroscopePagerActivity.horoscopeModelList.get(horoPosition).getPlaying();
                Log.d("video","OnVisible: "+seekPosition);
                Log.d("video","isPlaying: "+isPlaying);
                if (videoUrl!=null && !videoUrl.isEmpty()){
                    // Points the player at the cached proxy link each time the page becomes
                    // visible.
                    configureVideoPlayer();
                    if (isVisibleToUser){
                        try{
                            if (getActivity()!=null){
                                // unregisterReceiver throws if the receiver is not registered; the
                                // catch absorbs that.
                                getActivity().unregisterReceiver(ApplicationClass.getInstance().networkReceiver);
                            }
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                // Requests the text again on every visible event, even if it was loaded before.
                getHoroDescription();
            }
        }
    }

    public ViewHoroscopeFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // With no "id" the default 1 becomes horoId 2, while setHoroData defaults position to
            // 0 for the same key.
            horoId = getArguments().getInt("id", 1)+1;
            videoUrl = getArguments().getString("videoUrl");
            thumbUrl = getArguments().getString("thumbUrl");
            horoPosition = getArguments().getInt("horoPosition");
        }
    }

    public void videoBackPressed(){

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.view_horoscope, container, false);
        activity = getActivity();
        view_line = view.findViewById(R.id.view_line);
        view_top = view.findViewById(R.id.view_top);
        progressBar = view.findViewById(R.id.progressBar);
        jzVideoPlayerStandard = view.findViewById(R.id.videoplayer);

        setupToolbar(view);
        initViews(view);
        // A page with a video link shows the video layout and hides its own toolbar; a page
        // without one hides the video layout and shows the toolbar.
        if (videoUrl!=null && !videoUrl.isEmpty()){
            layoutVideoHoro.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.GONE);
        }else {
            layoutVideoHoro.setVisibility(View.GONE);
            toolbar.setVisibility(View.VISIBLE);
        }
        return view;
    }


    /**
     * Installs this page's toolbar as the activity's action bar with an up arrow and no title;
     * each created page replaces the one set before it.
     */
    private void setupToolbar(View view) {

        toolbar = view.findViewById(R.id.toolbar_detail);
        ((HoroscopePagerActivity)getActivity()).setSupportActionBar(toolbar);
        ((HoroscopePagerActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((HoroscopePagerActivity)getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        ((HoroscopePagerActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar_text =  toolbar.findViewById(R.id.toolbar_text);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The up arrow closes the whole pager activity, not just this page.
                getActivity().finish();
            }
        });
    }

    @Override
    public void onResume()
    {

        super.onResume();
        ApplicationClass.getInstance().setCurrentActivity(activity);
        // The tooltip stays hidden once the user has tapped "got it", which stores the flag
        // through Constants.setToolTip.
        if (Constants.isShowToolTip()){
                mTooltipLay.setVisibility(View.GONE);
        }else
        {
            mTooltipLay.setVisibility(View.VISIBLE);
        }
        // Reads the saved state fresh on each resume, since other code may have updated the shared
        // list entry.
        seekPosition = HoroscopePagerActivity.horoscopeModelList.get(horoPosition).getSeekPosition();
        isPlaying = HoroscopePagerActivity.horoscopeModelList.get(horoPosition).getPlaying();
        // Pages the pager keeps alive but that are not on screen skip loading and video setup
        // here.
        if (isFragmentVisible){
            if (videoUrl!=null && !videoUrl.isEmpty()){
                configureVideoPlayer();
                Log.d("video","OnResume: "+seekPosition);
                Log.d("video","isPlaying: "+isPlaying);
                try{
                    if (getActivity()!=null){
                        getActivity().unregisterReceiver(ApplicationClass.getInstance().networkReceiver);
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            ((HoroscopePagerActivity)getActivity()).setCurrentFragment(this);
            getHoroDescription();
        }
    }

    private void initViews(View v)
    {
        layoutTextHoro = (RelativeLayout) v.findViewById(R.id.layout_text);
        layoutTextOnly = v.findViewById(R.id.layout_lang);
        layoutVideoHoro = (LinearLayout) v.findViewById(R.id.layout_video);
        textNodata = v.findViewById(R.id.textNodata);
        mHoroscopeName = v.findViewById(R.id.horoscopeName);
        mHoroscopeDate = v.findViewById(R.id.horoscopeDate);
        mDateRange = v.findViewById(R.id.dateRange);
        mDetailEng = v.findViewById(R.id.horoscopeDetail_Eng);
        mDetailHindi = v.findViewById(R.id.horoscopeDetail_hi);
        mHoroscopeImage = v.findViewById(R.id.horoscope_image);
        mTalkToAstroLay = v.findViewById(R.id.talk_to_astro_card);
        mTalkToAstro = v.findViewById(R.id.talk_to_astro);
        mGotIt = v.findViewById(R.id.ok_got_it);
        mTooltipLay = v.findViewById(R.id.tooltip_lay);

        // The fade-in runs every time the views are built, even if onResume hides the tooltip
        // right after.
        Animation anim = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in);
        mTooltipLay.startAnimation(anim);

        mTalkToAstroLay.setOnClickListener(this);
        mGotIt.setOnClickListener(this);

        // Must run after every view above is bound, because setHoroData writes to them.
        setHoroData();
    }

    public void configureVideoPlayer(){
        attachVideoFragment();
    }

    /**
     * Streams the video through the app's HttpProxyCacheServer so it is cached on the device, and
     * loads the thumbnail with options that show the placeholder frame while loading or on
     * failure.
     */
    private void attachVideoFragment(){
        HttpProxyCacheServer proxy = ApplicationClass.getProxy(activity);

        imageLoader.displayImage(thumbUrl,jzVideoPlayerStandard.thumbImageView,options);
        jzVideoPlayerStandard.setUp(proxy.getProxyUrl(videoUrl),JZVideoPlayer.SCREEN_LAYOUT_LIST, "");
    }

    public void setPlayerState(boolean isPlaying){
    }

    public void pauseVideo(){
        try{
            // Static call that pauses the player currently active in the JZVideoPlayer library;
            // any exception is logged and dropped.
            JZVideoPlayer.goOnPlayOnPause();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void gotoHomeScreen()
    {
        Intent i = new Intent(activity, HomeScreenActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing HomeScreenActivity
        // instead of stacking a new copy on top.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    private void setHoroData() {
        // Nothing is set without arguments, which also leaves nTextArrayColors null.
        if (getArguments() != null) {
            toolbar_text.setText(getArguments().getString("english"));
            mHoroscopeName.setText(getArguments().getString("english")+" / "+getArguments().getString("hindi"));
            mDateRange.setText(getArguments().getString("startdate")+" - "+getArguments().getString("enddate"));
            nImagesArray = getResources().obtainTypedArray(R.array.grid_images);
            nTextArrayColors = getResources().getStringArray(R.array.gridItemColors);
            // Drawables and colours share this index: position 3 takes the fourth image in
            // grid_images and the fourth colour string in gridItemColors.
            position = getArguments().getInt("id", 0);
            mHoroscopeImage.setImageDrawable(nImagesArray.getDrawable(position));
            // The drawable has already been taken out, so recycling here frees the TypedArray
            // without losing the image.
            nImagesArray.recycle();
            // The colour strings must be in a format that Color.parseColor accepts, or it throws
            // IllegalArgumentException.
            mHoroscopeName.setTextColor(Color.parseColor(nTextArrayColors[position]));
            view_line.setBackgroundColor(Color.parseColor(nTextArrayColors[position]));
            view_top.setBackgroundColor(Color.parseColor(nTextArrayColors[position]));
            mTalkToAstroLay.setBackgroundColor(Color.parseColor(nTextArrayColors[position]));
            Animation anim = AnimationUtils.loadAnimation(activity,R.anim.slide_in_right);
            mTalkToAstroLay.startAnimation(anim);

        }
    }

    /**
     * Does nothing while offline, so neither the progress bar nor the request starts; the reply
     * comes back through onJsonResponse or onError with GET_HORO_TAG.
     */
    private void getHoroDescription()
    {
        if (Constants.isConnected(activity))
        {
            progressBar.setVisibility(View.VISIBLE);
            VolleyInvokeWebService mInvokeWS = new VolleyInvokeWebService(activity, VolleyInvokeWebService.JSON_TYPE_REQUEST , ViewHoroscopeFragment.this, Request.Method.GET);
            mInvokeWS.hitHeaderService("https://api.zodiac-app.example/api/dailyHoroscope?zodiacId="+horoId,null,GET_HORO_TAG);
        }
    }
    @Override
    public void onPause()
    {
        // Cancels in-flight requests through the application object, so a reply does not arrive
        // while the page is paused.
        super.onPause();
        if (ApplicationClass.getInstance() != null)
        {
            ApplicationClass.getInstance().cancelPendingRequests();
        }
        // Closes any retry dialog this page opened so it does not outlive the paused page.
        ApplicationClass.getInstance().dismissSlowNetworkDialog(dialog);
    }
    @Override
    public void onJsonResponse(JSONObject response, int tag)
    {
        // The progress bar is hidden for every reply, whatever its tag.
        if(progressBar != null)
        {
            progressBar.setVisibility(View.GONE);
        }

        if (tag == GET_HORO_TAG)
        {
            try
            {
                JSONObject w_data;
                if(response.getBoolean("success"))
                {
                    // On success the reply must hold a "dailyHoroscope" object with textEnglish,
                    // textHindi and date; a missing key throws, and the catch below shows the
                    // no-data text.
                    w_data = response.getJSONObject("dailyHoroscope");
                    if(w_data == null){
                        return;
                    }
                    mDetailEng.setText(w_data.getString("textEnglish"));
                    mDetailHindi.setText(w_data.getString("textHindi"));
                    mHoroscopeDate.setText(w_data.getString("date"));
                    view_line.setVisibility(View.VISIBLE);

                    layoutTextOnly.setVisibility(View.VISIBLE);

                    if((w_data.getString("textEnglish")== null) &&(w_data.getString("textHindi") == null))
                    {
                        view_line.setVisibility(View.GONE);
                    }
                    // The divider between the two languages is hidden when either text is empty.
                    if(w_data.getString("textEnglish").equals("")||(w_data.getString("textHindi").equals("")))
                    {
                        view_line.setVisibility(View.GONE);
                    }
                    layoutTextOnly.setVisibility(View.VISIBLE);
                    textNodata.setVisibility(View.GONE);

                }else if(!response.getBoolean("success")){
                    layoutTextOnly.setVisibility(View.GONE);
                    textNodata.setVisibility(View.VISIBLE);
                }else {
                    Toast.makeText(activity,"Error in Service",Toast.LENGTH_LONG).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
                layoutTextOnly.setVisibility(View.GONE);
                textNodata.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onJsonArrayResponse(JSONArray response, int tag) {

    }

    @Override
    public void onStringResponse(String response, int tag) {

    }

    @Override
    public void onStatusCodeResponse(int statusCode, int tag) {

    }

    @Override
    public void onError(VolleyError error, int tag)
    {
        if(progressBar != null)
        {
            progressBar.setVisibility(View.GONE);
        }
        // The retry dialog appears only while the device reports a connection, so a failure with a
        // connection is treated as a slow network.
        try{
            if (tag == GET_HORO_TAG){
                if (Constants.isConnected(activity)){
                    dialog = openSlowNetworkDialog(activity);
                    if (dialog!=null && !dialog.isShowing()){
                        dialog.show();
                    }
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        // Runs whatever the tag, so the no-data message replaces the text and takes the sign's
        // colour.
        layoutTextOnly.setVisibility(View.GONE);
        textNodata.setVisibility(View.VISIBLE);
        textNodata.setTextColor(Color.parseColor(nTextArrayColors[position]));
    }
    @Override
    public void onClick(View view)
    {
        switch (view.getId()){
            // Logs the tap to both trackers, then returns to the home screen.
            case R.id.talk_to_astro_card:
                GoogleTracker.getInstance(activity).sendEvent("ViewHoroscope Screen","Talk to Astrologer","Talk to Astrologer");
                FirebaseTracker.getInstance(activity).sendEvent("ViewHoroscope Screen","Talk to Astrologer");
                gotoHomeScreen();
                break;
            case R.id.ok_got_it:
                GoogleTracker.getInstance(activity).sendEvent("ViewHoroscope Screen","Tip GotIt","Tip GotIt");
                FirebaseTracker.getInstance(activity).sendEvent("ViewHoroscope Screen","Tip GotIt");
                // Stores the dismissal so that later onResume calls keep the tooltip hidden.
                Constants.setToolTip(true);
                mTooltipLay.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Builds a fresh dialog on each call; requestFeature has to run before setContentView, because
     * Android rejects window features once content is set.
     */
    private Dialog openSlowNetworkDialog(Context activity) {
        final Dialog slowNetDialog = new Dialog(activity);
        slowNetDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        slowNetDialog.setContentView(R.layout.slow_connection_layout);
        slowNetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView whoops = slowNetDialog.findViewById(R.id.whoops);
        whoops.setTypeface(ApplicationClass.getInstance().ctf,Typeface.BOLD);

        TextView message = slowNetDialog.findViewById(R.id.try_again_txt);
        message.setTypeface(ApplicationClass.getInstance().ctf,Typeface.ITALIC);

        TextView mBtnTryAgain = slowNetDialog.findViewById(R.id.retry);
        mBtnTryAgain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry sends the same request again, then closes this dialog.
                getHoroDescription();
                slowNetDialog.dismiss();
            }
        });

        slowNetDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back finishes the activity that ApplicationClass reports as current and closes
                // the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (slowNetDialog != null && slowNetDialog.isShowing()) {
                        ApplicationClass.getInstance().getCurrentActivity().finish();
                        slowNetDialog.dismiss();
                    }
                }
                // Returning true consumes every key event, so back never gets the dialog's default
                // cancel.
                return true;
            }
        });
        return slowNetDialog;
    }

    @Override
    public void onLandscapeRotate() {
        // Judges landscape from the orientation the activity requested, not from the screen's
        // actual rotation.
        boolean isLandscape = (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Landscape hides the text section so the video can fill the screen, and the activity is
        // told to switch its full-screen mode.
        if(isLandscape)
            layoutTextHoro.setVisibility(View.GONE);
        else
            layoutTextHoro.setVisibility(View.VISIBLE);
        ((HoroscopePagerActivity)getActivity()).onFullscreenButtonClick(isLandscape);
    }
}
