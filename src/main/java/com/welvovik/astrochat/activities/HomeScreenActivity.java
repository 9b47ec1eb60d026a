/*
 * Runs the home screen, which shows two astrologer lists as pages of a ViewPager, and around it
 * several flows that share the activity's state. onCreate builds the pager and starts the location
 * or notification prompts, the socket session and notification routing. onResume registers the OTP
 * and connectivity receivers, fetches the profile and starts the pending-payment check. Every
 * network reply comes back to onJsonResponse, which dispatches on the request tag.
 * ApplicationClass.ONLINE_ASTRO_VISIBLE decides which fragment receives forwarded calls, and
 * pendTransLock guards the pending-transaction list that background threads trim.
 */
package com.welvovik.astrochat.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.JZVideoPlayer;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.GsonBuilder;
import com.payu.payuui.Utilities.SdkUIConstant;
import com.payu.payuui.model.PendingTransModel;
import com.payu.payuui.model.TransactionStatus;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.CircleButton;
import com.welvovik.astrochat.Utilities.ConstantMsg;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.Events;
import com.welvovik.astrochat.Utilities.FilterController;
import com.welvovik.astrochat.Utilities.FirebaseTracker;
import com.welvovik.astrochat.Utilities.GlobalBus;
import com.welvovik.astrochat.Utilities.GoogleTracker;
import com.welvovik.astrochat.Utilities.LogConfig;
import com.welvovik.astrochat.Utilities.UtilityClass;
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.adapters.PermissionListAdapter;
import com.welvovik.astrochat.fragments.OnlineAstrologerFragment;
import com.welvovik.astrochat.fragments.PopularAstrologerFragment;
import com.welvovik.astrochat.kundali.KundaliActivity;
import com.welvovik.astrochat.listeners.AutoScrollListener;
import com.welvovik.astrochat.listeners.MyLocationListener;
import com.welvovik.astrochat.listeners.PermissionFragmentListener;
import com.welvovik.astrochat.matchmaking.MatchMakingActivity;
import com.welvovik.astrochat.models.NotificationCountModel;
import com.welvovik.astrochat.models.OfferItem;
import com.welvovik.astrochat.models.ResponseBase;
import com.welvovik.astrochat.models.UserProfileModel;
import com.welvovik.astrochat.other.Utils;
import com.welvovik.astrochat.video.CallActivity;
import com.welvovik.astrochat.videoTexture.TextureVideoBlogActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.Pointer;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

public class HomeScreenActivity extends AstroChatParentActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, VolleyResponseInterface, PermissionFragmentListener, AutoScrollListener {
    public static String data = "";
    /**
     * Sent both with the location permission dialog and with the location-settings resolution, so
     * onActivityResult and the permission callbacks recognise the location flow by this one value.
     */
    private static final int PERMISSION_REQUEST_CODE = 1000;
    private static final int REQUEST_CODE_ENABLE_LOCATION = 101;
    private static final int REQUEST_PERMISSIONS = 20;
    /**
     * Tags replies to the payment-status query; onJsonResponse and onError both switch on it to
     * continue or end the pending-transaction chain.
     */
    private static final int TRANSACTION_STATUS_TAG = 999;
    /**
     * Static so getExtraHeight can read the tab strip's measured height; it is assigned in
     * initializeViewListeners and is zero until layout has run.
     */
    private static LinearLayout tabLayout;
    private static Handler mHandler;
    public static String userId;
    /**
     * Read from the launching intent's "contact_not_verified" extra in onCreate; when true, the
     * number-entry dialog opens in profile-completion mode and the flag is then cleared.
     */
    boolean contactNotVerified;
    public CircleButton mFloatingActionButton;
    GoogleApiClient client;
    public ViewPager mViewPager;
    private BannerViewPagerAdapter mViewPagerAdapter;
    private ApplicationClass mInstance;
    private Dialog networkDialog, dialog, promo_dialog;
    private TextView mOnlineAstro, mPopularAstro;
    private Bundle bundle;
    /**
     * The four-box code dialog. autoSubmitOTP fills it only while it is showing, and a successful
     * CONTACT_VERIFIED reply closes it.
     */
    private Dialog mOTPDialog;
    // verify otp request
    private EditText mFirstDigitDialog, mSecondDigitDialog, mThirdDigitDialog, mFourthDigitDialog;
    private TextView mTimerDialog, mCallTvDialog, mResendTvDialog;
    private LinearLayout mCallOTPLayout, mResendOTPLayout;
    /**
     * mCallType holds the "callType" value from the OTP request reply and is read once when the
     * code dialog is built, to decide whether the call-me option appears.
     */
    private String mCurrentTxnId, mCallType;
    /**
     * Reloaded from the stored transaction info on every onResume, then trimmed by background
     * threads as entries expire or settle; every read and write holds pendTransLock.
     */
    private ArrayList<PendingTransModel> pendTransList;
    /**
     * One progress dialog field is reused by the OTP request, verify, resend and contact calls;
     * each call replaces it, and onJsonResponse dismisses whichever one is showing when any reply
     * arrives.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Becomes true once a profile reply has been accepted in the USER_DETAIL_TAG case.
     */
    private boolean USER_DETAIL_RESPONSE = false;
    /**
     * Reply tags: 100 for the profile fetch, 108 for the contact-verified call, 110 for marking a
     * notification read.
     */
    private final int USER_DETAIL_TAG = 100;
    private final int CONTACT_VERIFIED = 108;
    private final int READ_NOTIFICATION = 110;
    int REQUEST_LOCATION = 0;
    private Dialog mOTPRequestDialog;
    private EditText mMobileNoEt;
    private TextView mCountryCodeTv, mRequestOTPTv;
    private LinearLayout mCountryLayout;
    // request otp
    private final int tag_requset_OTP = 1;
    // verify otp
    private final int tag_verify_OTP = 3;
    /**
     * Reply tags for resend by text (5) and resend by voice call (4), chosen in
     * OTPVerify_ResendCall.
     */
    private final int tag_resend_OTP_text = 5;
    private final int tag_resend_OTP_voice = 4;
    /**
     * Tags the reply to the device-info post sent from onCreate; that reply can open the update
     * dialog or fetch promotional data.
     */
    private final int UPDATE_STATUS = 106;
    /**
     * Per-device id from Constants.getUniqueIDForSocket, passed with the user id whenever the chat
     * socket session is opened.
     */
    private String deviceId_socket = "";
    /**
     * Both flags are read from the launch intent in getIntentData, acted on once in onCreate and
     * then reset, so a later onCreate path does not repeat the routing.
     */
    private boolean isFromGCM = false, isFromNotification = false;

    public OnlineAstrologerFragment onlineAstrologerFragment;
    public PopularAstrologerFragment popularAstrologerFragment;
    /**
     * Country code digits without the plus sign followed by the typed number, e.g. "+91" and
     * "1234567890" give "911234567890"; the validate, resend and contact-verify URLs all embed
     * this value.
     */
    private static String mNoToVerify = "";

    /**
     * Built lazily by getGpsConnectvityStatus; the null check there means the settings check runs
     * at most once per activity instance.
     */
    GoogleApiClient googleApiClient;
    /**
     * Cached by createLocationRequest so repeated calls return the same request object.
     */
    LocationRequest locationRequest;
    /**
     * Registered with LocationManager at most once in requestLocationUpdates and removed in
     * onDestroy, which also nulls it.
     */
    private MyLocationListener gpsLocationListener;
    /**
     * Set by helpingScreen; cleanUp on it removes the current guide step before the next one is
     * shown.
     */
    TourGuide mTourGuideHandler;
    View view_temp;
    /**
     * Registered for connectivity changes in onResume and unregistered in onPause. The no-network
     * dialog is built on the first broadcast and reused until onStop dismisses and nulls it.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (networkDialog == null) {
                    networkDialog = openNoNetworkDialog();
                }
                // The current time is stored on disconnect and the stored value is cleared to an
                // empty string on reconnect.
                String date = Constants.getDateTime();
                if (!Constants.isConnected(ApplicationClass.getInstance().getApplicationContext())) {
                    Constants.setDateTime(HomeScreenActivity.this, date);
                    // The dialog cannot be dismissed by touch or cancel; its key listener handles
                    // back instead.
                    if (networkDialog != null && !networkDialog.isShowing()) {
                        networkDialog.setCanceledOnTouchOutside(false);
                        networkDialog.setCancelable(false);
                        networkDialog.show();
                    }

                    // Clearing fetchDataCalled lets the next reconnect refetch the visible list;
                    // the socket is dropped so it can be reopened later.
                    fetchDataCalled = false;
                    connectActivity.socketDisconnect();
                    LogConfig.logd("ICECLIENT", "Network Disconnected. Break Websocket");

                } else {
                    Constants.setDateTime(HomeScreenActivity.this, "");
                    if (networkDialog != null && networkDialog.isShowing()) {
                        networkDialog.dismiss();
                    }
                    if (Constants.isConnected(ApplicationClass.getInstance().getContext())) {

                        // POSITION is reset to 0 unless the online fragment's detailClicked flag
                        // is set, in which case POSITION is left as it was.
                        if (!onlineAstrologerFragment.detailClicked) {
                            POSITION = 0;
                        }
                        // A refetch happens only if no fetch has been marked since the last
                        // disconnect, and only for the fragment that ONLINE_ASTRO_VISIBLE says is
                        // showing.
                        if (!fetchDataCalled) {
                            boolean online = ApplicationClass.getInstance().ONLINE_ASTRO_VISIBLE;
                            if (online) {
                                onlineAstrologerFragment.fetchData(true);
                            } else {
                                popularAstrologerFragment.fetchData(true);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private String EVENT_STRING = "";

    /**
     * When the running activity receives a new intent carrying FROM_GCM true, notification routing
     * runs at once; the local bundle shadows the field, so the field set in getIntentData is not
     * changed.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            if (bundle.containsKey(Constants.FROM_GCM)) {
                isFromGCM = bundle.getBoolean(Constants.FROM_GCM);
            }
            if (isFromGCM) {
                handleGCM(bundle);
                // Reset after routing so a later check of the flag does not route again.
                isFromGCM = false;
            }
        }
    }

    /**
     * Local broadcasts with action "otp", registered in onResume. A message that contains the
     * marker text checked below is handed to autoSubmitOTP.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equalsIgnoreCase("otp")) {

                String message = intent.getStringExtra("message");
                String otpSender = intent.getStringExtra("sender");
                // Spaces are removed first, so autoSubmitOTP takes its four characters from the
                // compacted text.
                message = message.replace(" ", "");

                if (!TextUtils.isEmpty(message) && message.contains("AstroLive")) {
                    autoSubmitOTP(message);
                }
            }
        }
    };

    /**
     * Takes the last four characters as the code; a compacted message ending "code1234" gives
     * "1234". Each box gets one character, which also drives the focus watchers, and verification
     * is sent with tag 0. Nothing happens unless the code dialog is showing.
     */
    private void autoSubmitOTP(String message) {
        String otp = message.substring(message.length() - 4);

        if (!TextUtils.isEmpty(otp)) {
            if (mOTPDialog != null && mOTPDialog.isShowing()) {
                mFirstDigitDialog.setText(String.valueOf(otp.charAt(0)));
                mSecondDigitDialog.setText(String.valueOf(otp.charAt(1)));
                mThirdDigitDialog.setText(String.valueOf(otp.charAt(2)));
                mFourthDigitDialog.setText(String.valueOf(otp.charAt(3)));
                OTPVerify_ResendCall(otp, 0);
            }
        }
    }

