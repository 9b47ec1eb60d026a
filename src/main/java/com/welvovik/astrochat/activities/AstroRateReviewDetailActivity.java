/*
 * Shows one astrologer's profile screen. It loads the profile by the id in the launching intent,
 * then fills the header, availability, price, rating breakdown and video cards. It also lets the
 * user follow, share, book a slot, start a video call, and add, edit or delete their own review.
 * Every HTTP call goes through VolleyInvokeWebService with this activity as the listener, and
 * onJsonResponse and onError dispatch on the request tag. Most successful changes end by calling
 * fetchAstroDetails again, so the screen is always redrawn from the server's answer. Live presence
 * is separate: populateData sends a presence request over the socket, and setData applies presence
 * messages to the shared detailModel and the call button.
 */
package com.welvovik.astrochat.activities;

import android.Manifest;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.danikula.videocache.HttpProxyCacheServer;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.ConstantMsg;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.Events;
import com.welvovik.astrochat.Utilities.FirebaseTracker;
import com.welvovik.astrochat.Utilities.GlobalBus;
import com.welvovik.astrochat.Utilities.GoogleTracker;
import com.welvovik.astrochat.Utilities.JustifiedTextView;
import com.welvovik.astrochat.Utilities.LogConfig;
import com.welvovik.astrochat.Utilities.PaymentListController;
import com.welvovik.astrochat.Utilities.UtilityClass;
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.fragments.RatingFragment;
import com.welvovik.astrochat.listeners.NetCloseDataRefresh;
import com.welvovik.astrochat.listeners.PermissionFragmentListener;
import com.welvovik.astrochat.listeners.RotationListener;
import com.welvovik.astrochat.models.AstrologerDetailModel;
import com.welvovik.astrochat.models.CategoryModel;
import com.welvovik.astrochat.models.HomeAstroDetailModel;
import com.welvovik.astrochat.models.PostDataBean;
import com.welvovik.astrochat.models.ReviewTagsModel;
import com.welvovik.astrochat.models.SocketModel;
import com.welvovik.astrochat.models.StatusModel;
import com.welvovik.astrochat.models.UserEditReviewModel;
import com.welvovik.astrochat.other.FlowLayout;
import com.welvovik.astrochat.other.Utils;
import com.welvovik.astrochat.video.ConnectActivity;
import com.welvovik.astrochat.videoTexture.TextureVideoBlogAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.Pointer;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

/**
 * The activity is its own Volley listener, its own click listener for most views, and the callback
 * target for the permission dialog, network refresh and rotation. Every method after onCreate
 * assumes the view fields looked up there are already set. Shared flags carry state between click
 * handlers and the response callbacks that finish them. A progress bar plus the window's
 * not-touchable flag block input while a request is outstanding.
 */
