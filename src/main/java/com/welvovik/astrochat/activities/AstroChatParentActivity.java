package com.welvovik.astrochat.activities;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.facebook.login.LoginManager;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.GsonBuilder;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.ConstantMsg;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.FilterController;
import com.welvovik.astrochat.Utilities.FirebaseTracker;
import com.welvovik.astrochat.Utilities.GoogleTracker;
import com.welvovik.astrochat.Utilities.LogConfig;
import com.welvovik.astrochat.Utilities.PaymentListController;
import com.welvovik.astrochat.Utilities.UtilityClass;
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.fragments.AddAmountDialogFragment;
import com.welvovik.astrochat.kundali.KundaliActivity;
import com.welvovik.astrochat.matchmaking.MatchMakingActivity;
import com.welvovik.astrochat.models.NotificationCountModel;
import com.welvovik.astrochat.other.Utils;
import com.welvovik.astrochat.video.CallActivity;
import com.welvovik.astrochat.video.ConnectActivity;
import com.welvovik.astrochat.videoTexture.TextureVideoBlogActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.Pointer;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

/**
 * Base for screens that either get the full layout with drawer and bottom bar (setMainView with a
 * layout id) or the plain one with a locked drawer (setMainView with an activity). It also handles
 * the incoming-call dialog, logout, and the unread-count request.
 */
public abstract class AstroChatParentActivity extends RequestPermissionActivity implements NavigationView.OnNavigationItemSelectedListener, VolleyResponseInterface {
    private Handler mHandler;
    public ImageView mNotifications;
    public boolean statusActivity;
    Vibrator vibrate;
    TourGuide mTourGuideHandler;
    public TextView mNotificationCount;
    private AlertDialog mAlertDialogue;
    private ImageView img_fb_follow, img_insta_follow, img_twitter_follow, img_linkedin_follow;
    AlertDialog.Builder mDialogue;
    ConnectActivity connectActivity;
    private TextView mAppVersion;
    public CircleImageView mUserPic;
    /**
     * Request code passed with the permission request.
     */
    private static final int REQUEST_PERMISSIONS = 20;
    public ProgressBar mPicProgress;
    MediaPlayer player;
    public TextView mSignOut, tvNotifyCount;

    public TextView mUserName, mTitle, txtvw_cash, useremail, usertimeDrawer, userPremiumTime, usertime;
    public DrawerLayout drawer;
    public ImageView img_arrow;
    AppCompatActivity actContext = null;
    private RelativeLayout mHomeLayout, mChatListLayout, mFollowerLayout, mPurchaseHistoryLayout, mQALayout, mAccountsLayout, mTipsLayout, mLanguageLayout,
            mCategoriesLayout, mDrawerLayout, mPreferenceLayout, mRateUsLayout, mContactUsLayout, mWalletLayout, mShareLayout, mUserDetailLayout, mantrasLayout,
            mPaymentLayout, matchMakingLayout, myAppointments, kundaliLayout, referLayout, mTCLayout, mHSLayout, mystuffLayout, horosopeLayout, userDetailLayoutDrawer;
    RelativeLayout mHomeBottomLayout, mCategoriesBottomLayout, mPaymentBottomLayout, mNotificationBottomLayout, mBlogBottomLayout;
    private ImageView selector_home, selector_followers, selector_qa, selector_account, selector_tips, selector_categories,
            selector_Payment, selector_purchase, selector_rateUs, selector_contactUs, selector_TC, selector_HS, selector_wallet, selector_mantras,
            selector_my_appointments, selector_kundali, selector_matchmaking, selectorHorosope;
    Toolbar toolbar;
    ImageView img_currency, img_appointment;
    public RelativeLayout layoutWallet;
    ActionBarDrawerToggle toggle;

    ActionBar actionBar;
    public LinearLayout mBottomLayout, mBottomSheet;
    private LinearLayout barNotificationLayout, mystuffLayoutChild;
    boolean ismystuffVisible;
    private ImageView homeButton, chatList, followersButton, qaButton, accountButton, tipsButton, categoriesButton, languageButton, mBottomNotifcationIcon,
            mHomeBottomIcon, mCategoryBotomIcon, mBottomPaymentIcon, selector_chatList, mBottomBlogIcon;

    private TextView mNotificationBottomTv, mPaymentBottomTv, mCategoryBottomTv, mHomeBottomTv, mBlogBottomTv;

    private TextView homeText, chatText, followersText, qaText, accountText, tipsText, categoriesText, languageText;

    /**
     * Request tags handed to VolleyInvokeWebService and matched in onJsonResponse. They must stay
     * distinct.
     */
    public final int NOTIFICATION_COUNT_TAG = 200, LOGOUT_TAG = 201;
    private static AddAmountDialogFragment addAmountDialog;
    public boolean NOTIFICATION_RESPONSE = false;