    /**
     * Builds the number-entry dialog. With code "+91" exactly ten digits are accepted; any other
     * code needs at least six. In profile-completion mode the title changes, the icon is hidden
     * and the button reads save. A valid submit builds mNoToVerify and requests an OTP.
     */
    private void openRequestOTPPpoUp(boolean isProfileCompletion) {
        mOTPRequestDialog = new Dialog(this);
        mOTPRequestDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mOTPRequestDialog.setContentView(R.layout.request_otp_popup);
        mOTPRequestDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ImageView cancelIcon = (ImageView) mOTPRequestDialog.findViewById(R.id.cancel);
        mMobileNoEt = (EditText) mOTPRequestDialog.findViewById(R.id.mobileNo_et);
        mRequestOTPTv = (TextView) mOTPRequestDialog.findViewById(R.id.tv_requestOtp);
        mCountryCodeTv = (TextView) mOTPRequestDialog.findViewById(R.id.tv_user_country);
        mCountryLayout = (LinearLayout) mOTPRequestDialog.findViewById(R.id.countryLayout);

        TextView tittleText = (TextView) mOTPRequestDialog.findViewById(R.id.tittleText);
        ImageView mobile_icon = (ImageView) mOTPRequestDialog.findViewById(R.id.mobile_icon);
        if (isProfileCompletion) {
            tittleText.setText(getString(R.string.enter_your_number_to_complete_your_profile));
            mobile_icon.setVisibility(View.GONE);
            tittleText.setPadding(50, 0, 50, 0);
            mRequestOTPTv.setText(getString(R.string.save));
        }

        // "+91" is the default code; openCountryDialog replaces it.
        mCountryCodeTv.setText("+91");

        mRequestOTPTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The length rule is checked again at click time. A wrong "+91" length shows a
                // toast, while a too-short number under another code returns without a message.
                if (mCountryCodeTv.getText().toString().equals("+91")) {
                    if (mMobileNoEt.getText().toString().length() != 10) {
                        Toast.makeText(HomeScreenActivity.this, "Invalid number", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    if (mMobileNoEt.getText().toString().length() < 6) {
                        return;
                    }
                }

                // The plus sign is stripped so only digits precede the number, e.g. "+91" becomes
                // "91".
                String noToVerify = mCountryCodeTv.getText().toString().trim();
                if (noToVerify.contains("+")) {
                    noToVerify = noToVerify.replace("+", "");
                }
                mNoToVerify = noToVerify + mMobileNoEt.getText().toString();
                OTPServiceCall(mNoToVerify);
            }
        });

        mCountryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCountryDialog();

            }
        });
        // A stored number is prefilled with the caret moved to its end.
        String mobileNo = Constants.getMobileNumber();
        if (!TextUtils.isEmpty(mobileNo)) {
            mMobileNoEt.setText(mobileNo);
            mMobileNoEt.setSelection(mMobileNoEt.getText().length());
        }
        // An empty field starts the button disabled at half opacity. The watcher is attached after
        // the prefill, so a prefilled number leaves the button enabled whatever its length, and
        // the click-time check still applies.
        if (mMobileNoEt.getText().toString().trim().isEmpty()) {
            mRequestOTPTv.setEnabled(false);
            mRequestOTPTv.setAlpha(0.5f);

        }

        mMobileNoEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (mCountryCodeTv.getText().toString().equals("+91")) {
                    if (text.length() != 10) {
                        mRequestOTPTv.setEnabled(false);
                        mRequestOTPTv.setAlpha(0.5f);
                    } else {
                        mRequestOTPTv.setEnabled(true);
                        mRequestOTPTv.setAlpha(1.0f);
                    }
                } else {
                    if (text.length() < 6) {
                        mRequestOTPTv.setEnabled(false);
                        mRequestOTPTv.setAlpha(0.5f);
                    } else {
                        mRequestOTPTv.setEnabled(true);
                        mRequestOTPTv.setAlpha(1.0f);
                    }
                }
            }
        });
        cancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOTPRequestDialog.dismiss();
            }
        });

        // Touches outside do not close the dialog, so it ends through the cancel icon, back, or a
        // reply to the OTP request.
        mOTPRequestDialog.setCanceledOnTouchOutside(false);
        mOTPRequestDialog.show();
    }

    /**
     * Builds the four-box code dialog. mCallType comes from the request reply; "2" shows the
     * call-me option, any other value or none hides it. Resend and call stay locked until the
     * 60-second timer ends.
     */
    private void openOtpDailog() {
        mOTPDialog = new Dialog(this);
        mOTPDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mOTPDialog.setContentView(R.layout.otp_pop_layout);
        mOTPDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Four single-character boxes; the watchers below chain focus between them.
        mFirstDigitDialog = (EditText) mOTPDialog.findViewById(R.id.first_digit);
        mSecondDigitDialog = (EditText) mOTPDialog.findViewById(R.id.second_digit);
        mThirdDigitDialog = (EditText) mOTPDialog.findViewById(R.id.third_digit);
        mFourthDigitDialog = (EditText) mOTPDialog.findViewById(R.id.fourth_digit);
        TextView verifyOTP = (TextView) mOTPDialog.findViewById(R.id.verifyOTP);
        ImageView cancel = (ImageView) mOTPDialog.findViewById(R.id.cancel);
        mTimerDialog = (TextView) mOTPDialog.findViewById(R.id.time_count);
        mCallOTPLayout = (LinearLayout) mOTPDialog.findViewById(R.id.call_otp);
        mResendOTPLayout = (LinearLayout) mOTPDialog.findViewById(R.id.resend_otp);
        mCallTvDialog = (TextView) mOTPDialog.findViewById(R.id.call_text);
        mResendTvDialog = (TextView) mOTPDialog.findViewById(R.id.resend_text);

        // One character in the first box moves focus to the second and places the caret after any
        // character already there. The first box has no backward move on delete.
        mFirstDigitDialog.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() == 1) {
                    mSecondDigitDialog.requestFocus();
                    if (mSecondDigitDialog.getText().toString().length() == 1) {
                        mSecondDigitDialog.setSelection(1);
                    }
                }
            }
        });

        mSecondDigitDialog.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The middle boxes move forward on one character and back to the previous box when
                // emptied, so backspace walks left through the code.
                if (s != null && s.length() == 1) {
                    mThirdDigitDialog.requestFocus();
                    if (mThirdDigitDialog.getText().toString().length() == 1) {
                        mThirdDigitDialog.setSelection(1);
                    }
                }
                if (s != null && s.length() == 0) {
                    mFirstDigitDialog.requestFocus();
                }
            }
        });

        mThirdDigitDialog.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() == 1) {
                    mFourthDigitDialog.requestFocus();
                    if (mFourthDigitDialog.getText().toString().length() == 1) {
                        mFourthDigitDialog.setSelection(1);
                    }
                }
                if (s != null && s.length() == 0) {
                    mSecondDigitDialog.requestFocus();
                }
            }
        });

        mFourthDigitDialog.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The last box keeps its caret at the end and only moves back to the third box
                // when emptied.
                if (s != null && s.length() == 1) {
                    mFourthDigitDialog.setSelection(s.length());
                }
                if (s != null && s.length() == 0) {
                    mThirdDigitDialog.requestFocus();
                }
            }
        });

        // Grey text marks the locked resend and call options; setTimer's onFinish turns them black
        // and enables them.
        mResendOTPLayout.setEnabled(false);
        mCallOTPLayout.setEnabled(false);
        mResendTvDialog.setTextColor(getResources().getColor(R.color.grey));
        mCallTvDialog.setTextColor(getResources().getColor(R.color.grey));
        setTimer();
        if ("2".equals(mCallType)) {
            mCallOTPLayout.setVisibility(View.VISIBLE);
        } else {
            mCallOTPLayout.setVisibility(View.GONE);
        }

        // checkValidOTP rejects the submit if any box is empty; otherwise the boxes are joined in
        // order, e.g. "1","2","3","4" give "1234", and verified with tag 0.
        verifyOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String firstDigit = mFirstDigitDialog.getText().toString();
                String secondDigit = mSecondDigitDialog.getText().toString();
                String thirdDigit = mThirdDigitDialog.getText().toString();
                String fourthDigit = mFourthDigitDialog.getText().toString();
                if (!checkValidOTP(firstDigit, secondDigit, thirdDigit, fourthDigit))
                    return;
                String enterdOTP = mFirstDigitDialog.getText().toString() + mSecondDigitDialog.getText().toString() + mThirdDigitDialog.getText().toString() + mFourthDigitDialog.getText().toString();
                OTPVerify_ResendCall(enterdOTP, 0);

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOTPDialog.dismiss();
            }
        });

        // A voice-call request clears the boxes, relocks both options, restarts the countdown, and
        // sends tag 1 with "voice" in the path segment that holds the code during verification.
        mCallOTPLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFirstDigitDialog.setText("");
                mSecondDigitDialog.setText("");
                mThirdDigitDialog.setText("");
                mFourthDigitDialog.setText("");
                mResendOTPLayout.setEnabled(false);
                mCallOTPLayout.setEnabled(false);
                mResendTvDialog.setTextColor(getResources().getColor(R.color.grey));
                mCallTvDialog.setTextColor(getResources().getColor(R.color.grey));
                setTimer();
                OTPVerify_ResendCall("voice", 1);
            }
        });

        // The text resend does the same with "text" and tag 2.
        mResendOTPLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFirstDigitDialog.setText("");
                mSecondDigitDialog.setText("");
                mThirdDigitDialog.setText("");
                mFourthDigitDialog.setText("");
                mResendOTPLayout.setEnabled(false);
                mCallOTPLayout.setEnabled(false);
                mResendTvDialog.setTextColor(getResources().getColor(R.color.grey));
                mCallTvDialog.setTextColor(getResources().getColor(R.color.grey));
                setTimer();
                OTPVerify_ResendCall("text", 2);
            }
        });

        // The dialog closes through the cancel icon, back, or a successful CONTACT_VERIFIED reply.
        mOTPDialog.setCanceledOnTouchOutside(false);
        mOTPDialog.show();

    }

    /**
     * Only emptiness is checked; any single non-empty character in each box passes, and the toast
     * explains a rejection.
     */
    private boolean checkValidOTP(String firstDigit, String secondDigit, String thirdDigit, String fourthDigit) {
        if (TextUtils.isEmpty(firstDigit) || TextUtils.isEmpty(secondDigit) || TextUtils.isEmpty(thirdDigit) || TextUtils.isEmpty(fourthDigit)) {
            Toast.makeText(this, "Please enter valid OTP", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Any running countdown is cancelled first, so only one timer updates the label. The new one
     * runs sixty seconds in one-second ticks and unlocks resend and call when it finishes.
     */
    private void setTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds are zero-padded below ten, e.g. 45000 ms shows "00:45" and 7000 ms
                // shows "00:07".
                long totalSeconds = millisUntilFinished / 1000;
                String seconds = String.valueOf(totalSeconds);
                if (totalSeconds < 10) {
                    seconds = "0" + seconds;
                }
                mTimerDialog.setText("00:" + seconds);
            }

            @Override
            public void onFinish() {
                // On finish the label shows "00:60" rather than "00:00", alongside the now-enabled
                // options.
                mTimerDialog.setText("00:60");
                mResendOTPLayout.setEnabled(true);
                mCallOTPLayout.setEnabled(true);
                mResendTvDialog.setTextColor(getResources().getColor(R.color.black));
                mCallTvDialog.setTextColor(getResources().getColor(R.color.black));
            }
        };
        timer.start();
    }

    /**
     * The tag picks the endpoint and reply tag: 0 validates the code under tag_verify_OTP, 1
     * resends by voice under tag_resend_OTP_voice, 2 resends by text under tag_resend_OTP_text.
     * When offline nothing is sent and no message is shown.
     */
    private void OTPVerify_ResendCall(String enterdOTP, int tag) {
        if (Constants.isConnected(this)) {
            String baseURL;
            VolleyInvokeWebService webService = new VolleyInvokeWebService(HomeScreenActivity.this, VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET);
            mProgressDialog = new ProgressDialog(HomeScreenActivity.this);
            if (tag == 0) {
                baseURL = "https://api.backend.example/service/validateotp/" + mNoToVerify + "/" + enterdOTP + "?";
                mProgressDialog.setMessage("Verifying OTP...");
                webService.hitWebService(baseURL, null, tag_verify_OTP);
            } else if (tag == 1) {
                baseURL = "https://api.backend.example/service/resenduserotp/" + mNoToVerify + "/" + enterdOTP + "?";
                mProgressDialog.setMessage("Calling for OTP...");
                webService.hitWebService(baseURL, null, tag_resend_OTP_voice);
            } else if (tag == 2) {
                baseURL = "https://api.backend.example/service/resenduserotp/" + mNoToVerify + "/" + enterdOTP + "?";
                mProgressDialog.setMessage("Resending OTP...");
                webService.hitWebService(baseURL, null, tag_resend_OTP_text);
            }

            // The progress dialog is shown after the request is queued, and onJsonResponse
            // dismisses it when a reply arrives.
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }
    }

    /**
     * Sends the OTP request for the composed number through hitOTPService; offline it does
     * nothing, and the reply comes back under tag_requset_OTP.
     */
    private void OTPServiceCall(String mobNo) {

        if (Constants.isConnected(this)) {
            mProgressDialog = new ProgressDialog(HomeScreenActivity.this);
            mProgressDialog.setMessage("Requesting OTP...");
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
            String baseUrl = "https://api.backend.example/service/senduserotp/" + mobNo + "?";
            VolleyInvokeWebService webService = new VolleyInvokeWebService(HomeScreenActivity.this, VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET);
            webService.hitOTPService(baseUrl, null, tag_requset_OTP);
        }

    }


    /**
     * Lists the code entries from R.array.codes, sorted. A chosen entry is split on "-" and its
     * second part becomes the code, e.g. "Name-+91" gives "+91". Button enablement is then
     * re-evaluated with the same rules as the number field.
     */
    private void openCountryDialog() {
        final Dialog mCountryCodeDialog = new Dialog(this);
        mCountryCodeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mCountryCodeDialog.setContentView(R.layout.dialog_country_code);
        ListView mCountryCodeListView = (ListView) mCountryCodeDialog.findViewById(R.id.country_code_List);
        String[] codes = getResources().getStringArray(R.array.codes);
        // Sorting uses plain string order of the whole entry, so entries are ordered by the text
        // before the dash.
        Arrays.sort(codes); // to sort in alphabetical order
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, codes);
        mCountryCodeListView.setAdapter(adapter);
        mCountryCodeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = parent.getItemAtPosition(position);
                String code = (String) obj;
                String[] splite_code = code.split("-");
                mCountryCodeTv.setText(splite_code[1]);
                if (mCountryCodeTv.getText().toString().equals("+91")) {
                    if (mMobileNoEt.getText().toString().length() == 10) {
                        mRequestOTPTv.setEnabled(true);
                        mRequestOTPTv.setAlpha(1.0f);

                    } else {
                        mRequestOTPTv.setEnabled(false);
                        mRequestOTPTv.setAlpha(0.5f);
                    }
                } else {
                    if (mMobileNoEt.getText().toString().length() >= 6) {
                        mRequestOTPTv.setEnabled(true);
                        mRequestOTPTv.setAlpha(1.0f);
                    } else {
                        mRequestOTPTv.setEnabled(false);
                        mRequestOTPTv.setAlpha(0.5f);
                    }
                }
                mCountryCodeDialog.dismiss();

            }
        });
        mCountryCodeDialog.show();

    }

    /**
     * The open button launches the device's auto-start settings and saves the alert count as 3,
     * which stops later prompts because enablePushNotificationDialog only shows while the count is
     * below 3. Each close adds one, so three closes also stop it.
     */
    private void openAutoStartDialog() {
        final Dialog notificationAlert = new Dialog(HomeScreenActivity.this);
        notificationAlert.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        notificationAlert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        notificationAlert.setContentView(R.layout.auto_start_lay);

        notificationAlert.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView open = (TextView) notificationAlert.findViewById(R.id.ok);
        TextView close = (TextView) notificationAlert.findViewById(R.id.cancel);
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UtilityClass.openAutoStartIntent(HomeScreenActivity.this);
                Constants.saveNotificationAlert(3);
                notificationAlert.dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notificationAlert.dismiss();
                Constants.saveNotificationAlert(Constants.getNotificationAlert() + 1);
            }
        });
        notificationAlert.setCancelable(false);
        try {
            // show is wrapped in try, so a failure to attach the dialog is printed instead of
            // thrown.
            notificationAlert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The auto-start prompt is offered only on five listed device manufacturers, matched without
     * case. It appears at most once per ApplicationClass home-screen-alert flag, and only while
     * the stored count is below 3.
     */
    private void enablePushNotificationDialog() {

        String manufacturer = Build.MANUFACTURER;

        if ("xiaomi".equalsIgnoreCase(manufacturer)
                || "oppo".equalsIgnoreCase(manufacturer)
                || "vivo".equalsIgnoreCase(manufacturer)
                || "Letv".equalsIgnoreCase(manufacturer)
                || "oneplus".equalsIgnoreCase(manufacturer)) {

            if (!ApplicationClass.getInstance().isHomeScreenAlert()) {

                int alertCount = Constants.getNotificationAlert();
                if (alertCount < 3) {
                    openAutoStartDialog();
                    ApplicationClass.getInstance().setHomeScreenAlert(true);
                }
            }
        }

        boolean isNotificationEnable = NotificationManagerCompat.from(HomeScreenActivity.this).areNotificationsEnabled();
    }

    /**
     * Order matters: the layout is set before any view lookup, and the fragments exist before the
     * pager adapter returns them. getIntentData runs before notification routing reads its flags,
     * and the socket starts only for a signed-in user.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainView(R.layout.banner_home_screen);

        // Without a manual location choice the location flow starts, and it ends with the
        // notification prompt; with one, the prompt is shown directly.
        if (!Constants.checkManualLocation(this)) {
            requestLocationUpdates();
        } else {
            enablePushNotificationDialog();
        }

        Log.d("#astros", "Create of home screen called");

        // The adapter returns these exact instances, and the connectivity receiver and forwarding
        // methods call them directly, so they are created before initializeViewListeners.
        onlineAstrologerFragment = new OnlineAstrologerFragment();
        popularAstrologerFragment = new PopularAstrologerFragment();

        // Registers the @Subscribe handlers below for login, logout and sign-up events; onDestroy
        // unregisters.
        GlobalBus.getBus().register(this);
        initializeViewListeners();

        getIntentData();
        mInstance = ApplicationClass.getInstance();
        mInstance.setCurrentActivity(HomeScreenActivity.this);

        // FLAG_SECURE keeps the window out of screenshots when the config flag asks for it.
        if (ConstantMsg.SCREENSHOT_DISABLE)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        setFooterIcon();
        userId = Constants.getUserInfo(this);
        deviceId_socket = Constants.getUniqueIDForSocket(this);

        // A hidden view used by the first-run guide; a click on it while the guide is active moves
        // the guide from the first step to the categories step.
        view_temp = findViewById(R.id.view_temp);
        view_temp.setVisibility(View.GONE);
        view_temp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!Constants.getIntoScreen()) {
                        mTourGuideHandler.cleanUp();
                        GoogleTracker.getInstance(HomeScreenActivity.this).sendEvent("Guiding Home Screen", "CallNow", "CallNow");
                        FirebaseTracker.getInstance(HomeScreenActivity.this).sendEvent("Guiding Home Screen", "CallNow");
                        methodHelpScreen(mCategoriesBottomLayout, Gravity.TOP, "One click and\n get categories");
                        view_temp.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // When the guide has not been completed, the first step points at the popular tab;
        // otherwise the helper view stays hidden.
        if (!Constants.getIntoScreen()) {
            helpingScreen(mPopularAstro, Gravity.BOTTOM | Gravity.LEFT, "Stay connected with our top rated astrologers");
        } else {
            view_temp.setVisibility(View.GONE);
        }
        LogConfig.logd("status", "HomeSocket: ");
        // The socket session opens only with a stored user id. chatUser is called with the device
        // id, and any exception is logged to Crashlytics instead of being thrown.
        if (userId != null && !userId.isEmpty()) {
            if (getIntent().getExtras() != null) {
                contactNotVerified = getIntent().getExtras().getBoolean("contact_not_verified");
            }
            if (connectActivity.client == null || (connectActivity.client != null && !connectActivity.client.isConnected())) {
                try {
                    LogConfig.logd("status", "HomeSocket1: ");
                    connectActivity.chatUser(HomeScreenActivity.this.getApplicationContext(), HomeScreenActivity.userId, deviceId_socket);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(e.getMessage());
                }
            } else if (!connectActivity.client.isConnected()) {
                connectActivity.client.connect();
            }
        }
        if (contactNotVerified) {
            openRequestOTPPpoUp(contactNotVerified);
            contactNotVerified = false;
        }
        // The app-indexing client is connected in onStart and disconnected in onStop.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

        // Routing runs after the pager exists, because several landing screens switch pages or
        // call the fragments.
        if (isFromGCM) {
            handleGCM(bundle);
        }
        isFromGCM = false;

        // A plain notification selects the page given in the intent and marks fetchDataCalled, so
        // the connectivity receiver does not refetch on top of it.
        if (isFromNotification) {
            mViewPager.setCurrentItem(mLandingFragment, true);
            fetchDataCalled = true;
        }
        isFromNotification = false;
        // Device info is posted on every create; the reply is handled under UPDATE_STATUS.
        sendDataToServer();
    }

    /**
     * Posts the device payload from Constants under UPDATE_STATUS. A successful reply lands on the
     * configured tab and may open an update dialog or fetch promotional data.
     */
    private void sendDataToServer() {
        VolleyInvokeWebService webService = new VolleyInvokeWebService(mInstance.getContext(), VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.POST);
        webService.hitWebService("https://api.backend.example/service/astroDeviceInfo", Constants.getJSONPayloadWithOrWithoutPermission(mInstance.getContext()), UPDATE_STATUS);
        LogConfig.logd("AstrologyInstanceIDService", "JSON of FCM first time-->>>" + Constants.getJSONPayloadWithOrWithoutPermission(mInstance.getContext()));
    }

    @Override
    public void onStart() {
        super.onStart();
        LogConfig.logd("CurrentMethod", "Home - OnStart");
        // Connect first, then start the view action; onStop ends the same action before
        // disconnecting.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    /**
     * Receivers are registered here and unregistered in onPause, so OTP messages and connectivity
     * changes are heard only while the screen is in front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mInstance.setCurrentActivity(HomeScreenActivity.this);
        // Resetting the flag means a back press from an earlier visit does not count as the first
        // of a double tap.
        doubleBackToExitPressedOnce = false;
        mTitle.setText("Home");
        // Clears any not-touchable flag so the window accepts touches again on return.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        Log.d("#astros", "Resume of home screen called");

        if (EVENT_STRING != null && !EVENT_STRING.isEmpty()) {
            if (EVENT_STRING.equals("event_wallet")) {

            }
        }

        try {
            LocalBroadcastManager.getInstance(HomeScreenActivity.this).registerReceiver(receiver,
                    new IntentFilter("otp")
            );
            registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApplicationClass.getInstance().videoCallClicked = true;


        userId = Constants.getUserInfo(getApplicationContext());

        // The profile is refetched on each resume when the device is connected.
        if (Constants.isConnected(this))
            fetchUserProfileData();
        // A signed-out user sees at most one popup per resume, in priority force update, normal
        // update, coupon. Each flag is cleared when used, and the update branches return before
        // the socket and transaction steps.
        if (TextUtils.isEmpty(userId)) {
            if (Constants.isForceUpdate) {
                Constants.isForceUpdate = false;
                showUpdateDailog(true);
                return;
            } else if (Constants.isNormalUpdate) {
                Constants.isNormalUpdate = false;
                showUpdateDailog(false);
                return;
            } else if (Constants.showPromoCodePopUp) { //show pop for promo code

                Constants.showPromoCodePopUp = false;
                if (!Constants.coupon_message.equalsIgnoreCase("")) {
                    showDialogForCoupon(HomeScreenActivity.this, Constants.coupon_message, Constants.coupon_code.equalsIgnoreCase("") ? "" : Constants.coupon_code);
                }
            }
        } else {
            if (Constants.isNewSignUp) {
                Constants.isNewSignUp = false;
                if (Constants.showPromoCodePopUp) {
                    Constants.showPromoCodePopUp = false;
                    if (!Constants.coupon_message.equalsIgnoreCase("")) {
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
        LogConfig.logd("statusBack", "OnResume: ");
        // The same socket check as onCreate, so the session is reopened after returning to the
        // screen.
        if (userId != null && !userId.isEmpty()) {
            if (connectActivity.client == null || (connectActivity.client != null && !connectActivity.client.isConnected())) {
                try {
                    LogConfig.logd("statusBack", "HomeSocket1: ");
                    connectActivity.chatUser(mInstance.getContext(), HomeScreenActivity.userId, deviceId_socket);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(e.getMessage());
                }
            } else if (!connectActivity.client.isConnected()) {
                LogConfig.logd("statusBack", "HomeSocketOnly1: ");
                connectActivity.client.connect();
            }
        }
        // The list is replaced under pendTransLock, the lock the background threads hold while
        // scanning and trimming it.
        synchronized (pendTransLock) {
        pendTransList = SdkUIConstant.getTransactionInfo(this);
        Log.i("TXN_INFO", "On resume: Initiated transaction  " + pendTransList.size());
        }

        // Starts the pending-transaction scan on a background thread.
        getPendingTransList();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // EVENT_STRING is nulled, and onResume checks for null before reading it.
        EVENT_STRING = null;
        if (mInstance != null)
            mInstance.cancelPendingRequests();

        // Matches the registrations in onResume.
        LocalBroadcastManager.getInstance(HomeScreenActivity.this).unregisterReceiver(receiver);
        unregisterReceiver(networkReceiver);

        ApplicationClass.getInstance().dismissSlowNetworkDialog(dialog);
        ApplicationClass.getInstance().cancelPendingRequests();

        // Videos stop when the screen leaves the foreground.
        JZVideoPlayer.releaseAllVideos();
        ApplicationClass.getInstance().fetchPromoDetails = false;
    }

    /**
     * Ends the app-index view and disconnects its client. The no-network dialog is dismissed and
     * nulled, so the next broadcast builds a fresh one for this window.
     */
    @Override
    protected void onStop() {
        super.onStop();
        dismissMainProgressBar();

        LogConfig.logd("CurrentMethod", "Home - OnStop");
        LogConfig.logd("statusBack", "OnStop: ");
        ApplicationClass.getInstance().videoCallClicked = true;

        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
        if (networkDialog != null && networkDialog.isShowing()) {
            networkDialog.dismiss();
            networkDialog = null;
        }
    }

    /**
     * Unregisters from the event bus and removes the GPS listener added in requestLocationUpdates,
     * before the superclass tears the activity down.
     */
    @Override
    protected void onDestroy() {
        LogConfig.logd("statusBack", "OnDestroy: ");
        GlobalBus.getBus().unregister(this);
        if (gpsLocationListener != null) {
            ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(gpsLocationListener);
            gpsLocationListener = null;
        }
        super.onDestroy();
    }

    /**
     * Builds the completed view action given to the app-index API; onStart and onStop each build
     * one with the same name and type.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("HomeScreen Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    /**
     * Runs on the main thread. It refreshes the sign-out label and user details, reloads the user
     * id and records the event name in EVENT_STRING; only "user_detail_updated" also refetches the
     * profile.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(Events.LoginEvent event) {
        mSignOut.setText("Sign Out");
        setUSerDetails();

        Log.d("#astros", "event is-->>" + event.getMessage());
        userId = Constants.getUserInfo(this);

        switch (event.getMessage()) {
            case "sign_out":
                EVENT_STRING = "sign_out";
                break;
            case "home_video_call":
                EVENT_STRING = "home_video_call";
                break;
            case "event_wallet":
                try {
                    EVENT_STRING = "event_wallet";
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "user_detail_updated":
                EVENT_STRING = "user_detail_updated";
                fetchUserProfileData();
                break;

            default:
                break;
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogOutEvent(Events.LogoutEvent event) {
        if (event.getMessage().equalsIgnoreCase("home_follow")) {
        } else if (event.getMessage().equalsIgnoreCase("home_video_call")) {
        }

    }

    /**
     * "Install" re-runs the popup priority from onResume, showing the coupon only when signed out.
     * "SignUp" sets isNewSignUp for the next onResume. The normal-update dialog's cancel button
     * posts "Install" so the next candidate popup can appear.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignUpEvent(Events.SignUpEvent event) {
        userId = Constants.getUserInfo(this);
        switch (event.getMessage()) {
            case "Install":
                LogConfig.logd("CurrentMethod", "Home - OnSignUpEvent -> Install");
                if (Constants.isForceUpdate) {
                    Constants.isForceUpdate = false;
                    showUpdateDailog(true);
                } else if (Constants.isNormalUpdate) {
                    Constants.isNormalUpdate = false;
                    showUpdateDailog(false);
                } else if (Constants.showPromoCodePopUp && TextUtils.isEmpty(userId)) { //show pop for promo code
                    Constants.showPromoCodePopUp = false;
                    if (!Constants.coupon_message.equalsIgnoreCase("")) {
                        showDialogForCoupon(HomeScreenActivity.this, Constants.coupon_message, Constants.coupon_code.equalsIgnoreCase("") ? "" : Constants.coupon_code);
                    }
                }
                break;
            case "SignUp":
                LogConfig.logd("CurrentMethod", "Home - OnSignupEvent -> SignUp");
                Constants.isNewSignUp = true;
                break;
        }

    }


    /**
     * Requests the profile for the current user id; offline nothing happens, and the reply comes
     * back under USER_DETAIL_TAG.
     */
    public void fetchUserProfileData() {
        if (Constants.isConnected(this)) {

            VolleyInvokeWebService webService = new VolleyInvokeWebService(HomeScreenActivity.this, VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET);
            webService.hitWebService("https://api.backend.example/service/getUserProfile?id=" + userId, null, USER_DETAIL_TAG);

        }
    }

    /**
     * Forwards a response to whichever list fragment ONLINE_ASTRO_VISIBLE marks as visible;
     * callAstroLogin and dismissMainProgressBar route the same way.
     */
    public void setData(JSONObject response) {
        boolean online = ApplicationClass.getInstance().ONLINE_ASTRO_VISIBLE;
        if (online) {
            onlineAstrologerFragment.setData(response);
        } else {
            popularAstrologerFragment.setData(response);
        }
    }

    public void callAstroLogin(JSONObject data) {
        boolean online = ApplicationClass.getInstance().ONLINE_ASTRO_VISIBLE;
        if (online) {
            onlineAstrologerFragment.astroLogin(data);
        } else {
            popularAstrologerFragment.astroLogin(data);
        }
    }

    /**
     * Runs only while ApplicationClass.showPopUp is true and clears it, so one update dialog
     * appears until that flag is set again. Force mode has a single full-width update button and
     * cannot be cancelled; normal mode is cancellable and has a cancel button.
     */
    private void showUpdateDailog(final boolean isForForceUpdate) {
        if (ApplicationClass.getInstance().showPopUp) {
            ApplicationClass.getInstance().showPopUp = false;
            dialog = new Dialog(HomeScreenActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.layout_confirmation_dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setTitle("");
            dialog.setCancelable(false);
            TextView txt_dialog_description = (TextView) dialog.findViewById(R.id.txt_dialog_description);
            TextView txt_dialog_title = (TextView) dialog.findViewById(R.id.txt_dialog_title);
            TextView buttonOk = (TextView) dialog.findViewById(R.id.buttonOk);
            TextView btnCancel = (TextView) dialog.findViewById(R.id.buttonCancel);
            View line = dialog.findViewById(R.id.line);
            txt_dialog_title.setText(getResources().getString(R.string.alert));
            txt_dialog_title.setTypeface(ApplicationClass.getInstance().ctf, Typeface.BOLD);
            if (isForForceUpdate) {
                dialog.setCancelable(false);
                buttonOk.setText(getResources().getString(R.string.update_now));
                btnCancel.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
                // With cancel and divider gone, weight 1 stretches the update button across the
                // row.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) buttonOk.getLayoutParams();
                params.weight = 1.0f;
                buttonOk.setLayoutParams(params);
                txt_dialog_description.setText(getResources().getString(R.string.forceUpdateDialog_txt));
            } else {
                dialog.setCancelable(true);
                buttonOk.setText(getResources().getString(R.string.update));
                btnCancel.setVisibility(View.VISIBLE);
                btnCancel.setText(getResources().getString(R.string.cancel));
                txt_dialog_description.setText(getResources().getString(R.string.normalUpdateDialog_txt));
            }

            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In force mode the dialog stays up after the store opens, so returning to the
                    // app shows it again.
                    if (!isForForceUpdate)
                        dialog.dismiss();
                    final String appPackageName = mInstance.getContext().getPackageName();
                    // The store URI uses this app's package name, and the flags open it in a
                    // separate task kept out of history.
                    String url = "market://details?id=" + appPackageName;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    startActivity(intent);
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    GlobalBus.getBus().post(new Events.SignUpEvent("Install"));

                }
            });

            // isFinishing guards against showing a dialog for an activity that is closing.
            if (!isFinishing()) {
                dialog.show();
            }

        }
    }

    /**
     * Shows the coupon message at four fifths of the screen width and full height. The bottom
     * action opens the sign-up screen. The code text appears only for a non-empty code, and the
     * coupon button is hidden either way.
     */
    public void showDialogForCoupon(final Context context, String message, String coupon_code) {
        promo_dialog = new Dialog(context);
        promo_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        promo_dialog.setContentView(R.layout.new_dialog_freeminutes);
        promo_dialog.setTitle("");
        promo_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        promo_dialog.setCancelable(false);
        promo_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // Removes a fifth of the width, e.g. 1080 px becomes 1080 - 216 = 864 px.
        width = width - width / 5;
        promo_dialog.getWindow().setLayout(width, height);
        TextView tv_dialog_bottom = (TextView) promo_dialog.findViewById(R.id.tv_dialog_bottom);
        tv_dialog_bottom.setText(context.getResources().getString(R.string.signup));

        tv_dialog_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(HomeScreenActivity.this, RevampOTPActivity.class);
                startActivity(intent);

                promo_dialog.dismiss();
            }
        });

        TextView tv_cancel = (TextView) promo_dialog.findViewById(R.id.tv_cancel);
        TextView tv_promo_code = (TextView) promo_dialog.findViewById(R.id.tv_promo_code);

        TextView btnCouponCode = (TextView) promo_dialog.findViewById(R.id.btn_couponcode);
        btnCouponCode.setText(context.getResources().getString(R.string.signup));

        TextView tv_coupon_message = (TextView) promo_dialog.findViewById(R.id.tv_coupon_message);
        TextView tv_promo_code_sjow = (TextView) promo_dialog.findViewById(R.id.tv_promo_code);
        tv_coupon_message.setText(message);

        if (coupon_code.equals("")) {
            tv_promo_code_sjow.setVisibility(View.GONE);
            btnCouponCode.setVisibility(View.GONE);
        } else {
            tv_promo_code_sjow.setVisibility(View.VISIBLE);
            tv_promo_code_sjow.setText(coupon_code);
            btnCouponCode.setVisibility(View.GONE);
            // tv_promo_code and tv_promo_code_sjow refer to the same view id, so the bold style
            // applies to the code just shown.
            tv_promo_code.setTypeface(null, Typeface.BOLD);
        }
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promo_dialog.dismiss();
            }
        });
        if (!isFinishing()) {
            promo_dialog.show();
        }

    }

    /**
     * Binds the tabs, the pager with its two-page adapter and the floating button, then picks the
     * landing tab. The page listener swaps tab colours and stops videos on each page change.
     */
    private void initializeViewListeners() {
        tabLayout = (LinearLayout) findViewById(R.id.tabLayout);
        mOnlineAstro = (TextView) findViewById(R.id.online_astrologer);
        mPopularAstro = (TextView) findViewById(R.id.popular_astrologer);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mFloatingActionButton = (CircleButton) findViewById(R.id.floatingActionButton);
        mViewPagerAdapter = new BannerViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mViewPagerAdapter);
        landOnFragment();

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The selected tab gets white text on the selected background; the other gets red
                // text on the unselected one.
                if (position == 0) {
                    mOnlineAstro.setTextColor(Color.parseColor("#ffffff"));
                    mOnlineAstro.setBackgroundResource(R.drawable.custom_tab_drawable_selected);
                    mPopularAstro.setTextColor(Color.parseColor("#f04d4c"));
                    mPopularAstro.setBackgroundResource(R.drawable.custom_tab_drawable_unselected);
                } else if (position == 1) {
                    showPopup = true;
                    mPopularAstro.setTextColor(Color.parseColor("#ffffff"));
                    mPopularAstro.setBackgroundResource(R.drawable.custom_tab_drawable_selected);
                    mOnlineAstro.setTextColor(Color.parseColor("#f04d4c"));
                    mOnlineAstro.setBackgroundResource(R.drawable.custom_tab_drawable_unselected);
                }
                // Every page change releases all players, so a video on the page that was left
                // stops.
                JZVideoPlayer.releaseAllVideos();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mOnlineAstro.setOnClickListener(this);
        mPopularAstro.setOnClickListener(this);
        mFloatingActionButton.setOnClickListener(this);
    }

    /**
     * "PREMIUM" clicks the popular tab and anything else, including null, clicks the online tab.
     * During the first-run guide the popular click advances the guide instead of changing page.
     */
    private void landOnFragment() {
        if (Constants.landingScreen != null && Constants.landingScreen.equals("PREMIUM")) {
            mPopularAstro.performClick();
        } else {
            mOnlineAstro.performClick();
        }
    }

    /**
     * Adds the measured tab height to two dimension resources, e.g. 120 + 168 + 150 = 438 px.
     */
    public int getExtraHeight() {
        int tabLayoutHeight = tabLayout.getHeight();
        int actionBarHeight = (int) getResources().getDimension(R.dimen.actionBar);
        int extraHeight = (int) getResources().getDimension(R.dimen.bottomSheet);
        return tabLayoutHeight + actionBarHeight + extraHeight;
    }

    /**
     * A fixed two-page adapter returning the fragments built in onCreate, position 0 online and 1
     * popular; getCount keeps the pager from asking for other positions.
     */
    class BannerViewPagerAdapter extends FragmentPagerAdapter {

        int NUM_ITEMS = 2;

        public BannerViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return onlineAstrologerFragment;
                case 1:
                    return popularAstrologerFragment;
                default:
                    return null;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tabs are separate text views, so these generic titles are not shown.
            return "Page " + position;
        }
    }

    /**
     * The location-settings resolution returns here with PERMISSION_REQUEST_CODE: OK retries
     * location updates, cancel falls back to the manual country choice.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                requestLocationUpdates();
            }
            if (resultCode == Activity.RESULT_CANCELED) {
                chooseHomeCountryDailog();
            }
        }

    }

    public void dismissMainProgressBar() {
        boolean online = ApplicationClass.getInstance().ONLINE_ASTRO_VISIBLE;
        if (online) {
            onlineAstrologerFragment.dismissMainProgressBar();
        } else {
            popularAstrologerFragment.dismissMainProgressBar();
        }
    }

    /**
     * Reads the routing flags from the launch extras. mLandingFragment is read only when
     * FROM_NOTIFICATION is present, and getInt gives 0, the online page, if the landing key is
     * missing.
     */
    private void getIntentData() {
        if (getIntent() != null) {
            bundle = getIntent().getExtras();
            if (bundle != null) {
                if (bundle.containsKey(Constants.FROM_GCM)) {
                    isFromGCM = bundle.getBoolean(Constants.FROM_GCM);
                }
                if (bundle.containsKey(Constants.FROM_NOTIFICATION)) {
                    isFromNotification = true;
                    mLandingFragment = bundle.getInt(Constants.LANDING_HOME_FRAGMENT);
                }
            }
        }
    }

    /**
     * Posts the user id and notification id under READ_NOTIFICATION; onJsonResponse has no case
     * for that tag, so the reply is not acted on. Any exception is printed.
     */
    private void sendNotificationIdBackToServer(String notificationId) {
        try {
            String userInfo = Constants.getUserInfo(this);
            JSONObject params = new JSONObject();
            params.put("userId", userInfo);
            params.put("notificationId", notificationId);
            VolleyInvokeWebService webService = new VolleyInvokeWebService(getApplicationContext(), VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.POST);
            webService.hitHeaderService("https://api.backend.example/service/readUpdateNotification", params, READ_NOTIFICATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the notification read for a signed-in user and parses its data JSON, which stays null
     * on failure. It stops if there is no landing screen, hangs up any active call, then opens the
     * target. Cases that need data fall back to the online page when it is missing.
     */
    private void handleGCM(Bundle bundle) {
        try {
            String notificationId = bundle.getString(Constants.NOTIFICATION_ID);
            if (!TextUtils.isEmpty(Constants.getUserInfo(this))) {
                sendNotificationIdBackToServer(notificationId);
            }
            JSONObject notificationData = null;
            try {
                notificationData = new JSONObject(bundle.getString(Constants.NOTIFICATION_DATA));
            } catch (JSONException e) {
                Log.d("#astros", "JSONException is-->>" + e.getMessage());
            } catch (Exception e) {
                Log.d("#astros", "Exception is-->>" + e.getMessage());
            }
            // Notifications without a landing key stop after the read receipt.
            if (!bundle.containsKey("LANDING_SCREEN")) {
                return;
            }
            // hang up an ongoing call before opening the landing screen
            if (ApplicationClass.getInstance().getCurrentActivity() instanceof CallActivity) {
                try {
                    ((CallActivity) ApplicationClass.getInstance().getCurrentActivity()).onCallHangUp();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String landingScreen = bundle.getString("LANDING_SCREEN");
            if (TextUtils.isEmpty(landingScreen)) {
                return;
            }
            switch (landingScreen) {
                case "FCM_HOME_SCREEN_ONLINE":
                    openAstrologerOnlineFragmentViaFCM();
                    break;
                case "FCM_HOME_SCREEN_TOPRATED":
                    // Shows the popular page with fresh data and sets POSITION and
                    // fetchDataCalled, as openAstrologerOnlineFragmentViaFCM does for the online
                    // page.
                    popularAstrologerFragment.fetchData(true);
                    mViewPager.setCurrentItem(1, true);
                    POSITION = 0;
                    fetchDataCalled = true;
                    break;
                case "FCM_ASTRO_DETAIL":
                    try {
                        if (notificationData != null) {
                            // getString throws if astroId is absent; the catch below prints it and
                            // opens nothing.
                            String astroId = notificationData.getString("astroId");
                            if (astroId != null && !TextUtils.isEmpty(astroId)) {
                                Intent intent = new Intent(this, AstroRateReviewDetailActivity.class);
                                intent.putExtra("astroid", astroId);
                                if (bundle.containsKey(Constants.FROM_GCM)) {
                                    intent.putExtra(Constants.FROM_GCM, true);
                                }
                                startActivity(intent);
                            } else {
                                openAstrologerOnlineFragmentViaFCM();
                            }
                        } else {
                            openAstrologerOnlineFragmentViaFCM();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "FCM_CATEGORY_LANDING":
                    try {
                        Intent intent = new Intent(this, ViewCategoryActivity.class);
                        if (bundle.containsKey(Constants.FROM_GCM)) {
                            intent.putExtra(Constants.FROM_GCM, true);
                        }
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "FCM_CATEGORY_ASTRO_LISTING":
                    if (notificationData == null) {
                        openAstrologerOnlineFragmentViaFCM();
                        break;
                    }
                    try {
                        Intent intent = new Intent(this, CategoryWiseAstroListActivity.class);
                        // catId arrives as a string and is parsed to int; a non-numeric value
                        // throws, and the catch falls back to the online page.
                        intent.putExtra("catId", Integer.parseInt(notificationData.getString("catId")));
                        intent.putExtra("catName", notificationData.getString("catName"));
                        intent.putExtra("from", "");
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        openAstrologerOnlineFragmentViaFCM();
                    }
                    break;
                case "FCM_VIEW_ALL_ASTRO":
                    try {
                        openAllCategoryAstrologers(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "FCM_TIPS_SCREEN":
                    try {
                        Intent intent = new Intent(this, TipActivity.class);
                        if (bundle.containsKey(Constants.FROM_GCM)) {
                            intent.putExtra(Constants.FROM_GCM, true);
                        }
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "FCM_APPOINTMENT":
                    try {
                        Intent intent = new Intent(this, MyAppointmentsActivity.class);
                        if (bundle.containsKey(Constants.FROM_GCM)) {
                            intent.putExtra(Constants.FROM_GCM, true);
                        }
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "FCM_PREMIUM":
                    // Sets the landing tab to PREMIUM and restarts this activity, finishing the
                    // current one. The new instance's intent has FROM_GCM but no landing key, so
                    // its routing stops at that check.
                    try {
                        Intent intent = new Intent(this, HomeScreenActivity.class);
                        intent.putExtra(Constants.FROM_GCM, true);
                        Constants.landingScreen = "PREMIUM";
                        startActivity(intent);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "FCM_REFER_FRIEND":
                    try {
                        Intent intent = new Intent(this, ReferEarnActivity.class);
                        if (bundle.containsKey(Constants.FROM_GCM)) {
                            intent.putExtra(Constants.FROM_GCM, true);
                        }
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "FCM_USER_PROFILE":
                    if (notificationData == null) {
                        openAstrologerOnlineFragmentViaFCM();
                        break;
                    }
                    try {
                        Intent intent = new Intent(this, UserManageProfileActivity.class);
                        intent.putExtra("userId", notificationData.getString("userId"));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        openAstrologerOnlineFragmentViaFCM();
                    }
                    break;
                case "FCM_MY_STUFF_KUNDALI":
                    try {
                        Intent intent = new Intent(this, MantraActivity.class);
                        if (bundle.containsKey(Constants.FROM_GCM)) {
                            intent.putExtra(Constants.FROM_GCM, true);
                            intent.putExtra("KUNDALI", true);
                        }
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "FCM_MY_STUFF_MANTRA":
                    try {
                        Intent intent = new Intent(this, MantraActivity.class);
                        if (bundle.containsKey(Constants.FROM_GCM)) {
                            intent.putExtra(Constants.FROM_GCM, true);
                            intent.putExtra("MANTRA", true);
                        }
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "FCM_PAYMENT_SCREEN":
                    if (notificationData == null) {
                        openAstrologerOnlineFragmentViaFCM();
                        break;
                    }
                    try {
                        String coupon = notificationData.getString("coupon");
                        int packageId = 0;
                        try {
                            packageId = Integer.parseInt("0");
                        } catch (Exception e) {
                            Log.d("#astros", "Exception in package parsing handled");
                        }
                        Intent intent = new Intent(this, AstroShopLandingActivity.class);
                        if (packageId != 0) {
                            intent.putExtra("packageId", packageId);
                        }
                        // A non-empty coupon is passed as an extra and also copied to the
                        // clipboard under the label "copied".
                        if (!TextUtils.isEmpty(coupon)) {
                            intent.putExtra("coupon", coupon);
                            ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE))
                                    .setPrimaryClip(ClipData.newPlainText("copied", coupon));
                        }
                        if (bundle.containsKey(Constants.FROM_GCM)) {
                            intent.putExtra(Constants.FROM_GCM, true);
                        }
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        openAstrologerOnlineFragmentViaFCM();
                    }
                    break;
                // A signed-in user lands on the online page; otherwise the login screen opens with
                // CLEAR_TOP.
                case "FCM_LOGIN": {
                    String userInfo = Constants.getUserInfo(this);
                    if (userInfo != null && !userInfo.equalsIgnoreCase("")) {
                        openAstrologerOnlineFragmentViaFCM();
                    } else {
                        Intent intent = new Intent(this, RevampOTPActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    break;
                }
                case "FCM_HOROSCOPE_SCREEN": {
                    if (notificationData != null) {
                        try {
                            notificationData.getString("astroId");
                        } catch (Exception e) {
                        }
                    }
                    // The horoscope screen opens whether or not notification data is present.
                    Constants.getUserInfo(this);
                    Intent intent = new Intent(this, ViewHoroscopeNewActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
                }
                case "FCM_ASTRO_MATCHMAKING": {
                    Intent intent = new Intent(this, MatchMakingActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
                }
                case "FCM_ASTRO_KUNDALI": {
                    Intent intent = new Intent(this, KundaliActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
                }
                case "FCM_ASTRO_TV": {
                    Intent intent = new Intent(this, TextureVideoBlogActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
                }
                case "FCM_FOLLOWING":
                    try {
                        Intent intent = new Intent(this, FollowingListActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "FCM_ASTRO_SHOP":
                    try {
                        Intent intent = new Intent(this, AstroShopLandingActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "FCM_ASTRO_WALLET":
                    try {
                        openAddWalletDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Both ids must be non-empty to open order details; otherwise the online page
                // opens. A missing key throws, and the catch prints it without a fallback.
                case "FCM_ORDER_STATUS":
                    try {
                        if (notificationData != null) {
                            String orderId = notificationData.getString("orderId");
                            String txnId = notificationData.getString("txnId");
                            if (orderId != null && !TextUtils.isEmpty(orderId) && txnId != null && !TextUtils.isEmpty(txnId)) {
                                startActivity(new Intent(this, MyOrdersDetailActivity.class)
                                        .putExtra("OrderId", orderId)
                                        .putExtra("txnId", txnId));
                            } else {
                                openAstrologerOnlineFragmentViaFCM();
                            }
                        } else {
                            openAstrologerOnlineFragmentViaFCM();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Unknown landing values do nothing.
                default:
                    break;
            }
        } catch (Exception e) {
            Log.d("#astros", "Main Exception is-->>" + e.getMessage());
        }
    }

    /**
     * Routes a banner tap with the same landing keys as notifications, but from explicit
     * arguments. It sends no read receipt, hangs up no call, and sets FROM_GCM extras to false.
     * packageId is passed as a String here, and the user profile opens without a userId extra.
     */
    public void goToScreenFromBanner(String landingScreen, String astroId, String catId, String catName, String packageId, String coupon) {
        if (!TextUtils.isEmpty(landingScreen)) {
            // The online list is marked visible before routing, so later forwarded calls go to the
            // online fragment whatever the target.
            ApplicationClass.getInstance().ONLINE_ASTRO_VISIBLE = true;
            switch (landingScreen) {
                case "FCM_CATEGORY_ASTRO_LISTING":
                    try {
                        Intent intent = new Intent(this, CategoryWiseAstroListActivity.class);
                        intent.putExtra("catId", Integer.parseInt(catId));
                        intent.putExtra("catName", catName);
                        intent.putExtra("from", "");
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        openAstrologerOnlineFragmentViaFCM();
                    }
                    break;
                case "FCM_ASTRO_TV": {
                    Intent intent = new Intent(this, TextureVideoBlogActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
                }
                case "FCM_ASTRO_DETAIL":
                    try {
                        if (astroId != null && !TextUtils.isEmpty(astroId)) {
                            Intent intent = new Intent(this, AstroRateReviewDetailActivity.class);
                            intent.putExtra("astroid", astroId);
                            intent.putExtra(Constants.FROM_GCM, false);
                            startActivity(intent);
                        } else {
                            openAstrologerOnlineFragmentViaFCM();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "FCM_HOROSCOPE_SCREEN":
                    try {
                        Intent intent = new Intent(this, ViewHoroscopeNewActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "FCM_ASTRO_WALLET":
                    try {
                        openAddWalletDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "FCM_HOME_SCREEN_ONLINE":
                    openAstrologerOnlineFragmentViaFCM();
                    break;
                case "FCM_ASTRO_MATCHMAKING": {
                    Intent intent = new Intent(this, MatchMakingActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
                }
                case "FCM_PREMIUM":
                    try {
                        Intent intent = new Intent(this, HomeScreenActivity.class);
                        intent.putExtra(Constants.FROM_GCM, false);
                        Constants.landingScreen = "PREMIUM";
                        startActivity(intent);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "FCM_HOME_SCREEN_TOPRATED":
                    popularAstrologerFragment.fetchData(true);
                    mViewPager.setCurrentItem(1, true);
                    POSITION = 0;
                    fetchDataCalled = true;
                    break;
                case "FCM_PAYMENT_SCREEN":
                    try {
                        Intent intent = new Intent(this, AstroShopLandingActivity.class);
                        intent.putExtra("packageId", packageId);
                        if (!TextUtils.isEmpty(coupon)) {
                            intent.putExtra("coupon", coupon);
                            ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE))
                                    .setPrimaryClip(ClipData.newPlainText("copied", coupon));
                        }
                        // FROM_GCM false is added only when the launch bundle carried a FROM_GCM
                        // key.
                        if (bundle != null && bundle.containsKey(Constants.FROM_GCM)) {
                            intent.putExtra(Constants.FROM_GCM, false);
                        }
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        openAstrologerOnlineFragmentViaFCM();
                    }
                    break;
                case "FCM_TIPS_SCREEN":
                    try {
                        Intent intent = new Intent(this, TipActivity.class);
                        intent.putExtra(Constants.FROM_GCM, false);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "FCM_CATEGORY_LANDING":
                    try {
                        Intent intent = new Intent(this, ViewCategoryActivity.class);
                        intent.putExtra(Constants.FROM_GCM, false);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "FCM_VIEW_ALL_ASTRO":
                    try {
                        openAllCategoryAstrologers(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "FCM_MY_STUFF_MANTRA":
                    try {
                        Intent intent = new Intent(this, MantraActivity.class);
                        intent.putExtra(Constants.FROM_GCM, false);
                        intent.putExtra("MANTRA", false);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "FCM_LOGIN": {
                    String userInfo = Constants.getUserInfo(this);
                    if (userInfo != null && !userInfo.equalsIgnoreCase("")) {
                        openAstrologerOnlineFragmentViaFCM();
                    } else {
                        Intent intent = new Intent(this, RevampOTPActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    break;
                }
                case "FCM_MY_STUFF_KUNDALI":
                    try {
                        Intent intent = new Intent(this, MantraActivity.class);
                        intent.putExtra(Constants.FROM_GCM, false);
                        intent.putExtra("KUNDALI", false);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "FCM_REFER_FRIEND":
                    try {
                        Intent intent = new Intent(this, ReferEarnActivity.class);
                        intent.putExtra(Constants.FROM_GCM, false);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "FCM_ASTRO_SHOP":
                    try {
                        Intent intent = new Intent(this, AstroShopLandingActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "FCM_APPOINTMENT":
                    try {
                        Intent intent = new Intent(this, MyAppointmentsActivity.class);
                        intent.putExtra(Constants.FROM_GCM, false);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "FCM_USER_PROFILE":
                    try {
                        startActivity(new Intent(this, UserManageProfileActivity.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "FCM_ASTRO_KUNDALI": {
                    Intent intent = new Intent(this, KundaliActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
                }
                case "FCM_FOLLOWING":
                    try {
                        Intent intent = new Intent(this, FollowingListActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Fetches fresh online data, shows page 0, resets POSITION and sets fetchDataCalled so the
     * connectivity receiver does not fetch again.
     */
    private void openAstrologerOnlineFragmentViaFCM() {
        onlineAstrologerFragment.fetchData(true);
        mViewPager.setCurrentItem(0, true);
        POSITION = 0;
        fetchDataCalled = true;
    }

    /**
     * Every request in this class is made with JSON_TYPE_REQUEST, so string replies are not
     * handled.
     */
    @Override
    public void onStringResponse(String response, int tag) {
    }


    /**
     * The progress dialog is dismissed before dispatch, so each reply clears the OTP, verify or
     * contact spinner whatever its tag.
     */
    @Override
    public void onJsonResponse(JSONObject response, int tag) {
        Log.d("list", response.toString());
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        switch (tag) {

            // A reply with a success key closes the number dialog even when success is false.
            // Success stores callType and opens the code dialog; failure shows the server message.
            case tag_requset_OTP:
                if (response != null && response.has("success")) {
                    if (mOTPRequestDialog != null && mOTPRequestDialog.isShowing()) {
                        mOTPRequestDialog.dismiss();
                    }
                    try {
                        boolean success = false;
                        success = response.getBoolean("success");
                        if (success) {
                            if (response.has("callType")) {
                                mCallType = response.getString("callType");
                            }
                            openOtpDailog();
                        } else if (response.has("message")) {
                            Toast.makeText(this, response.getString("message"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;

            // A valid code moves on to verifyContact, which links the verified number to the user
            // and replies under CONTACT_VERIFIED.
            case tag_verify_OTP:

                if (response != null && response.has("success")) {
                    try {
                        if (response.getBoolean("success")) {
                            verifyContact(userId, mNoToVerify);
                        } else if (response.has("message")) {
                            Toast.makeText(this, response.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            // A successful resend needs no action because the timer was already restarted on
            // click; a failure shows the server message.
            case tag_resend_OTP_voice:
                if (response != null && response.has("success")) {
                    try {
                        if (response.getBoolean("success")) {

                        } else if (response.has("message")) {
                            Toast.makeText(this, response.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case tag_resend_OTP_text:
                if (response != null && response.has("success")) {
                    try {
                        if (response.getBoolean("success")) {

                        } else if (response.has("message")) {
                            Toast.makeText(this, response.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;


            // A reply without invalidToken, or with it false, is parsed by Gson and saved. With
            // invalidToken true, sign-out is called here, and the following case blocks each see
            // the same true flag and call it again before the transaction block breaks.
            case USER_DETAIL_TAG:
                //fetch user details and save in
                if (!response.has("invalidToken")) {
                    USER_DETAIL_RESPONSE = true;
                    UserProfileModel userProfileModel = new GsonBuilder().create().fromJson(response.toString(), UserProfileModel.class);
                    saveUserData(userProfileModel);
                    break;
                }
                try {
                    if (!response.getBoolean("invalidToken")) {
                        USER_DETAIL_RESPONSE = true;
                        UserProfileModel userProfileModel = new GsonBuilder().create().fromJson(response.toString(), UserProfileModel.class);
                        saveUserData(userProfileModel);
                        break;
                    }
                    Utils.astroSignOut(HomeScreenActivity.this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // falls through after an invalid token
            case UPDATE_STATUS:
                // On success the configured tab is selected, then force update beats normal
                // update, which beats fetching promotional data by popup id.
                if (!response.has("invalidToken")) {
                    try {
                        ResponseBase base = new GsonBuilder().create().fromJson(response.toString(), ResponseBase.class);
                        if (base.isSuccess()) {
                            LogConfig.logd("AstrologyInstanceIDService", "Response of FCM-->>>" + response.getString("success"));

                            landOnFragment();
                            if (base.isShowForceUpdate()) {
                                showUpdateDailog(true);
                            } else if (base.isShowNormalUpdate()) {
                                showUpdateDailog(false);
                            } else if (base.isPromotionalDataAvailable()) {
                                ApplicationClass.getInstance().fetchPromotionalData(base.getPopupId());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(e.getMessage());
                        LogConfig.logd("AstrologyInstanceIDService", "exception - > " + e.getMessage());
                    }
                    break;
                }
                try {
                    if (!response.getBoolean("invalidToken")) {
                        try {
                            ResponseBase base = new GsonBuilder().create().fromJson(response.toString(), ResponseBase.class);
                            if (base.isSuccess()) {
                                LogConfig.logd("AstrologyInstanceIDService", "Response of FCM-->>>" + response.getString("success"));

                                landOnFragment();
                                if (base.isShowForceUpdate()) {
                                    showUpdateDailog(true);
                                } else if (base.isShowNormalUpdate()) {
                                    showUpdateDailog(false);
                                } else if (base.isPromotionalDataAvailable()) {
                                    ApplicationClass.getInstance().fetchPromotionalData(base.getPopupId());
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().log(e.getMessage());
                            LogConfig.logd("AstrologyInstanceIDService", "exception - > " + e.getMessage());
                        }
                        break;
                    }
                    Utils.astroSignOut(HomeScreenActivity.this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // falls through after an invalid token
            case TRANSACTION_STATUS_TAG:
                // A false invalidToken or a missing key passes the reply to
                // handleTransactionResponse; true signs out.
                if (response.has("invalidToken")) {
                    try {
                        if (!response.getBoolean("invalidToken")) {
                            handleTransactionResponse(response);
                        } else {
                            Utils.astroSignOut(HomeScreenActivity.this);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    handleTransactionResponse(response);
                }
                break;
            // The count reply is parsed by Gson and handed to setNotification.
            case NOTIFICATION_COUNT_TAG:
                NotificationCountModel notificationCountModel = new GsonBuilder().create().fromJson(response.toString(), NotificationCountModel.class);
                setNotification(notificationCountModel);
                break;
            // Success closes both OTP dialogs; either way the server message is toasted. A missing
            // message key throws before any toast, and the catch prints it.
            case CONTACT_VERIFIED:
                try {
                    String message = response.getString("message");
                    if (response.getBoolean("success")) {
                        if (mOTPRequestDialog != null && mOTPRequestDialog.isShowing()) {
                            mOTPRequestDialog.dismiss();
                        }
                        if (mOTPDialog != null && mOTPDialog.isShowing()) {
                            mOTPDialog.dismiss();
                        }
                        Toast.makeText(HomeScreenActivity.this, message, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(HomeScreenActivity.this, message, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                break;
        }

    }

    /**
     * Only the payment-status failure is logged. After that error no further scan is started, so
     * the pending-transaction chain stops until the next onResume.
     */
    @Override
    public void onError(VolleyError error, int tag) {
        switch (tag) {
            case TRANSACTION_STATUS_TAG:
                Log.d("TXN_INFO", "TxnAPI_HIT: -> OnError");
                break;
        }

    }

    /**
     * Copies the profile fields into stored preferences and shows the cash balance. A positive
     * balance shows the currency symbol and the float's text, e.g. 150.5 gives symbol plus "
     * 150.5"; zero or below shows " 0.00". A null model changes nothing.
     */
    private void saveUserData(UserProfileModel userProfileModel) {

        if (userProfileModel != null) {
            int cityId = userProfileModel.getCount();
            int userId = userProfileModel.getId();
            String fname = userProfileModel.getFirstName();
            String lName = userProfileModel.getLastName();
            String dateofBirth = userProfileModel.getDateOfBirth();
            String time = userProfileModel.getTime();
            String gender = userProfileModel.getGender();
            String birthCity = userProfileModel.getBirthCity();
            String birthCountry = userProfileModel.getBirthCountry();
            String birthState = userProfileModel.getBirthState();
            String imgVal = userProfileModel.getImgUrl();
            String contact = userProfileModel.getContact();
            int sunSign = userProfileModel.getSunSign();
            String email = userProfileModel.getEmail();
            String remainingTime = userProfileModel.getRemainingTime();
            String premiumTime = userProfileModel.getPremiumTime();
            Constants.setUserProfileInfo(getApplicationContext(), cityId, userId, fname, lName, imgVal, gender, dateofBirth, time, birthCountry, birthState, birthCity, sunSign,
                    email, contact, remainingTime, premiumTime, userProfileModel.getAstroCash());
            if (userProfileModel.getAstroCash() > 0.0f) {
                txtvw_cash.setText(getString(R.string.ruppess_symbol) + " " + userProfileModel.getAstroCash());
            } else {
                txtvw_cash.setText(getString(R.string.ruppess_symbol) + " 0.00");
            }
        }
    }

    /**
     * Constants.CONTACT_VERIFIED is the URL prefix, a different value from the CONTACT_VERIFIED
     * reply tag.
     */
    private void verifyContact(String userId, String mNoToVerify) {
        // This spinner is dismissed in onJsonResponse when the CONTACT_VERIFIED reply arrives.
        mProgressDialog = new ProgressDialog(HomeScreenActivity.this);
        mProgressDialog.setMessage("verifying no...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
        VolleyInvokeWebService webService = new VolleyInvokeWebService(getApplicationContext(), VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET);
        webService.hitOTPService(Constants.CONTACT_VERIFIED + userId + "/" + mNoToVerify + "?", null, CONTACT_VERIFIED);
    }

    /**
     * An open drawer is closed first; otherwise back goes through the double-tap exit.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            doubleTapExit(null);
        }

    }

    @Override
    public void onLocationChanged(Location location) {

    }

    /**
     * googleApiClient registers this activity for these callbacks, but the location-settings check
     * reports through its own result callback, so nothing is needed here.
     */
    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Tab clicks switch pages, and the floating button opens the all-categories list with the
     * current filter kept.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.online_astrologer:
                mViewPager.setCurrentItem(0);
                break;
            // During the first-run guide, a popular-tab click logs events, removes the current
            // step and points the guide at the categories layout without changing page; after the
            // guide, it shows page 1.
            case R.id.popular_astrologer:
                showPopup = true;
                if (!Constants.getIntoScreen()) {
                    try {
                        GoogleTracker.getInstance(HomeScreenActivity.this).sendEvent("Guiding Home Screen", "HomePage_Popular Astrologer", "HomePage_Popular Astrologer");
                        FirebaseTracker.getInstance(HomeScreenActivity.this).sendEvent("Guiding Home Screen", "HomePage_Popular Astrologer");
                        mTourGuideHandler.cleanUp();
                        methodHelpScreen(mCategoriesBottomLayout, Gravity.TOP, "One click and\n get categories");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    mViewPager.setCurrentItem(1);
                }
                break;
            case R.id.floatingActionButton:
                GoogleTracker.getInstance(this).sendEvent("Home Screen", "View_All", "View_All");
                FirebaseTracker.getInstance(this).sendEvent("Home Screen", "View_All");
                openAllCategoryAstrologers(false);
                break;
        }
    }

    /**
     * The shared filter is cleared and category 0, "All Categories", is opened. The "from" extra
     * is empty when called from routing and "allcategory" from the floating button, followed by a
     * slide transition.
     */
    private void openAllCategoryAstrologers(boolean shouldClearFilter) {
        POSITION = 0;
        Intent i = new Intent(this, CategoryWiseAstroListActivity.class);
        FilterController.getInstance().clearFilter();
        i.putExtra("catId", 0);
        i.putExtra("catName", "All Categories");

        if (shouldClearFilter) {
            i.putExtra("from", "");
        } else {
            i.putExtra("from", "allcategory");
        }
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * A request from payment goes to the parent class; any other named request starts the video
     * call on the visible fragment. With no name, code 2001 goes to the online fragment and 3001
     * to the popular one.
     */
    @Override
    public void onPermissionsGranted(int requestCode, final String requestFrom) {
        if (requestFrom != null) {
            if (requestFrom.equalsIgnoreCase(getResources().getString(R.string.from_payment))) {
                super.onPermissionsGranted(requestCode, requestFrom);
            } else if (ApplicationClass.getInstance().ONLINE_ASTRO_VISIBLE) {
                onlineAstrologerFragment.callForVideo();
            } else {
                popularAstrologerFragment.callForVideo();
            }
        }
        if (requestFrom == null && (requestCode == 2001)) {
            if (onlineAstrologerFragment != null) {
                onlineAstrologerFragment.callForVideo();
            }
        }

        if (requestFrom == null && requestCode == 3001) {
            if (popularAstrologerFragment != null) {
                popularAstrologerFragment.callForVideo();
            }
        }


    }

    /**
     * Built once and cached: one-minute interval and fastest interval, high accuracy, and no
     * minimum displacement.
     */
    protected LocationRequest createLocationRequest() {
        if (locationRequest == null) {
            locationRequest = new LocationRequest();
            locationRequest.setInterval(60000);
            locationRequest.setFastestInterval(60000);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setSmallestDisplacement(0.0f);
        }
        return locationRequest;
    }

    /**
     * Delegates to Constants to show the permission explanation with this activity's fragment
     * manager.
     */
    public void showInformativePermissionPopup(int tag, String[] tempPermissions, int requestFrom, int requestCode, String internetPermissions) {
        Constants.showPermissionDialog("Permission Required", HomeScreenActivity.this, getSupportFragmentManager(), tag, tempPermissions, requestFrom, requestCode, internetPermissions);
    }

    /**
     * While a location request is pending, one fine-location result either starts the settings
     * check or, if denied, opens the country choice. Other results start the video call when all
     * are granted, or open app settings when neither the system nor the fragment wants a
     * rationale.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (locationPermission) {
            locationPermission = false;

            if (permissions != null) {
                if (permissions.length == 1) {
                    if (permissions[0].equals(android.Manifest.permission.ACCESS_FINE_LOCATION)) {

                        // if granted continue
                        if (ActivityCompat.checkSelfPermission(ApplicationClass.getInstance().getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            getGpsConnectvityStatus();
                        } else {
                            chooseHomeCountryDailog();
                        }
                    }
                    return;
                }
            }

        }
        int count = 0;
        boolean shouldShowRationale = false;
        for (String permission : permissions) {
            // checkSelfPermission returns 0 for granted and -1 for denied, so the sum is 0 only
            // when all are granted, e.g. camera granted plus microphone denied gives -1.
            count += ContextCompat.checkSelfPermission(mInstance.getContext(), permission);
            shouldShowRationale = shouldShowRationale || ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        }
        if (count == PackageManager.PERMISSION_GRANTED) {
            if (ApplicationClass.getInstance().ONLINE_ASTRO_VISIBLE) {
                onlineAstrologerFragment.callForVideo();
            } else {
                popularAstrologerFragment.callForVideo();
            }
        } else {
            if (ApplicationClass.getInstance().ONLINE_ASTRO_VISIBLE) {
                if (!shouldShowRationale && !onlineAstrologerFragment.permissionRationale) {
                    openSettingsScreen();
                }
            } else {
                if (!shouldShowRationale && !popularAstrologerFragment.permissionRationale) {
                    openSettingsScreen();
                }
            }
        }
    }

    /**
     * Opens this package's app-details settings in a new task, kept out of history and recents, so
     * the user can grant a permission the system will no longer ask for.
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

    /**
     * When locationPermission is set, the location request is made first. Tag 0 from
     * showLocationPermissionDialog matches neither case below. MOST_RATED_FRAGMENT (200) goes to
     * the popular list and ONLINE_FRAGMENT (100) to the online list.
     */
    @Override
    public void onPermissionDialogOKClick(int tag, String[] tempPermissions, int requestFrom, int requestCode, String internetPermissions) {
        if (locationPermission) {
            requestLocationAppPermissions(tempPermissions, requestCode);
        }

        switch (tag) {
            case Constants.MOST_RATED_FRAGMENT: // popular
                popularAstrologerFragment.requestAppPermissions(tempPermissions, requestFrom, requestCode, internetPermissions);
                break;
            case Constants.ONLINE_FRAGMENT: // online
                onlineAstrologerFragment.requestAppPermissions(tempPermissions, requestFrom, requestCode, internetPermissions);
                break;
        }
    }


    /**
     * Builds the no-network dialog. Try again opens system settings through the current activity.
     * Back on key up goes through the double-tap exit, and setup failures are printed while the
     * dialog is still returned.
     */
    public Dialog openNoNetworkDialog() {
        final Dialog dialog = new Dialog(HomeScreenActivity.this);
        try {

            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.no_connection_layout);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView whoops = (TextView) dialog.findViewById(R.id.whoops);
            whoops.setTypeface(ApplicationClass.getInstance().ctf, Typeface.BOLD);
            TextView no_connection_txt = (TextView) dialog.findViewById(R.id.no_connection_txt);
            TextView try_again_txt = (TextView) dialog.findViewById(R.id.try_again_txt);
            no_connection_txt.setTypeface(ApplicationClass.getInstance().ctf, Typeface.ITALIC);
            try_again_txt.setTypeface(ApplicationClass.getInstance().ctf, Typeface.ITALIC);
            TextView try_again = (TextView) dialog.findViewById(R.id.try_again);
            try_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ApplicationClass.getInstance().getCurrentActivity().startActivity(intent);
                }
            });
            dialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        } else {
                            if (dialog != null && dialog.isShowing()) {
                                doubleTapExit(networkDialog);
                            }
                        }
                        // Returning true for every key means the dialog consumes all key events,
                        // not only back.
                        return true;
                    }
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /**
     * Set by the first back press, cleared two seconds later or in onResume.
     */
    boolean doubleBackToExitPressedOnce = false;

    /**
     * A second press within two seconds kills the process; the first shows the custom toast and
     * schedules the reset on the calling thread's looper.
     */
    private void doubleTapExit(Dialog networkDialog) {
        if (doubleBackToExitPressedOnce) {
            android.os.Process.killProcess(android.os.Process.myPid());
            super.onBackPressed();
            if (networkDialog != null && networkDialog.isShowing())
                networkDialog.dismiss();
            return;
        }
        doubleBackToExitPressedOnce = true;

        View view = getLayoutInflater().inflate(R.layout.custom_toast, null);
        Toast toast = new Toast(this);
        toast.setView(view);
        toast.show();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Declining the location explanation falls back to the manual country choice.
     */
    @Override
    public void onPermissionDialogCancelClick(int tag, String[] tempPermissions, int requestFrom, int requestCode, String internetPermissions) {
        if (locationPermission) {
            chooseHomeCountryDailog();
        }

    }

    /**
     * Stops the online fragment's video banner auto-scroll, or the popular one's only when the
     * online fragment is null. An adapter or holder that is not ready throws, and the catch prints
     * it.
     */
    @Override
    public void onPopupOpen() {
        try {
            Log.d("Listener:", "Done Listener");
            if (onlineAstrologerFragment != null)
                onlineAstrologerFragment.mAstroListAdapter.holder.viewpager_VideoBanner.stopAutoScroll();
            else
                popularAstrologerFragment.mAstroListAdapter.holder.viewpager_VideoBanner.stopAutoScroll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The tooltip slides up 200 px over one second with a bounce, and the overlay circles the
     * target. An overlay click ends the guide, hides the helper view and saves the guide as done,
     * so onCreate skips it later.
     */
    public void helpingScreen(View view, int layout, String desc) {
        Animation enterAnimation = new TranslateAnimation(0, 0, 200, 0);
        enterAnimation.setDuration(1000);
        enterAnimation.setFillAfter(true);
        enterAnimation.setInterpolator(new BounceInterpolator());
        ToolTip toolTip = new ToolTip()
                .setDescription(desc)
                .setTextColor(getResources().getColor(R.color.orange))
                .setShadow(false)
                .setGravity(layout)
                .setBackgroundColor(getResources().getColor(R.color.grey_trans2))
                .setEnterAnimation(enterAnimation);
        Overlay mOverlay = new Overlay()
                .disableClick(true)
                .setBackgroundColor(getResources().getColor(R.color.grey_trans))
                .setStyle(Overlay.Style.Circle)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTourGuideHandler.cleanUp();
                        view_temp.setVisibility(View.GONE);
                        Constants.saveIntoScreen(true);
                    }
                });


        this.mTourGuideHandler = TourGuide.init(this).with(TourGuide.Technique.Click)
                .setPointer(new Pointer().setColor(Color.parseColor("#f3706f")))
                .setToolTip(toolTip)
                .setOverlay(mOverlay)
                .playOn(view);
    }

    /**
     * Checks the device location settings against a high-accuracy 30-second request. SUCCESS
     * starts updates; RESOLUTION_REQUIRED shows the system dialog, whose answer reaches
     * onActivityResult; other codes are ignored. The null guard keeps the call from
     * requestLocationUpdates from repeating the check.
     */
    private void getGpsConnectvityStatus() {
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();
            googleApiClient.connect();
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest);
            builder.setAlwaysShow(true);
            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {


                @Override
                public void onResult(LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    final LocationSettingsStates state = result.getLocationSettingsStates();
                    switch (status.getStatusCode()) {

                        case LocationSettingsStatusCodes.SUCCESS:
                            requestLocationUpdates();
                            break;
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // Location settings are not satisfied. But could be fixed by showing the user a dialog.
                            try {
                                // Show the dialog by calling startResolutionForResult(), and check the result in onActivityResult().
                                status.startResolutionForResult(HomeScreenActivity.this, PERMISSION_REQUEST_CODE);
                            } catch (IntentSender.SendIntentException e) {
                                // Ignore the error.
                            }
                            break;
                    }
                }
            });
        }
    }

    /**
     * Without permission it flags the location flow, shows the explanation dialog and returns; the
     * OK path asks the system. With permission it checks settings, registers the GPS listener once
     * (5 s, 1 m), stores the country from the last known location and shows the notification
     * prompt.
     */
    private void requestLocationUpdates() {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            locationPermission = true;
            String[] permis;
            List<String> permissionsArr = new ArrayList<>();
            permissionsArr.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
            permis = permissionsArr.toArray(new String[permissionsArr.size()]);
            showLocationPermissionDialog(HomeScreenActivity.this, 0, permis, R.string.runtime_permissions_txt, PERMISSION_REQUEST_CODE);
            return;
        } else {
            getGpsConnectvityStatus();
        }
        try {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (gpsLocationListener == null) {
                gpsLocationListener = new MyLocationListener(HomeScreenActivity.this);
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 1, gpsLocationListener);
            }
            FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            fusedLocationClient.getLastLocation()
                    .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // Got last known location. In some rare situations this can be null.
                            getCityName(location);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
        enablePushNotificationDialog();
    }

    /**
     * Explains the location use in a one-item list. OK forwards to the activity's
     * onPermissionDialogOKClick, so the activity must implement PermissionFragmentListener. Later
     * reports cancel only for a one-permission array and keeps locationPermission set.
     */
    public final void showLocationPermissionDialog(final Activity activity, final int tag, final String[] tempPermissions, final int requestFrom, final int requestCode) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_permission_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setTitle("");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        ArrayList<OfferItem> offerItems = new ArrayList<>();
        offerItems.add(new OfferItem("Location", "Allowing AstroLive to access your location enables you to provide packages and product according to your country"));
        ListView mPermissionListview = (ListView) dialog.findViewById(R.id.list_permissions);
        mPermissionListview.setAdapter(new PermissionListAdapter(activity, offerItems));
        dialog.findViewById(R.id.btn_give_permission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ((PermissionFragmentListener) activity).onPermissionDialogOKClick(tag, tempPermissions, requestFrom, requestCode, "");
                    dialog.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        dialog.findViewById(R.id.btn_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tempPermissions != null) {
                    if (tempPermissions.length == 1) {
                        ((PermissionFragmentListener) activity).onPermissionDialogCancelClick(tag, tempPermissions, requestFrom, requestCode, "");
                    }
                }
                locationPermission = true;
                Log.d("#astros", "count is-->>>" + tempPermissions.length);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Reverse-geocodes the location to one address and stores its country code. A null location or
     * an empty result stores nothing, and an IOException from the geocoder is printed.
     */
    private void getCityName(Location location) {
        if (location == null)
            return;
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        Geocoder gcd = new Geocoder(this, Locale.getDefault());
        List<Address> addresses;
        try {
            addresses = gcd.getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                System.out.println(addresses.get(0).getLocality());
                addresses.get(0).getCountryName();
                String code = addresses.get(0).getCountryCode();
                Constants.setCountryCode(this, code);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same permission sum as onRequestPermissionsResult: all granted restarts location
     * updates; otherwise app settings open only when no rationale is wanted by the system or this
     * activity.
     */
    private void handlePermissionResult(String[] permissions) {
        int count = 0;
        boolean shouldShowRationale = false;
        for (String permission : permissions) {
            count += ContextCompat.checkSelfPermission(ApplicationClass.getInstance().getContext(), permission);
            shouldShowRationale = shouldShowRationale || ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        }
        if (count == PackageManager.PERMISSION_GRANTED) {
            requestLocationUpdates();
        } else {
            if (!shouldShowRationale && !permissionRationale) {
                openSettingsScreen();
            }
        }
    }

    /**
     * Asks the system only if some permission is missing; if all are granted it goes straight to
     * the settings check. Because shouldShowRationale is assigned rather than combined,
     * permissionRationale keeps the value for the last permission in the array.
     */
    public void requestLocationAppPermissions(String[] neededPermissions, int requestCode) {
        int count = 0;
        boolean shouldShowRationale = false;
        for (String permission : neededPermissions) {
            count += ContextCompat.checkSelfPermission(HomeScreenActivity.this, permission);
            shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        }
        permissionRationale = shouldShowRationale;
        if (count != PackageManager.PERMISSION_GRANTED) {
            // system pop
            ActivityCompat.requestPermissions(this, neededPermissions, requestCode);
        } else {
            getGpsConnectvityStatus();
        }
    }

    /**
     * Marks a location permission flow in progress; onRequestPermissionsResult and the dialog OK
     * and cancel callbacks check it to tell location requests from video-call requests.
     */
    public boolean locationPermission = false;
    private boolean permissionRationale = false;
    /**
     * Set after a routed or notification fetch so the connectivity receiver does not fetch again;
     * cleared on disconnect.
     */
    public boolean fetchDataCalled = false;

    /**
     * List position shared with the fragments; routing and reconnects reset it to 0.
     */
    public int POSITION = 0;
    /**
     * Page index from the notification extras, used once in onCreate.
     */
    private int mLandingFragment = 0;


    /**
     * Set true whenever the popular page is selected or its tab clicked.
     */
    public boolean showPopup = true;
    /**
     * Asks the user to choose between two stored country codes, "IN" and "OTHER", after location
     * cannot be used. Both answers also set the manual-location flag, so later onCreate calls skip
     * the location flow, and then show the notification prompt.
     */
    private void chooseHomeCountryDailog() {


        GoogleTracker.getInstance(this).sendEvent("Home Screen", "Home: Currency Change Dialog", "Home: Currency Change Dialog");
        FirebaseTracker.getInstance(this).sendEvent("Home Screen", "Home: Currency Change Dialog");

        final Dialog dialog = new Dialog(HomeScreenActivity.this);
        try {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.select_country_dialog);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            TextView btnN = (TextView) dialog.findViewById(R.id.no);
            TextView btnY = (TextView) dialog.findViewById(R.id.yes);
            btnN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Constants.setCountryCode(HomeScreenActivity.this, "OTHER");
                    Constants.setManuallyLocation(HomeScreenActivity.this, true);
                    dialog.dismiss();
                    enablePushNotificationDialog();

                    GoogleTracker.getInstance(HomeScreenActivity.this).sendEvent("Home Screen", "Currency Change NO", "Currency Change NO");
                    FirebaseTracker.getInstance(HomeScreenActivity.this).sendEvent("Home Screen", "Currency Change NO");

                }
            });
            btnY.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Constants.setCountryCode(HomeScreenActivity.this, "IN");
                    Constants.setManuallyLocation(HomeScreenActivity.this, true);
                    dialog.dismiss();
                    enablePushNotificationDialog();
                    GoogleTracker.getInstance(HomeScreenActivity.this).sendEvent("Home Screen", "Currency Change YES", "Currency Change YES");
                    FirebaseTracker.getInstance(HomeScreenActivity.this).sendEvent("Home Screen", "Currency Change YES");


                }
            });
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // unclaimed transaction related code

    private int txnIdPos = 0;
    /**
     * checkedTxnPos is the index of the entry currently being queried, and
     * handleTransactionResponse removes that index once the status is final. txnIdPos is where the
     * next scan starts.
     */
    private int checkedTxnPos = 0;
    /**
     * Held by onResume while replacing the list and by every background scan or reply handler, so
     * only one of them touches the list at a time.
     */
    private final Object pendTransLock = new Object();

    /**
     * Scans on a new thread from txnIdPos. Entries older than thirty minutes are removed, saved
     * and the scan restarted; the first INITIATED entry is queried and the scan ends. Other
     * entries are skipped. An entry made 31 minutes ago gives 1,860,000 ms, above 1,800,000, so it
     * is dropped.
     */
    public void getPendingTransList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (pendTransLock) {
                if (pendTransList.size() > 0) {
                    for (int i = txnIdPos; i < pendTransList.size(); i++) {
                        PendingTransModel model = pendTransList.get(i);
                        Log.d("TXN_INFO", "TxnId: -> " + model.getTxnId() + " TxnStatus: ->" + model.getStatus());

                        Date date = new Date();
                        long diff = date.getTime() - model.getTransactedOn().getTime();
                        if (diff > (30 * 60000)) {
                            Log.d("TXN_INFO", "TxnId: -> " + model.getTxnId() + " TimeOut");
                            pendTransList.remove(i);
                            SdkUIConstant.setTransactionInfo(HomeScreenActivity.this, pendTransList);
                            // The restart runs on a new thread that waits on pendTransLock until
                            // this thread leaves the block.
                            getPendingTransList();
                            break;
                        }
                        if (model.getStatus() == TransactionStatus.INITIATED) {
                            Log.d("TXN_INFO", "TxnId: -> " + model.getTxnId() + " API Check");
                            checkedTxnPos = i;
                            getPendingTransInfo(model.getTxnId());
                            break;
                        }
                    }
                } else {
                    Log.d("TXN_INFO", "TxnInfo: -> No Pending Transaction");
                }
                }
            }
        }).start();


    }

    /**
     * Queries the status of one transaction under TRANSACTION_STATUS_TAG; offline nothing is sent
     * and the chain stops.
     */
    public void getPendingTransInfo(String txnId) {
        if (Constants.isConnected(this)) {

            VolleyInvokeWebService webService = new VolleyInvokeWebService(HomeScreenActivity.this, VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET);
            webService.hitWebService("https://api.backend.example/service/checkPaymentStatus?txnid=" + txnId, null, TRANSACTION_STATUS_TAG);

        }
    }

    /**
     * Runs on a new thread under the lock. A status other than empty, UNKNOWN or INITIATED is
     * final, so the checked entry is removed, the list saved and the scan restarted. Otherwise
     * txnIdPos moves forward one and the scan restarts. A missing status key throws, and the catch
     * ends the chain.
     */
    private void handleTransactionResponse(final JSONObject response) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (pendTransLock) {
                try {
                    Log.d("TXN_INFO", "TxnAPI_HIT: -> " + response.toString());
                    String status = response.getString("status");
                    if (status != null && !status.isEmpty()
                            && !status.equalsIgnoreCase("UNKNOWN") && !status.equalsIgnoreCase("INITIATED")) {
                        pendTransList.remove(checkedTxnPos);
                        SdkUIConstant.setTransactionInfo(HomeScreenActivity.this, pendTransList);
                        getPendingTransList();
                        String msg = response.getString("msg");
                    } else {
                        txnIdPos++;
                        getPendingTransList();
                        Log.d("TXN_INFO", "TxnAPI_HIT: -> " + response.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                }

            }
        }).start();
    }

}