public class AstroRateReviewDetailActivity extends AstroChatParentActivity implements VolleyResponseInterface, View.OnClickListener, PermissionFragmentListener, NetCloseDataRefresh, RotationListener {
    /**
     * Static, so it outlives this instance and is replaced by each detail response that parses.
     * Book-slot, sharing, video calls, the review dialogs and setData all read it, and they expect
     * a profile to have been loaded first. Until the first detail response arrives it holds
     * whatever an earlier screen left there, or null.
     */
    public static AstrologerDetailModel detailModel;
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Shared by the profile image and the review dialog avatar: it shows the default astrologer
     * drawable while loading and on failure, and caches results in memory and on disk.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.astroimage)
            .showImageOnFail(R.drawable.astroimage)
            .cacheInMemory(true)
            .cacheOnDisk(true).build();
    /**
     * Used only for the video player's thumbnail. It stretches the image to the thumbnail view's
     * exact size and sets no placeholder or caching.
     */
    DisplayImageOptions optionsVideo = new DisplayImageOptions.Builder()
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .build();
    private TabLayout tabLayout;
    private AppBarLayout mAppBar;
    private TextView mAstroName;
    private TextView toolbarText;
    private TextView mLanguage;
    private TextView mprice;
    private TextView mExpertise;
    private TextView mTalkedTime;
    private TextView mAvailabilityTime;
    private TextView mYears;
    private TextView mFollower;
    private LinearLayout mLanguageLay;
    private LinearLayout mPriceLay;
    private LinearLayout mExpertiseLay;
    private LinearLayout mTalkedTimeLay;
    private LinearLayout mAvailableTimeLay;
    private View mAvailableTimeLine;
    private ImageView mAstroImage;
    private TextView mAvailableDate;
    private ProgressBar mDialog;
    private ImageView mStatusImage;
    private TextView mStatusText;
    private ImageView mShareAstro;
    private ImageView tagPremium;
    private ImageView tagExempt;
    private LinearLayout mCallNowLay;
    private TextView mFollowAstro;
    private LinearLayout mExpAvailFollow;
    private JustifiedTextView text_description;
    private ImageView play_img;
    private JZVideoPlayerStandard jzVideoPlayer_astroVideo;

    /**
     * Each bar shows the percentage of reviews with that many stars, truncated to an int.
     * setProgressDeafult zeroes all five before every refill. The values are also passed on to the
     * all-reviews screen.
     */
    ProgressBar mFiveRatingBar, mFourRatingBar, mThreeRatingBar, mTwoRatingBar, mOneRatingBar;
    TextView rating_review_value, rating_value, mRatewriteReview;
    RatingBar rating_bar_value;
    TextView text_readmore;
    RecyclerView recyclerHeader, recyclerRating, recyclerExpertise, recyclerDescription;
    ImageView popUpEditReview;
    /**
     * Static id string taken from the "astroid" extra. It goes into the detail, rating-data and
     * share URLs, and into the add-review payload, where it must parse as an int.
     */
    public static String mAstroId;
    private ApplicationClass mInstance;
    /**
     * Camel-cased display name, set by populateData. The collapsed-toolbar title appears only once
     * this is non-null, so it stays blank until the first profile has been populated.
     */
    public static String astroName;
    /**
     * Request code handed to the permission explanation dialog for the video-call permissions.
     */
    private static final int REQUEST_PERMISSIONS = 20;
    private RelativeLayout relative_pager, mHome, mPayment, mNotification, mCategories;
    private String userId;
    private Dialog dialog;
    /**
     * Set only by setData, to 2, 1, 3 or 0 for busy, online, DND and anything else. It is
     * forwarded to the all-reviews screen.
     */
    public int astroStatus;
    private ImageView follow_img;
    private TextureVideoBlogAdapter blogAdapter;
    private LinearLayout linearRatingLayout, linearfollow;
    private Fragment fragment;
    private RelativeLayout relative_layout;
    private Bitmap imageBitmap;
    private byte[] imageByteArray;
    /**
     * Numeric astrologer id from the last populated response, used in the follow URL and when
     * starting a call. It is 0 until populateData has run.
     */
    private int currentAstroId;
    /**
     * Single-element list with the current astrologer's id as a string. It is rebuilt on every
     * populate and serialized as the "userids" array of the presence request.
     */
    private ArrayList<String> idList;
    /**
     * Mirrors the model's isBusy value and decides what a call tap does. 1 starts the call flow, 2
     * shows busy, and 3 shows DND. Any other value, including the 4 forced when the call button is
     * disabled, is treated as offline.
     */
    private int chatStatus;
    private TextView mNotificationCount;

    // SELF RATING CONTROLS
    private LinearLayout mSelefRatingLay;
    private TextView selfRatingValue, selfRatingTittle, selfReviewerNameTime;
    private LinearLayout selfRatingCertifiedLay;
    private LinearLayout mStarLayout;
    FlowLayout layoutTagContainer;
    private TextView selfRatingContent;
    private LinearLayout mStatusLay;
    /**
     * Server id of the user's own review. It stays 0 until a response contains a self review; the
     * delete menu item checks for 0 and the edit and delete payloads send it.
     */
    private int selfReviewId;

    /**
     * Each request passes one of these tags, so onJsonResponse and onError can tell the responses
     * apart. The values must stay distinct from each other, from NOTIFICATION_COUNT_TAG and from
     * POST_VIDEO_PLAYED_TIMMING.
     */
    private static final int ASTRO_DETAIL_TAG = 100;
    private static final int ASTRO_REVIEW_DATA_TAG = 101;
    private static final int FOLLOW_TAG = 103;
    private static final int ADD_REVIEW = 303;
    private static final int EDIT_REVIEW = 301;
    private static final int DELETE_REVIEW = 302;

    /**
     * Rationale state recorded just before the system permission request.
     * onRequestPermissionsResult reads it to decide whether to send the user to app settings.
     */
    public boolean permissionRationale = false;
    private String imgUrl;
    /**
     * Assigned only by helpingScreen, which onCreate runs only while the first-visit flag is
     * unset. Every handler that calls cleanUp checks that same flag first.
     */
    TourGuide mTourGuideHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.astro_profile_detail_layout_astrocash);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The singleton loader must be initialised before any displayImage call; the intent image
        // a few steps below is the first one.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // FLAG_SECURE stops screenshots and screen recording of this window when the app-wide
        // switch is on.
        if (ConstantMsg.SCREENSHOT_DISABLE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        // Registration lets the @Subscribe login, sign-up and logout handlers receive events;
        // onDestroy undoes it.
        GlobalBus.getBus().register(this);
        GoogleTracker.getInstance(this).sendScreenView("Astro Profile Screen");

        FirebaseTracker.getInstance(this).sendScreenView("Astro Profile Screen");
        FirebaseTracker.getInstance(this).sendEvent("Astro Profile Screen", "Astro Profile Screen");
        mInstance = ApplicationClass.getInstance();
        mDialog = findViewById(R.id.progress_bar);
        tabLayout = findViewById(R.id.materialup_tabs);
        mAppBar = findViewById(R.id.child_app_bar);
        mAstroName = findViewById(R.id.astro_name);
        mLanguage = findViewById(R.id.language);
        mprice = findViewById(R.id.price);
        mExpertise = findViewById(R.id.expertise);
        mTalkedTime = findViewById(R.id.talked_time);
        mAvailabilityTime = findViewById(R.id.available_time);
        mYears = findViewById(R.id.years);
        mFollower = findViewById(R.id.follower);
        mLanguageLay = findViewById(R.id.language_lay);
        mPriceLay = findViewById(R.id.price_lay);
        mExpertiseLay = findViewById(R.id.expertise_lay);
        mTalkedTimeLay = findViewById(R.id.talked_time_lay);
        mAvailableTimeLay = findViewById(R.id.availability_lay);
        mAvailableTimeLine = findViewById(R.id.available_time_line);
        mAstroImage = findViewById(R.id.astro_image);
        mAvailableDate = findViewById(R.id.available_date);
        mStatusImage = findViewById(R.id.status_image);
        mStatusLay = findViewById(R.id.starLayout);
        mStatusText = findViewById(R.id.status_text);
        mShareAstro = findViewById(R.id.shareAstro);
        toolbarText = findViewById(R.id.toolbarText);
        tagPremium = findViewById(R.id.img_tag_premium);
        tagExempt = findViewById(R.id.img_tag_exempt);
        mCallNowLay = findViewById(R.id.call_now_lay);
        mFollowAstro = findViewById(R.id.followAstro);

        linearfollow = findViewById(R.id.linearfollow);
        follow_img = findViewById(R.id.follow_img);
        mExpAvailFollow = findViewById(R.id.exp_avail_follow);
        text_description = findViewById(R.id.text_description);
        rating_review_value = findViewById(R.id.rating_review_value);
        rating_value = findViewById(R.id.rating_value);
        rating_bar_value = findViewById(R.id.rating_bar_value);
        mRatewriteReview = findViewById(R.id.rate_write_review);
        text_readmore = findViewById(R.id.text_readmore);
        jzVideoPlayer_astroVideo = findViewById(R.id.jzVideoPlayer_astroVideo);
        mFiveRatingBar = findViewById(R.id.five_rating);
        mFourRatingBar = findViewById(R.id.four_rating);
        mThreeRatingBar = findViewById(R.id.three_rating);
        mTwoRatingBar = findViewById(R.id.two_rating);
        mOneRatingBar = findViewById(R.id.one_rating);
        mHome = findViewById(R.id.homeBottomlayout);
        mPayment = findViewById(R.id.payBottomLayout);
        linearRatingLayout = findViewById(R.id.linearRatingLayout);
        mNotification = findViewById(R.id.notification_layout);
        mNotificationCount = findViewById(R.id.notificationCount);
        mCategories = findViewById(R.id.categoryBottomLayout);
        play_img = findViewById(R.id.play_img);

        relative_pager = findViewById(R.id.relative_pager);

        mSelefRatingLay = findViewById(R.id.self_rating_lay);
        selfRatingValue = findViewById(R.id.row_rating_value);
        selfRatingTittle = findViewById(R.id.row_rating_title);
        selfReviewerNameTime = findViewById(R.id.row_rating_reviewer_name_time);
        selfRatingCertifiedLay = findViewById(R.id.row_certified_layout);
        mStarLayout = findViewById(R.id.starLayout);
        layoutTagContainer = findViewById(R.id.layout_tag_container);
        selfRatingContent = findViewById(R.id.row_rating_content);
        popUpEditReview = findViewById(R.id.popup_edit_review);

        recyclerHeader = findViewById(R.id.recyclerHeader);
        recyclerRating = findViewById(R.id.recyclerRating);
        recyclerExpertise = findViewById(R.id.recyclerExpertise);
        recyclerDescription = findViewById(R.id.recyclerDescription);

        // Switches between the expanded header, which shows the name in the body, and the
        // collapsed bar, which shows the name in the toolbar with a solid scrim. It also pauses
        // the header video once the header has scrolled away.
        mAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isVisible = true;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                try {
                    // The total scroll range is read once, on the first callback, and reused
                    // afterwards; -1 marks it as not yet measured.
                    if (scrollRange == -1) {
                        scrollRange = appBarLayout.getTotalScrollRange();
                    }
                    // Fully collapsed means the offset equals minus the range; for example, a
                    // range of 600 is collapsed at an offset of -600. Any other offset counts as
                    // at least partly expanded.
                    if (scrollRange + verticalOffset == 0) {
                        if (astroName != null) {
                            toolbarText.setText(astroName);
                            mAstroName.setVisibility(View.INVISIBLE);
                            CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapse_toolbar);
                            collapsingToolbarLayout.setContentScrimColor(getResources().getColor(R.color.bg_color));
                        }
                        isVisible = true;

                        // goOnPlayOnPause is called only when this player is the one playing, so
                        // scrolling never touches another player's playback.
                        if (jzVideoPlayer_astroVideo != null) {
                            if (jzVideoPlayer_astroVideo.isCurrentPlay()) {
                                JZVideoPlayer.goOnPlayOnPause();
                            }
                        }
                    } else {
                        // isVisible makes the expanded-state changes run once per transition from
                        // collapsed, not on every scroll event while partly expanded.
                        if (isVisible) {
                            toolbarText.setText("");
                            mAstroName.setVisibility(View.VISIBLE);
                            isVisible = false;
                            CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapse_toolbar);

                            collapsingToolbarLayout.setContentScrimColor(getResources().getColor(android.R.color.transparent));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Copies the loaded detailModel into the model the booking screen takes, leaving expertise
        // and language null and the banner position at 0. A tap is therefore expected only after a
        // profile has been loaded.
        findViewById(R.id.book_slot).setOnClickListener(view -> {
            HomeAstroDetailModel bookSlotAstroModel = new HomeAstroDetailModel();

            bookSlotAstroModel.setFollowerCount(detailModel.getFollowerCount());
            bookSlotAstroModel.setAvgRating(detailModel.getAvgRating());
            bookSlotAstroModel.setIsBusy(detailModel.getIsBusy());
            bookSlotAstroModel.setOnline(detailModel.isOnline());
            bookSlotAstroModel.setStatus(detailModel.isStatus());
            bookSlotAstroModel.setFollowerStatus(detailModel.isFollowerStatus());
            bookSlotAstroModel.setCount(detailModel.getCount());
            bookSlotAstroModel.setId(detailModel.getId());
            bookSlotAstroModel.setName(detailModel.getName());
            bookSlotAstroModel.setImgUrl(detailModel.getImgUrl());
            bookSlotAstroModel.setExpertise(null);
            bookSlotAstroModel.setLanguage(null);
            bookSlotAstroModel.setIsExempt(detailModel.getIsExempt());
            bookSlotAstroModel.setPricePerMinute(detailModel.getPricePerMinute());
            bookSlotAstroModel.setIsPremium(detailModel.getIsPremium());
            bookSlotAstroModel.setCurrency(detailModel.getCurrency());
            bookSlotAstroModel.setExperience(detailModel.getExperience());
            bookSlotAstroModel.setBannerUrl(detailModel.getBannerUrl());
            bookSlotAstroModel.setBannerPosition(0);
            bookSlotAstroModel.setLname(detailModel.getLname());
            bookSlotAstroModel.setAstroPremium(detailModel.isAstroPremium());
            bookSlotAstroModel.setAstroCelebrity(detailModel.isAstroCelebrity());
            bookSlotAstroModel.setEnableButton(detailModel.isEnableButton());
            bookSlotAstroModel.setEligibleAppnt(detailModel.isEligibleAppnt());

            Intent bookSlotIntent = new Intent(this, BookSlotActivity.class).putExtra("astro", bookSlotAstroModel);
            startActivity(bookSlotIntent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        });

        // With CLEAR_TOP, an existing home screen in the task is brought forward and the
        // activities above it are closed. This and the other bottom-bar buttons do nothing when
        // isConnected reports no connection.
        mHome.setOnClickListener(v -> {
            if (Constants.isConnected(this)) {
                Intent intent = new Intent(this, HomeScreenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        mCategories.setOnClickListener(v -> {
            if (Constants.isConnected(this)) {
                Intent intent = new Intent(this, ViewCategoryActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        // Clears the cached payment list and sets the global statusPayment marker before opening
        // the shop, so that screen starts from the drawer-entry state.
        mPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Constants.isConnected(AstroRateReviewDetailActivity.this)) {
                    PaymentListController.getInstance().clearPaymentListModel();
                    Intent orderList = new Intent(AstroRateReviewDetailActivity.this, AstroShopLandingActivity.class);
                    Constants.statusPayment = "from_drawer";
                    startActivity(orderList);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        });

        mNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Constants.isConnected(AstroRateReviewDetailActivity.this)) {
                    Intent intent = new Intent(AstroRateReviewDetailActivity.this, NewNotificationActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        });

        // On a first visit, a guided tooltip is laid over the follow button. Until it is
        // dismissed, taps on follow, call and the status text only close the guide.
        if (!Constants.getIntoDetailPage()) {
            helpingScreen(mFollowAstro, Gravity.LEFT, getString(R.string.foolowastro));
        }

        // While the guide is showing, this tap only closes it and records the visit. Afterwards it
        // acts like the call button, dispatching on chatStatus.
        mStatusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Constants.getIntoDetailPage()) {
                    mTourGuideHandler.cleanUp();
                    GoogleTracker.getInstance(AstroRateReviewDetailActivity.this).sendEvent("Guiding Detail Screen", "Detail page CallNow", "Detail page CallNow");
                    FirebaseTracker.getInstance(AstroRateReviewDetailActivity.this).sendEvent("Guiding Detail Screen", "Detail page CallNow");
                    Constants.saveIntoDetailPage(true);
                } else {
                    if (chatStatus == 1) {
                        performVideoCall();
                    } else if (chatStatus == 2) {
                        Toast.makeText(AstroRateReviewDetailActivity.this, "Astrologer is busy", Toast.LENGTH_LONG).show();
                    } else if (chatStatus == 3) {
                        Toast.makeText(AstroRateReviewDetailActivity.this, "Astrologer is in DND mode", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(AstroRateReviewDetailActivity.this, "Astrologer is offline", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });


        // These views all share the switch in onClick(View), which tells them apart by view id.
        linearfollow.setOnClickListener(this);
        mCallNowLay.setOnClickListener(this);
        mAstroImage.setOnClickListener(this);
        mRatewriteReview.setOnClickListener(this);
        text_readmore.setOnClickListener(this);
        text_description.setOnClickListener(this);
        rating_review_value.setOnClickListener(this);
        popUpEditReview.setOnClickListener(this);
        linearRatingLayout.setOnClickListener(this);

        mShareAstro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    GoogleTracker.getInstance(AstroRateReviewDetailActivity.this).sendEvent("Astro Profile Screen", "Astro Profile Shared", "Astro Profile Shared");
                    FirebaseTracker.getInstance(AstroRateReviewDetailActivity.this).sendEvent("Astro Profile Screen", "Astro Profile Shared");

                    supportFunction(AstroRateReviewDetailActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // An image URL passed by the previous screen is shown at once. imageLoaded then stops
        // populateData from loading the same picture again.
        if (getIntent() != null) {
            mAstroId = getIntent().getStringExtra("astroid");
            if (getIntent().getExtras().containsKey("astroImageUrl")) {
                imgUrl = getIntent().getStringExtra("astroImageUrl");
            }

            if (imgUrl != null && !imgUrl.isEmpty()) {
                imageLoader.displayImage(imgUrl, mAstroImage, options);
                imageLoaded = true;
            } else {
                imageLoaded = false;
            }
        }
    }

    /**
     * Set true whenever a detail response or detail error arrives.
     */
    private boolean ASTRO_DETAIL_STATUS = false;
    private boolean FOLLOW_RESPONSE = false;
    /**
     * Guards against duplicate follow requests: it is set before a follow request goes out and
     * cleared by the FOLLOW_TAG response or error. Login events also set it, so the follow happens
     * automatically once the refreshed profile arrives.
     */
    private boolean FOLLOW_CLICKED = false;
    /**
     * Current follow state. It is loaded from the profile and flipped by each successful follow
     * response, and clickToFollow reads it to choose follow or unfollow.
     */
    private boolean isFollowing;
    private boolean imageLoaded = false;

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any not-touchable flag left by a call start or an unfinished request, so the
        // screen always accepts input after returning.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // userId is re-read on every resume, so a login made on another screen is seen here.
        userId = Constants.getUserInfo(AstroRateReviewDetailActivity.this);
        // Re-arms one call attempt; startVideoCall clears the flag when it places a call and
        // refuses a second call until the next resume.
        ApplicationClass.getInstance().videoCallClicked = true;
        mInstance.setCurrentActivity(this);
        // Paired with the unregister in onPause, so the shared network receiver is only registered
        // while this screen is in front.
        registerReceiver(mInstance.networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        fetchAstroDetails();
        // For a logged-in user, the new-sign-up and promo flags are consumed and reset here. Only
        // a new sign-up with a pending promo pop-up and a non-empty coupon message skips the
        // referral fragment; every other logged-in case opens it.
        if (!TextUtils.isEmpty(userId)) {
            if (Constants.isNewSignUp) {
                Constants.isNewSignUp = false;
                if (Constants.showPromoCodePopUp) {
                    Constants.showPromoCodePopUp = false;
                    if (!Constants.coupon_message.equalsIgnoreCase("")) {
                        String message = Constants.coupon_message;
                    } else {
                        Constants.openReferralFragment(getSupportFragmentManager());
                    }
                } else {
                    Constants.openReferralFragment(getSupportFragmentManager());
                }
            } else {
                Constants.openReferralFragment(getSupportFragmentManager());
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Video is released and pending requests are cancelled when the screen leaves the
        // foreground. The try block matters because unregisterReceiver throws if the receiver is
        // not registered.
        try {
            JZVideoPlayer.releaseAllVideos();
            if (mInstance != null) {
                mInstance.cancelPendingRequests();
            }
            unregisterReceiver(ApplicationClass.getInstance().networkReceiver);
            ApplicationClass.getInstance().dismissSlowNetworkDialog(dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles login results that were started from this screen.
     *
     * @param loginEvent event telling where the login was started from
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(Events.LoginEvent loginEvent) {
        // The message says which action asked for the login; refreshing userId first lets the
        // follow or review paths see the new user.
        userId = Constants.getUserInfo(AstroRateReviewDetailActivity.this);
        // After a login started from the follow button, the profile is reloaded with
        // FOLLOW_CLICKED set, and populateData then sends the follow request on the user's behalf.
        // If a follow is already in flight, nothing more happens.
        if (loginEvent.getMessage().equalsIgnoreCase("detail_follow")) {
            if (!FOLLOW_CLICKED) {
                FOLLOW_CLICKED = true;
                fetchAstroDetails();
            }
        } else if (!loginEvent.getMessage().equalsIgnoreCase("detail_video_call")) {
            if (loginEvent.getMessage().equalsIgnoreCase("fromCall")) {
                Constants.isConnected(this);
            } else if (loginEvent.getMessage().equalsIgnoreCase("SignUp")) {
                Constants.isNewSignUp = true;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignUpEvent(Events.SignUpEvent signupEvent) {
        userId = Constants.getUserInfo(AstroRateReviewDetailActivity.this);
        switch (signupEvent.getMessage()) {
            case "detail_follow":
                if (!FOLLOW_CLICKED) {
                    FOLLOW_CLICKED = true;
                    fetchAstroDetails();
                }
                break;
            case "SignUp":
                LogConfig.logd("CurrentMethod", "Home - OnSignupEvent -> SignUp");
                Constants.isNewSignUp = true;
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogOutEvent(Events.LogoutEvent logoutEvent) {
        if (logoutEvent.getMessage().equalsIgnoreCase("detail_follow")) {
        } else if (logoutEvent.getMessage().equalsIgnoreCase("detail_video_call")) {
        }
    }

    /**
     * Asks for the permissions a video call needs, or starts the call when all are granted.
     */
    private void checkVideoCallPermission() {
        // Each of the five permissions a call needs is checked separately, so only the missing
        // ones are requested.
        int permissionCheckCamera = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);

        int permissionCheckReadStorage = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionCheckWriteStorage = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        int permissionCheckRecordAudio = ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO);

        int permissionCheckModifyAudioSettings = ContextCompat.checkSelfPermission(this,
                Manifest.permission.MODIFY_AUDIO_SETTINGS);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (permissionCheckCamera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }

        if (permissionCheckReadStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (permissionCheckWriteStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (permissionCheckRecordAudio != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
        }

        if (permissionCheckModifyAudioSettings != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.MODIFY_AUDIO_SETTINGS);
        }

        // Missing permissions first go through the app's explanation dialog; its OK button leads
        // to onPermissionDialogOKClick and then the system request. When nothing is missing the
        // call starts at once.
        if (!listPermissionsNeeded.isEmpty()) {
            Constants.showPermissionDialog("Permission Required", this, getSupportFragmentManager()
                    , 0, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), R.string.runtime_permissions_txt, REQUEST_PERMISSIONS, getResources().getString(R.string.from_detail));
        } else {
            callForVideo();
        }
    }

    /**
     * if all permissions are granted
     */
    private void callForVideo() {
        // The name comes from the on-screen text view and the status from the latest chatStatus.
        // The model is stored on the application object after startVideoCall returns.
        startVideoCall(currentAstroId, mAstroName.getText().toString(), chatStatus);
        ApplicationClass.getInstance().setAstrologerDetailModel(detailModel);
    }

    private void startVideoCall(int astroId, String nmae, int status) {
        try {
            // Only status 1 places a call; 2 shows a busy toast, 3 only logs an analytics event,
            // and any other value shows the offline toast.
            if (status == 2) {

                GoogleTracker.getInstance(this).sendEvent("Astro Profile Screen", "Busy", "Busy");
                Toast.makeText(this, getResources().getString(R.string.astro_busy), Toast.LENGTH_SHORT).show();
            } else if (status == 1) {
                GoogleTracker.getInstance(this).sendEvent("Astro Profile Screen", "Call now button", "Call now button");
                FirebaseTracker.getInstance(this).sendEvent("Astro Profile Screen", "Call now button");

                // A call needs three things in order: a connected socket client, a network
                // connection, and the one-shot videoCallClicked flag. Each failure shows its own
                // toast.
                if (ConnectActivity.client.isConnected()) {
                    if (Constants.isConnected(this)) {
                        if (ApplicationClass.getInstance().videoCallClicked) {
                            try {
                                // The progress bar and the touch block stay until the screen
                                // resumes, where onResume clears the flag.
                                showDialog();
                                setNotTouchableFlag();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The call parameters go into global fields on Constants before
                            // callremaining runs, so the call code reads them from there.
                            // videoCallClicked is cleared so a second tap is refused.
                            ApplicationClass.getInstance().callInitiated = true;
                            ApplicationClass.getInstance().videoCallClicked = false;
                            Constants.localNameAstro = Constants.getUserInfoName(getApplicationContext());
                            Constants.remoteName = nmae;
                            Constants.localIDAstro = userId;
                            Constants.remoteID = String.valueOf(astroId);
                            Constants.isPremium = detailModel.isAstroPremium();
                            new ConnectActivity(this).callremaining();
                        } else {
                            UtilityClass.showToast(this, "Please Refresh Screen");
                        }
                    } else {
                        UtilityClass.showToast(this, getResources().getString(R.string.no_network));
                    }
                } else {

                    UtilityClass.showToast(this, getResources().getString(R.string.error_try_again));

                }


            } else if (status == 3) {
                GoogleTracker.getInstance(this).sendEvent("Astro Profile Screen", "DND", "DND");

            } else {
                Toast.makeText(this, getResources().getString(R.string.astro_offline), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * It runs from onResume, login and sign-up events, follow and review responses, the
     * slow-network retry and refeshData. The answer comes back to onJsonResponse under
     * ASTRO_DETAIL_TAG.
     */
    public void fetchAstroDetails() {
        // This is a GET with query parameters and no body. Offline, no request is sent and no
        // progress is shown.
        if (Constants.isConnected(this)) {
            showDialog();
            VolleyInvokeWebService service = new VolleyInvokeWebService(this, VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET);
            service.hitWebService("https://app.starguide.example/api/getAstroProfileV2" +
                    "?id=" + mAstroId + "&userId=" + Constants.getUserInfo(AstroRateReviewDetailActivity.this), null, ASTRO_DETAIL_TAG);
        }

    }

    /**
     * Applies a socket presence message to the loaded profile. It does nothing unless detailModel
     * is loaded and the message has at least one presence entry.
     */
    public void setData(JSONObject message) {
        Gson gson = new GsonBuilder().create();
        SocketModel model = gson.fromJson(message.toString(), SocketModel.class);
        if (detailModel != null && model != null && model.getPresencedata() != null && model.getPresencedata().size() > 0) {
            for (StatusModel status : model.getPresencedata()) {
                // Only the first entry whose id matches the shown astrologer is used. As in
                // populateData, a disabled call button forces status 4, so the screen shows
                // offline.
                if (detailModel.getId() == (status.getId())) {
                    int liveStatus = detailModel.isEnableButton() ? status.isStatus() : 4;
                    detailModel.setIsBusy(liveStatus);
                    detailModel.setAvailableDate(status.getNextDate());
                    detailModel.setAvailableTime(status.getNextTime());
                    chatStatus = liveStatus;
                    ApplicationClass.getInstance().createHashMap();
                    // The application-wide presence map gets the raw server status, not the forced
                    // 4, so other screens see the astrologer's real state.
                    ApplicationClass.getInstance().setAstroHashMap(status.getId(), status.isStatus());
                    break;
                }
            }
            // The view updates are posted with runOnUiThread, so setData may be called from a
            // non-UI thread. They run whenever a presence list was present, even if no entry
            // matched.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Status mapping: 2 is busy, 1 is online with a blinking call icon, and 3 is
                    // DND. Any other value shows offline plus the next available date and time.
                    if (detailModel.getIsBusy() == 2) {
                        astroStatus = 2;
                        mAvailableTimeLay.setVisibility(View.VISIBLE);
                        mAvailableTimeLine.setVisibility(View.VISIBLE);
                        mAvailabilityTime.setVisibility(View.INVISIBLE);
                        mAvailableDate.setText(getString(R.string.busy));
                        mAvailableDate.setTextColor(getResources().getColor(R.color.online_busy));
                        mCallNowLay.setBackgroundColor(getResources().getColor(R.color.online_busy));
                        mStatusText.setText(R.string.busy);
                        mStatusImage.setImageResource(R.drawable.call_white);
                    } else if (detailModel.getIsBusy() == 1) {
                        astroStatus = 1;
                        mAvailableTimeLay.setVisibility(View.VISIBLE);
                        mAvailableTimeLine.setVisibility(View.VISIBLE);
                        mAvailabilityTime.setVisibility(View.INVISIBLE);
                        mAvailableDate.setText("Online");
                        mAvailableDate.setTextColor(getResources().getColor(R.color.online_green));
                        mCallNowLay.setBackgroundColor(getResources().getColor(R.color.online_green));
                        mStatusText.setText(R.string.call_now);
                        mStatusImage.setImageResource(R.drawable.call_white);
                        animateFab();
                    } else if (detailModel.getIsBusy() == 3) {
                        astroStatus = 3;
                        mAvailableTimeLay.setVisibility(View.VISIBLE);
                        mAvailableTimeLine.setVisibility(View.VISIBLE);
                        mAvailabilityTime.setVisibility(View.INVISIBLE);
                        mAvailableDate.setText(getString(R.string.dnd));
                        mAvailableDate.setTextColor(getResources().getColor(R.color.text_color));
                        mCallNowLay.setBackgroundColor(getResources().getColor(R.color.online_busy));
                        mStatusText.setText(R.string.dnd);
                        mStatusImage.setImageResource(R.drawable.call_dnd_white);
                    } else {
                        astroStatus = 0;
                        mAvailableTimeLay.setVisibility(View.VISIBLE);
                        mAvailableTimeLine.setVisibility(View.VISIBLE);
                        mCallNowLay.setBackgroundColor(getResources().getColor(R.color.offline_grey));
                        mStatusText.setText(R.string.offline);
                        mStatusImage.setImageResource(R.drawable.call_white);
                        String availabeText = "", availableTime = "";
                        if (detailModel.getAvailableDate() == null) {
                            availabeText = "";
                        } else {
                            availabeText = detailModel.getAvailableDate();
                        }

                        if (detailModel.getAvailableTime() == null) {
                            availableTime = "";
                        } else {
                            availableTime = detailModel.getAvailableTime();

                            // convert the 24-hour "HH:mm" value to a 12-hour display
                            if (!TextUtils.isEmpty(availableTime)) {
                                // Worked cases for the 12-hour conversion: "14:30" gives "2:30
                                // PM", "12:00" gives "12:00 PM", and "00:15" gives "12:15 AM".
                                // "09:05" keeps its original text and becomes "09:05 AM". Only the
                                // part after the first colon is kept, and a non-numeric hour
                                // throws NumberFormatException.
                                if (availableTime.contains(":")) {
                                    String[] timeArray = availableTime.split(":");
                                    String hh = timeArray[0];
                                    if (!TextUtils.isEmpty(hh)) {
                                        int currentTime = Integer.parseInt(hh);

                                        if (currentTime > 12) {
                                            currentTime = currentTime - 12;
                                            availableTime = String.valueOf(currentTime) + ":" + timeArray[1] + " PM";
                                        } else if (currentTime == 12) {
                                            availableTime = String.valueOf(currentTime) + ":" + timeArray[1] + " PM";
                                        } else if (currentTime == 0) {
                                            currentTime = 12;
                                            availableTime = String.valueOf(currentTime) + ":" + timeArray[1] + " AM";
                                        } else {
                                            availableTime = detailModel.getAvailableTime() + " AM";
                                        }
                                    }
                                }
                            }
                        }


                        // availableTime is never null here, so the test comes down to a non-empty
                        // time: a date with no time falls to the grey offline label.
                        if (((availabeText != null && !availabeText.isEmpty()) || (availableTime != null)) && !availableTime.isEmpty()) {
                            mAvailableTimeLay.setVisibility(View.VISIBLE);
                            mAvailableTimeLine.setVisibility(View.VISIBLE);
                            mAvailabilityTime.setVisibility(View.VISIBLE);
                            mAvailabilityTime.setText(availableTime);
                            mAvailableDate.setText(availabeText);
                            mAvailableDate.setTextColor(getResources().getColor(R.color.black));
                        } else {
                            mAvailableDate.setText(getString(R.string.offline));
                            mAvailableDate.setTextColor(getResources().getColor(R.color.offline_grey));
                        }

                    }

                    // Hides the progress bar and re-enables touch on the UI thread, after the
                    // status views are updated.
                    dismissDialog();
                }
            });

        }
    }

    /**
     * Fills every profile view from a detail response that has status true. onJsonResponse calls
     * it after the rating bars are zeroed and before checkSelfRating.
     */
    private void populateData(final AstrologerDetailModel model) {

        currentAstroId = model.getId();
        isFollowing = model.isFollow();
        // Rebuilding the id list also sends a presence request over the socket, so live status can
        // later replace the isBusy value from the HTTP response.
        generateIdList(model.getId());
        // Whichever branch runs, only getName() is camel-cased and shown. The last name only
        // decides which branch is taken.
        if (!TextUtils.isEmpty(model.getLname())) {
            mAstroName.setText(Constants.convertToCamelCase(model.getName()));
            astroName = Constants.convertToCamelCase(model.getName());
        } else if (!TextUtils.isEmpty(model.getName())) {
            mAstroName.setText(Constants.convertToCamelCase(model.getName()));
            astroName = Constants.convertToCamelCase(model.getName());
        }

        if (model.isEligibleAppnt()) {
            findViewById(R.id.ll_book_slot).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_book_slot).setVisibility(View.GONE);
        }

        // A disabled call button overrides the server's status with 4, which every status switch
        // treats as offline.
        if (!model.isEnableButton()) {
            model.setIsBusy(4);
        }

        chatStatus = model.getIsBusy();
        if (model.getTalkedTime() != null)
            mTalkedTime.setText(model.getTalkedTime());
        else mTalkedTime.setText("0");
        // Same status mapping as setData, but it leaves astroStatus alone and does not touch
        // mAvailabilityTime's visibility.
        if (model.getIsBusy() == 2) {
            mAvailableTimeLay.setVisibility(View.VISIBLE);
            mAvailableTimeLine.setVisibility(View.VISIBLE);
            mAvailableDate.setText(getString(R.string.busy));
            mAvailableDate.setTextColor(getResources().getColor(R.color.online_busy));
            mStatusImage.setImageResource(R.drawable.call_white);
            mStatusText.setText(R.string.busy);
            mCallNowLay.setBackgroundColor(getResources().getColor(R.color.online_busy));
        } else if (model.getIsBusy() == 1) {
            mAvailableTimeLay.setVisibility(View.VISIBLE);
            mAvailableTimeLine.setVisibility(View.VISIBLE);
            mAvailableDate.setText("Online");
            mAvailableDate.setTextColor(getResources().getColor(R.color.online_green));
            mStatusImage.setImageResource(R.drawable.call_white);
            mCallNowLay.setBackgroundColor(getResources().getColor(R.color.online_green));
            mStatusText.setText(R.string.call_now);
            animateFab();
        } else if (model.getIsBusy() == 3) {
            mAvailableTimeLay.setVisibility(View.VISIBLE);
            mAvailableTimeLine.setVisibility(View.VISIBLE);
            mAvailableDate.setText(getString(R.string.dnd));
            mAvailableDate.setTextColor(getResources().getColor(R.color.online_busy));
            mStatusImage.setImageResource(R.drawable.call_dnd_white);
            mStatusText.setText(R.string.dnd);
            mCallNowLay.setBackgroundColor(getResources().getColor(R.color.online_busy));
        } else {

            mAvailableTimeLay.setVisibility(View.VISIBLE);
            mAvailableTimeLine.setVisibility(View.VISIBLE);
            mAvailableDate.setText(getString(R.string.offline));
            mAvailableDate.setTextColor(getResources().getColor(R.color.offline_grey));
            mStatusImage.setImageResource(R.drawable.call_white);
            mCallNowLay.setBackgroundColor(getResources().getColor(R.color.offline_grey));
            mStatusText.setText(R.string.offline);
        }


        // Names are joined with " | " and the last two characters are cut off. For example,
        // "Vedic" and "Tarot" give "Vedic | Tarot " with a trailing space. An empty list leaves
        // the previous text, and a null list hides the row.
        if (model.getExpertise() != null) {
            mExpertiseLay.setVisibility(View.VISIBLE);
            mExpertiseLay.setVisibility(View.VISIBLE);
            String spec = "";
            for (CategoryModel cm : model.getExpertise()) {
                spec = spec + cm.getName() + " | ";
            }
            if (spec != null && spec.length() > 0) {
                mExpertise.setText(spec.substring(0, (spec.length() - 2)));
            }
        } else {
            mExpertiseLay.setVisibility(View.GONE);
            mExpertiseLay.setVisibility(View.GONE);
        }
        mYears.setText(String.valueOf(model.getExperience()));
        // The next available date and time are read again here, with the same 24-to-12-hour
        // conversion as setData.
        String availabeText = "", availableTime = "";
        if (model.getAvailableDate() == null) {
            availabeText = "";
        } else {
            availabeText = model.getAvailableDate();
        }
        if (model.getAvailableTime() == null) {
            availableTime = "";
        } else {
            availableTime = model.getAvailableTime();

            // convert the 24-hour "HH:mm" value to a 12-hour display
            if (!TextUtils.isEmpty(availableTime)) {
                if (availableTime.contains(":")) {
                    String[] timeArray = availableTime.split(":");
                    String hh = timeArray[0];
                    if (!TextUtils.isEmpty(hh)) {
                        int currentTime = Integer.parseInt(hh);

                        if (currentTime > 12) {
                            currentTime = currentTime - 12;
                            availableTime = String.valueOf(currentTime) + ":" + timeArray[1] + " PM";
                        } else if (currentTime == 12) {
                            availableTime = String.valueOf(currentTime) + ":" + timeArray[1] + " PM";
                        } else if (currentTime == 0) {
                            currentTime = 12;
                            availableTime = String.valueOf(currentTime) + ":" + timeArray[1] + " AM";
                        } else {
                            availableTime = model.getAvailableTime() + " AM";
                        }
                    }
                }
            }
        }

        // The grey offline date is replaced with black date and time text only when the converted
        // time is non-empty.
        if (((availabeText != null && !availabeText.isEmpty()) || (availableTime != null)) && !availableTime.isEmpty()) {
            mAvailableTimeLay.setVisibility(View.VISIBLE);
            mAvailableTimeLine.setVisibility(View.VISIBLE);
            mAvailabilityTime.setText(availableTime);
            mAvailableDate.setText(availabeText);
            mAvailableDate.setTextColor(getResources().getColor(R.color.black));
        }
        // Languages use the same " | " join and trim as expertise, and a null list hides the row.
        if (model.getLanguage() != null) {
            mLanguageLay.setVisibility(View.VISIBLE);
            mLanguageLay.setVisibility(View.VISIBLE);
            String lang = "";
            for (CategoryModel cm : model.getLanguage()) {
                lang = lang + cm.getName() + " | ";
            }
            if (lang != null && lang.length() > 0) {
                mLanguage.setText(lang.substring(0, (lang.length() - 2)));
            }
        } else {
            mLanguageLay.setVisibility(View.GONE);
            mLanguageLay.setVisibility(View.GONE);
        }
        try {
            // An empty price or "0" shows "Free". Otherwise an INR currency, in any letter case,
            // gets the rupee sign and any other currency gets "$"; for example, "15" in INR shows
            // "₹ 15". If the currency or the price is null, the previous text stays.
            if (model.getCurrency() != null && model.getPricePerMinute() != null) {
                if (model.getPricePerMinute().isEmpty() || model.getPricePerMinute().equals("0")) {
                    mprice.setText("Free");
                } else {
                    if (model.getCurrency().equalsIgnoreCase("INR"))
                        mprice.setText(model.getPricePerMinute() != null ? "₹ " + model.getPricePerMinute() : "0");
                    else
                        mprice.setText(model.getPricePerMinute() != null ? "$ " + model.getPricePerMinute() : "0");

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The exempt tag shows only for the string "true", in any letter case; null or any other
        // value hides it.
        if (model.getIsExempt() != null && model.getIsExempt().equalsIgnoreCase("true")) {
            tagExempt.setVisibility(View.VISIBLE);
        } else {
            tagExempt.setVisibility(View.GONE);
        }
        mFollower.setText(String.valueOf(model.getFollowerCount()));

        // Both follow states use the same background, icon and text colour; only the label tells
        // "Follow" from "Following".
        if (model.isFollow() == false) {
            isFollowing = false;
            linearfollow.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_round_border));
            mFollowAstro.setText("Follow");
            follow_img.setImageResource(R.drawable.follow_white);
            mFollowAstro.setTextColor(getResources().getColor(R.color.white));
        } else {
            isFollowing = true;
            linearfollow.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_round_border));
            mFollowAstro.setText("Following");
            follow_img.setImageResource(R.drawable.follow_white);
            mFollowAstro.setTextColor(getResources().getColor(R.color.white));
        }
        try {
            // The network image is loaded only if the intent URL did not already load one. The URL
            // is remembered in imgUrl.
            if (!imageLoaded) {
                if (model.getImgUrl() != null && !model.getImgUrl().isEmpty()) {

                    imageLoader.displayImage(model.getImgUrl(), mAstroImage, options);
                    imgUrl = model.getImgUrl();
                    imageLoaded = true;
                } else {
                    mAstroImage.setImageDrawable(getResources().getDrawable(R.drawable.astroimage));
                }
            }

            // When a video URL exists, the still image and play button are hidden and the player
            // is shown. The stream goes through the app's HttpProxyCacheServer, which caches the
            // video as it plays, and the profile image serves as the player's thumbnail.
            if (model.getVideoUrl() != null && !model.getVideoUrl().isEmpty()) {
                play_img.setVisibility(View.VISIBLE);
                mAstroImage.setVisibility(View.VISIBLE);
                String url = model.getVideoUrl();
                String thumbUrl = model.getThumbnailUrl();
                mAstroImage.setVisibility(View.GONE);
                play_img.setVisibility(View.GONE);
                jzVideoPlayer_astroVideo.setVisibility(View.VISIBLE);
                HttpProxyCacheServer proxy = ApplicationClass.getProxy(this);
                String proxyUrl = proxy.getProxyUrl(url);

                jzVideoPlayer_astroVideo.setUp(proxyUrl, JZVideoPlayer.SCREEN_WINDOW_LIST, "");

                JZVideoPlayer.setVideoImageDisplayType(0);
                imageLoader.displayImage(model.getImgUrl(), jzVideoPlayer_astroVideo.thumbImageView, optionsVideo);
                play_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mAstroImage.setVisibility(View.GONE);
                        play_img.setVisibility(View.GONE);

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // This completes a follow tap that had to wait for login: the flag was set by the login
        // event, and the request now goes out with the freshly loaded follow state.
        if (FOLLOW_CLICKED) {
            clickToFollow();
        }


        rating_bar_value.setRating(model.getAvgRating());
        rating_value.setText("" + model.getAvgRating());
        rating_review_value.setText("Based on " + model.getRatingCount() + " reviews");
        rating_review_value.setPaintFlags(rating_review_value.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);


        if (model.getDescription() != null) {
            text_description.setText(model.getDescription());
        } else text_description.setText("");
        // Each percentage string is parsed as a double and truncated; for example, "37.8" sets the
        // bar to 37. Ratings outside 1 to 5 are ignored. A non-numeric percentage throws, which
        // ends populateData early and is logged by onJsonResponse's catch.
        for (int i = 0; i < model.getRatingsList().size(); i++) {
            if (model.getRatingsList().get(i).getRating() == 5) {
                mFiveRatingBar.setProgress((int) Double.parseDouble(model.getRatingsList().get(i).getPercentage()));
            } else if (model.getRatingsList().get(i).getRating() == 4) {
                mFourRatingBar.setProgress((int) Double.parseDouble(model.getRatingsList().get(i).getPercentage()));
            } else if (model.getRatingsList().get(i).getRating() == 3) {
                mThreeRatingBar.setProgress((int) Double.parseDouble(model.getRatingsList().get(i).getPercentage()));

            } else if (model.getRatingsList().get(i).getRating() == 2) {
                mTwoRatingBar.setProgress((int) Double.parseDouble(model.getRatingsList().get(i).getPercentage()));

            } else if (model.getRatingsList().get(i).getRating() == 1) {
                mOneRatingBar.setProgress((int) Double.parseDouble(model.getRatingsList().get(i).getPercentage()));

            }
        }

        // Each non-null card list gets its own vertical adapter. blogAdapter ends up holding the
        // last one created. A missing blog container throws, is caught here, and the finally block
        // still hides the progress bar.
        try {
            if (model.getVideoBlogList1().getCARD_HEADER() != null) {
                recyclerHeader.setVisibility(View.VISIBLE);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
                recyclerHeader.setLayoutManager(layoutManager);
                blogAdapter = new TextureVideoBlogAdapter(this, model.getVideoBlogList1().getCARD_HEADER());
                recyclerHeader.setAdapter(blogAdapter);
            }

            if (model.getVideoBlogList1().getCARD_RATING() != null) {
                recyclerRating.setVisibility(View.VISIBLE);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
                recyclerRating.setLayoutManager(layoutManager);
                blogAdapter = new TextureVideoBlogAdapter(this, model.getVideoBlogList1().getCARD_RATING());
                recyclerRating.setAdapter(blogAdapter);
            }
            if (model.getVideoBlogList1().getCARD_EXPERTISE() != null) {
                recyclerExpertise.setVisibility(View.VISIBLE);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
                recyclerExpertise.setLayoutManager(layoutManager);
                blogAdapter = new TextureVideoBlogAdapter(this, model.getVideoBlogList1().getCARD_EXPERTISE());
                recyclerExpertise.setAdapter(blogAdapter);
            }

            if (model.getVideoBlogList1().getCARD_DESCRIPTION() != null) {
                recyclerDescription.setVisibility(View.VISIBLE);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
                recyclerDescription.setLayoutManager(layoutManager);
                blogAdapter = new TextureVideoBlogAdapter(this, model.getVideoBlogList1().getCARD_DESCRIPTION());
                recyclerDescription.setAdapter(blogAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dismissDialog();
        }

    }

    /**
     * Together these choose what the review dialog's post button does. ALREADY_REVIEWED sends an
     * edit of selfReviewId, and FIRST_TIME_REVIEW sends a new review; if neither is set the tap
     * does nothing.
     */
    private boolean ALREADY_REVIEWED = false;
    private boolean FIRST_TIME_REVIEW = false;

    /**
     * Three gates apply in order: the response status, a logged-in user, and the presence of a
     * self review. Failing either of the first two hides both the own-review block and the
     * write-review link.
     */
    private void checkSelfRating(AstrologerDetailModel model) {
        if (model.isStatus()) {
            if (userId != null && !userId.equalsIgnoreCase("")) {
                if (model.getSelf() != null) {
                    ALREADY_REVIEWED = true;
                    selfReviewId = model.getSelf().getId();
                    if (mRatewriteReview.getVisibility() == View.VISIBLE) {
                        mRatewriteReview.setVisibility(View.GONE);
                    }
                    mSelefRatingLay.setVisibility(View.VISIBLE);
                    if (model.getSelf().isVerifiedUser()) {
                        selfRatingCertifiedLay.setVisibility(View.VISIBLE);
                    } else {
                        selfRatingCertifiedLay.setVisibility(View.GONE);
                    }
                    if (model.getSelf().getUserName() != null) {
                        // The review time is a millisecond count sent as a string; a non-numeric
                        // value throws out of this method into onJsonResponse's catch.
                        String date = Constants.getTimeFromMillisectonds(Long.parseLong(model.getSelf().getTime()));
                        selfReviewerNameTime.setText(Constants.convertToCamelCase(model.getSelf().getUserName()) + "\t" + date);
                    }

                    selfRatingValue.setText(String.valueOf(model.getSelf().getRating()));

                    renderTags(layoutTagContainer, model.getSelf().getTags());

                    // A review with a title uses the full layout, and the star colour and body
                    // text are set only when a comment is present too. A rating without a title
                    // shows only the rating-bar layout.
                    if (model.getSelf().getCommentTitle() != null && !model.getSelf().getCommentTitle().isEmpty()) {
                        findViewById(R.id.layout_complete_review).setVisibility(View.VISIBLE);
                        findViewById(R.id.layout_only_rating).setVisibility(View.GONE);
                        selfRatingTittle.setText(model.getSelf().getCommentTitle());
                        if (model.getSelf().getCommentText() != null && !model.getSelf().getCommentText().isEmpty()) {
                            handleStarColor(model.getSelf().getRating());
                            selfRatingContent.setVisibility(View.VISIBLE);
                            selfRatingContent.setText(Constants.getText(model.getSelf().getCommentText()));
                        } else {
                            selfRatingContent.setVisibility(View.GONE);
                        }
                    } else {
                        findViewById(R.id.layout_complete_review).setVisibility(View.GONE);
                        findViewById(R.id.layout_only_rating).setVisibility(View.VISIBLE);
                        selfRatingTittle.setText("");
                        RatingBar ratingBar = findViewById(R.id.ratingBar);
                        ratingBar.setProgress(model.getSelf().getRating());
                    }

                } else {
                    // A logged-in user with no review yet gets the write-review link, and a later
                    // post is sent as a new review.
                    ALREADY_REVIEWED = false;
                    FIRST_TIME_REVIEW = true;
                    mSelefRatingLay.setVisibility(View.GONE);
                    mRatewriteReview.setVisibility(View.VISIBLE);
                }
            } else {
                ALREADY_REVIEWED = false;
                mSelefRatingLay.setVisibility(View.GONE);
                mRatewriteReview.setVisibility(View.GONE);
            }
        } else {
            ALREADY_REVIEWED = false;
            mSelefRatingLay.setVisibility(View.GONE);
            mRatewriteReview.setVisibility(View.GONE);
        }
    }

    /**
     * The container is cleared first, so showing tags again never duplicates them, and a null list
     * just leaves it empty. Each tag becomes a rounded TextView with dp padding of 10, 6, 10 and 9
     * (left, top, right, bottom) and 12sp grey text.
     */
    private void renderTags(FlowLayout layoutTags, ArrayList<ReviewTagsModel> tags) {
        layoutTags.removeAllViews();
        if (tags == null) return;
        int size = tags.size();
        for (int i = 0; i < size; i++) {
            TextView tv = new TextView(this);
            tv.setText(tags.get(i).getAttribute());
            // setBackground exists only from API 16, so older devices use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                tv.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.btn_rounded_tag_bg));
            else
                tv.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_rounded_tag_bg));
            tv.setPadding((int) UtilityClass.dp2px(getResources(), 10), (int) UtilityClass.dp2px(getResources(), 6),
                    (int) UtilityClass.dp2px(getResources(), 10), (int) UtilityClass.dp2px(getResources(), 9));
            tv.setTextColor(getResources().getColor(R.color.title_gray));
            tv.setTextSize(12f);
            layoutTags.addView(tv);
        }
    }

    /**
     * 4 or 5 stars gives a green border, 2 or 3 orange, and 1 red; any other value leaves the
     * current background.
     */
    private void handleStarColor(int rating) {
        switch (rating) {
            case 5:
            case 4:
                mStarLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.rating_row_green_border));
                break;
            case 3:
            case 2:
                mStarLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.rating_row_orange_border));
                break;
            case 1:
                mStarLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.rating_row_red_border));
                break;
        }
    }

    private void animateFollowIcon() {
    }

    /**
     * The blink animation is attached only in the online branches, so it signals that a call can
     * be placed.
     */
    private void animateFab() {
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
        mStatusImage.setAnimation(animation);
    }

    /**
     * The list is rebuilt each time, so a presence request never carries ids from an earlier
     * profile.
     */
    private void generateIdList(int astroId) {
        idList = new ArrayList<>();
        idList.add(String.valueOf(astroId));
        onlineAstro();
    }

    /**
     * The socket message has the form
     * {"event":"presencerequest","type":"presenceinfo","params":{"userids":["<id>"]}}; presence
     * messages are handled by setData.
     */
    private void onlineAstro() {
        JSONObject jsonObject = null;
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("event", "presencerequest");
        dataMap.put("type", "presenceinfo");
        Map<String, Object> jsonParams = new HashMap<>();
        jsonParams.put("userids", new JSONArray(idList));
        dataMap.put("params", new JSONObject(jsonParams));

        jsonObject = new JSONObject(dataMap);
        ConnectActivity.sendMessageToServer(jsonObject.toString());
    }

    /**
     * Every case follows the same token rule. A response without "invalidToken", or with it false,
     * is handled normally. A true value signs the user out, and control then continues into the
     * following case.
     */
    @Override
    public void onJsonResponse(JSONObject response, int requestCode) {

        switch (requestCode) {
            // The response is parsed into the static detailModel and applied only when its status
            // is true. Zeroing the bars, populating and checking the own review must run in that
            // order, because checkSelfRating relies on views that populateData has filled.
            case ASTRO_DETAIL_TAG:
                ASTRO_DETAIL_STATUS = true;
                if (!response.has("invalidToken")) {
                    try {
                        Gson gson = new GsonBuilder().create();
                        detailModel = gson.fromJson(response.toString(), AstrologerDetailModel.class);

                        if (detailModel != null) {
                            if (detailModel.isStatus()) {
                                setProgressDeafult();
                                populateData(detailModel);
                                checkSelfRating(detailModel);
                            }
                        }

                    } catch (Exception e) {
                        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                        crashlytics.log(e.getMessage());
                        e.printStackTrace();
                    }
                    dismissDialog();
                    break;
                } else {
                    try {
                        if (!response.getBoolean("invalidToken")) {
                            try {
                                Gson gson = new GsonBuilder().create();
                                detailModel = gson.fromJson(response.toString(), AstrologerDetailModel.class);

                                if (detailModel != null && detailModel.isStatus()) {
                                    setProgressDeafult();
                                    populateData(detailModel);
                                    checkSelfRating(detailModel);
                                }
                            } catch (Exception e) {
                                FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                                crashlytics.log(e.getMessage());
                                e.printStackTrace();
                            }
                            dismissDialog();
                            break;
                        } else {
                            Utils.astroSignOut(this);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // falls through

            case ASTRO_REVIEW_DATA_TAG:
                ASTRO_DETAIL_STATUS = true;
                if (!response.has("invalidToken")) {
                    try {
                        showRatingDialog(response);

                    } catch (Exception e) {
                        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                        crashlytics.log(e.getMessage());
                        e.printStackTrace();
                    }
                } else {
                    try {
                        if (!response.getBoolean("invalidToken")) {
                            try {
                                showRatingDialog(response);

                            } catch (Exception e) {
                                FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                                crashlytics.log(e.getMessage());
                                e.printStackTrace();
                            }
                            break;
                        } else {
                            Utils.astroSignOut(this);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                dismissDialog();
                break;
            // On success, the button flips from the state the request was based on: following
            // becomes Follow, and not following becomes Following. The analytics event uses the
            // pre-flip state. The profile is then refetched, so the follower count and follow flag
            // come from the server.
            case FOLLOW_TAG:
                dismissDialog();
                if (!response.has("invalidToken")) {
                    FOLLOW_RESPONSE = true;
                    FOLLOW_CLICKED = false;
                    try {
                        if (response.getBoolean("success")== true) {
                            animateFollowIcon();
                            if(isFollowing) {sendEvent(isFollowing);
                                isFollowing=false;
                                linearfollow.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_round_border));
                                mFollowAstro.setText("Follow");
                                follow_img.setImageResource(R.drawable.follow_white);
                                mFollowAstro.setTextColor(getResources().getColor(R.color.white));

                            }
                            else{
                                sendEvent(isFollowing);
                                isFollowing=true;
                                linearfollow.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_round_border));
                                mFollowAstro.setText("Following");
                                follow_img.setImageResource(R.drawable.follow_white);
                                mFollowAstro.setTextColor(getResources().getColor(R.color.white));

                            }

                            fetchAstroDetails();
                        } else {
                            Log.e("AstroRateReview >> ", "Error in follow webservice");
                        }

                    } catch (JSONException e) {
                        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                        crashlytics.log(e.getMessage());
                        LogConfig.logd("OldAstroDetailActivity", e.getMessage());
                    }
                    break;
                } else {
                    try {
                        if (!response.getBoolean("invalidToken")) {
                            FOLLOW_RESPONSE = true;
                            FOLLOW_CLICKED = false;
                            try {
                                if (response.getBoolean("success")== true) {
                                    animateFollowIcon();
                                    if(isFollowing) {sendEvent(isFollowing);
                                        isFollowing=false;
                                        linearfollow.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_round_border));
                                        mFollowAstro.setText("Follow");
                                        follow_img.setImageResource(R.drawable.follow_white);
                                        mFollowAstro.setTextColor(getResources().getColor(R.color.white));

                                    }
                                    else{
                                        sendEvent(isFollowing);
                                        isFollowing=true;
                                        linearfollow.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_round_border));
                                        mFollowAstro.setText("Following");
                                        follow_img.setImageResource(R.drawable.follow_white);
                                        mFollowAstro.setTextColor(getResources().getColor(R.color.white));

                                    }

                                    fetchAstroDetails();
                                } else {
                                    UtilityClass.showToast(this, getString(R.string.problem_with_server));
                                }

                            } catch (JSONException e) {
                                FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                                crashlytics.log(e.getMessage());
                                LogConfig.logd("OldAstroDetailActivity", e.getMessage());
                            }
                            break;
                        } else {
                            Utils.astroSignOut(this);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                dismissDialog();
                // falls through

            case ADD_REVIEW://303
                if (mDialog != null) {
                    mDialog.setVisibility(View.GONE);
                    clearTouchableFlag();
                }
                if (!response.has("invalidToken")) {
                    Gson gson = new GsonBuilder().create();
                    UserEditReviewModel userEditReviewModel = gson.fromJson(response.toString(), UserEditReviewModel.class);
                    if (userEditReviewModel.isSuccess()) {
                        FIRST_TIME_REVIEW = false;
                        fetchAstroDetails();
                    } else {
                        try {
                            Utils.showTextDialog(this, response.getString("errorMsg"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                } else {
                    try {
                        if (!response.getBoolean("invalidToken")) {
                            Gson gson = new GsonBuilder().create();
                            UserEditReviewModel userEditReviewModel = gson.fromJson(response.toString(), UserEditReviewModel.class);
                            if (userEditReviewModel.isSuccess()) {
                                FIRST_TIME_REVIEW = false;
                                fetchAstroDetails();
                            } else {
                                try {
                                    Utils.showTextDialog(this, response.getString("errorMsg"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dismissDialog();
                }
                // falls through

            case DELETE_REVIEW://302
                if (mDialog != null) {
                    mDialog.setVisibility(View.GONE);
                    clearTouchableFlag();
                }
                if (!response.has("invalidToken")) {
                    Gson gson = new GsonBuilder().create();
                    UserEditReviewModel userEditReviewModel = gson.fromJson(response.toString(), UserEditReviewModel.class);
                    if (userEditReviewModel != null && userEditReviewModel.isSuccess()) {
                        UtilityClass.showToast(ApplicationClass.getInstance().getContext(), getResources().getString(R.string.review_delete_success));
                        fetchAstroDetails();
                    }
                    break;
                } else {
                    try {
                        if (!response.getBoolean("invalidToken")) {
                            Gson gson = new GsonBuilder().create();
                            UserEditReviewModel userEditReviewModel = gson.fromJson(response.toString(), UserEditReviewModel.class);
                            if (userEditReviewModel != null && userEditReviewModel.isSuccess()) {
                                UtilityClass.showToast(ApplicationClass.getInstance().getContext(), getResources().getString(R.string.review_delete_success));
                                fetchAstroDetails();
                            }
                            break;
                        } else {
                            Utils.astroSignOutFragment(this);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dismissDialog();
                }
                // falls through

            case EDIT_REVIEW://301
                if (mDialog != null) {
                    mDialog.setVisibility(View.GONE);
                    clearTouchableFlag();
                }
                if (!response.has("invalidToken")) {
                    Gson gson = new GsonBuilder().create();
                    UserEditReviewModel userEditReviewModel = gson.fromJson(response.toString(), UserEditReviewModel.class);
                    if (userEditReviewModel != null && userEditReviewModel.isSuccess()) {
                        UtilityClass.showToast(ApplicationClass.getInstance().getContext(), getResources().getString(R.string.review_posted_success));
                        fetchAstroDetails();
                    }
                } else {
                    try {
                        if (!response.getBoolean("invalidToken")) {
                            Gson gson = new GsonBuilder().create();
                            UserEditReviewModel userEditReviewModel = gson.fromJson(response.toString(), UserEditReviewModel.class);
                            if (userEditReviewModel != null && userEditReviewModel.isSuccess()) {
                                UtilityClass.showToast(ApplicationClass.getInstance().getContext(), getResources().getString(R.string.review_posted_success));
                                fetchAstroDetails();
                            }
                            break;
                        } else {
                            Utils.astroSignOutFragment(this);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dismissDialog();
                }
                break;

            // The badge hides at 0. Padding depends on digit count: 7 gets 6px sides, 42 gets 4px,
            // and 100 or more keeps the previous padding.
            case NOTIFICATION_COUNT_TAG:
                try {
                    if (response != null && response.has("success") && response.getBoolean("success")) {
                        int uc = response.getInt("unreadCount");

                        if (uc == 0)
                            mNotificationCount.setVisibility(View.GONE);
                        else {
                            if (String.valueOf(uc).length() == 1)
                                mNotificationCount.setPadding(6, 0, 6, 2);
                            else if (String.valueOf(uc).length() == 2)
                                mNotificationCount.setPadding(4, 0, 4, 2);
                            mNotificationCount.setVisibility(View.VISIBLE);
                            mNotificationCount.setText(String.valueOf(uc));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismissDialog();
                break;
        }
    }

    /**
     * Called before every populate so that any star level missing from the new ratings list shows
     * 0, not the previous profile's value.
     */
    private void setProgressDeafult() {
        mFiveRatingBar.setProgress(0);
        mFourRatingBar.setProgress(0);
        mThreeRatingBar.setProgress(0);
        mTwoRatingBar.setProgress(0);
        mOneRatingBar.setProgress(0);
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        switch (requestCode) {
            case ASTRO_DETAIL_TAG:
                ASTRO_DETAIL_STATUS = true;
                try {
                    if (com.welvovik.astrochat.Utilities.Constants.isConnected(this)) {
                        dialog = openSlowNetworkDialog(this);
                        if (dialog != null && !dialog.isShowing()) {
                            dialog.show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case FOLLOW_TAG:
                FOLLOW_RESPONSE = true;
                FOLLOW_CLICKED = false;
                UtilityClass.showToast(this, getString(R.string.problem_with_server));
                break;

        }


        dismissDialog();
    }

    @Override
    public void onJsonArrayResponse(JSONArray children, int requestCode) {

    }

    @Override
    public void onStringResponse(String response, int requestCode) {

    }

    @Override
    public void onStatusCodeResponse(int statusCode, int requestCode) {

    }

    /**
     * Callers pass the follow state before it flips, so true logs an unfollow tap and false a
     * follow tap.
     */
    private void sendEvent(boolean isFollowing) {
        if (isFollowing) {
            GoogleTracker.getInstance(this).sendEvent("Astro Profile Screen", "Unfollow icon", "Unfollow icon");
            FirebaseTracker.getInstance(this).sendEvent("Astro Profile Screen", "Unfollow icon");
        } else {
            GoogleTracker.getInstance(this).sendEvent("Astro Profile Screen", "Follow icon", "Follow icon");
            FirebaseTracker.getInstance(this).sendEvent("Astro Profile Screen", "Follow icon");
        }

    }

    /**
     * Checks run in order: network, then login, then a loaded profile. A login started here is
     * tagged "detail_video_call", and onLoginEvent only refreshes userId for it, so the user taps
     * call again after logging in.
     */
    private void performVideoCall() {
        if (com.welvovik.astrochat.Utilities.Constants.isConnected(this)) {
            if (userId != null && !userId.equalsIgnoreCase("")) {
                if (detailModel != null) {
                    checkVideoCallPermission();

                }
            } else {
                com.welvovik.astrochat.Utilities.Constants.userLogin(this, "detail_video_call");
            }
        } else {
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // With zero reviews the tap does nothing. Otherwise the reviews screen receives the
            // id, name, average, count, the five bar values, astroStatus and the image bytes.
            case R.id.linearRatingLayout: {
                if (detailModel != null && detailModel.getRatingCount() != null && detailModel.getRatingCount().equals("0")) {
                    break;
                }
                Intent intent = new Intent(this, ViewAllReviewActivity.class).putExtra("astroId", mAstroId);
                if (detailModel != null) {
                    intent.putExtra("ASTRO_NAME", astroName);
                    intent.putExtra("AvgRating", "" + detailModel.getAvgRating());
                    intent.putExtra("RatingCount", "" + detailModel.getRatingCount());
                    intent.putExtra("mFiveRatingBar", mFiveRatingBar.getProgress());
                    intent.putExtra("mFourRatingBar", mFourRatingBar.getProgress());
                    intent.putExtra("mThreeRatingBar", mThreeRatingBar.getProgress());
                    intent.putExtra("mTwoRatingBar", mTwoRatingBar.getProgress());
                    intent.putExtra("mOneRatingBar", mOneRatingBar.getProgress());
                    intent.putExtra("astroStatus", astroStatus);
                    intent.putExtra("bitmapByteArray", imageByteArray);
                    startActivity(intent);
                }
                GoogleTracker.getInstance(this).sendEvent("Astro Profile Screen", "View All Review", "View All Review");
                FirebaseTracker.getInstance(ApplicationClass.getInstance().getContext()).sendEvent("Astro Profile Screen", "View All Review");
                break;
            }

            case R.id.cancelButton:
                if (reviewDialog != null && reviewDialog.isShowing()) {
                    reviewDialog.dismiss();
                }
                break;
            // Checks run in order: a positive rating, then a non-blank title, then a non-blank
            // comment, and the first failure shows its toast. Newlines become spaces and one pass
            // collapses double spaces, so "a   b" with three spaces becomes "a  b". The add path
            // trims the comment, while the edit path trims only the title.
            case R.id.reviewButton:
                if (ALREADY_REVIEWED) {
                    if (rbDialogRating.getRating() <= 0) {
                        Toast.makeText(AstroRateReviewDetailActivity.this, getResources().getString(R.string.provide_rating), Toast.LENGTH_SHORT).show();
                    } else if (reviewTittle.getText().toString().trim().isEmpty()) {
                        Toast.makeText(AstroRateReviewDetailActivity.this, getResources().getString(R.string.enter_tittle), Toast.LENGTH_SHORT).show();
                    } else if (tvDialogComment.getText().toString().trim().isEmpty()) {
                        Toast.makeText(AstroRateReviewDetailActivity.this, getResources().getString(R.string.writereview), Toast.LENGTH_SHORT).show();
                    } else {
                        String comment = tvDialogComment.getText().toString();
                        if(comment.contains("\n")){
                            comment = comment.replace("\n"," ");
                        }
                        if(comment.contains("  ")){
                            comment = comment.replace("  "," ");
                        }
                        String title = reviewTittle.getText().toString().trim();
                        editreviewCall(selfReviewId, (int) rbDialogRating.getRating(), comment, title);
                        reviewDialog.dismiss();
                    }
                } else if (FIRST_TIME_REVIEW) {
                    if (rbDialogRating.getRating() <= 0) {
                        Toast.makeText(AstroRateReviewDetailActivity.this, getResources().getString(R.string.provide_rating), Toast.LENGTH_SHORT).show();
                    } else if (reviewTittle.getText().toString().trim().isEmpty()) {
                        Toast.makeText(AstroRateReviewDetailActivity.this, getResources().getString(R.string.enter_tittle), Toast.LENGTH_SHORT).show();
                    } else if (tvDialogComment.getText().toString().trim().isEmpty()) {
                        Toast.makeText(AstroRateReviewDetailActivity.this, getResources().getString(R.string.writereview), Toast.LENGTH_SHORT).show();
                    } else {
                        String comment = tvDialogComment.getText().toString().trim();
                        if(comment.contains("\n")){
                            comment = comment.replace("\n"," ");
                        }
                        if(comment.contains("  ")){
                            comment = comment.replace("  "," ");
                        }
                        String title = reviewTittle.getText().toString().trim();
                        fromAddReviews = true;
                        AddReviewCall((int) rbDialogRating.getRating(), comment, title);
                        reviewDialog.dismiss();
                    }
                }
                break;
            // The edit item fetches rating data, which opens RatingFragment. The delete item needs
            // a known selfReviewId and asks for confirmation first.
            case R.id.popup_edit_review: {
                PopupMenu popupMenu = new PopupMenu(this, popUpEditReview);
                popupMenu.getMenuInflater().inflate(
                        R.menu.edit_menu,
                        popupMenu.getMenu()
                );
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.edit_review:
                                if (detailModel != null) {
                                    fetchRatingData();
                                }
                                break;
                            case R.id.delete_review:
                                if (selfReviewId != 0) {
                                    deleteDialog();
                                } else
                                    Toast.makeText(AstroRateReviewDetailActivity.this,
                                            getResources().getString(R.string.no_review_to_delete), Toast.LENGTH_SHORT).show();
                                break;
                        }
                        return true;
                    }
                });
                popupMenu.show();
                break;
            }
            // Same destination and extras as the rating layout. Here the zero check reads
            // detailModel directly, inside a try that catches any exception.
            case R.id.rating_review_value:
                try {
                    if (!detailModel.getRatingCount().equals("0")) {
                        Intent intent = new Intent(this, ViewAllReviewActivity.class).putExtra("astroId", mAstroId);
                        if (detailModel != null) {
                            intent.putExtra("ASTRO_NAME", astroName);
                            intent.putExtra("AvgRating", "" + detailModel.getAvgRating());
                            intent.putExtra("RatingCount", "" + detailModel.getRatingCount());
                            intent.putExtra("mFiveRatingBar", mFiveRatingBar.getProgress());
                            intent.putExtra("mFourRatingBar", mFourRatingBar.getProgress());
                            intent.putExtra("mThreeRatingBar", mThreeRatingBar.getProgress());
                            intent.putExtra("mTwoRatingBar", mTwoRatingBar.getProgress());
                            intent.putExtra("mOneRatingBar", mOneRatingBar.getProgress());
                            intent.putExtra("astroStatus", astroStatus);
                            intent.putExtra("bitmapByteArray", imageByteArray);
                            startActivity(intent);
                        }
                        GoogleTracker.getInstance(this).sendEvent("Astro Profile Screen", "View All Review", "View All Review");
                        FirebaseTracker.getInstance(ApplicationClass.getInstance().getContext()).sendEvent("Astro Profile Screen", "View All Review");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Writing a review first fetches the rating data; the response opens the rating dialog
            // fragment.
            case R.id.rate_write_review:
                if (detailModel != null) {
                    fetchRatingData();
                }

                break;
            case R.id.buttonCancel: {
                if (deleteDialog != null && deleteDialog.isShowing()) {
                    deleteDialog.dismiss();
                }
                break;
            }
            // Confirming deletion shows the progress bar and blocks touch, closes the dialog and
            // posts the delete; the DELETE_REVIEW response undoes the block.
            case R.id.buttonOk: {
                if (mDialog != null) {
                    Log.d("#astros", "Line no 754");

                    mDialog.setVisibility(View.VISIBLE);
                    setNotTouchableFlag();
                }
                deleteDialog.dismiss();
                deleteReviewCall(selfReviewId);
                break;
            }

            // After the guide, a follow needs a network and a logged-in user. A guest is sent to
            // login tagged "detail_follow", and onLoginEvent then finishes the follow.
            case R.id.linearfollow:
                if (!com.welvovik.astrochat.Utilities.Constants.getIntoDetailPage()) {
                    mTourGuideHandler.cleanUp();
                    Constants.saveIntoDetailPage(true);
                    GoogleTracker.getInstance(this).sendEvent("Guiding Detail Screen", "Follow Astrologer", "Follow Astrologer");
                } else {
                    if (com.welvovik.astrochat.Utilities.Constants.isConnected(this)) {
                        if (userId != null && !userId.equalsIgnoreCase("")) {
                            if (!FOLLOW_CLICKED) {
                                FOLLOW_CLICKED = true;
                                clickToFollow();
                            }
                        } else {
                            com.welvovik.astrochat.Utilities.Constants.userLogin(this, "detail_follow");
                        }
                    } else {
                        Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            // The same chatStatus dispatch as the status text. Only status 1 reaches the
            // permission and call flow; the other values show a toast.
            case R.id.call_now_lay: {
                if (!com.welvovik.astrochat.Utilities.Constants.getIntoDetailPage()) {
                    mTourGuideHandler.cleanUp();
                    Constants.saveIntoDetailPage(true);
                } else {
                    if (chatStatus == 1) {
                        performVideoCall();
                    } else if (chatStatus == 2) {
                        Toast.makeText(this, "Astrologer is busy", Toast.LENGTH_LONG).show();
                    } else if (chatStatus == 3) {
                        Toast.makeText(this, "Astrologer is in DND mode", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this, "Astrologer is offline", Toast.LENGTH_LONG).show();
                    }

                }
                break;
            }
            // The description and its read-more link both open the full-details screen, and only
            // after a profile has loaded.
            case R.id.text_readmore:
                if (detailModel != null) {
                    Intent intent = new Intent(this, AstroDetailDataAcitivity.class);
                    intent.putExtra("bitmapByteArray", imageByteArray);
                    startActivity(intent);
                    GoogleTracker.getInstance(this).sendEvent("Astro Profile Screen", "Detail tab view detail", "Detail tab view detail");
                }
                break;
            case R.id.text_description:
                if (detailModel != null) {
                    Intent intent = new Intent(this, AstroDetailDataAcitivity.class);
                    intent.putExtra("bitmapByteArray", imageByteArray);
                    startActivity(intent);
                    GoogleTracker.getInstance(this).sendEvent("Astro Profile Screen", "Detail tab view detail", "Detail tab view detail");
                }
                break;


        }
    }

    /**
     * The delete posts {"id": reviewId} under DELETE_REVIEW. Offline, the progress bar is hidden
     * and a toast shown, with no request sent.
     */
    private void deleteReviewCall(int id) {
        if (com.welvovik.astrochat.Utilities.Constants.isConnected(ApplicationClass.getInstance().getContext())) {
            if (mDialog != null) {
                Log.d("#astros", "Line no 776");

                mDialog.setVisibility(View.VISIBLE);
                setNotTouchableFlag();
            }
            fromAddReviews = false;
            VolleyInvokeWebService service = new VolleyInvokeWebService(this, VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.POST);
            service.hitWebService("https://app.starguide.example/api/review/delete", getJSONPayloadDelete(id), DELETE_REVIEW);
        } else {
            dismissDialog();
            Toast.makeText(this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
    }

    private boolean fromAddReviews = false;

    /**
     * The review posts under ADD_REVIEW. Offline, only a toast is shown and nothing is sent.
     */
    private void AddReviewCall(int rating, String comment, String title) {
        if (com.welvovik.astrochat.Utilities.Constants.isConnected(this)) {
            if (mDialog != null) {
                mDialog.setVisibility(View.VISIBLE);
                setNotTouchableFlag();
            }

            VolleyInvokeWebService service = new VolleyInvokeWebService(this, VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.POST);
            service.hitWebService("https://app.starguide.example/api/review/post", getJSONPayloadAdd(mAstroId, com.welvovik.astrochat.Utilities.Constants.getUserInfo(this), rating, comment, title), ADD_REVIEW);
        } else {
            Toast.makeText(this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Gson serializes the bean into the request body. The ids must be numeric strings; a parse
     * failure is logged to Crashlytics and the method returns null.
     */
    private JSONObject getJSONPayloadAdd(String mAstroId, String useridd, int rating, String comment, String title) {

        JSONObject payloadObject = null;
        try {
            Gson gson = new Gson();
            PostDataBean bean = new PostDataBean();
            bean.astroId = Integer.parseInt(mAstroId);
            bean.userId = Integer.parseInt(useridd);
            bean.rating = rating;
            bean.review = comment;
            bean.productType = 5;
            bean.title = title;
            int productType = bean.productType;
            // The TypeToken gives Gson the bean's exact type for serialization.
            Type oopClassType = new TypeToken<PostDataBean>() {
            }.getType();
            payloadObject = new JSONObject(gson.toJson(bean, oopClassType));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.getMessage());
            e.printStackTrace();
        }
        return payloadObject;
    }

    private JSONObject getJSONPayloadDelete(int id) {

        JSONObject payloadObject = null;
        try {
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("id", id);
            payloadObject = new JSONObject(dataMap);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }
        return payloadObject;
    }

    /**
     * The edit posts under EDIT_REVIEW. Offline, only a toast is shown.
     */
    private void editreviewCall(int id, int rating, String comment, String title) {
        if (com.welvovik.astrochat.Utilities.Constants.isConnected(this)) {
            if (mDialog != null) {
                Log.d("#astros", "Line no 934");
                mDialog.setVisibility(View.VISIBLE);
                setNotTouchableFlag();
            }
            fromAddReviews = false;
            VolleyInvokeWebService service = new VolleyInvokeWebService(this, VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.POST);
            service.hitWebService("https://app.starguide.example/api/review/edit", getJSONPayloadEdit(id, rating, comment, title), EDIT_REVIEW);
        } else {
            Toast.makeText(this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The edit body carries only the review id, rating, comment and title; the astrologer and user
     * are not sent.
     */
    private JSONObject getJSONPayloadEdit(int id, int rating, String comment, String title) {

        JSONObject payloadObject = null;
        try {
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("id", id);
            dataMap.put("rating", rating);
            dataMap.put("review", comment);
            dataMap.put("title", title);
            payloadObject = new JSONObject(dataMap);
        } catch (Exception e) {
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log(e.getMessage());
        }
        return payloadObject;
    }

    /**
     * When the user already follows, isfollow=0 is sent (unfollow); otherwise isfollow=1. The
     * progress bar is shown and touch blocked until FOLLOW_TAG returns. Callers are responsible
     * for the login, network and FOLLOW_CLICKED checks.
     */
    private void clickToFollow() {
        VolleyInvokeWebService service = new VolleyInvokeWebService(this, VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET);
        String astroName = mAstroName.getText().toString();
        showDialog();

        if(isFollowing) {
            service.hitWebService("https://app.starguide.example/api/astrofollow" + "?astroid=" + String.valueOf(currentAstroId) + "&userid=" + userId+"&isfollow=0", null, FOLLOW_TAG);
        }
        else {
            service.hitWebService("https://app.starguide.example/api/astrofollow" + "?astroid=" + String.valueOf(currentAstroId) + "&userid=" + userId+"&isfollow=1", null, FOLLOW_TAG);

        }


    }

    /**
     * The dialog's OK passes its arguments straight through to requestAppPermissions in the same
     * order.
     */
    @Override
    public void onPermissionDialogOKClick(int position, String[] permissions, int packId, int source, String feature) {
        requestAppPermissions(permissions, packId, source, feature);
    }

    @Override
    public void onPermissionDialogCancelClick(int position, String[] permissions, int packId, int source, String feature) {

    }

    /**
     * Granted only if every permission in the array is granted. The rationale value is overwritten
     * on each pass, so it ends up holding the result for the last permission. If everything was
     * granted meanwhile, the call starts without a system prompt.
     */
    @Override
    public void requestAppPermissions(String[] requestedPermissions, int positon, final int requestCode, String feature) {
        boolean shouldShowRequestPermissionRationale = false;
        boolean mRequestPermissionStatus = true;
        for (String permission : requestedPermissions) {
            mRequestPermissionStatus &= ContextCompat.checkSelfPermission(mInstance.getContext(), permission) == PackageManager.PERMISSION_GRANTED;
            shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        }
        permissionRationale = shouldShowRequestPermissionRationale;
        if (mRequestPermissionStatus) {
            callForVideo();
        } else {
            ActivityCompat.requestPermissions(this, requestedPermissions, requestCode);
        }

    }

    /**
     * Grant status is re-read from the system rather than from grantResults, and any permission
     * that wants a rationale sets the flag. App settings open only when neither the pre-request
     * nor the post-request check wanted a rationale.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean shouldShowRequestPermissionRationale = false;
        boolean mRequestPermissionStatus = true;
        for (String permission : permissions) {
            mRequestPermissionStatus &= ContextCompat.checkSelfPermission(mInstance.getContext(), permission) == PackageManager.PERMISSION_GRANTED;
            if (!shouldShowRequestPermissionRationale) {
                shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
            }
        }
        if (mRequestPermissionStatus) {
            callForVideo();
        } else {
            if (!shouldShowRequestPermissionRationale && !permissionRationale) {
                openSettingsScreen();
            }
        }
    }

    /**
     * The settings screen opens in a new task, is kept out of history and recents, and its data
     * URI points at this package's details page.
     */
    private void openSettingsScreen() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(intent);
    }

    @Override
    public void refeshData() {
        fetchAstroDetails();
    }

    /**
     * This method is used to set not touchable flag
     */
    private void setNotTouchableFlag() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * This method is used to clear  touchable flag
     */
    private void clearTouchableFlag() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * Makes the window touchable again and hides the main progress bar.
     */
    public void dismissMainProgressBar() {
        if (mDialog != null) {
            clearTouchableFlag();
            mDialog.setVisibility(View.GONE);
        }
    }

    /**
     * This is to show progress-dialog
     */
    private void showDialog() {
        if (mDialog != null) {
            setNotTouchableFlag();
            mDialog.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This is to dismiss progress-dialog
     */
    private void dismissDialog() {
        if (mDialog != null) {
            clearTouchableFlag();
            mDialog.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a share chooser whose text is built from the loaded profile's name and the astrologer
     * id. A null detailModel throws inside the try, so nothing opens.
     */
    private void supportFunction(Context mContext) {
        try {

            Intent email = new Intent(Intent.ACTION_SEND);
            email.setType("text/plain");
            email.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.Email_subject));
            email.putExtra(Intent.EXTRA_TEXT, "Hi, I found \"" + detailModel.getName() + "\" " + "" +
                    "On Star Guide: Live Astrology, Horoscope & Kundli https://app.starguide.example/api/redirect/viewAstrologer/" + mAstroId + "");
            startActivity(Intent.createChooser(email, "Share Using"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The tooltip slides up 200px over 1000ms with a bounce and stays in its final position. The
     * circular overlay blocks clicks elsewhere; tapping it dismisses the guide and records the
     * visit, so the guide is not shown again.
     */
    public void helpingScreen(View view, int gravity, String text) {

        Animation mEnterAnimation = new TranslateAnimation(0, 0, 200, 0);
        mEnterAnimation.setDuration(1000);
        mEnterAnimation.setFillAfter(true);
        mEnterAnimation.setInterpolator(new BounceInterpolator());

        ToolTip toolTip = new ToolTip()
                .setDescription(text)
                .setTextColor(getResources().getColor(R.color.red))
                .setShadow(false)
                .setBackgroundColor(getResources().getColor(R.color.grey_trans2))
                .setGravity(gravity)
                .setEnterAnimation(mEnterAnimation);

        Overlay overlayHandler = new Overlay()
                .disableClick(true)
                .setStyle(Overlay.Style.Circle)
                .setBackgroundColor(getResources().getColor(R.color.grey_trans))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mTourGuideHandler.cleanUp();
                        Constants.saveIntoDetailPage(true);
                    }
                });

        // With the Click technique the guide stays until something calls cleanUp, which either the
        // overlay or one of the guarded tap handlers does.
        mTourGuideHandler = TourGuide.init(this).with(TourGuide.Technique.Click)
                .setPointer(new Pointer().setColor(Color.parseColor("#f3706f")))
                .setToolTip(toolTip).setOverlay(overlayHandler)
                .playOn(view);
    }

    @Override
    protected void onDestroy() {
        GlobalBus.getBus().unregister(this);
        LogConfig.logd("AstroDetailActivity", "ondestroy detail");
        super.onDestroy();

    }

    /**
     * This method is used
     * to open up rating dialog fragment.
     */
    private void showRatingDialog(JSONObject jsonObject) {

        FragmentManager fm = mInstance.getCurrentActivity().getFragmentManager();
        RatingFragment dialogFragment = new RatingFragment();
        Bundle args = new Bundle();
        args.putString("data", jsonObject != null ? jsonObject.toString() : "");
        args.putBoolean("alreadyReviewed", ALREADY_REVIEWED);
        args.putSerializable("astroModel", detailModel);
        dialogFragment.setArguments(args);
        dialogFragment.show(fm, "");
    }

    /**
     * Fetches the data the rating dialog needs; the reply arrives under ASTRO_REVIEW_DATA_TAG.
     * Offline, nothing is sent and no message is shown.
     */
    private void fetchRatingData() {
        if (com.welvovik.astrochat.Utilities.Constants.isConnected(this)) {
            showDialog();
            VolleyInvokeWebService service = new VolleyInvokeWebService(this, VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET);
            service.hitWebService("https://app.starguide.example/api/getRateReviewData" + "?astroId=" + mAstroId + "&userId=" + Constants.getUserInfo(this), null, ASTRO_REVIEW_DATA_TAG);
        }
    }

    /**
     * Set by reviewDialog and read by the reviewButton case in onClick, so that case requires the
     * dialog to have been built.
     */
    private EditText reviewTittle, tvDialogComment;
    private RatingBar rbDialogRating;
    private Button btnDialogPost, btnDialogExit;
    private Dialog reviewDialog;

    /**
     * Builds the review dialog, which resizes with the soft keyboard. Post and cancel route to
     * onClick. Tapping outside the fields hides the keyboard.
     */
    private void reviewDialog(final AstrologerDetailModel model) {

        reviewDialog = new Dialog(this);
        reviewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        reviewDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        reviewDialog.setContentView(R.layout.detail_rating_dialog_revamp);
        reviewDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        reviewTittle = reviewDialog.findViewById(R.id.review_tittle);
        tvDialogComment = reviewDialog.findViewById(R.id.review_txt);
        rbDialogRating = reviewDialog.findViewById(R.id.ratingBar);
        btnDialogPost = reviewDialog.findViewById(R.id.reviewButton);
        btnDialogExit = reviewDialog.findViewById(R.id.cancelButton);
        btnDialogPost.setOnClickListener(this);
        btnDialogExit.setOnClickListener(this);
        ImageView circularImageView = reviewDialog.findViewById(R.id.astro_circle_image);
        TextView tvName = reviewDialog.findViewById(R.id.tv_rating_title);
        final ImageView img_review_type = reviewDialog.findViewById(R.id.img_review_type);

        imageLoader.displayImage(model.getImgUrl(), circularImageView, options);
        img_review_type.setImageResource(R.drawable.review_sad);
        tvName.setText(model.getName());

        showPrivacyPolicyMsg();

        final RelativeLayout actionHide = (RelativeLayout) reviewDialog.findViewById(R.id.wrapper);
        actionHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                actionHide.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(tvDialogComment.getWindowToken(), 0);
            }
        });

        // After a tap on the comment field, the scroll waits 200ms for the keyboard to open and
        // then scrolls by the policy message's bottom so the field stays visible. Returning false
        // lets the EditText still take focus.
        tvDialogComment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((ScrollView) reviewDialog.findViewById(R.id.scroll_rating)).smoothScrollBy(0, reviewDialog.findViewById(R.id.txt_msg).getBottom());
                        }
                    }, 200);
                }
                return false;
            }
        });

        reviewTittle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((ScrollView) reviewDialog.findViewById(R.id.scroll_rating)).smoothScrollBy(0, reviewDialog.findViewById(R.id.txt_msg).getBottom());
                        }
                    }, 200);
                }
                return false;
            }
        });

        // When editing, the fields start with the existing rating, title and text.
        if (ALREADY_REVIEWED) {
            rbDialogRating.setRating(model.getSelf().getRating());
            reviewTittle.setText(model.getSelf().getCommentTitle());
            tvDialogComment.setText(model.getSelf().getCommentText());
        }

        // The rating can never drop below one star. Up to 3 stars shows the sad face, more shows
        // the happy face.
        rbDialogRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (rating < 1)
                    ratingBar.setProgress(1);
                if (rating <= 3) {
                    img_review_type.setImageResource(R.drawable.review_sad);
                } else {
                    img_review_type.setImageResource(R.drawable.review_awesome);
                }
            }
        });

        // A new review starts at 5 stars, and an edit starts at the saved rating.
        int rating = model.getSelf() == null ? 5 : model.getSelf().getRating();
        rbDialogRating.setProgress(rating);

        if (rating <= 3) {
            img_review_type.setImageResource(R.drawable.review_sad);
        } else {
            img_review_type.setImageResource(R.drawable.review_awesome);
        }

        reviewDialog.show();
    }

    /**
     * The underline runs from character 2 to the end, so the string must be at least two
     * characters long. Tapping it opens the terms screen on a bundled local HTML page and hides
     * the keyboard.
     */
    private void showPrivacyPolicyMsg() {

        SpannableString spannableString = new SpannableString(getResources().getString(R.string.review_msg));

        spannableString.setSpan(new UnderlineSpan(), 2, spannableString.length(), 0);
        TextView textView = reviewDialog.findViewById(R.id.txt_msg);
        textView.setText(spannableString);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AstroRateReviewDetailActivity.this, TermsAndConditionActivity.class);
                intent.putExtra("ASTRO_ID", 0);
                intent.putExtra("showBackButton", true);
                intent.putExtra("URL", "file:///android_asset/rate_review_policy.html");
                startActivity(intent);
                Constants.hideKeyboard(AstroRateReviewDetailActivity.this, view);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

    }

    Dialog deleteDialog;

    /**
     * The confirmation cannot be dismissed by back or an outside tap; only its two buttons close
     * it, both handled in onClick.
     */
    private void deleteDialog() {

        deleteDialog = new Dialog(this);
        deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deleteDialog.setContentView(R.layout.layout_confirmation_dialog);

        deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        deleteDialog.setTitle("");
        deleteDialog.setCancelable(false);

        TextView descrpTxt = deleteDialog.findViewById(R.id.txt_dialog_description);
        TextView mHeader = deleteDialog.findViewById(R.id.txt_dialog_title);
        mHeader.setText(getResources().getString(R.string.alert));
        mHeader.setTypeface(ApplicationClass.getInstance().ctf, Typeface.BOLD);
        descrpTxt.setText(getResources().getString(R.string.delete_review));
        TextView buttonOk = deleteDialog.findViewById(R.id.buttonOk);
        TextView buttonCancel = deleteDialog.findViewById(R.id.buttonCancel);

        buttonOk.setText(R.string.delete_qa);
        buttonCancel.setText(R.string.cancel);

        buttonOk.setOnClickListener(this);
        buttonCancel.setOnClickListener(this);
        deleteDialog.show();

    }

    /**
     * Retry reloads the profile and closes the dialog. Back finishes the application's current
     * activity. The key listener returns true for every key, so the dialog consumes all key
     * presses.
     */
    private Dialog openSlowNetworkDialog(Context mContext) {
        final Dialog dialog = new Dialog(mContext);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.slow_connection_layout);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView mTxtWhoops = dialog.findViewById(R.id.whoops);
        TextView mTxtTryAgain = dialog.findViewById(R.id.try_again_txt);
        mTxtWhoops.setTypeface(ApplicationClass.getInstance().ctf, Typeface.BOLD);
        mTxtTryAgain.setTypeface(ApplicationClass.getInstance().ctf, Typeface.ITALIC);
        TextView retry = dialog.findViewById(R.id.retry);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchAstroDetails();
                dialog.dismiss();
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (dialog != null && dialog.isShowing()) {
                        ApplicationClass.getInstance().getCurrentActivity().finish();
                        dialog.dismiss();
                    }
                }
                return true;
            }
        });
        return dialog;
    }

    //-----------------------VIDEO RELATED METHODS-----------------------------
    public void onFullscreenButtonClick(boolean isFullscreen) {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (isFullscreen) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        getWindow().setAttributes(attrs);
    }

    @Override
    public void onLandscapeRotate() {
        setOrientation();
    }

    @Override
    public void onBackPressed() {
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Replaces the given container with the fragment. Both flags are false, so neither the video
     * nor the intro plays automatically.
     */
    public void attachVideoFragment(int container, String videoUrl, String videoRefId, Fragment videoFragment) {

        Bundle args = new Bundle();
        args.putString("videoUrl", videoUrl);
        args.putString("thumbUrl", videoRefId);
        args.putBoolean("autoPlay", false);
        args.putBoolean("autoPlayIntro", false);
        videoFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(container, videoFragment).commit();
    }

    /**
     * Same as attachVideoFragment except that autoPlayIntro is true.
     */
    public void attachIntroVideoFragment(int container, String videoUrl, String videoRefId, Fragment videoFragment) {

        Bundle args = new Bundle();
        args.putString("videoUrl", videoUrl);
        args.putString("thumbUrl", videoRefId);
        args.putBoolean("autoPlay", false);
        args.putBoolean("autoPlayIntro", true);
        videoFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(container, videoFragment).commit();
    }

    /**
     * Landscape hides the call button and gives the pager the full height. Portrait uses 430dp
     * when the phone spec value is 10 or 7 and 210dp otherwise. The fullscreen flag then follows
     * the orientation.
     */
    public void setOrientation() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            mCallNowLay.setVisibility(View.GONE);
            relative_pager.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            if (UtilityClass.getPhoneSpecification() == 10) {
                relative_pager.getLayoutParams().height = dpToPx(430);
            } else if (UtilityClass.getPhoneSpecification() == 7) {
                relative_pager.getLayoutParams().height = dpToPx(430);
            } else {
                relative_pager.getLayoutParams().height = dpToPx(210);
            }
        }
        onFullscreenButtonClick(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Uses the system display density; for example, 210dp at density 2.0 is 420px, with any
     * fraction truncated.
     */
    public static int dpToPx(final int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Posts a view count for a blog video through a listener whose callbacks are all empty, so the
     * outcome never affects the screen.
     */
    private void hitApiOfVideoCount(String videoRefId) {
        VolleyInvokeWebService service = new VolleyInvokeWebService(this, VolleyInvokeWebService.JSON_TYPE_REQUEST, new VolleyResponseInterface() {
            @Override
            public void onJsonResponse(JSONObject response, int requestCode) {
            }

            @Override
            public void onJsonArrayResponse(JSONArray children, int requestCode) {

            }

            @Override
            public void onError(VolleyError error, int requestCode) {

            }

            @Override
            public void onStringResponse(String response, int requestCode) {

            }

            @Override
            public void onStatusCodeResponse(int statusCode, int requestCode) {

            }
        }, Request.Method.POST);
        service.hitWebService("https://app.starguide.example/api/updateBlogViews", getPayload(videoRefId), POST_VIDEO_PLAYED_TIMMING);
    }

    /**
     * The body holds the blog id, the current user id and the device id; a JSONException leaves
     * whatever keys were already added.
     */
    private JSONObject getPayload(String videoRefId) {
        JSONObject object = new JSONObject();
        try {
            object.put("blogId", videoRefId);
            object.put("userId", Constants.getUserInfo(AstroRateReviewDetailActivity.this));
            object.put("deviceId", Constants.getOldDeviceId(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Request tag for the blog-view post. Its value must not match any tag handled in
     * onJsonResponse.
     */
    private static final int POST_VIDEO_PLAYED_TIMMING = 1005;

}