    private int mAstroId = -1;
    public int mCount;
    /**
     * These flags are static, so every screen built on this class reads and writes the same
     * values.
     */
    public static boolean isWindowFocused = false;
    protected static boolean isVisible = false;
    public static boolean isBackPressed = false;
    public static boolean isMenuOpened = false;
    /**
     * Shared by all screens. While true, openAddWalletDialog shows nothing.
     */
    public static boolean dialogOpened = false;
    public static boolean isAppWentToBg = false;
    CountDownTimer timer = null;
    private ApplicationClass mInstance;

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                Log.e("screenoffed", "screenoffed");
            }
            if (action.equals(Intent.ACTION_SCREEN_ON)) {
                Log.e("screenonED", "screenonED");
            }
        }
    };

    /**
     * Relaunches the class of the current foreground activity on an "update" broadcast. The
     * application context is not an activity, so FLAG_ACTIVITY_NEW_TASK is required. SINGLE_TOP
     * reuses the instance if it is already on top. This needs mInstance, which only setMainView
     * assigns.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            Intent i = new Intent(context.getApplicationContext(), mInstance.getCurrentActivity().getClass());
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.getApplicationContext().startActivity(i);
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    /**
     * Clears the persisted background flag before super.onStart, so it stays set only between a
     * stop in the background and the next start.
     */
    @Override
    protected void onStart() {
        if (Constants.isBackground(this)) {
            Constants.setISBackground(this, false);
            if (userType.equalsIgnoreCase("1")) {
            } else if (userType.equalsIgnoreCase("2")) {
            }
        }

        super.onStart();
    }

    private void applicationWillEnterForeground() {
        if (isAppWentToBg) {
            isAppWentToBg = false;
            LogConfig.logd("Event App Used", "App is in foreground");

            if (userType.equalsIgnoreCase("1")) {
            } else if (userType.equalsIgnoreCase("2")) {
            }
        }
    }

    public void registerMyReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);

        registerReceiver(receiver, intentFilter);
    }

    public void unregisterMyReceiver() {
        unregisterReceiver(receiver);
    }

    /**
     * Runs after super so the stop is complete before the foreground check. The background flag
     * written here is read and cleared by the next onStart. Exceptions are only logged, so
     * stopping never throws.
     */
    @Override
    protected void onStop() {
        super.onStop();

        try {
            if (isAppIsInBackground(this)) {
                Constants.setISBackground(this, true);

                LogConfig.logd("Event App Used", "App is in background");

                if (userType.equalsIgnoreCase("2")) {
                } else if (userType.equalsIgnoreCase("1")) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogConfig.loge("Error", "" + e.toString());
        }
    }


    /**
     * Returns true when no foreground process of this package is found. On API 20 and below it
     * checks the package of the top task's top activity. On later versions it scans running
     * processes for IMPORTANCE_FOREGROUND entries whose package list contains this package.
     */
    private boolean isAppIsInBackground(Context context) {
        boolean isInBackground = true;
        try {
            LogConfig.logd("statusBack", "BackgroundBrk: ");
            LogConfig.logd("statusBack", "Background: ");
            ActivityManager am = (ActivityManager) ApplicationClass.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);

            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
                List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
                ComponentName componentInfo = taskInfo.get(0).topActivity;
                if (componentInfo.getPackageName().equals(ApplicationClass.getInstance().getContext().getPackageName())) {
                    isInBackground = false;
                    LogConfig.logd("statusBack", "foreground: ");
                }
            } else {
                // a failure while scanning processes keeps the result found so far
                try {
                    List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
                    // A null process list is treated as background.
                    if (appProcesses == null) {
                        return isInBackground;
                    }
                    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                        if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                            for (String activeProcess : appProcess.pkgList) {
                                if (activeProcess.equals(ApplicationClass.getInstance().getContext().getPackageName())) {
                                    isInBackground = false;
                                    LogConfig.logd("statusBack", "foreground: ");
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return isInBackground;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failure outside the inner scan reports foreground, so onStop leaves the background
        // flag unset.
        return false;

    }

    private String userID = "", userType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userID = Constants.getUserInfo(this);
        userType = Constants.getUserType(this);
        connectActivity = new ConnectActivity(this);

        if (ConstantMsg.SCREENSHOT_DISABLE) getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        registerMyReceiver();
    }


    /**
     * No call to super, so nothing is written to the bundle, including view and fragment state. A
     * screen recreated by the system starts from its initial state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    private String TAG = "";

    //This method will help screen navigation
    public void methodHelpScreen(View view, int gravity, String description) {
        Animation enterAnimation = new TranslateAnimation(0, 0, 200, 0);
        enterAnimation.setDuration(1000);
        enterAnimation.setFillAfter(true);
        enterAnimation.setInterpolator(new BounceInterpolator());

        ToolTip toolTip = new ToolTip()
                .setDescription(description)
                .setTextColor(getResources().getColor(R.color.orange))
                .setShadow(false)
                .setBackgroundColor(getResources().getColor(R.color.grey_trans2))
                .setGravity(gravity)
                .setEnterAnimation(enterAnimation);

        Overlay overlay = new Overlay()
                .disableClick(true)
                .setStyle(Overlay.Style.Circle)
                .setBackgroundColor(getResources().getColor(R.color.grey_trans))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

        // the return handler is used to manipulate the cleanup of all the tutorial elements
        mTourGuideHandler = TourGuide.init(this).with(TourGuide.Technique.Click)
                .setPointer(new Pointer().setColor(Color.parseColor("#f3706f")))
                .setToolTip(toolTip)
                .setOverlay(overlay)
                .playOn(view);
    }

    /**
     * Builds the full layout with drawer, toolbar and bottom bar around the given content.
     * actContext is reset so onResume uses the stored user info as the user id. The content is
     * inflated without attaching and then added, so its own layout parameters apply inside the
     * sublayout.
     */
    public void setMainView(int resourceId) {
        actContext = null;
        setContentView(R.layout.activity_astro_chat_user);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayShowTitleEnabled(false);

        mInstance = ApplicationClass.getInstance();
        LinearLayout sublayout = findViewById(R.id.sublayout);
        View view = getLayoutInflater().inflate(resourceId, sublayout, false);
        sublayout.addView(view);

        mBottomSheet = findViewById(R.id.bottomSheet);
        // Both fields refer to the same view. The listener set later on mHomeLayout replaces the
        // profile listener set on mUserDetailLayout.
        mUserDetailLayout = (RelativeLayout) findViewById(R.id.homeLayout);
        mHomeLayout = (RelativeLayout) findViewById(R.id.homeLayout);
        mChatListLayout = (RelativeLayout) findViewById(R.id.chatListLayout);
        mFollowerLayout = (RelativeLayout) findViewById(R.id.followersLayout);
        mPurchaseHistoryLayout = (RelativeLayout) findViewById(R.id.purchaseLayout);
        mQALayout = (RelativeLayout) findViewById(R.id.qaLayout);
        mAccountsLayout = (RelativeLayout) findViewById(R.id.accountLayout);
        mTipsLayout = (RelativeLayout) findViewById(R.id.tipsLayout);
        mLanguageLayout = (RelativeLayout) findViewById(R.id.languageLayout);
        mCategoriesLayout = (RelativeLayout) findViewById(R.id.categoriesLayout);
        mPaymentLayout = (RelativeLayout) findViewById(R.id.paymentLayout);
        mPreferenceLayout = (RelativeLayout) findViewById(R.id.preference_lay);
        mRateUsLayout = (RelativeLayout) findViewById(R.id.rateUsLayout);
        mContactUsLayout = (RelativeLayout) findViewById(R.id.contactUsLayout);
        mantrasLayout = (RelativeLayout) findViewById(R.id.mantrasLayout);
        myAppointments = (RelativeLayout) findViewById(R.id.apntLayout);

        mystuffLayout = (RelativeLayout) findViewById(R.id.mystuffLayout);
        mystuffLayoutChild = (LinearLayout) findViewById(R.id.mystuffLayoutChild);
        horosopeLayout = (RelativeLayout) findViewById(R.id.horosopeLayout);

        matchMakingLayout = (RelativeLayout) findViewById(R.id.MatchMakingLayout);
        kundaliLayout = (RelativeLayout) findViewById(R.id.KundaliLayout);
        referLayout = (RelativeLayout) findViewById(R.id.referLayout);
        mTCLayout = (RelativeLayout) findViewById(R.id.TCLayout);
        mHSLayout = (RelativeLayout) findViewById(R.id.HSLayout);
        mWalletLayout = (RelativeLayout) findViewById(R.id.WalletLayout);
        mNotifications = (ImageView) findViewById(R.id.notification_bell);
        img_arrow = (ImageView) findViewById(R.id.img_arrow);
        mUserPic = (CircleImageView) findViewById(R.id.imageView);
        mUserName = (TextView) findViewById(R.id.userNameDrawer);
        useremail = (TextView) findViewById(R.id.useremail);
        usertimeDrawer = (TextView) findViewById(R.id.usertimeDrawer);
        userPremiumTime = (TextView) findViewById(R.id.user_premium_time);
        usertime = (TextView) findViewById(R.id.usertime);
        mPicProgress = (ProgressBar) findViewById(R.id.picProgress);
        mSignOut = (TextView) findViewById(R.id.signout);

        img_fb_follow = (ImageView) findViewById(R.id.img_fb_follow);
        img_insta_follow = (ImageView) findViewById(R.id.img_insta_follow);
        img_twitter_follow = (ImageView) findViewById(R.id.img_twitter_follow);
        img_linkedin_follow = (ImageView) findViewById(R.id.img_linkedin_follow);

        mBottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
        mShareLayout = (RelativeLayout) findViewById(R.id.shareLayout);
        mDrawerLayout = (RelativeLayout) findViewById(R.id.drawerParent);
        mHomeBottomLayout = (RelativeLayout) findViewById(R.id.homeBottomlayout);
        mCategoriesBottomLayout = (RelativeLayout) findViewById(R.id.categoryBottomLayout);
        mPaymentBottomLayout = (RelativeLayout) findViewById(R.id.payBottomLayout);
        mNotificationBottomLayout = (RelativeLayout) findViewById(R.id.notification_layout);
        mBlogBottomLayout = (RelativeLayout) findViewById(R.id.blog_layout);
        mHomeBottomIcon = (ImageView) findViewById(R.id.bottom_home_icon);
        mCategoryBotomIcon = (ImageView) findViewById(R.id.bottom_cat_icon);
        mBottomPaymentIcon = (ImageView) findViewById(R.id.bottom_payment_icon);
        mBottomNotifcationIcon = (ImageView) findViewById(R.id.bottom_notification_icon);
        mBottomBlogIcon = (ImageView) findViewById(R.id.bottom_blog_icon);
        mHomeBottomTv = (TextView) findViewById(R.id.bottom_home_text);
        mCategoryBottomTv = (TextView) findViewById(R.id.bottom_category_text);
        mPaymentBottomTv = (TextView) findViewById(R.id.bottom_payment_text);
        mNotificationBottomTv = (TextView) findViewById(R.id.bottom_notification_text);
        mBlogBottomTv = (TextView) findViewById(R.id.bottom_blog_text);
        mNotificationCount = (TextView) findViewById(R.id.notificationCount);
        layoutWallet = (RelativeLayout) findViewById(R.id.layout_wallet_cash);
        // These two are looked up inside the toolbar rather than the whole layout.
        img_currency = (ImageView) toolbar.findViewById(R.id.img_currency);
        img_appointment = (ImageView) toolbar.findViewById(R.id.img_appointment);
        barNotificationLayout = (LinearLayout) findViewById(R.id.bar_notification_layout);

        // CLEAR_TOP brings an existing home screen to the front and finishes the screens above it.
        mHomeBottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Constants.isConnected(AstroChatParentActivity.this)) {
                    if (!(mInstance.getCurrentActivity() instanceof HomeScreenActivity)) {
                        Intent intent = new Intent(AstroChatParentActivity.this, HomeScreenActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                    GoogleTracker.getInstance(AstroChatParentActivity.this).sendEvent("Bottom Navigation Click", "Bottom navigation_Home", "Bottom navigation_Home");
                } else {
                    Toast.makeText(AstroChatParentActivity.this, R.string.no_network, Toast.LENGTH_SHORT).show();
                }

            }
        });
        mCategoriesBottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Constants.isConnected(AstroChatParentActivity.this)) {
                    // Until the intro has been marked as seen, a tap only removes the tour overlay
                    // and sets the marker. Navigation starts from the next tap.
                    if (!Constants.getIntoScreen()) {
                        if (mTourGuideHandler != null) mTourGuideHandler.cleanUp();


                        GoogleTracker.getInstance(AstroChatParentActivity.this).sendEvent("Guiding Home Screen", "Categories", "Categories");
                        Constants.saveIntoScreen(true);
                    } else {
                        if (!(mInstance.getCurrentActivity() instanceof ViewCategoryActivity)) {
                            Intent intent = new Intent(AstroChatParentActivity.this, ViewCategoryActivity.class);
                            FilterController.getInstance().clearFilter();
                            intent.putExtra("position", 0);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                            // The screen the tap came from is finished unless it is home, so back
                            // leads to home instead of through earlier screens. The other
                            // navigation entries follow the same rule.
                            if (!(mInstance.getCurrentActivity() instanceof HomeScreenActivity)) {
                                if (!(mInstance.getCurrentActivity() instanceof ViewCategoryActivity)) mInstance.getCurrentActivity().finish();
                            }
                        }
                        GoogleTracker.getInstance(AstroChatParentActivity.this).sendEvent("Bottom Navigation Click", "Bottom navigation_Categories", "Bottom navigation_Categories");
                    }
                } else {
                    Toast.makeText(AstroChatParentActivity.this, R.string.no_network, Toast.LENGTH_SHORT).show();
                }

            }
        });
        mPaymentBottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Constants.isConnected(AstroChatParentActivity.this)) {
                    // On the shop screen already, the tap only closes the drawer.
                    if ((!(mInstance.getCurrentActivity() instanceof AstroShopLandingActivity))) openPaymentScreen(getResources().getString(R.string.from_payment));
                    drawer.closeDrawer(GravityCompat.START);
                    GoogleTracker.getInstance(AstroChatParentActivity.this).sendEvent("Bottom Navigation Click", "Bottom navigation_Payment", "Bottom navigation_Payment");
                } else {
                    Toast.makeText(AstroChatParentActivity.this, R.string.no_network, Toast.LENGTH_SHORT).show();
                }
            }
        });
        mNotificationBottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!(mInstance.getCurrentActivity() instanceof NewNotificationActivity)) {
                    Intent i = new Intent(AstroChatParentActivity.this, NewNotificationActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    if (!(mInstance.getCurrentActivity() instanceof HomeScreenActivity)) {
                        if (!((mInstance.getCurrentActivity() instanceof NewNotificationActivity))) mInstance.getCurrentActivity().finish();
                    }
                }
                drawer.closeDrawer(GravityCompat.START);
                GoogleTracker.getInstance(AstroChatParentActivity.this).sendEvent("Bottom Navigation Click", "Bottom navigation_Notification", "Bottom navigation_Notification");
            }
        });

        barNotificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!(mInstance.getCurrentActivity() instanceof NewNotificationActivity)) {
                    Intent i = new Intent(AstroChatParentActivity.this, NewNotificationActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    if (!(mInstance.getCurrentActivity() instanceof HomeScreenActivity)) {
                        if (!((mInstance.getCurrentActivity() instanceof NewNotificationActivity))) mInstance.getCurrentActivity().finish();
                    }
                }
                drawer.closeDrawer(GravityCompat.START);
                GoogleTracker.getInstance(AstroChatParentActivity.this).sendEvent("Bottom Navigation Click", "Bottom navigation_Notification", "Bottom navigation_Notification");
            }
        });


        mBlogBottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!(mInstance.getCurrentActivity() instanceof TextureVideoBlogActivity)) {
                    Intent i = new Intent(AstroChatParentActivity.this, TextureVideoBlogActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    if (!(mInstance.getCurrentActivity() instanceof HomeScreenActivity)) {
                        if (!((mInstance.getCurrentActivity() instanceof TextureVideoBlogActivity))) mInstance.getCurrentActivity().finish();
                    }
                }
                drawer.closeDrawer(GravityCompat.START);
                GoogleTracker.getInstance(AstroChatParentActivity.this).sendEvent("Bottom Blog Click", "Bottom navigation_Blog", "Bottom navigation_Blog");
            }
        });

        // The RotateAnimation only plays the visible turn. setRotation holds the resting angle:
        // 180 when collapsed and 0 when expanded.
        mystuffLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mystuffLayoutChild.getVisibility() == View.VISIBLE) {
                    mystuffLayoutChild.setVisibility(View.GONE);
                    RotateAnimation rotate = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    rotate.setDuration(200);
                    rotate.setInterpolator(new LinearInterpolator());
                    img_arrow.startAnimation(rotate);
                    img_arrow.setRotation(180);
                } else {
                    mystuffLayoutChild.setVisibility(View.VISIBLE);
                    RotateAnimation rotate = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    rotate.setDuration(200);
                    rotate.setInterpolator(new LinearInterpolator());
                    img_arrow.startAnimation(rotate);
                    img_arrow.setRotation(0);
                }
            }
        });
        img_appointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!(mInstance.getCurrentActivity() instanceof MyAppointmentsActivity)) {
                    Intent i = new Intent(AstroChatParentActivity.this, MyAppointmentsActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    GoogleTracker.getInstance(AstroChatParentActivity.this).sendEvent("Left Navigation", "Appointments", "Appointments");
                    FirebaseTracker.getInstance(AstroChatParentActivity.this).sendEvent("Left Navigation", "Appointments");
                    if (!(mInstance.getCurrentActivity() instanceof HomeScreenActivity)) {
                        mInstance.getCurrentActivity().finish();
                    }
                }

            }
        });
        // The label comes from the user id read in onCreate. Opening the drawer re-reads the
        // stored user info and updates it.
        if (userID != null && !userID.equalsIgnoreCase("")) mSignOut.setText("Sign out");
        else mSignOut.setText("Log in");

        mTitle = (TextView) findViewById(R.id.title);
        txtvw_cash = (TextView) findViewById(R.id.txtvw_cash);

        homeButton = (ImageView) findViewById(R.id.homeButton);
        chatList = (ImageView) findViewById(R.id.chatList);
        followersButton = (ImageView) findViewById(R.id.followersButton);
        qaButton = (ImageView) findViewById(R.id.qaButton);
        accountButton = (ImageView) findViewById(R.id.accountButton);
        tipsButton = (ImageView) findViewById(R.id.tipsButton);
        categoriesButton = (ImageView) findViewById(R.id.categoriesButton);
        languageButton = (ImageView) findViewById(R.id.languageButton);
        selector_home = (ImageView) findViewById(R.id.selectorHome);
        selector_followers = (ImageView) findViewById(R.id.selectorFollow);
        selector_rateUs = (ImageView) findViewById(R.id.selectorRateUs);
        selector_contactUs = (ImageView) findViewById(R.id.selectorContactUs);
        selector_TC = (ImageView) findViewById(R.id.selectorTC);
        selector_HS = (ImageView) findViewById(R.id.selectorHS);
        selector_wallet = (ImageView) findViewById(R.id.selectorWallet);
        selector_mantras = (ImageView) findViewById(R.id.selector_mantras);
        selector_my_appointments = (ImageView) findViewById(R.id.selector_apnt);
        selector_kundali = (ImageView) findViewById(R.id.KundaliTC);
        selector_matchmaking = (ImageView) findViewById(R.id.MatchMakingTC);
        selectorHorosope = (ImageView) findViewById(R.id.selectorHorosope);
        selector_qa = (ImageView) findViewById(R.id.selectorQa);
        selector_account = (ImageView) findViewById(R.id.selectorAccount);
        selector_tips = (ImageView) findViewById(R.id.selectorTip);
        selector_categories = (ImageView) findViewById(R.id.selectorCat);
        selector_Payment = (ImageView) findViewById(R.id.selectorPayment);
        selector_purchase = (ImageView) findViewById(R.id.selectorPurchase);

        homeText = (TextView) findViewById(R.id.homeText);
        chatText = (TextView) findViewById(R.id.chatListText);
        followersText = (TextView) findViewById(R.id.followersText);
        qaText = (TextView) findViewById(R.id.qaText);
        accountText = (TextView) findViewById(R.id.accountText);
        tipsText = (TextView) findViewById(R.id.tipsText);
        categoriesText = (TextView) findViewById(R.id.categoriesText);
        languageText = (TextView) findViewById(R.id.languageText);

        userDetailLayoutDrawer = (RelativeLayout) findViewById(R.id.userDetailLayoutDrawer);
        mAppVersion = (TextView) findViewById(R.id.appversion);
        mAppVersion.setText(getResources().getString(R.string.version) + " " + Constants.getAppVersion(ApplicationClass.getInstance().getContext()));
        drawer = findViewById(R.id.drawer_layout);
        // On opening, the drawer refreshes the user details, hides the keyboard if a view has
        // focus, and marks the current screen's entry.
        toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                boolean isProfileScreen = mInstance.getCurrentActivity() instanceof UserManageProfileActivity;
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                setUSerDetails();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), 0);
                }
                setIconImage();
                setUserPic();
                if (Constants.getUserInfo(AstroChatParentActivity.this) != null && !Constants.getUserInfo(AstroChatParentActivity.this).isEmpty())
                    mSignOut.setText("Sign out");
                else mSignOut.setText("Log in");
                GoogleTracker.getInstance(AstroChatParentActivity.this).sendEvent("Left Navigation", "Left Navigation Open", "Left Navigation Open");
            }
        };
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        tvNotifyCount = (TextView) findViewById(R.id.cartItemCount);
        // A logged-in user gets the wallet dialog. Otherwise login starts with a source tag, and
        // WALLET_FROM_ASTROSHOP records whether the tap came from the shop screen. With no current
        // activity, only the toast is shown.
        layoutWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userInfo = Constants.getUserInfo(AstroChatParentActivity.this);
                if (userInfo != null && !userInfo.equalsIgnoreCase("")) {
                    drawer.closeDrawer(GravityCompat.START);
                    GoogleTracker.getInstance(AstroChatParentActivity.this).sendEvent("Left Navigation", "Wallet Recharge", "Wallet Recharge");
                    Log.d("#astros", "wallet from 1");
                    openAddWalletDialog();

                } else {
                    UtilityClass.showToast(AstroChatParentActivity.this, getResources().getString(R.string.please_login));
                    if (ApplicationClass.getInstance().getCurrentActivity() != null) {
                        if ((ApplicationClass.getInstance().getCurrentActivity() instanceof AstroShopLandingActivity)) {
                            Constants.userLogin(AstroChatParentActivity.this, "astroshop");
                            Constants.WALLET_FROM_ASTROSHOP = true;
                        } else {
                            Constants.userLogin(AstroChatParentActivity.this, "event_wallet");
                            Constants.WALLET_FROM_ASTROSHOP = false;
                        }
                    }
                }

            }
        });

        mSignOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Decides on the user id field refreshed in onResume, not on the label text.
                if (userID != null && !userID.equalsIgnoreCase("")) {
                    showDailogForSignout();
                } else {
                    GoogleTracker.getInstance(AstroChatParentActivity.this).sendEvent("Left Navigation", "SignIn", "SignIn");
                    FirebaseTracker.getInstance(AstroChatParentActivity.this).sendEvent("Left Navigation", "SignIn");
                    Constants.userLogin(AstroChatParentActivity.this, "sign_out");
                }
            }
        });

        img_fb_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/example-app-page"));
                startActivity(browserIntent);
                GoogleTracker.getInstance(AstroChatParentActivity.this).sendEvent("Facebook Followed", "Facebook Followed", "Facebook Followed");
                FirebaseTracker.getInstance(AstroChatParentActivity.this).sendEvent("Facebook Followed", "Facebook Followed");
            }
        });
        img_insta_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/example.app/"));
                startActivity(browserIntent);
                GoogleTracker.getInstance(AstroChatParentActivity.this).sendEvent("Instagram Followed", "Instagram Followed", "Instagram Followed");
                FirebaseTracker.getInstance(AstroChatParentActivity.this).sendEvent("Instagram Followed", "Instagram Followed");
            }
        });
        img_twitter_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/ExampleApp"));
                startActivity(browserIntent);
                GoogleTracker.getInstance(AstroChatParentActivity.this).sendEvent("Twitter Followed", "Twitter Followed", "Twitter Followed");
                FirebaseTracker.getInstance(AstroChatParentActivity.this).sendEvent("Twitter Followed", "Twitter Followed");
            }
        });
        img_linkedin_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.linkedin.com/company/example-app/"));
                startActivity(browserIntent);
                GoogleTracker.getInstance(AstroChatParentActivity.this).sendEvent("LinkedIn Followed", "LinkedIn Followed", "LinkedIn Followed");
                FirebaseTracker.getInstance(AstroChatParentActivity.this).sendEvent("LinkedIn Followed", "LinkedIn Followed");
            }
        });

        mUserDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constants.isConnected(AstroChatParentActivity.this)) {
                    Intent intent = new Intent(AstroChatParentActivity.this, UserManageProfileActivity.class);
                    intent.putExtra("userId", Constants.getUserInfo(AstroChatParentActivity.this));
                    startActivity(intent);
                } else {
                    Toast.makeText(AstroChatParentActivity.this, R.string.no_network, Toast.LENGTH_SHORT).show();
                }

            }
        });
        mHomeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!(mInstance.getCurrentActivity() instanceof HomeScreenActivity)) {
                    Intent intent = new Intent(AstroChatParentActivity.this, HomeScreenActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                drawer.closeDrawer(GravityCompat.START);
                GoogleTracker.getInstance(AstroChatParentActivity.this).sendEvent("Left Navigation", "Home", "Home");
                FirebaseTracker.getInstance(AstroChatParentActivity.this).sendEvent("Left Navigation", "Home");
            }
        });
        mChatListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!(mInstance.getCurrentActivity() instanceof UserChatListActivity)) {
                    Intent i = new Intent(AstroChatParentActivity.this, UserChatListActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                    if (!(mInstance.getCurrentActivity() instanceof HomeScreenActivity)) {
                        mInstance.getCurrentActivity().finish();
                    }
                }
                drawer.closeDrawer(GravityCompat.START);

            }
        });
        mFollowerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!(mInstance.getCurrentActivity() instanceof FollowingListActivity)) {
                    Intent i = new Intent(AstroChatParentActivity.this, FollowingListActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    if (!(mInstance.getCurrentActivity() instanceof HomeScreenActivity)) {
                        mInstance.getCurrentActivity().finish();
                    }
                }
                drawer.closeDrawer(GravityCompat.START);
                GoogleTracker.getInstance(AstroChatParentActivity.this).sendEvent("Left Navigation", "Following", "Following");
                FirebaseTracker.getInstance(AstroChatParentActivity.this).sendEvent("Left Navigation", "Following");

            }
        });
        mPurchaseHistoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!(mInstance.getCurrentActivity() instanceof PurchaseHistoryActivity)) {
                    Intent i = new Intent(AstroChatParentActivity.this, PurchaseHistoryActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    if (!(mInstance.getCurrentActivity() instanceof HomeScreenActivity)) {
                        mInstance.getCurrentActivity().finish();
                    }
                }
                drawer.closeDrawer(GravityCompat.START);
                GoogleTracker.getInstance(AstroChatParentActivity.this).sendEvent("Left Navigation", "Usage history", "Usage history");
            }
        });

        mQALayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!(mInstance.getCurrentActivity() instanceof QAAndPostActivity)) {
                    Intent i = new Intent(AstroChatParentActivity.this, QAAndPostActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    if (!(mInstance.getCurrentActivity() instanceof HomeScreenActivity)) {
                        mInstance.getCurrentActivity().finish();
                    }
                }

            }
        });
        mAccountsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!(mInstance.getCurrentActivity() instanceof ManageAccountActivity)) {
                    Intent i = new Intent(AstroChatParentActivity.this, ManageAccountActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    if (!(mInstance.getCurrentActivity() instanceof HomeScreenActivity)) {
                        if (!(mInstance.getCurrentActivity() instanceof TermsAndConditionActivity)) {
                            mInstance.getCurrentActivity().finish();
                        }

                    }

                }
                drawer.closeDrawer(GravityCompat.START);
            }
        });

        mTipsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!(mInstance.getCurrentActivity() instanceof TipActivity)) {
                    Intent i = new Intent(AstroChatParentActivity.this, TipActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    if (!(mInstance.getCurrentActivity() instanceof HomeScreenActivity)) {
                        mInstance.getCurrentActivity().finish();
                    }
                }
                drawer.closeDrawer(GravityCompat.START);
                GoogleTracker.getInstance(AstroChatParentActivity.this).sendEvent("Left Navigation", "Tips", "Tips");
                FirebaseTracker.getInstance(AstroChatParentActivity.this).sendEvent("Left Navigation", "Tips");

            }
        });
        mCategoriesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!(mInstance.getCurrentActivity() instanceof CategoryWiseAstroListActivity)) {
                    Intent i = new Intent(AstroChatParentActivity.this, CategoryWiseAstroListActivity.class);
                    FilterController.getInstance().clearFilter();
                    i.putExtra("position", 0);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    if (!(mInstance.getCurrentActivity() instanceof HomeScreenActivity))
                        if (!(mInstance.getCurrentActivity() instanceof CategoryWiseAstroListActivity))
                            mInstance.getCurrentActivity().finish();
                }
                drawer.closeDrawer(GravityCompat.START);

            }
        });

        mPreferenceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!(mInstance.getCurrentActivity() instanceof ViewCategoryActivity)) {
                    Intent i = new Intent(AstroChatParentActivity.this, ViewCategoryActivity.class);
                    FilterController.getInstance().clearFilter();
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    if (!(mInstance.getCurrentActivity() instanceof HomeScreenActivity)) {
                        if (!(mInstance.getCurrentActivity() instanceof AstroRateReviewDetailActivity))
                            mInstance.getCurrentActivity().finish();
                    }
                }
                drawer.closeDrawer(GravityCompat.START);
            }
        });
        mLanguageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(GravityCompat.START);
            }

        });
        mPaymentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Constants.isConnected(AstroChatParentActivity.this)) {
                    if ((!(mInstance.getCurrentActivity() instanceof AstroShopLandingActivity)))
                        openPaymentScreen(getResources().getString(R.string.from_payment));
                    drawer.closeDrawer(GravityCompat.START);
                    GoogleTracker.getInstance(AstroChatParentActivity.this).sendEvent("Left Navigation", "Payment", "Payment");
                } else {
                    Toast.makeText(AstroChatParentActivity.this, R.string.no_network, Toast.LENGTH_SHORT).show();
                }

            }
        });
        // The market scheme fails with ActivityNotFoundException when no store app handles it, and
        // the web page opens instead.
        mRateUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    FirebaseCrashlytics.getInstance().log(e.toString());
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                    startActivity(intent);
                }
                drawer.closeDrawer(GravityCompat.START);
                GoogleTracker.getInstance(AstroChatParentActivity.this).sendEvent("Left Navigation", "Rate us", "Rate us");
                GoogleTracker.getInstance(AstroChatParentActivity.this).sendEvent("Left Navigation", "Rate us", "Rate us");
                FirebaseTracker.getInstance(AstroChatParentActivity.this).sendEvent("Left Navigation", "Rate us");
            }
        });
        mContactUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendGmailFunction(AstroChatParentActivity.this);
            }
        });
        mantrasLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(mInstance.getCurrentActivity() instanceof MantraActivity)) {
                    Intent i = new Intent(AstroChatParentActivity.this, MantraActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    GoogleTracker.getInstance(AstroChatParentActivity.this).sendEvent("Left Navigation", "Mantras", "Mantras");
                    FirebaseTracker.getInstance(AstroChatParentActivity.this).sendEvent("Left Navigation", "Mantras");
                    if (!(mInstance.getCurrentActivity() instanceof HomeScreenActivity)) {
                        mInstance.getCurrentActivity().finish();
                    }
                }
                drawer.closeDrawer(GravityCompat.START);
            }
        });
        myAppointments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(mInstance.getCurrentActivity() instanceof MyAppointmentsActivity)) {
                    Intent i = new Intent(AstroChatParentActivity.this, MyAppointmentsActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    GoogleTracker.getInstance(AstroChatParentActivity.this).sendEvent("Left Navigation", "Appointments", "Appointments");
                    FirebaseTracker.getInstance(AstroChatParentActivity.this).sendEvent("Left Navigation", "Appointments");

                    if (!(mInstance.getCurrentActivity() instanceof HomeScreenActivity)) {
                        mInstance.getCurrentActivity().finish();
                    }
                }
                drawer.closeDrawer(GravityCompat.START);
            }
        });
        matchMakingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(mInstance.getCurrentActivity() instanceof MatchMakingActivity)) {// if current activity is not same
                    Intent i = new Intent(AstroChatParentActivity.this, MatchMakingActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                    if (!(mInstance.getCurrentActivity() instanceof HomeScreenActivity)) {
                        mInstance.getCurrentActivity().finish();
                    }
                }
                drawer.closeDrawer(GravityCompat.START);
                GoogleTracker.getInstance(AstroChatParentActivity.this).sendEvent("Left Navigation", "Match Making", "Match Making");
                FirebaseTracker.getInstance(AstroChatParentActivity.this).sendEvent("Left Navigation", "Match Making");
            }
        });
        kundaliLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(mInstance.getCurrentActivity() instanceof KundaliActivity)) {// if current activity is not same
                    Intent i = new Intent(AstroChatParentActivity.this, KundaliActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                    if (!(mInstance.getCurrentActivity() instanceof HomeScreenActivity)) {
                        mInstance.getCurrentActivity().finish();
                    }
                }
                drawer.closeDrawer(GravityCompat.START);
                GoogleTracker.getInstance(AstroChatParentActivity.this).sendEvent("Left Navigation", "Kundali", "Kundali");
                FirebaseTracker.getInstance(AstroChatParentActivity.this).sendEvent("Left Navigation", "Kundali");
            }
        });
        horosopeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(mInstance.getCurrentActivity() instanceof ViewHoroscopeNewActivity)) {// if current activity is not same
                    Intent i = new Intent(AstroChatParentActivity.this, ViewHoroscopeNewActivity.class);
                    startActivity(i);
                    GoogleTracker.getInstance(AstroChatParentActivity.this).sendEvent("Left Navigation", "Horoscope", "Horoscope");
                    FirebaseTracker.getInstance(AstroChatParentActivity.this).sendEvent("Left Navigation", "Horoscope");
                    if (!(mInstance.getCurrentActivity() instanceof HomeScreenActivity)) {
                        mInstance.getCurrentActivity().finish();
                    }
                }
                drawer.closeDrawer(GravityCompat.START);
            }
        });
        referLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the refer screen already, nothing happens, and the drawer stays open.
                if ((mInstance.getCurrentActivity() instanceof ReferEarnActivity)) {

                } else {
                    if (Constants.isConnected(AstroChatParentActivity.this)) {
                        Intent i = new Intent(AstroChatParentActivity.this, ReferEarnActivity.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                        drawer.closeDrawer(GravityCompat.START);

                        GoogleTracker.getInstance(AstroChatParentActivity.this).sendEvent("Left Navigation", "Refer and Earn", "Refer and Earn");
                        if (!(mInstance.getCurrentActivity() instanceof HomeScreenActivity)) {
                            mInstance.getCurrentActivity().finish();
                        }
                    } else {
                        Toast.makeText(AstroChatParentActivity.this, R.string.no_network, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        mTCLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(mInstance.getCurrentActivity() instanceof TermsAndConditionActivity)) {// if current activity is not same
                    Intent i = new Intent(AstroChatParentActivity.this, TermsAndConditionActivity.class);
                    // mAstroId is -1 unless setAstroId has been called.
                    i.putExtra("ASTRO_ID", mAstroId);
                    i.putExtra("URL", "file:///android_asset/TnC.html");
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    GoogleTracker.getInstance(AstroChatParentActivity.this).sendEvent("Left Navigation", "TNC", "TNC");

                    if (!(mInstance.getCurrentActivity() instanceof HomeScreenActivity)) {
                        mInstance.getCurrentActivity().finish();
                    }
                }
                drawer.closeDrawer(GravityCompat.START);
            }
        });
        mHSLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other entries, this one neither finishes the current screen nor
                // closes the drawer when it is already on the help screen.
                if (!(mInstance.getCurrentActivity() instanceof HelpNSupportActivity)) {// if current activity is not same
                    Intent i = new Intent(AstroChatParentActivity.this, HelpNSupportActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    drawer.closeDrawer(GravityCompat.START);
                    GoogleTracker.getInstance(AstroChatParentActivity.this).sendEvent("Left Navigation", "Help and Support", "Help and Support");
                    FirebaseTracker.getInstance(AstroChatParentActivity.this).sendEvent("Left Navigation", "Help and Support");
                }
            }
        });

        mWalletLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the toolbar wallet click, so both entries share the same login check.
                findViewById(R.id.layout_wallet_cash).performClick();
            }
        });
        mShareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                supportFunction(AstroChatParentActivity.this);
                drawer.closeDrawer(GravityCompat.START);
                GoogleTracker.getInstance(AstroChatParentActivity.this).sendEvent("Left Navigation", "Share", "Share");
                FirebaseTracker.getInstance(AstroChatParentActivity.this).sendEvent("Left Navigation", "Share");
            }
        });
    }

    //Open add wallet amount dialog
    public void openAddWalletDialog() {
        if (dialogOpened) return;

        Constants.WALLET_POPUP_SHOWN = true;

        FragmentManager manager = getFragmentManager();
        addAmountDialog = new AddAmountDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("imageList", "");
        addAmountDialog.setArguments(bundle);

        addAmountDialog.show(manager, "");
        dialogOpened = true;
    }

    //set bottom footer icon
    public void setFooterIcon() {
        if (mInstance.getCurrentActivity() instanceof HomeScreenActivity) {// home selected
            mHomeBottomIcon.setImageDrawable(getResources().getDrawable(R.drawable.home_active));
            mCategoryBotomIcon.setImageDrawable(getResources().getDrawable(R.drawable.category_inactive));
            mBottomPaymentIcon.setImageDrawable(getResources().getDrawable(R.drawable.astroshop_inactiv));
            mBottomNotifcationIcon.setImageDrawable(getResources().getDrawable(R.drawable.notification_inactive));
            mBottomBlogIcon.setImageDrawable(getResources().getDrawable(R.drawable.blog_inactive));
            mBlogBottomTv.setTextColor(getResources().getColor(R.color.text_disabled));
            mHomeBottomTv.setTextColor(getResources().getColor(R.color.text_color));
            mPaymentBottomTv.setTextColor(getResources().getColor(R.color.text_disabled));
            mCategoryBottomTv.setTextColor(getResources().getColor(R.color.text_disabled));
            mNotificationBottomTv.setTextColor(getResources().getColor(R.color.text_disabled));
        } else if (mInstance.getCurrentActivity() instanceof ViewCategoryActivity) {// category selected
            mHomeBottomIcon.setImageDrawable(getResources().getDrawable(R.drawable.home_inactive));
            mCategoryBotomIcon.setImageDrawable(getResources().getDrawable(R.drawable.categories_active));
            mBottomPaymentIcon.setImageDrawable(getResources().getDrawable(R.drawable.astroshop_inactiv));
            mBottomNotifcationIcon.setImageDrawable(getResources().getDrawable(R.drawable.notification_inactive));
            mBottomBlogIcon.setImageDrawable(getResources().getDrawable(R.drawable.blog_inactive));
            mBlogBottomTv.setTextColor(getResources().getColor(R.color.text_disabled));
            mHomeBottomTv.setTextColor(getResources().getColor(R.color.text_disabled));
            mPaymentBottomTv.setTextColor(getResources().getColor(R.color.text_disabled));
            mCategoryBottomTv.setTextColor(getResources().getColor(R.color.text_color));
            mNotificationBottomTv.setTextColor(getResources().getColor(R.color.text_disabled));

        } else if (mInstance.getCurrentActivity() instanceof AstroShopLandingActivity) {// payment selected
            mHomeBottomIcon.setImageDrawable(getResources().getDrawable(R.drawable.home_inactive));
            mCategoryBotomIcon.setImageDrawable(getResources().getDrawable(R.drawable.category_inactive));
            mBottomPaymentIcon.setImageDrawable(getResources().getDrawable(R.drawable.astroshop_active));
            mBottomNotifcationIcon.setImageDrawable(getResources().getDrawable(R.drawable.notification_inactive));
            mBottomBlogIcon.setImageDrawable(getResources().getDrawable(R.drawable.blog_inactive));
            mBlogBottomTv.setTextColor(getResources().getColor(R.color.text_disabled));
            mHomeBottomTv.setTextColor(getResources().getColor(R.color.text_disabled));
            mPaymentBottomTv.setTextColor(getResources().getColor(R.color.text_color));
            mCategoryBottomTv.setTextColor(getResources().getColor(R.color.text_disabled));
            mNotificationBottomTv.setTextColor(getResources().getColor(R.color.text_disabled));
        } else if (mInstance.getCurrentActivity() instanceof NewNotificationActivity) {// notification selected
            mHomeBottomIcon.setImageDrawable(getResources().getDrawable(R.drawable.home_inactive));
            mCategoryBotomIcon.setImageDrawable(getResources().getDrawable(R.drawable.category_inactive));
            mBottomPaymentIcon.setImageDrawable(getResources().getDrawable(R.drawable.astroshop_inactiv));
            mBottomNotifcationIcon.setImageDrawable(getResources().getDrawable(R.drawable.notification_active));
            mBottomBlogIcon.setImageDrawable(getResources().getDrawable(R.drawable.blog_inactive));
            mBlogBottomTv.setTextColor(getResources().getColor(R.color.text_disabled));
            mHomeBottomTv.setTextColor(getResources().getColor(R.color.text_disabled));
            mPaymentBottomTv.setTextColor(getResources().getColor(R.color.text_disabled));
            mCategoryBottomTv.setTextColor(getResources().getColor(R.color.text_disabled));
            mNotificationBottomTv.setTextColor(getResources().getColor(R.color.text_color));
        } else if (mInstance.getCurrentActivity() instanceof TextureVideoBlogActivity) {// blog selected
            mHomeBottomIcon.setImageDrawable(getResources().getDrawable(R.drawable.home_inactive));
            mCategoryBotomIcon.setImageDrawable(getResources().getDrawable(R.drawable.category_inactive));
            mBottomPaymentIcon.setImageDrawable(getResources().getDrawable(R.drawable.astroshop_inactiv));
            mBottomNotifcationIcon.setImageDrawable(getResources().getDrawable(R.drawable.notification_inactive));
            mBottomBlogIcon.setImageDrawable(getResources().getDrawable(R.drawable.blog_active));
            mBlogBottomTv.setTextColor(getResources().getColor(R.color.text_color));
            mHomeBottomTv.setTextColor(getResources().getColor(R.color.text_disabled));
            mPaymentBottomTv.setTextColor(getResources().getColor(R.color.text_disabled));
            mCategoryBottomTv.setTextColor(getResources().getColor(R.color.text_disabled));
            mNotificationBottomTv.setTextColor(getResources().getColor(R.color.text_disabled));
        }
    }

    //Check payment permission to fetch location
    private void callForPaymentPermission() {
        int locationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (locationPermission != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        if (!listPermissionsNeeded.isEmpty()) {
            requestAppPermissions(
                    listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    R.string.runtime_permissions_txt, REQUEST_PERMISSIONS, getResources().getString(R.string.from_payment));
        } else openPaymentScreen(getResources().getString(R.string.from_payment));
    }

    public void showToastToLogin() {
        Toast.makeText(this, "Please login first", Toast.LENGTH_SHORT).show();
    }

    /**
     * Only a non-social login with an empty stored image URL changes the picture here, to the
     * placeholder.
     */
    private void setUserPic() {

        if (!Constants.getSocialLoginStatus()) {
            if (!TextUtils.isEmpty(Constants.getSharedUserImgUrl(AstroChatParentActivity.this))) {
                Constants.getSharedUserImgUrl(AstroChatParentActivity.this);
            } else {
                mUserPic.setImageResource(R.drawable.profile_white);
            }
        }
    }

    /**
     * The name falls back to the guest string, and the time rows hide when their stored values are
     * empty. Any exception is logged, so opening the drawer continues.
     */
    public void setUSerDetails() {
        try {
            if (Constants.getSocialLoginStatus()) {
                String imageURL = Constants.getSocialImageURL();
                if (!imageURL.isEmpty()) {
                }
            } else {
                setUserPic();
            }
            if (!TextUtils.isEmpty(Constants.getSharedUserCompleteName(getApplicationContext()))) {
                String userName = Constants.getSharedUserCompleteName(getApplicationContext());
                mUserName.setText(userName);
            } else {
                mUserName.setText(getResources().getString(R.string.guest));
            }
            mUserName.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(Constants.getSharedRemainingTime(getApplicationContext()))) {
                usertimeDrawer.setVisibility(View.VISIBLE);
                usertimeDrawer.setText(Constants.getSharedRemainingTime(getApplicationContext()));
                usertime.setVisibility(View.VISIBLE);
            } else {
                usertimeDrawer.setVisibility(View.INVISIBLE);
                usertime.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(Constants.getPremiumRemainingTime(getApplicationContext()))) {

                userPremiumTime.setVisibility(View.VISIBLE);
                userPremiumTime.setText("Premium Time: " + Constants.getPremiumRemainingTime(getApplicationContext()));
            } else {
                userPremiumTime.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.toString());
            e.printStackTrace();
        }

    }

    public void setAstroId(int astroId) {
        mAstroId = astroId;
    }

    /**
     * Plain layout with the drawer locked closed. Only the title, cash, toolbar, badge and bell
     * views are bound here, so calls that touch drawer or bottom-bar views need the full layout. A
     * non-null actContext turns on the up button and makes onResume use the astro id.
     */
    public void setMainView(AppCompatActivity actContext, int resourceId) {
        this.actContext = actContext;
        setContentView(R.layout.activity_empty_view);
        mTitle = (TextView) findViewById(R.id.title);
        txtvw_cash = (TextView) findViewById(R.id.txtvw_cash);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvNotifyCount = (TextView) findViewById(R.id.cartItemCount);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar(); // Get the ActionBar here to configure the way it behaves.
        if (actContext != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setTitle(null);
        }
        mInstance = ApplicationClass.getInstance();
        LinearLayout sublayout = (LinearLayout) findViewById(R.id.sublayout);

        View view = getLayoutInflater().inflate(resourceId, sublayout, false);
        sublayout.addView(view);

        drawer = findViewById(R.id.drawer_layout);
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mNotifications = (ImageView) findViewById(R.id.notification_bell);
    }

    /**
     * The blank lines at the start of the body leave room for the user's text above the device
     * details. A missing mail app is caught, and the drawer closes either way.
     */
    private void sendGmailFunction(Context mContext) {
        try {
            Intent emailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + mContext.getString(R.string.Email_to)));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.Email_subject));
            emailIntent.putExtra(Intent.EXTRA_TEXT, "\n \n \n \n \n \n \n"
                    + "OS: " + "Android" + "\n\n"
                    + "Android Version:" + Build.VERSION.SDK_INT + "\n"
                    + "App Version:" + Constants.getAppVersion(ApplicationClass.getInstance().getContext()));

            startActivity(emailIntent);
        } catch (android.content.ActivityNotFoundException e) {
            e.printStackTrace();
        }
        drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * The chooser lets the user pick the target app for the share text each time.
     */
    private void supportFunction(Context mContext) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.Email_subject));
        i.putExtra(Intent.EXTRA_TEXT, getString(R.string.sharingtext) + " https://share.example/app");
        startActivity(Intent.createChooser(i, "Share Using"));
    }

    @Override
    public void onBackPressed() {

        // Only non-home screens mark the back press, so onWindowFocusChanged treats focus loss on
        // the home screen as a real loss.
        if (!(this instanceof HomeScreenActivity)) {
            isBackPressed = true;
        }

        super.onBackPressed();
    }

    /**
     * Focus loss that follows a back press is recorded as still focused, and the back flag is
     * cleared. For example, back on a non-home screen sets isBackPressed, the next focus-lost call
     * leaves isWindowFocused true and isBackPressed false, and later focus changes are recorded as
     * they come.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        isWindowFocused = hasFocus;

        if ((isBackPressed && !hasFocus)) {
            isBackPressed = false;
            isWindowFocused = true;
        }
        super.onWindowFocusChanged(hasFocus);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.astro_chat_user, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Item ids are not acted on. The drawer is closed, and true marks the item as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Puts the green indicator on exactly one drawer entry for each known screen and clears the
     * rest. The chat list screen and unlisted screens leave the indicators unchanged.
     */
    private void setIconImage() {
        if (mInstance.getCurrentActivity() instanceof HomeScreenActivity) {
            selector_home.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.drawer_indicator_green));
            selector_followers.setImageDrawable(null);
            selector_qa.setImageDrawable(null);
            selector_account.setImageDrawable(null);
            selector_tips.setImageDrawable(null);
            selector_categories.setImageDrawable(null);
            selector_Payment.setImageDrawable(null);
            selector_purchase.setImageDrawable(null);
            selector_rateUs.setImageDrawable(null);
            selector_contactUs.setImageDrawable(null);
            selector_TC.setImageDrawable(null);
            selector_HS.setImageDrawable(null);
            selector_wallet.setImageDrawable(null);
            selector_mantras.setImageDrawable(null);
            selector_my_appointments.setImageDrawable(null);
            selector_kundali.setImageDrawable(null);
            selector_matchmaking.setImageDrawable(null);
            selectorHorosope.setImageDrawable(null);
        } else if (mInstance.getCurrentActivity() instanceof FollowingListActivity) {
            selector_home.setImageDrawable(null);
            selector_followers.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.drawer_indicator_green));
            selector_qa.setImageDrawable(null);
            selector_account.setImageDrawable(null);
            selector_tips.setImageDrawable(null);
            selector_categories.setImageDrawable(null);
            selector_Payment.setImageDrawable(null);
            selector_purchase.setImageDrawable(null);
            selector_rateUs.setImageDrawable(null);
            selector_contactUs.setImageDrawable(null);
            selector_TC.setImageDrawable(null);
            selector_HS.setImageDrawable(null);
            selector_wallet.setImageDrawable(null);
            selector_mantras.setImageDrawable(null);
            selector_my_appointments.setImageDrawable(null);
            selector_kundali.setImageDrawable(null);
            selector_matchmaking.setImageDrawable(null);
            selectorHorosope.setImageDrawable(null);
        } else if (mInstance.getCurrentActivity() instanceof TermsAndConditionActivity) {
            selector_home.setImageDrawable(null);
            selector_followers.setImageDrawable(null);
            selector_qa.setImageDrawable(null);
            selector_account.setImageDrawable(null);
            selector_tips.setImageDrawable(null);
            selector_categories.setImageDrawable(null);
            selector_Payment.setImageDrawable(null);
            selector_purchase.setImageDrawable(null);
            selector_rateUs.setImageDrawable(null);
            selector_contactUs.setImageDrawable(null);
            selector_mantras.setImageDrawable(null);
            selector_my_appointments.setImageDrawable(null);
            selector_kundali.setImageDrawable(null);
            selector_matchmaking.setImageDrawable(null);
            selectorHorosope.setImageDrawable(null);
            selector_HS.setImageDrawable(null);
            selector_wallet.setImageDrawable(null);
            selector_TC.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.drawer_indicator_green));
        } else if (mInstance.getCurrentActivity() instanceof HelpNSupportActivity) {
            selector_home.setImageDrawable(null);
            selector_followers.setImageDrawable(null);
            selector_qa.setImageDrawable(null);
            selector_account.setImageDrawable(null);
            selector_tips.setImageDrawable(null);
            selector_categories.setImageDrawable(null);
            selector_Payment.setImageDrawable(null);
            selector_purchase.setImageDrawable(null);
            selector_rateUs.setImageDrawable(null);
            selector_contactUs.setImageDrawable(null);
            selector_mantras.setImageDrawable(null);
            selector_my_appointments.setImageDrawable(null);
            selector_kundali.setImageDrawable(null);
            selector_matchmaking.setImageDrawable(null);
            selectorHorosope.setImageDrawable(null);
            selector_TC.setImageDrawable(null);
            selector_wallet.setImageDrawable(null);
            selector_HS.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.drawer_indicator_green));
        } else if (mInstance.getCurrentActivity() instanceof WalletRechargeActivity) {
            selector_home.setImageDrawable(null);
            selector_followers.setImageDrawable(null);
            selector_qa.setImageDrawable(null);
            selector_account.setImageDrawable(null);
            selector_tips.setImageDrawable(null);
            selector_categories.setImageDrawable(null);
            selector_Payment.setImageDrawable(null);
            selector_purchase.setImageDrawable(null);
            selector_rateUs.setImageDrawable(null);
            selector_contactUs.setImageDrawable(null);
            selector_mantras.setImageDrawable(null);
            selector_my_appointments.setImageDrawable(null);
            selector_kundali.setImageDrawable(null);
            selector_matchmaking.setImageDrawable(null);
            selectorHorosope.setImageDrawable(null);
            selector_TC.setImageDrawable(null);
            selector_HS.setImageDrawable(null);
            selector_wallet.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.drawer_indicator_green));
        } else if (mInstance.getCurrentActivity() instanceof UserChatListActivity) {
        } else if (mInstance.getCurrentActivity() instanceof QAAndPostActivity) {
            selector_home.setImageDrawable(null);
            selector_followers.setImageDrawable(null);
            selector_qa.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.drawer_indicator_green));
            selector_account.setImageDrawable(null);
            selector_tips.setImageDrawable(null);
            selector_categories.setImageDrawable(null);
            selector_Payment.setImageDrawable(null);
            selector_purchase.setImageDrawable(null);
            selector_rateUs.setImageDrawable(null);
            selector_contactUs.setImageDrawable(null);
            selector_TC.setImageDrawable(null);
            selector_HS.setImageDrawable(null);
            selector_wallet.setImageDrawable(null);
            selector_mantras.setImageDrawable(null);
            selector_my_appointments.setImageDrawable(null);
            selector_kundali.setImageDrawable(null);
            selector_matchmaking.setImageDrawable(null);
            selectorHorosope.setImageDrawable(null);
        } else if (mInstance.getCurrentActivity() instanceof ManageAccountActivity) {
            selector_home.setImageDrawable(null);
            selector_followers.setImageDrawable(null);
            selector_qa.setImageDrawable(null);
            selector_account.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.drawer_indicator_green));
            selector_tips.setImageDrawable(null);
            selector_categories.setImageDrawable(null);
            selector_Payment.setImageDrawable(null);
            selector_purchase.setImageDrawable(null);
            selector_rateUs.setImageDrawable(null);
            selector_contactUs.setImageDrawable(null);
            selector_TC.setImageDrawable(null);
            selector_HS.setImageDrawable(null);
            selector_wallet.setImageDrawable(null);
            selector_mantras.setImageDrawable(null);
            selector_my_appointments.setImageDrawable(null);
            selector_kundali.setImageDrawable(null);
            selector_matchmaking.setImageDrawable(null);
            selectorHorosope.setImageDrawable(null);
        } else if (mInstance.getCurrentActivity() instanceof TipActivity) {
            selector_home.setImageDrawable(null);
            selector_followers.setImageDrawable(null);
            selector_qa.setImageDrawable(null);
            selector_account.setImageDrawable(null);
            selector_tips.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.drawer_indicator_green));
            selector_categories.setImageDrawable(null);
            selector_Payment.setImageDrawable(null);
            selector_purchase.setImageDrawable(null);
            selector_rateUs.setImageDrawable(null);
            selector_contactUs.setImageDrawable(null);
            selector_TC.setImageDrawable(null);
            selector_HS.setImageDrawable(null);
            selector_wallet.setImageDrawable(null);
            selector_mantras.setImageDrawable(null);
            selector_my_appointments.setImageDrawable(null);
            selector_kundali.setImageDrawable(null);
            selector_matchmaking.setImageDrawable(null);
            selectorHorosope.setImageDrawable(null);
        } else if (mInstance.getCurrentActivity() instanceof CategoryWiseAstroListActivity) {
            selector_home.setImageDrawable(null);
            selector_followers.setImageDrawable(null);
            selector_qa.setImageDrawable(null);
            selector_account.setImageDrawable(null);
            selector_tips.setImageDrawable(null);
            selector_categories.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.drawer_indicator_green));
            selector_Payment.setImageDrawable(null);
            selector_purchase.setImageDrawable(null);
            selector_rateUs.setImageDrawable(null);
            selector_contactUs.setImageDrawable(null);
            selector_TC.setImageDrawable(null);
            selector_HS.setImageDrawable(null);
            selector_wallet.setImageDrawable(null);
            selector_mantras.setImageDrawable(null);
            selector_my_appointments.setImageDrawable(null);
            selector_kundali.setImageDrawable(null);
            selector_matchmaking.setImageDrawable(null);
            selectorHorosope.setImageDrawable(null);
        } else if (mInstance.getCurrentActivity() instanceof AstroShopLandingActivity) {
            selector_home.setImageDrawable(null);
            selector_followers.setImageDrawable(null);
            selector_qa.setImageDrawable(null);
            selector_account.setImageDrawable(null);
            selector_tips.setImageDrawable(null);
            selector_categories.setImageDrawable(null);
            selector_Payment.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.drawer_indicator_green));
            selector_purchase.setImageDrawable(null);
            selector_rateUs.setImageDrawable(null);
            selector_contactUs.setImageDrawable(null);
            selector_TC.setImageDrawable(null);
            selector_HS.setImageDrawable(null);
            selector_wallet.setImageDrawable(null);
            selector_mantras.setImageDrawable(null);
            selector_my_appointments.setImageDrawable(null);
            selector_kundali.setImageDrawable(null);
            selector_matchmaking.setImageDrawable(null);
            selectorHorosope.setImageDrawable(null);
        } else if (mInstance.getCurrentActivity() instanceof KundaliActivity) {
            selector_home.setImageDrawable(null);
            selector_followers.setImageDrawable(null);
            selector_qa.setImageDrawable(null);
            selector_account.setImageDrawable(null);
            selector_tips.setImageDrawable(null);
            selector_categories.setImageDrawable(null);
            selector_Payment.setImageDrawable(null);
            selector_purchase.setImageDrawable(null);
            selector_rateUs.setImageDrawable(null);
            selector_contactUs.setImageDrawable(null);
            selector_TC.setImageDrawable(null);
            selector_HS.setImageDrawable(null);
            selector_wallet.setImageDrawable(null);
            selector_mantras.setImageDrawable(null);
            selector_my_appointments.setImageDrawable(null);
            selector_kundali.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.drawer_indicator_green));
            selector_matchmaking.setImageDrawable(null);
            selectorHorosope.setImageDrawable(null);
        } else if (mInstance.getCurrentActivity() instanceof MatchMakingActivity) {
            selector_home.setImageDrawable(null);
            selector_followers.setImageDrawable(null);
            selector_qa.setImageDrawable(null);
            selector_account.setImageDrawable(null);
            selector_tips.setImageDrawable(null);
            selector_categories.setImageDrawable(null);
            selector_Payment.setImageDrawable(null);
            selector_purchase.setImageDrawable(null);
            selector_rateUs.setImageDrawable(null);
            selector_contactUs.setImageDrawable(null);
            selector_TC.setImageDrawable(null);
            selector_HS.setImageDrawable(null);
            selector_wallet.setImageDrawable(null);
            selector_mantras.setImageDrawable(null);
            selector_my_appointments.setImageDrawable(null);
            selector_matchmaking.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.drawer_indicator_green));
            selector_kundali.setImageDrawable(null);
            selectorHorosope.setImageDrawable(null);
        } else if (mInstance.getCurrentActivity() instanceof PurchaseHistoryActivity) {
            selector_home.setImageDrawable(null);
            selector_followers.setImageDrawable(null);
            selector_qa.setImageDrawable(null);
            selector_account.setImageDrawable(null);
            selector_tips.setImageDrawable(null);
            selector_categories.setImageDrawable(null);
            selector_Payment.setImageDrawable(null);
            selector_purchase.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.drawer_indicator_green));
            selector_rateUs.setImageDrawable(null);
            selector_contactUs.setImageDrawable(null);
            selector_TC.setImageDrawable(null);
            selector_HS.setImageDrawable(null);
            selector_wallet.setImageDrawable(null);
            selector_mantras.setImageDrawable(null);
            selector_my_appointments.setImageDrawable(null);
            selector_kundali.setImageDrawable(null);
            selector_matchmaking.setImageDrawable(null);
            selectorHorosope.setImageDrawable(null);
        } else if (mInstance.getCurrentActivity() instanceof MantraActivity) {
            selector_home.setImageDrawable(null);
            selector_followers.setImageDrawable(null);
            selector_qa.setImageDrawable(null);
            selector_account.setImageDrawable(null);
            selector_tips.setImageDrawable(null);
            selector_categories.setImageDrawable(null);
            selector_Payment.setImageDrawable(null);
            selector_purchase.setImageDrawable(null);
            selector_rateUs.setImageDrawable(null);
            selector_contactUs.setImageDrawable(null);
            selector_TC.setImageDrawable(null);
            selector_HS.setImageDrawable(null);
            selector_wallet.setImageDrawable(null);
            selectorHorosope.setImageDrawable(null);
            selector_mantras.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.drawer_indicator_green));
            selector_my_appointments.setImageDrawable(null);
            selector_kundali.setImageDrawable(null);
            selector_matchmaking.setImageDrawable(null);
        } else if (mInstance.getCurrentActivity() instanceof MyAppointmentsActivity) {
            selector_home.setImageDrawable(null);
            selector_followers.setImageDrawable(null);
            selector_qa.setImageDrawable(null);
            selector_account.setImageDrawable(null);
            selector_tips.setImageDrawable(null);
            selector_categories.setImageDrawable(null);
            selector_Payment.setImageDrawable(null);
            selector_purchase.setImageDrawable(null);
            selector_rateUs.setImageDrawable(null);
            selector_contactUs.setImageDrawable(null);
            selector_TC.setImageDrawable(null);
            selector_HS.setImageDrawable(null);
            selector_wallet.setImageDrawable(null);
            selectorHorosope.setImageDrawable(null);
            selector_mantras.setImageDrawable(null);
            selector_kundali.setImageDrawable(null);
            selector_my_appointments.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.drawer_indicator_green));

            selector_matchmaking.setImageDrawable(null);
        } else if (mInstance.getCurrentActivity() instanceof ViewHoroscopeNewActivity) {
            selector_home.setImageDrawable(null);
            selector_followers.setImageDrawable(null);
            selector_qa.setImageDrawable(null);
            selector_account.setImageDrawable(null);
            selector_tips.setImageDrawable(null);
            selector_categories.setImageDrawable(null);
            selector_Payment.setImageDrawable(null);
            selector_purchase.setImageDrawable(null);
            selector_rateUs.setImageDrawable(null);
            selector_contactUs.setImageDrawable(null);
            selector_TC.setImageDrawable(null);
            selector_HS.setImageDrawable(null);
            selector_wallet.setImageDrawable(null);
            selector_mantras.setImageDrawable(null);
            selector_my_appointments.setImageDrawable(null);
            selector_kundali.setImageDrawable(null);
            selector_matchmaking.setImageDrawable(null);
            selectorHorosope.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.drawer_indicator_green));
        }
    }

    /**
     * Matches the registration in onCreate. A second unregister would throw
     * IllegalArgumentException.
     */
    @Override
    protected void onDestroy() {
        LogConfig.logd("Event App Used", "App is killed from background");
        unregisterMyReceiver();
        super.onDestroy();
    }

    /**
     * The cash label shows the stored balance only when it is above zero. Zero or a negative
     * balance shows the symbol followed by 0.00.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ApplicationClass.getInstance().setIsAppRunning(true);
        if (txtvw_cash != null) {
            if (Constants.getSharedUserRemainingCash(AstroChatParentActivity.this) > 0) {
                txtvw_cash.setText(getString(R.string.ruppess_symbol) + " " + Constants.getSharedUserRemainingCash(AstroChatParentActivity.this));
            } else {
                txtvw_cash.setText(getString(R.string.ruppess_symbol) + " 0.00");
            }
        }
        // A non-null actContext, set only by the two-argument setMainView, makes the astro id the
        // user id for the socket connection. Otherwise the stored user info is used.
        if (actContext != null) {
            userID = Constants.getAstroId(this);
            userType = Constants.getUserType(this);
        } else {
            userID = Constants.getUserInfo(this);
            userType = Constants.getUserType(this);
        }
        String unqID = Constants.getUniqueIDForSocket(this);
        if (userID != null && !userID.isEmpty()) {
            // an existing connected socket is kept, otherwise the chat connection is set up again
            if (ConnectActivity.client != null && (ConnectActivity.client == null || ConnectActivity.client.isConnected())) {

                if (!ConnectActivity.client.isConnected()) {
                    LogConfig.logd("statusBack", "BackgroundOnlyConnect: ");
                    ConnectActivity.client.connect();
                }
            } else {
                try {
                    LogConfig.logd("statusBack", "BackgroundConnect: ");
                    connectActivity.chatUser(getApplicationContext(), userID, unqID);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(e.toString());
                }
                userID = Constants.getUserInfo(this);
            }
        }

        // The "show_popup" marker is consumed once: both it and the payment status are cleared on
        // the first resume that sees it.
        if (Constants.statusPopup != null && !Constants.statusPopup.isEmpty() && Constants.statusPopup.equalsIgnoreCase("show_popup")) {
            Constants.statusPopup = "";
            Constants.statusPayment = "";
        }
        if (userDetailLayoutDrawer != null) {
            // The listener is set again on every resume, which replaces the previous one rather
            // than adding to it. The current non-home screen is finished before the profile screen
            // starts.
            userDetailLayoutDrawer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Constants.isConnected(AstroChatParentActivity.this)) {
                        if (!(mInstance.getCurrentActivity() instanceof HomeScreenActivity)) {
                            mInstance.getCurrentActivity().finish();
                        }
                        Intent intent = new Intent(AstroChatParentActivity.this, UserManageProfileActivity.class);
                        intent.putExtra("userId", Constants.getUserInfo(AstroChatParentActivity.this));
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } else {
                        Toast.makeText(AstroChatParentActivity.this, R.string.no_network, Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }
        // A network request is sent only when online. notificationUpdate also skips when no user
        // info is stored.
        if (userID != null && userType != null) {
            if (Constants.isConnected(this))
                notificationUpdate();
        }
        // Registered here and unregistered in onPause. The pair must stay balanced, because
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        registerReceiver(broadcastReceiver, new IntentFilter("update"));
        // This is Activity.setVisible, not the static isVisible field that showToast reads.
        setVisible(true);
    }

    /**
     * Sends the stored user id as a query parameter. The result arrives in onJsonResponse under
     * NOTIFICATION_COUNT_TAG.
     */
    public void notificationUpdate() {
        String userId = Constants.getUserInfo(this);
        if (!TextUtils.isEmpty(userId)) {
            new VolleyInvokeWebService(this, VolleyInvokeWebService.JSON_TYPE_REQUEST,
                    this, Request.Method.GET).hitHeaderService("https://api.example/app/getUnreadNotificationsCount?userId=" + userId, null, NOTIFICATION_COUNT_TAG);
        }
    }

    /**
     * The drawer is closed so a returning screen shows it shut. Pending requests are cancelled so
     * their responses do not reach a paused screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (drawer != null) {
            drawer.closeDrawer(GravityCompat.START);
        }
        if (ApplicationClass.getInstance() != null)
            ApplicationClass.getInstance().cancelPendingRequests();
        android.os.PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = true;
        // isInteractive exists from API 20. Older devices fall back to isScreenOn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
            isScreenOn = powerManager.isInteractive();
        else isScreenOn = powerManager.isScreenOn();
        // Only user type "2" drops the socket when the screen goes off, and not while a call
        // screen is in front.
        if (!isScreenOn) if (Constants.getUserType(this).equalsIgnoreCase("2"))
            if (!(ApplicationClass.getInstance().getCurrentActivity() instanceof CallActivity))
                ConnectActivity.socketDisconnectLogOut();
        // Matches the registration in onResume.
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Runs on the current foreground activity's UI thread, which may be another instance than this
     * one. While the static isVisible is false, an "update" broadcast is sent first, so that any
     * instance with a registered receiver brings the current screen forward. The phone then
     * vibrates for 4000 ms, and the default ringtone plays if a player could be created.
     */
    public void showToast(final String destination, final String from, final String roomId) {
        ApplicationClass.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isVisible) {
                    sendBroadcast(new Intent("update"));
                }
                showConfirmDialogue(destination, from, roomId);
                player = MediaPlayer.create(getApplicationContext(), Settings.System.DEFAULT_RINGTONE_URI);
                vibrate = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                vibrate.vibrate(4000);
                // MediaPlayer.create returns null when the ringtone cannot be prepared, so
                // playback is skipped and only the vibration runs.
                if (player != null) player.start();
            }
        });
    }

    /**
     * All three calls sit in one try block. A dialog or vibrator that was never created only
     * produces a logged error.
     */
    public void showDismiss() {
        try {
            vibrate.cancel();
            mAlertDialogue.dismiss();
            if (player != null) player.stop();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.toString());
            LogConfig.logd("AstroChatParentActivity", e.getMessage());
        }
    }

    /**
     * Gives the incoming call 20000 ms. With no answer by then it is rejected and the busy flag is
     * cleared, just as pressing Reject does. The 1000 ms tick does nothing. Accept and Reject
     * cancel the timer first, so the automatic reject cannot follow a user choice. The dialog is
     * built on the current foreground activity.
     */
    public void showConfirmDialogue(final String destination, final String from, final String roomId) {
        timer = new CountDownTimer(20000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                mAlertDialogue.dismiss();
                Constants.busy = false;
                connectActivity.callReject();
                if (player != null) {
                    player.stop();
                    player.release();
                }
                vibrate.cancel();
            }
        };
        timer.start();
        mDialogue = new AlertDialog.Builder(mInstance.getCurrentActivity());
        mDialogue.setTitle("Incoming Call from " + from);
        mDialogue.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (timer != null) timer.cancel();
                mAlertDialogue.dismiss();
                if (player != null) {
                    player.stop();
                    player.release();
                }
                // Accepting does not clear Constants.busy. Only the reject paths set it back to
                // false.
                connectActivity.connectToRoom(false, false, 0, roomId);
                vibrate.cancel();
            }
        });
        mDialogue.setNegativeButton("Reject", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (timer != null) timer.cancel();
                mAlertDialogue.dismiss();
                Constants.busy = false;
                connectActivity.callReject();
                if (player != null) {
                    player.stop();
                    player.release();
                }
                vibrate.cancel();
            }
        });
        mAlertDialogue = mDialogue.create();
        mDialogue.setCancelable(false);
        mAlertDialogue.setCanceledOnTouchOutside(false);
        mAlertDialogue.show();
    }

    /**
     * Sends an "answer" call event whose params come from the caller and callee names and ids
     * stored in Constants. Those fields must be filled before this runs.
     */
    public void callAnswer() {
        Map<String, Object> sdpMap = new HashMap<String, Object>();
        sdpMap.put("event", "answer");
        sdpMap.put("type", "call");
        Map<String, String> map = new HashMap<String, String>();
        map.put("destination", Constants.remoteName);
        map.put("from", Constants.localNameAstro);
        map.put("ID", Constants.localNameAstro);
        map.put("fromID", Constants.localIDAstro);
        map.put("toID", Constants.remoteID);
        map.put("toDeviceID", Constants.remoteDeviceID);
        JSONObject parameters = new JSONObject(map);
        sdpMap.put("params", parameters);
        JSONObject jsonObject = new JSONObject(sdpMap);
        ConnectActivity.sendMessageToServer(jsonObject.toString());

    }

    private ProgressDialog mProgressDialog;

    private void showProgressDialog() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Loading...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }

    public void dismissProgressDialog() {
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStringResponse(String response, int requestId) {

    }

    @Override
    public void onJsonArrayResponse(JSONArray response, int requestId) {

    }

    /**
     * Responses are routed by the tag given when the request was made. A notification-count
     * response is mapped onto NotificationCountModel with Gson.
     */
    @Override
    public void onJsonResponse(JSONObject response, int requestId) {

        if (requestId == NOTIFICATION_COUNT_TAG) {
            GsonBuilder builder = new GsonBuilder();
            if (response != null) {
                setNotification(builder.create().fromJson(response.toString(), NotificationCountModel.class));
            }
        } else if (requestId == LOGOUT_TAG) {

            dismissProgressDialog();

            // An "invalidToken" of true leads to astroSignOut instead of the normal logout. When
            // it is false, "success" decides.
            if (response != null && response.has("invalidToken")) {
                try {
                    if (response.getBoolean("invalidToken")) {
                        Utils.astroSignOut(this);
                    } else if (response.getBoolean("success")) {
                        logOutFromApp();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            } else {

                // Without an "invalidToken" key, a missing "success" key raises JSONException,
                // which is logged, and no logout follows.
                try {
                    if (response.getBoolean("success")) {
                        logOutFromApp();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }
    }

    @Override
    public void onStatusCodeResponse(int statusCode, int requestId) {

    }

    /**
     * The dialog cannot be dismissed by back or an outside touch; only Yes or Cancel close it.
     * When offline, Yes just closes the dialog.
     */
    public void showDailogForSignout() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_confirmation_dialog);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setTitle("");
        dialog.setCancelable(false);

        TextView txt_dialog_description = (TextView) dialog.findViewById(R.id.txt_dialog_description);
        TextView txt_dialog_title = (TextView) dialog.findViewById(R.id.txt_dialog_title);
        final TextView tvOK = dialog.findViewById(R.id.buttonOk);
        final TextView tvCancel = dialog.findViewById(R.id.buttonCancel);
        txt_dialog_title.setText(getResources().getString(R.string.alert));
        txt_dialog_description.setText(getResources().getString(R.string.signout_from_app));
        tvOK.setText(R.string.yes);
        tvCancel.setText(R.string.cancel);
        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                if (Constants.isConnected(AstroChatParentActivity.this)) {

                    // logOutFromApp runs right away without waiting for this request. A successful
                    // response under LOGOUT_TAG runs it again from onJsonResponse.
                    new VolleyInvokeWebService(AstroChatParentActivity.this, VolleyInvokeWebService.JSON_TYPE_REQUEST, AstroChatParentActivity.this, Request.Method.POST).hitHeaderService("https://api.example/app/logout", getJSONPayload(), LOGOUT_TAG);

                    logOutFromApp();
                }

            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.show();

    }


    /**
     * The user id is read at call time. The type sent is always "2", whatever the stored user
     * type.
     */
    private JSONObject getJSONPayload() {
        JSONObject object = new JSONObject();
        try {
            object.put("userId", Constants.getUserInfo(this));
            object.put("type", "2");

        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().log(e.toString());
            LogConfig.logd("LogOut", e.getMessage());
        }
        return object;
    }


    /**
     * Each SDK sign-out has its own try block, so a failure in one still lets the others and the
     * local logout run.
     */
    private void logOutFromApp() {
        GoogleTracker.getInstance(AstroChatParentActivity.this).sendEvent("Left Navigation", "SignOut", "SignOut");
        FirebaseTracker.getInstance(AstroChatParentActivity.this).sendEvent("Left Navigation", "SignOut");
        try {

            LoginManager.getInstance().logOut();

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            ApplicationClass.getInstance().getmGoogleSignInClient().signOut();
            ApplicationClass.getInstance().getmGoogleSignInClient().revokeAccess();

        } catch (Exception e) {
            e.printStackTrace();
        }


        Constants.showPromoCodePopUp = false;
        String userType = Constants.getUserType(AstroChatParentActivity.this);
        try {
            // The socket for user type "2" is dropped before the connectivity check, so it happens
            // even when offline.
            if (userType.equalsIgnoreCase("2")) {
                new ConnectActivity(AstroChatParentActivity.this);
                ConnectActivity.socketDisconnect();
            }
            // Offline, only a toast is shown: stored user info is kept and the screen stays.
            if (Constants.isConnected(AstroChatParentActivity.this)) {
                // CLEAR_TOP with NEW_TASK brings up the home screen and removes the screens above
                // it. The stored user info is removed only after that navigation starts. User type
                // "1" gets no navigation and keeps its stored info.
                if (userType.equalsIgnoreCase("2")) {
                    Intent intent = new Intent(AstroChatParentActivity.this, HomeScreenActivity.class);

                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                    Constants.removeUserInfo(AstroChatParentActivity.this);
                    ConnectActivity.socketDisconnectLogOut();
                } else if (userType.equalsIgnoreCase("1")) {
                } else {// need to logout in other case.
                    Intent intent = new Intent(AstroChatParentActivity.this, HomeScreenActivity.class);

                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                    Constants.removeUserInfo(AstroChatParentActivity.this);
                    ConnectActivity.socketDisconnectLogOut();
                }
            } else {
                UtilityClass.showToast(AstroChatParentActivity.this, getResources().getString(R.string.no_network));
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.toString());
        }
    }

    /**
     * Dismisses any progress dialog. The message depends on whether a network is present at the
     * time the error arrives.
     */
    @Override
    public void onError(VolleyError error, int requestId) {
        dismissProgressDialog();
        if (Constants.isConnected(this))
            Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
        else
            Toast.makeText(this, "Please connect to network", Toast.LENGTH_LONG).show();
        LogConfig.logd("AstroChatParentActivity", "Error - >" + error.toString());
    }

    /**
     * The appointment icon depends only on the booked flag. mCount changes only on a successful
     * response. The badge is shown for counts above zero and hidden for zero or a failed response.
     */
    public void setNotification(NotificationCountModel notificationCountModel) {


        if (notificationCountModel.isBookedAppointment()) {
            img_appointment.setVisibility(View.VISIBLE);
        } else {
            img_appointment.setVisibility(View.GONE);
        }
        if (notificationCountModel != null) {
            if (mInstance.getCurrentActivity() instanceof NewNotificationActivity) {
                tvNotifyCount.setTextColor(getResources().getColor(R.color.white));
                tvNotifyCount.setBackgroundResource(R.drawable.solid_white_circle);
                mNotifications.setImageDrawable(getResources().getDrawable(R.drawable.notification_active));

            } else {
                tvNotifyCount.setTextColor(getResources().getColor(R.color.white));
                mNotifications.setImageDrawable(getResources().getDrawable(R.drawable.notification_inactive));

            }
            if (notificationCountModel.isSuccess()) {
                mCount = notificationCountModel.getUnreadCount();
                if (notificationCountModel.getUnreadCount() > 0) {
                    setNotificationCountPadding(notificationCountModel);
                    tvNotifyCount.setVisibility(View.VISIBLE);
                    tvNotifyCount.setText("" + notificationCountModel.getUnreadCount());
                } else if (tvNotifyCount.getVisibility() == View.VISIBLE) {
                    tvNotifyCount.setVisibility(View.GONE);
                }
            } else {
                if (tvNotifyCount.getVisibility() == View.VISIBLE) {
                    tvNotifyCount.setVisibility(View.GONE);
                }
            }

        }
    }

    // set dynamically padding for notification count
    private void setNotificationCountPadding(NotificationCountModel notificationCountModel) {
        int density = UtilityClass.getPhoneSpecification();
        if (density == 10) {
            if (String.valueOf(notificationCountModel.getUnreadCount()).length() == 1)
                tvNotifyCount.setPadding(8, 1, 9, 4);
            else if (String.valueOf(notificationCountModel.getUnreadCount()).length() == 2)
                tvNotifyCount.setPadding(6, 1, 9, 4);
        } else if (density == 7) {
            if (String.valueOf(notificationCountModel.getUnreadCount()).length() == 1)
                tvNotifyCount.setPadding(7, 1, 8, 3);
            else if (String.valueOf(notificationCountModel.getUnreadCount()).length() == 2)
                tvNotifyCount.setPadding(5, 1, 6, 3);
        } else {
            if (String.valueOf(notificationCountModel.getUnreadCount()).length() == 1)
                tvNotifyCount.setPadding(6, 0, 6, 2);
            else if (String.valueOf(notificationCountModel.getUnreadCount()).length() == 2)
                tvNotifyCount.setPadding(4, 0, 4, 2);
        }
    }

    private void showDialogBeforeExiting() {
        showDailogForSignout();
    }

    /**
     * The task name given to requestAppPermissions comes back here once the permission is granted.
     */
    @Override
    public void onPermissionsGranted(int requestCode, String taskName) {
        openPaymentScreen(taskName);

    }


    //open payment screen
    private void openPaymentScreen(String taskName) {

        if (taskName != null && taskName.equalsIgnoreCase(getResources().getString(R.string.from_payment))) {
            PaymentListController.getInstance().clearPaymentListModel();
            Intent intent = new Intent(AstroChatParentActivity.this, AstroShopLandingActivity.class);
            // The marker records that the shop was opened from navigation, and it is cleared again
            // in onResume together with the popup marker.
            Constants.statusPayment = "from_drawer";
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            // The home screen is never finished here, so it stays below the shop and back returns
            // to it.
            if (!(mInstance.getCurrentActivity() instanceof HomeScreenActivity)) {
                mInstance.getCurrentActivity().finish();
            }
        }
    }


    /**
     * Requires openAddWalletDialog to have run at least once in this process; before that the
     * static dialog reference is null.
     */
    public void viewClicked(View view) {
        addAmountDialog.viewClicked(view);
    }


    /**
     * requestFeature must come before setContentView, because Android throws once content has been
     * added. The dialog can only be closed by its two buttons. Either choice stores a country code
     * and marks the location as chosen by hand.
     */
    public void chooseCountryDailog() {
        final Dialog countryDialog = new Dialog(this);
        try {
            countryDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            countryDialog.setContentView(R.layout.select_country_dialog);
            countryDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            countryDialog.setCanceledOnTouchOutside(false);
            countryDialog.setCancelable(false);

            final TextView no = (TextView) countryDialog.findViewById(R.id.no);
            final TextView yes = (TextView) countryDialog.findViewById(R.id.yes);

            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Constants.setCountryCode(AstroChatParentActivity.this, "OTHER");
                    Constants.setManuallyLocation(AstroChatParentActivity.this, true);
                    countryDialog.dismiss();

                }
            });
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Constants.setCountryCode(AstroChatParentActivity.this, "IN");
                    Constants.setManuallyLocation(AstroChatParentActivity.this, true);
                    countryDialog.dismiss();

                }
            });

            countryDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Locking closed also blocks opening the drawer by swipe. Unlocking allows both swipe and
     * toggle again.
     */
    public void enableDrawer(boolean isEnable) {
        if (!isEnable) {
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        }
    }
}
