/*
 * Drives the login screen, which offers phone-number OTP, username and password, Google sign-in
 * and Facebook sign-in, and ends each path by storing the session and moving to another screen.
 * Every login path ends in a Volley request made through VolleyInvokeWebService with an integer
 * tag, and JSON replies come back into onJsonResponse, which branches on that tag to update the UI
 * or start the next request. The OTP path runs request, verify, sign-up and optional name capture
 * in that order. The social and password paths go straight to sign-up or login and then fetch the
 * profile. Fields such as mContact, mUserId, mProgressDialog and the caller tag in TAG carry state
 * between these asynchronous steps, and an SMS-driven local broadcast can fill in and submit the
 * OTP while the screen is resumed.
 */
package com.welvovik.astrochat.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.GsonBuilder;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.ConstantMsg;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.Events;
import com.welvovik.astrochat.Utilities.FirebaseTracker;
import com.welvovik.astrochat.Utilities.GlobalBus;
import com.welvovik.astrochat.Utilities.GoogleTracker;
import com.welvovik.astrochat.Utilities.LogConfig;
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.listeners.PermissionFragmentListener;
import com.welvovik.astrochat.models.DeviceDetailModel;
import com.welvovik.astrochat.models.ResponseBase;
import com.welvovik.astrochat.models.UserProfileModel;
import com.welvovik.astrochat.video.ConnectActivity;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the Volley callback target for every request it starts, as the click listener for its
 * own buttons, and as the listener for the shared permission dialog's OK and Cancel buttons.
 */
public class RevampOTPActivity extends AppCompatActivity implements View.OnClickListener, VolleyResponseInterface,
        GoogleApiClient.OnConnectionFailedListener, PermissionFragmentListener {

    /**
     * Response tag passed to the sign-up request for Google and Facebook logins; onJsonResponse
     * matches it to run the social-login success path.
     */
    private final int SOCIAL_LOGIN = 11;
    /**
     * Request code for startActivityForResult with the Google sign-in intent; onActivityResult
     * compares against it before reading the account.
     */
    private int GOOGLE_SIGN_IN = 100;
    /**
     * Response tag for the profile fetch after a username and password login; its reply also
     * decides which screen opens next.
     */
    private final int USER_DETAIL_TAG = 102;
    /**
     * Response tag for the profile fetch after OTP or social login; its reply only stores the
     * profile and does not navigate.
     */
    private final int USER_PROFILE_TAG = 203;
    /**
     * Request code handed to the shared permission dialog helper in checkAndRequestPermissions.
     */
    private static final int REQUEST_PERMISSIONS = 20;
    /**
     * Set by requestAppPermissions from shouldShowRequestPermissionRationale;
     * handlePermissionResult reads it so that a denial with a rationale still available does not
     * jump to the settings screen.
     */
    boolean permissionRationale = false;
    /**
     * Remembers which login path asked for permissions, so handlePermissionResult can resume that
     * same path through hitWebserviceForLogin once they are granted.
     */
    private String fromMethod = "";

    /**
     * The caller's "tag" intent extra; it picks which bus event is posted after login and what
     * onBackPressed does, and a null value leads to the home screen instead.
     */
    private String TAG = "";
    /**
     * Comma-separated product ids from the "cartList" extra; sent as a raw string in the
     * password-login payload and as an int array in the sign-up payload, and left out when null or
     * empty.
     */
    private String CART_ITEMS = "";

    /**
     * Captured from the form on submit so that hitWebserviceForLogin can replay the password login
     * after the permission step.
     */
    private String username = "";
    private String password = "";
    /**
     * Name typed in the name dialog, kept as typed so the tag_send_name reply can store it after
     * the URL copy has had its spaces encoded.
     */
    private String newName = "";
    /**
     * True when the last OTP sign-up reply reported an existing account; the name-service reply
     * copies it into the referral-popup flag.
     */
    private boolean oldUser = false;

    /**
     * Holds the inverse of the contactVerified field of the social and password login replies;
     * passed to the home screen as the contact_not_verified extra.
     */
    private boolean mContactNotVerified = false;

    /**
     * Built once in initializeGoogleSignIn and also stored on ApplicationClass, from which the
     * sign-out and revoke calls read it.
     */
    private GoogleSignInClient mGoogleSignInClient;

    private ApplicationClass mInstance;
    /**
     * Receives the Facebook login activity result; onActivityResult has to forward every result to
     * it for the registered FacebookCallback to fire.
     */
    private CallbackManager mCallBackManager;
    private LoginManager fbLoginManager;

    private String mLastName;
    private String mFirstName;

    private ImageView loginImage;
    private TextView mLoginSubmit;
    private LinearLayout loginFBLayout;
    private LinearLayout loginGoogleLayout;

    /**
     * Password-login fields and OTP fields: mOtpMobile holds the 10-digit number and mOtpPass the
     * received code.
     */
    private EditText mUserName, mLoginPass, mOtpMobile, mOtpPass;
    private String mLoginEmail;
    private String mUserId, mLoginName, mDisplayPic;
    /**
     * Single slot for the progress dialog; each request overwrites it, so the response handlers
     * and onStop dismiss only the most recently created dialog.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Countdown that keeps the resend and call-back rows disabled for 30 seconds; setTimer cancels
     * the previous one before starting another.
     */
    private CountDownTimer timer;
    private ScrollView mScrollView;
    /**
     * Kept so scrollViewUpward can remove the old layout listener before adding a new one, which
     * stops listeners piling up on repeated taps.
     */
    private ViewTreeObserver.OnGlobalLayoutListener scrollLayoutListener;

    //For auto submitting the otp
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only local broadcasts with action "otp" are handled; spaces are stripped so the code
            // sits at the very end of the text, and the message must contain a fixed marker word
            // before the OTP is auto-submitted.
            if (intent != null && intent.getAction() != null && intent.getAction().equalsIgnoreCase("otp")) {
                String message = intent.getStringExtra("message");
                intent.getStringExtra("sender");
                String trimmedMessage = message.replace(" ", "");
                if (!TextUtils.isEmpty(trimmedMessage) && trimmedMessage.contains("SkyTalk")) {
                    autoSubmitOTP(trimmedMessage);
                }
            }
        }
    };
    /**
     * Tracks whether the local OTP receiver is registered; set in onResume and cleared in onPause.
     */
    private boolean isSMSReceiverRegistered = false;

    /**
     * OTP panel views: the call-back and resend rows start disabled and grey after an OTP request
     * and are re-enabled when the timer finishes.
     */
    private LinearLayout mCallOTPLayout, mVerifyButtonLayout, mVerifyOtpLayout, mResendOTPLayout;
    private TextView mRequestOtp, mTimerDialog, mCallTvDialog, mResendTvDialog, mVerifyOtp;
    private ImageView callImg, resendImg, mEditNo;
    private View mPassView;
    private RelativeLayout rootView;
    /**
     * mContact is the number with the "91" prefix as sent to every OTP endpoint; mCallType comes
     * from the OTP request reply and shows the call-back row only when it equals "2".
     */
    private String mCallType, mContact;

    // response codes
    private static int tag_requset_OTP = 1;
    /**
     * Response tags for the Volley requests; onJsonResponse branches on them, so each value must
     * differ from every other tag it compares against, including SOCIAL_LOGIN and the profile
     * tags.
     */
    private static int tag_User = 2;
    private static int tag_verify_OTP = 3;
    private static int tag_resend_OTP_text = 4;
    private static int tag_resend_OTP_voice = 5;
    private static int tag_send_name = 6;
    /**
     * Tag for the device-info post made after each successful login; its reply sets the update
     * flags.
     */
    private static final int TAG_FCM = 101;


    /**
     * Views and listeners are wired first, then the Facebook SDK and Google client, and the intent
     * extras are read last; the extras are only read later by the payload builders, the reply
     * handlers and onBackPressed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewamp_otp);
        mInstance = ApplicationClass.getInstance();
        mInstance.setCurrentActivity(this);
        initViews();
        // Initializes the Facebook SDK for this context before any Facebook login can start from
        // the button wired in initViews.
        FacebookSdk.sdkInitialize(this);

        GoogleTracker.getInstance(RevampOTPActivity.this)
                .sendScreenView(ConstantMsg.LOGIN_SCREEN);

        // FLAG_SECURE blocks screenshots and screen recording of this window while the constant is
        // on.
        if (ConstantMsg.SCREENSHOT_DISABLE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }

        initializeGoogleSignIn();

        // Either extra may be absent, leaving TAG or CART_ITEMS null; later reads check both for
        // null before use.
        if (getIntent() != null) {
            TAG = getIntent().getStringExtra("tag");
            CART_ITEMS = getIntent().getStringExtra("cartList");
        }
    }

    /**
     * Registration here pairs with unregistration in onPause; unregistering a receiver that was
     * never registered throws IllegalArgumentException, so the two have to stay in step across the
     * lifecycle.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Constants.WALLET_POPUP_SHOWN = false;
        // Set again on every resume, since another screen may have replaced the current activity
        // while this one was in the background.
        mInstance.setCurrentActivity(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("otp"));
        isSMSReceiverRegistered = true;
        // The shared connectivity receiver from ApplicationClass listens only while this screen is
        // in the foreground.
        registerReceiver(ApplicationClass.getInstance().networkReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops OTP auto-submit while paused, so a code arriving in the background is not applied
        // until the user returns and it arrives again.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        isSMSReceiverRegistered = false;

        unregisterReceiver(ApplicationClass.getInstance().networkReceiver);
    }


    /**
     * Dismissing on stop keeps a showing dialog from staying tied to a window that is going away;
     * a reply arriving later then finds isShowing false and skips the dismiss.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }

    /**
     * Requests the email scope because the sign-up payload sends the account email; the client is
     * also stored on ApplicationClass, from which the sign-out and revoke calls in this class read
     * it.
     */
    private void initializeGoogleSignIn() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();


        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        ApplicationClass.getInstance().setmGoogleSignInClient(mGoogleSignInClient);

        FirebaseTracker.getInstance(this).sendScreenView(ConstantMsg.LOGIN_SCREEN);
    }

    /**
     * Binds views, pre-fills the saved mobile number with the cursor at its end, attaches click
     * listeners and registers the Facebook callback; onCreate calls it before any login can start.
     */
    private void initViews() {
        rootView = findViewById(R.id.rootView);

        loginImage = findViewById(R.id.login_image);
        loginFBLayout = findViewById(R.id.loginFBLayout);
        loginGoogleLayout = findViewById(R.id.loginGoogleLayout);

        mUserName = findViewById(R.id.nameEt);
        mLoginPass = findViewById(R.id.passwordEt);
        // Transparent backgrounds replace the default EditText background on all four input
        // fields.
        mUserName.setBackgroundResource(android.R.color.transparent);
        mLoginPass.setBackgroundResource(android.R.color.transparent);

        mLoginSubmit = findViewById(R.id.login_submit);

        mOtpMobile = findViewById(R.id.otp_mobile_no);
        resendImg = findViewById(R.id.resend_icon);
        callImg = findViewById(R.id.call_icon);
        // A stored number is shown ready to use, so the user can request an OTP without retyping
        // it; an empty or null value leaves the field blank.
        String phoneNumber = Constants.getMobileNumber();
        if (!TextUtils.isEmpty(phoneNumber)) {
            mOtpMobile.setText(phoneNumber);
            mOtpMobile.setSelection(mOtpMobile.getText().length());
        }
        mOtpPass = findViewById(R.id.otp_password);
        mOtpMobile.setBackgroundResource(android.R.color.transparent);
        mOtpPass.setBackgroundResource(android.R.color.transparent);
        mCallOTPLayout = findViewById(R.id.call_otp);
        mResendOTPLayout = findViewById(R.id.resend_otp);
        mRequestOtp = findViewById(R.id.tv_requestOtp);
        mVerifyOtp = findViewById(R.id.verifyOTP);
        mVerifyOtpLayout = findViewById(R.id.verifyOtpLayout);
        mVerifyButtonLayout = findViewById(R.id.verifyButtonLayout);
        mTimerDialog = findViewById(R.id.time_count);
        mCallTvDialog = findViewById(R.id.call_text);
        mResendTvDialog = findViewById(R.id.resend_text);
        mPassView = findViewById(R.id.pass_view);
        mScrollView = findViewById(R.id.scrollView);
        mEditNo = findViewById(R.id.noEdit);

        // The callback manager must exist before registerCallback below and before any activity
        // result is forwarded in onActivityResult.
        mCallBackManager = CallbackManager.Factory.create();
        mLoginSubmit.setOnClickListener(this);
        loginGoogleLayout.setOnClickListener(this);
        mRequestOtp.setOnClickListener(this);
        mVerifyButtonLayout.setOnClickListener(this);
        mCallOTPLayout.setOnClickListener(this);
        mResendOTPLayout.setOnClickListener(this);
        mEditNo.setOnClickListener(this);

        // On finger lift, scrollViewUpward arms a layout listener that scrolls once the keyboard
        // appears; returning false lets the field still take focus and place the cursor.
        mUserName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    scrollViewUpward(view);
                }
                return false;
            }
        });

        mLoginPass.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    scrollViewUpward(view);
                }
                return false;
            }
        });

        fbLoginManager = LoginManager.getInstance();

        loginFBLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing offline; otherwise it clears the OTP and username fields and their
                // errors, then on API 23 and above goes through the permission step, while older
                // versions start Facebook login at once.
                if (Constants.isConnected(RevampOTPActivity.this)) {
                    //Making the fields blank
                    mOtpMobile.setText("");
                    mOtpMobile.setError(null);
                    mUserName.setText("");
                    mUserName.setError(null);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        fromMethod = getString(R.string.from_fb_login);
                        checkAndRequestPermissions(fromMethod);
                    } else
                        fbLoginManager.logInWithReadPermissions(RevampOTPActivity.this,
                                Arrays.asList("email", "public_profile", "user_friends"));
                }
            }
        });

        // A successful login fetches first name, last name and email with a Graph request;
        // accounts without an email are logged out of both providers and asked to use another
        // method.
        fbLoginManager.registerCallback(mCallBackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Login is successful. Fetch the name, email and picture url.
                showProgressDialog();
                // The picture URL is built from the user id and saved before the Graph reply
                // arrives.
                mDisplayPic = getFacebookProfilePicture(loginResult.getAccessToken().getUserId());

                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // The Graph callback runs once the Graph reply arrives, so its failures
                        // are caught here and close the spinner instead of leaving it up.
                        Log.i("LoginActivity", response.toString());

                        try {

                            // Without an email there is nothing to sign up with, so the spinner is
                            // dismissed and both social sessions are cleared, each in its own try
                            // so a failure in one does not skip the other.
                            if (!object.has("email")) {
                                Toast.makeText(RevampOTPActivity.this, "You don't have email so please try with OTP or GOOGLE SIGN-IN", Toast.LENGTH_LONG).show();
                                dismissDialog();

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
                                return;
                            }

                            // getString throws JSONException when a field is missing, which the
                            // outer catch turns into a dismissed dialog and no sign-up.
                            mLoginEmail = object.getString("email");
                            mFirstName = object.getString("first_name");
                            mLastName = object.getString("last_name");
                            mLoginName = mFirstName;
                            try {
                                // Names that are absent, empty or the literal text "null" fall
                                // back to the part of the email before the first '@'.
                                if (mFirstName == null || mFirstName.equalsIgnoreCase("null") || mFirstName.isEmpty()) {
                                    if (mLoginEmail != null && !mLoginEmail.isEmpty() && mLoginEmail.contains("@")) {
                                        mFirstName = mLoginEmail.substring(0, (mLoginEmail.indexOf("@")));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            GoogleTracker.getInstance(RevampOTPActivity.this)
                                    .sendEvent("SignUp Login Screen", "Connect with Facebook", "Connect with Facebook");

                            FirebaseTracker.getInstance(RevampOTPActivity.this)
                                    .sendEvent("SignUp Login Screen", "Connect with Facebook");

                            //To close the dialogs
                            dismissDialog();

                            // Mode 1 marks Facebook in the sign-up payload; the email is passed
                            // both as the third argument, which becomes displayName, and as the
                            // email argument, and the reply is dispatched under SOCIAL_LOGIN.
                            hitSignUpService(mFirstName, "", mLoginEmail, 1, "",
                                    mLoginEmail, "", "", SOCIAL_LOGIN);
                        } catch (Exception e) {
                            e.printStackTrace();

                            if (mProgressDialog != null && mProgressDialog.isShowing())
                                mProgressDialog.dismiss();
                        }
                    }
                });

                Bundle parameters = new Bundle();
                // The Graph request returns only the listed fields, which are the three the
                // callback above reads.
                parameters.putString("fields", "first_name, last_name, email");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                // Cancel and error only show a toast; the user stays on this screen and can try
                // again or pick another method.
                Toast.makeText(RevampOTPActivity.this, "Facebook login cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(FacebookException exception) {
                Toast.makeText(RevampOTPActivity.this, "Some error occurred while connecting with Facebook.Please try again.", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Measures keyboard height as root view height minus the bottom of the visible frame and,
     * above 15 percent of the screen, treats the keyboard as open and scrolls to the bottom. For
     * example, a 2000-pixel root with the visible frame ending at 1400 gives 600, above the 300
     * threshold, so it scrolls, while a 100-pixel gap stays below it. The listener stays attached
     * and fires on every layout pass until the next call replaces it.
     */
    private void scrollViewUpward(View view) {
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(scrollLayoutListener);
        scrollLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootView.getRootView().getHeight();
                int keypadHeight = screenHeight - r.bottom;
                if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                    mScrollView.smoothScrollBy(0, mScrollView.getBottom());
                }
            }
        };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(scrollLayoutListener);
    }

    /**
     * Every result goes to the Facebook callback manager first, which handles only the codes it
     * owns; only GOOGLE_SIGN_IN results are then read as a Google account task.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mCallBackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GOOGLE_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    /**
     * Takes the last four characters of the space-stripped message as the code, so a message
     * ending in "is1234" yields "1234"; it fills the field and sends the verify request at once,
     * with mContact still holding the number from the earlier OTP request.
     */
    private void autoSubmitOTP(String message) {
        String pass = message.substring(message.length() - 4);

        if (!TextUtils.isEmpty(pass)) {
            mOtpPass.setText(String.valueOf(pass));
            OTPVerify_ResendCall(pass, 0);
        }

    }

    /**
     * Prepends "91" to the trimmed field, so 9876543210 becomes 919876543210; verify and resend
     * reuse mContact, so a changed number only takes effect after a new request.
     */
    private void requestOTP() {
        mContact = "91" + mOtpMobile.getText().toString().trim();
        OTPServiceCall();
    }

    /**
     * Counts down 30 seconds in one-second ticks and prints zero-padded seconds, so 7 seconds left
     * shows "00:07" and 15 shows "00:15"; onFinish resets the label and re-enables and recolours
     * the resend and call-back rows.
     */
    private void setTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long seconds = millisUntilFinished / 1000;
                String sec;
                if (seconds < 10) {
                    sec = "0" + seconds;
                } else {
                    sec = String.valueOf(seconds);
                }
                mTimerDialog.setText("00:" + sec);
            }

            @Override
            public void onFinish() {
                mTimerDialog.setText("00:30");
                mResendOTPLayout.setEnabled(true);
                mCallOTPLayout.setEnabled(true);
                mResendTvDialog.setTextColor(getResources().getColor(R.color.white));
                mCallTvDialog.setTextColor(getResources().getColor(R.color.white));
                callImg.setImageResource(R.drawable.call);
                resendImg.setImageResource(R.drawable.resend);

            }
        }.start();
    }

    /**
     * Does nothing when offline; otherwise it shows a non-cancellable dialog and sends a GET to
     * the send-OTP endpoint with mContact in the path, answered under tag_requset_OTP.
     */
    private void OTPServiceCall() {
        if (Constants.isConnected(this)) {
            String otp_url = "https://api.service.example/app/senduserotp/" + mContact;
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("Requesting OTP...");
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
            VolleyInvokeWebService mService = new VolleyInvokeWebService(this, VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET);
            mService.hitWebService(otp_url, null, tag_requset_OTP);
        }
    }

    /**
     * requestype 0 verifies the code in req, 1 asks for a voice call and 2 resends by text; for 1
     * and 2, req is the literal "voice" or "text" placed in the path, and both resend replies are
     * handled the same way in onJsonResponse.
     */
    private void OTPVerify_ResendCall(String req, int requestype) {
        String otp_url;

        if (Constants.isConnected(this)) {
            mProgressDialog = new ProgressDialog(this);

            VolleyInvokeWebService mService = new VolleyInvokeWebService(this, VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET);
            if (requestype == 0) {
                otp_url = "https://api.service.example/app/validateotp/" + mContact + "/" + req;
                mProgressDialog.setMessage("Verifying OTP...");
                mService.hitWebService(otp_url, null, tag_verify_OTP);
            } else if (requestype == 1) {
                otp_url = "https://api.service.example/app/resenduserotp/" + mContact + "/" + req;
                mProgressDialog.setMessage("Calling for OTP...");
                mService.hitWebService(otp_url, null, tag_resend_OTP_text);
            } else if (requestype == 2) {
                otp_url = "https://api.service.example/app/resenduserotp/" + mContact + "/" + req;
                mProgressDialog.setMessage("Resending OTP...");
                mService.hitWebService(otp_url, null, tag_resend_OTP_voice);
            }
            // The dialog is shown only after the branch has set its message, so the user sees
            // which step is running.
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }
    }

    /**
     * On success, mode 2 goes to sign-up under SOCIAL_LOGIN with the given name as display name
     * and the account email as email. getResult throws ApiException when sign-in fails or is
     * cancelled; then, as for a null task, the shared client signs out and revokes access.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        if (completedTask != null) {
            try {
                GoogleSignInAccount account = completedTask.getResult(ApiException.class);
                account.getDisplayName();
                String email = account.getEmail();
                mLastName = account.getFamilyName();
                mFirstName = account.getGivenName();

                // A missing photo is stored as an empty string, so later reads of mDisplayPic
                // never see null.
                if (account.getPhotoUrl() != null)
                    mDisplayPic = account.getPhotoUrl().toString();
                else
                    mDisplayPic = "";

                // To save the image url which will be helpful later on
                Constants.saveSocialImageURL(mDisplayPic);

                try {
                    if (mFirstName == null || mFirstName.equalsIgnoreCase("null") || mFirstName.isEmpty()) {
                        if (mLoginEmail != null && !mLoginEmail.isEmpty() && mLoginEmail.contains("@")) {
                            mFirstName = mLoginEmail.substring(0, (mLoginEmail.indexOf("@")));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mLoginName = mFirstName;
                GoogleTracker.getInstance(RevampOTPActivity.this)
                        .sendEvent("SignUp Login Screen", "Connect with Google", "Connect with Google");

                FirebaseTracker.getInstance(RevampOTPActivity.this)
                        .sendEvent("SignUp Login Screen", "Connect with Google");

                // The sign-up request runs before the loading dialog opens; its reply closes
                // whichever dialog mProgressDialog holds at that time.
                hitSignUpService(mLoginName, "", email, 2, "", email, "", "", SOCIAL_LOGIN);
                showProgressDialog();
            } catch (ApiException e) {
                // The ApiException status code indicates the detailed failure reason.
                // Please refer to the GoogleSignInStatusCodes class reference for more information.

                try {
                    ApplicationClass.getInstance().getmGoogleSignInClient().signOut();
                    ApplicationClass.getInstance().getmGoogleSignInClient().revokeAccess();
                } catch (Exception e1) {
                    e.printStackTrace();
                }

                Toast.makeText(RevampOTPActivity.this, "Google SignIn Cancelled", Toast.LENGTH_LONG).show();
            }
        } else {
            try {
                ApplicationClass.getInstance().getmGoogleSignInClient().signOut();
                ApplicationClass.getInstance().getmGoogleSignInClient().revokeAccess();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Posts the user payload with hitHeaderService under the caller's tag, so the same method
     * serves Google and Facebook (SOCIAL_LOGIN) and OTP (Constants.OTP_LOGIN) sign-ups; the third
     * parameter becomes displayName in the payload. Nothing is sent and no dialog is shown when
     * offline.
     */
    private void hitSignUpService(String mFirstName, String mLastName, String mLoginName, int type,
                                  String mobileNumber, String email, String gender, String dob, int otpLogin) {
        String url = "https://api.service.example/app/userSignUpV2";

        if (Constants.isConnected(this)) {

            // A failure to show the dialog is only printed, so the request still goes out.
            try {
                mProgressDialog = new ProgressDialog(RevampOTPActivity.this);
                mProgressDialog.setMessage("Logging in...");
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

            VolleyInvokeWebService mService = new VolleyInvokeWebService(this, VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.POST);
            mService.hitHeaderService(url, getUserPayload(mFirstName, mLastName, mLoginName, type, mobileNumber, email,
                    gender, dob), otpLogin);
        }
    }

    /**
     * Builds {"Data": {userName, password, type, productIds}} for the password login; type is
     * parsed to an int, so "2" becomes 2, and productIds appears only when the cart string is
     * non-empty. The method returns whatever parent object existed when a JSONException was
     * caught, possibly null.
     */
    private JSONObject getJSONPayload(String userName, String password, String type) {
        Map<String, Object> hashMap = null;
        JSONObject jsonObject = null;
        JSONObject parentObject = null;

        try {
            hashMap = new HashMap<>();
            hashMap.put("userName", userName);
            hashMap.put("password", password);
            hashMap.put("type", Integer.parseInt(type));
            if (CART_ITEMS != null && !CART_ITEMS.isEmpty()) {
                hashMap.put("productIds", CART_ITEMS);
            }
            jsonObject = new JSONObject(hashMap);

            parentObject = new JSONObject();
            parentObject.put("Data", jsonObject);

        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().log(e.getMessage());
            LogConfig.logd("Login", e.getMessage());
        }

        return parentObject;
    }

    /**
     * Stores the name as typed for the reply handler, then replaces spaces with %20 in the path
     * copy, so "New Name" is sent as "New%20Name"; other characters go out as typed, and the reply
     * arrives under tag_send_name.
     */
    private void callNameService(String newName) {
        if (Constants.isConnected(this)) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("Loading..");
            mProgressDialog.show();
            VolleyInvokeWebService mService = new VolleyInvokeWebService(this, VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET);
            this.newName = newName;
            if (newName.contains(" ")) {
                newName = newName.replace(" ", "%20");
            }
            mService.hitHeaderService("https://api.service.example/app/contact/" + newName + "/" + mUserId, null, tag_send_name);
        }


    }

    /**
     * Fetches the profile by mUserId under USER_DETAIL_TAG; only the password-login reply calls
     * it, and that profile reply also does the navigation.
     */
    private void fetchUserProfileData() {
        String url = "https://api.service.example/app/getUserProfile" + "?id=" + mUserId;
        VolleyInvokeWebService service = new VolleyInvokeWebService(this, VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET);
        service.hitWebService(url, null, USER_DETAIL_TAG);
    }

    /**
     * Same request as fetchUserProfileData but under USER_PROFILE_TAG, whose reply only stores the
     * profile; the OTP and social success branches call it.
     */
    private void fetchUserProfile() {
        String url = "https://api.service.example/app/getUserProfile" + "?id=" + mUserId;
        VolleyInvokeWebService service = new VolleyInvokeWebService(this, VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET);
        service.hitWebService(url, null, USER_PROFILE_TAG);
    }

    /**
     * Posts the device details built by Constants under TAG_FCM after each successful login;
     * skipped when offline.
     */
    private void sendDataToServer() {
        if (Constants.isConnected(this)) {
            String url = "https://api.service.example/app/astroDeviceInfo";
            VolleyInvokeWebService mService = new VolleyInvokeWebService(this, VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.POST);
            mService.hitWebService(url, Constants.getJSONPayloadWithOrWithoutPermission(this), TAG_FCM);

        }
    }

    /**
     * Shows the loading dialog before the connectivity check, then posts the login payload with
     * type "2"; the reply arrives under tag_User.
     */
    private void loginServiceCall(String userName, String password, String type) {
        String userLoginUrl = "https://api.service.example/app/videoChat/loginRequest";

        showProgressDialog();

        if (Constants.isConnected(this)) {
            VolleyInvokeWebService mService = new VolleyInvokeWebService(this, VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.POST);
            mService.hitWebService(userLoginUrl, getJSONPayload(userName, password, type), tag_User);
        }
    }

    /**
     * Flattens the arguments and the device details into one JSON object; deviceId carries the old
     * device id and macAddress the device id from DeviceDetailModel. Any failure outside the cart
     * parse returns null.
     */
    private JSONObject getUserPayload(String firstName, String lastName, String userName,
                                      int mode, String mobileNumber,
                                      String emailId, String gender, String dob) {
        Map<String, Object> hashMap = null;
        JSONObject jsonObject = null;

        try {
            DeviceDetailModel deviceModel = Constants.getDeviceInfo(RevampOTPActivity.this);
            hashMap = new HashMap<>();

            try {
                // Cart ids are split on commas and parsed, so "3,7,12" becomes [3,7,12]; a
                // non-numeric id drops only productIds, because this parse has its own catch.
                if (CART_ITEMS != null && !CART_ITEMS.isEmpty()) {
                    String[] arr = CART_ITEMS.split(",");
                    int[] mCartUpload = new int[arr.length];
                    for (int i = 0; i < arr.length; i++) {
                        mCartUpload[i] = Integer.parseInt(arr[i]);
                    }
                    hashMap.put("productIds", mCartUpload);
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(e.getMessage());
                LogConfig.logd("devlog", e.getMessage());
            }

            hashMap.put("firstName", firstName);
            hashMap.put("lastName", lastName);
            hashMap.put("displayName", userName);
            hashMap.put("contact", mobileNumber);
            hashMap.put("dob", dob);
            hashMap.put("email", emailId);
            hashMap.put("gender", gender);
            hashMap.put("deviceId", deviceModel.getOldDeviceId());
            hashMap.put("macAddress", deviceModel.getDeviceid());
            hashMap.put("imei", deviceModel.getImei());
            hashMap.put("mode", mode);
            jsonObject = new JSONObject(hashMap);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.getMessage());
            LogConfig.logd("Login", e.getMessage());
        }

        return jsonObject;
    }

    /**
     * Copies every profile field into Constants in a single call; a null model leaves the stored
     * data unchanged.
     */
    private void populateUserData(UserProfileModel mUserProfileModel) {
        if (mUserProfileModel != null) {
            int count = mUserProfileModel.getCount();
            int id = mUserProfileModel.getId();
            String firstName = mUserProfileModel.getFirstName();
            String lastName = mUserProfileModel.getLastName();
            String birthCity = mUserProfileModel.getBirthCity();
            String birthCountry = mUserProfileModel.getBirthCountry();
            String birthState = mUserProfileModel.getBirthState();
            String contact = mUserProfileModel.getContact();
            String dob = mUserProfileModel.getDateOfBirth();
            String email = mUserProfileModel.getEmail();
            String imgUrl = mUserProfileModel.getImgUrl();
            int sunSign = mUserProfileModel.getSunSign();
            String gender = mUserProfileModel.getGender();
            String time = mUserProfileModel.getTime();
            String remainingTime = mUserProfileModel.getRemainingTime();
            String premiumTime = mUserProfileModel.getPremiumTime();

            // With the social flag set, the picture captured at sign-in is stored; otherwise the
            // server's imgUrl is used, which is what OTP and password logins get because they
            // clear the flag first.
            if (Constants.getSocialLoginStatus()) {
                Constants.setUserProfileInfo(mInstance.getContext(), count, id, firstName, lastName,
                        mDisplayPic, gender, dob, time, birthCountry, birthState,
                        birthCity, sunSign, email, contact, remainingTime, premiumTime, mUserProfileModel.getAstroCash());
            } else {
                Constants.setUserProfileInfo(mInstance.getContext(), count, id, firstName, lastName,
                        imgUrl, gender, dob, time, birthCountry, birthState,
                        birthCity, sunSign, email, contact, remainingTime, premiumTime, mUserProfileModel.getAstroCash());
            }
        }
    }

    /**
     * Builds the large-picture Graph URL for the id and saves it as the social image; a malformed
     * URL returns an empty string without saving anything.
     */
    public String getFacebookProfilePicture(String userID) {
        URL imageURL = null;

        try {
            imageURL = new URL("https://graph.facebook.com/" + userID + "/picture?type=large");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        Constants.saveSocialImageURL(imageURL.toString());

        return imageURL.toString();
    }

    /**
     * Creates a fresh non-cancellable dialog on every call, replacing the reference that
     * dismissDialog and the reply handlers use.
     */
    private void showProgressDialog() {
        mProgressDialog = new ProgressDialog(RevampOTPActivity.this);
        mProgressDialog.setMessage("Loading...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }

    /**
     * The try guards against dismiss throwing when the dialog's window is no longer attached.
     */
    private void dismissDialog() {
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing())
                mProgressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When any permission is listed, the rationale dialog is shown and the login resumes through
     * onPermissionDialogOKClick; with an empty list it goes straight to hitWebserviceForLogin.
     * Returns true when nothing had to be asked.
     */
    private boolean checkAndRequestPermissions(String requestFrom) {
        List<String> permissionsNeeded = new ArrayList<>();

        if (!permissionsNeeded.isEmpty()) {
            Constants.showPermissionDialog("Please ON permissions", this, getSupportFragmentManager(), 0,
                    permissionsNeeded.toArray(new String[permissionsNeeded.size()]),
                    R.string.runtime_permissions_txt, REQUEST_PERMISSIONS, requestFrom);
        } else {
            hitWebserviceForLogin(requestFrom);
        }

        return permissionsNeeded.isEmpty();
    }

    /**
     * Resumes the login the user chose, keyed by requestFrom matched case-insensitively against
     * string resources; an unmatched value does nothing.
     */
    private void hitWebserviceForLogin(String requestFrom) {
        if (requestFrom.equalsIgnoreCase(getString(R.string.from_username_login))) {
            // An empty username shows a retry toast instead of sending a login with no name.
            if (!username.equals(""))
                loginServiceCall(username, password, "2");
            else
                Toast.makeText(RevampOTPActivity.this, "Please Try Again", Toast.LENGTH_LONG).show();
        } else if (requestFrom.equalsIgnoreCase(getString(R.string.from_gplus_login))) {
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            startActivityForResult(signInIntent, GOOGLE_SIGN_IN);
        } else if (requestFrom.equalsIgnoreCase(getString(R.string.from_fb_login))) {
            fbLoginManager.logInWithReadPermissions(RevampOTPActivity.this,
                    Arrays.asList("email", "public_profile", "user_friends"));
        } else if (requestFrom.equalsIgnoreCase(getString(R.string.from_otp_login))) {
            // The OTP branch repeats the empty check and the exact 10-character length check on
            // the untrimmed text, because the permission flow can reach it directly.
            if (mOtpMobile.getText().toString().trim().isEmpty()) {
                mOtpMobile.setError("can not be empty");
                mOtpMobile.requestFocus();
            } else if (mOtpMobile.getText().toString().length() != 10) {
                mOtpMobile.setError("Invalid number");
                mOtpMobile.requestFocus();
            } else {
                requestOTP();
            }
        }
    }

    /**
     * Only results for exactly one permission are handled; the request code is not checked, and
     * grantResults are ignored in favour of re-reading the current state.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (permissions != null && permissions.length == 1) {
            handlePermissionResult(permissions);
        }
    }

    /**
     * Sums checkSelfPermission results; PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so
     * the sum is 0 only when every permission is granted, and one denial out of two gives -1. A
     * denial with no rationale available, as after "Don't ask again", opens the app settings
     * screen.
     */
    private void handlePermissionResult(String[] permissions) {
        int result = 0;
        boolean shouldShowRequestPermissionRationale = false;

        for (String permission : permissions
        ) {
            result += ContextCompat.checkSelfPermission(mInstance.getContext(), permission);
            shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale ||
                    ActivityCompat.shouldShowRequestPermissionRationale(this,
                            permission);
        }

        if (result == PackageManager.PERMISSION_GRANTED) {
            // Resumes the path saved in fromMethod rather than one derived from the request code.
            hitWebserviceForLogin(fromMethod);
        } else if (shouldShowRequestPermissionRationale || permissionRationale) {
            // Denied but we can show a rationale
        } else {
            // Not showing a rationale after "Don't Ask Again"
            openSettingsScreen();
        }
    }


    /**
     * Opens this app's details page in system settings; NO_HISTORY and EXCLUDE_FROM_RECENTS keep
     * that page out of the back stack and the recents list.
     */
    private void openSettingsScreen() {
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(intent);
    }

    /**
     * finish() only marks this screen for closing, so starting HomeScreenActivity afterwards still
     * works; CLEAR_TOP brings an existing home instance forward and removes the screens above it.
     */
    private void openHomeActivity() {
        finish();
        Intent intent = new Intent(RevampOTPActivity.this, HomeScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("contact_not_verified", mContactNotVerified);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Shown when an OTP sign-up reports no name; the dialog cannot be cancelled, and Save with a
     * blank name shows an error and keeps it open.
     */
    private void openNameDialog() {
        Dialog dialog = new Dialog(this);
        // requestFeature must run before setContentView, which fixes the window's features.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_name_layout);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        final AutoCompleteTextView mName = dialog.findViewById(R.id.profile_name);
        final TextInputLayout mNameLayout = dialog.findViewById(R.id.nameLayout);
        TextView mSave = dialog.findViewById(R.id.save);

        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(mName.getText().toString().trim())) {
                    mNameLayout.setError("Please enter your name");
                    return;
                } else {
                    // A non-blank name is stored locally at once and sent with callNameService,
                    // whose reply completes the login and finishes the screen.
                    String name = mName.getText().toString().trim();
                    callNameService(name);
                    Constants.localNameAstro = name;
                    Constants.setUserInfoName(RevampOTPActivity.this, name);
                }
            }
        });

        dialog.setCancelable(false);

        try {

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each branch validates its input before any request; on API 23 and above the OTP, password
     * and Google paths go through checkAndRequestPermissions with fromMethod set, and below that
     * they call the request directly.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.google_sign_in_button:
                if (Constants.isConnected(RevampOTPActivity.this)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        fromMethod = getString(R.string.from_gplus_login);
                        checkAndRequestPermissions(fromMethod);
                    } else {
                        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                        startActivityForResult(signInIntent, GOOGLE_SIGN_IN);
                    }
                }
                break;
            // Clears the OTP and username fields and their errors before starting Google sign-in,
            // as the Facebook button does.
            case R.id.loginGoogleLayout:
                if (Constants.isConnected(RevampOTPActivity.this)) {
                    //Making the fields of it's own side blank
                    mOtpMobile.setText("");
                    mOtpMobile.setError(null);
                    mUserName.setText("");
                    mUserName.setError(null);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        fromMethod = getString(R.string.from_gplus_login);
                        checkAndRequestPermissions(fromMethod);
                    } else {
                        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                        startActivityForResult(signInIntent, GOOGLE_SIGN_IN);
                    }
                }
                break;
            // The empty checks use trimmed text, but the untrimmed username and password are what
            // get stored and sent.
            case R.id.login_submit:
                Constants.hideKeyboard(RevampOTPActivity.this, v);
                username = mUserName.getText().toString();
                password = mLoginPass.getText().toString();
                if (username.trim().isEmpty()) {
                    mUserName.setError(getString(R.string.valid_email));
                    mUserName.requestFocus();
                } else if (password.trim().isEmpty()) {
                    mLoginPass.setError("Enter Password");
                    mLoginPass.requestFocus();
                } else if (Constants.isConnected(this)) {
                    // Hitting webservice
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        fromMethod = getString(R.string.from_username_login);
                        checkAndRequestPermissions(fromMethod);
                    } else {
                        loginServiceCall(username, password, "2");
                    }
                } else {
                    Toast.makeText(RevampOTPActivity.this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                }
                break;
            // The number must be non-empty and exactly 10 characters; on API 23 and above any old
            // code is cleared before a new one is requested.
            case R.id.tv_requestOtp:
                if (mOtpMobile.getText().toString().trim().isEmpty()) {
                    mOtpMobile.setError("can not be empty");
                    mOtpMobile.requestFocus();
                } else if (mOtpMobile.getText().toString().length() != 10) {
                    mOtpMobile.setError("Invalid number");
                    mOtpMobile.requestFocus();
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        fromMethod = getString(R.string.from_otp_login);
                        mOtpPass.setText("");
                        checkAndRequestPermissions(fromMethod);
                    } else {
                        requestOTP();
                    }
                }
                break;
            // Sends the untrimmed field text as the code, through the same verify call the SMS
            // auto-submit uses.
            case R.id.verifyButtonLayout:
                if (mOtpPass.getText().toString().trim().isEmpty()) {
                    mOtpPass.setError("Enter OTP");
                    mOtpPass.requestFocus();
                } else {
                    OTPVerify_ResendCall(mOtpPass.getText().toString(), 0);
                }
                break;
            // Returns the panel to the number-entry state: the number becomes editable again, the
            // request button comes back, and the verify panel and code field are hidden.
            case R.id.noEdit:
                mEditNo.setVisibility(View.GONE);
                mVerifyOtpLayout.setVisibility(View.GONE);
                mRequestOtp.setVisibility(View.VISIBLE);
                mOtpPass.setError(null);
                mOtpPass.setVisibility(View.GONE);
                mPassView.setVisibility(View.GONE);
                mOtpMobile.setEnabled(true);
                Constants.showKeyboardForcefully(this, mOtpMobile);
                break;
            // Greys and disables both retry rows and restarts the 30-second timer before asking
            // for a voice call, so another tap cannot send a second request until the timer ends.
            case R.id.call_otp:
                mOtpPass.setText("");
                mOtpPass.requestFocus();
                mResendOTPLayout.setEnabled(false);
                mCallOTPLayout.setEnabled(false);
                mResendTvDialog.setTextColor(getResources().getColor(R.color.grey));
                mCallTvDialog.setTextColor(getResources().getColor(R.color.grey));
                callImg.setImageResource(R.drawable.call_grey);
                resendImg.setImageResource(R.drawable.retry_grey);
                setTimer();
                OTPVerify_ResendCall("voice", 1);
                break;

            // Same as call_otp, but asks for the code to be resent by text.
            case R.id.resend_otp:
                mOtpPass.setText("");
                mOtpPass.requestFocus();
                mResendOTPLayout.setEnabled(false);
                mCallOTPLayout.setEnabled(false);
                mResendTvDialog.setTextColor(getResources().getColor(R.color.grey));
                mCallTvDialog.setTextColor(getResources().getColor(R.color.grey));
                callImg.setImageResource(R.drawable.call_grey);
                resendImg.setImageResource(R.drawable.retry_grey);
                setTimer();
                OTPVerify_ResendCall("text", 2);
                break;


        }
    }

    /**
     * Two separate if-chains run one after the other: the first handles the OTP and social sign-up
     * replies and the second every other tag. Each branch dismisses the progress dialog itself,
     * and most wrap their JSON reads in try/catch, so a missing field stops that branch without
     * crashing.
     */
    @Override
    public void onJsonResponse(JSONObject jsonObject, int tagName) {

        // Cleared on every reply, as in onStringResponse and onError.
        Constants.statusPopup = "";

        // Reply to the OTP sign-up: stores the token, image, user id, coupon and referral flags,
        // then either completes the login when namePresent is true or asks for a name first.
        if (tagName == Constants.OTP_LOGIN) {

            try {
                if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (jsonObject.has("success")) {
                    if (jsonObject.getBoolean("success")) {
                        // Marks the session as non-social, so populateUserData stores the server
                        // image rather than a provider picture.
                        Constants.saveSocialLoginStatus(false);
                        if (jsonObject.has("token")) {
                            try {
                                String token = jsonObject.getString("token");
                                Constants.setToken(getApplicationContext(), token);
                                Constants.setSharedImageUrl(jsonObject.getString("imgUrl"), RevampOTPActivity.this);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Logging login event in google tracker
                        GoogleTracker.getInstance(this)
                                .sendEvent("SignUp Login Screen", "Login Via OTP", "Login Via OTP");
                        FirebaseTracker.getInstance(this).sendEvent("SignUp Login Screen", "Login Via OTP");
                        try {
                            mUserId = jsonObject.getString("userId");
                            Constants.setUserInfo(this, jsonObject.getString("userId"), true);

                            if (Constants.isConnected(this)) {
                                // The profile fetch and device-info post are asynchronous; their
                                // replies return through this method under their own tags while
                                // this branch continues.
                                fetchUserProfile();
                            }
                        } catch (Exception e) {
                            // Do nothing
                        }

                        sendDataToServer();

                        if (jsonObject.has("couponStatus") && (jsonObject.get("couponStatus") != null)) {
                            Constants.showPromoCodePopUp = jsonObject.getBoolean("couponStatus");
                        }

                        if (jsonObject.has("message")) {
                            if (jsonObject.isNull("message")) {
                                Constants.coupon_message = "";
                            } else {
                                Constants.coupon_message = jsonObject.getString("message");
                            }
                        }

                        try {
                            Constants.setSharedUserCompleteName(RevampOTPActivity.this, jsonObject.getString("name"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (jsonObject.has("appliedReferral"))
                            Constants.showReferralPopup = jsonObject.getBoolean("appliedReferral");
                        // newRegistration overrides any appliedReferral value read just above: new
                        // accounts never get the referral popup and existing ones always do, and a
                        // missing field throws into the outer catch.
                        if (jsonObject.getBoolean("newRegistration")) {
                            oldUser = false;

                            Constants.isNewSignUp = true;
                            Constants.showReferralPopup = false;
                        } else {
                            oldUser = true;
                            Constants.isNewSignUp = false;
                            Constants.showReferralPopup = true;
                        }

                        // With namePresent absent nothing further happens; when true the login
                        // completes here, and when false the name dialog continues the flow.
                        if (jsonObject.has("namePresent")) {
                            if (jsonObject.getBoolean("namePresent")) {
                                Constants.localIDAstro = jsonObject.getString("userId");
                                Constants.setusertype(RevampOTPActivity.this, "2");
                                Constants.setOTPLogin(RevampOTPActivity.this, true);
                                Constants.setUserInfo(RevampOTPActivity.this, jsonObject.getString("userId"), true);
                                // The caller tag picks the event: "detail_follow" gets a
                                // SignUpEvent carrying the tag, four other known tags get a
                                // LoginEvent, and anything else, including null, gets a generic
                                // SignUpEvent.
                                if ((TAG != null) && TAG.equalsIgnoreCase("detail_follow")) {
                                    GlobalBus.getBus().post(new Events.SignUpEvent(TAG));
                                } else if ((TAG != null) && TAG.equalsIgnoreCase("astroshop")) {
                                    GlobalBus.getBus().post(new Events.LoginEvent(TAG));
                                } else if ((TAG != null) && TAG.equalsIgnoreCase("event_wallet")) {
                                    GlobalBus.getBus().post(new Events.LoginEvent(TAG));
                                } else if ((TAG != null) && TAG.equalsIgnoreCase("bookSlotEvent")) {
                                    GlobalBus.getBus().post(new Events.LoginEvent(TAG));
                                } else if ((TAG != null) && TAG.equalsIgnoreCase("eventAppointment")) {
                                    GlobalBus.getBus().post(new Events.LoginEvent(TAG));
                                } else {
                                    GlobalBus.getBus().post(new Events.SignUpEvent("SignUp"));
                                }
                                Log.d("devlog", "TAG is->>" + TAG);

                                Log.d("devlog", "Finished calleddd from 1296");

                                // setResult must come before finish(), which sends the current
                                // result code back to the caller.
                                if (getIntent() != null && getIntent().hasExtra("fromYantraDetails")) {
                                    setResult(Constants.FROM_YANTRA_DETAILS_RESULT_CODE);
                                    Log.d("devlog", "From OTP login-->>" + getIntent().getBooleanExtra("fromYantraDetails", false));
                                }
                                finish();

                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                                // The home screen is started only when no caller tag was given.
                                if (TAG == null) {
                                    openHomeActivity();
                                }
                            } else {
                                try {
                                    openNameDialog();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }

                    } else {
                        // A failure shows the server's errorMsg only when present; the dialog was
                        // already dismissed above.
                        if (jsonObject.has("errorMsg"))
                            Toast.makeText(RevampOTPActivity.this,
                                    jsonObject.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(e.getMessage());
                e.printStackTrace();
            }
        } else if (SOCIAL_LOGIN == tagName) {
            // Reply to the Google or Facebook sign-up: stores the token, verification state,
            // referral flags and user identity, fetches the profile, posts the caller's event and
            // finishes, opening home for some callers.
            try {
                if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (jsonObject.has("success")) {
                    if (jsonObject.getBoolean("success")) {
                        Constants.saveSocialLoginStatus(true);
                        if (jsonObject.has("token")) {
                            try {
                                String token = jsonObject.getString("token");
                                Constants.setToken(getApplicationContext(), token);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // contactVerified is required in a success reply; if it is missing,
                        // getBoolean throws and the outer catch skips the rest of the login.
                        if (!jsonObject.getBoolean("contactVerified")) {
                            mContactNotVerified = true;
                        } else {
                            mContactNotVerified = false;
                        }

                        if (jsonObject.has("appliedReferral"))
                            Constants.showReferralPopup = jsonObject.getBoolean("appliedReferral");
                        if (jsonObject.getBoolean("newRegistration")) {
                            Constants.showReferralPopup = false;
                            oldUser = false;
                        } else {
                            Constants.showReferralPopup = true;
                            oldUser = true;
                        }

                        Constants.setUserInfo(RevampOTPActivity.this, jsonObject.getString("userId"), true);
                        Constants.setOTPLogin(RevampOTPActivity.this, false);
                        Constants.localNameAstro = Constants.getEmail();
                        Constants.localIDAstro = jsonObject.getString("userId");
                        Constants.setusertype(RevampOTPActivity.this, "2");
                        // Stores mLoginName, which was set from the provider's first name before
                        // the sign-up request.
                        Constants.setUserInfoName(RevampOTPActivity.this, mLoginName);
                        Constants.setSharedUserCompleteName(RevampOTPActivity.this, jsonObject.getString("name"));
                        // mDisplayPic is the provider picture URL captured at sign-in.
                        Constants.setSharedImageUrl(mDisplayPic, RevampOTPActivity.this);
                        Constants.saveSocialLoginStatus(true);

                        try {
                            mUserId = jsonObject.getString("userId");
                            if (Constants.isConnected(this)) {
                                fetchUserProfile();
                            }
                        } catch (Exception e) {
                        }

                        sendDataToServer();

                        if (jsonObject.has("couponStatus") && (jsonObject.get("couponStatus") != null)) {
                            Constants.showPromoCodePopUp = jsonObject.getBoolean("couponStatus");
                        }

                        if (jsonObject.has("message")) {
                            if (jsonObject.isNull("message")) {
                                Constants.coupon_message = "";
                            } else {
                                Constants.coupon_message = jsonObject.getString("message");
                            }
                        }

                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        try {
                            // An exception while posting the tag's event falls back to the generic
                            // SignUpEvent, so some event is still posted.
                            if ((TAG != null) && TAG.equalsIgnoreCase("detail_follow")) {
                                GlobalBus.getBus().post(new Events.SignUpEvent(TAG));
                            } else if ((TAG != null) && TAG.equalsIgnoreCase("astroshop")) {
                                GlobalBus.getBus().post(new Events.LoginEvent(TAG));
                            } else if ((TAG != null) && TAG.equalsIgnoreCase("event_wallet")) {
                                GlobalBus.getBus().post(new Events.LoginEvent(TAG));
                            } else if ((TAG != null) && TAG.equalsIgnoreCase("bookSlotEvent")) {
                                GlobalBus.getBus().post(new Events.LoginEvent(TAG));
                            } else if ((TAG != null) && TAG.equalsIgnoreCase("eventAppointment")) {
                                GlobalBus.getBus().post(new Events.LoginEvent(TAG));
                            } else {
                                GlobalBus.getBus().post(new Events.SignUpEvent("SignUp"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                            GlobalBus.getBus().post(new Events.SignUpEvent("SignUp"));
                        }


                        // Home opens for callers that came from the tour screen or passed the
                        // invalidToken extra as true; otherwise finishing returns to the caller.
                        if (getIntent() != null && getIntent().getBooleanExtra(TakeATourActivity.takeTourLabel, false)) {
                            openHomeActivity();
                        }

                        try {
                            if (getIntent() != null && getIntent().hasExtra(getString(R.string.invalidToken))) {
                                if (getIntent().getBooleanExtra(getString(R.string.invalidToken), false)) {
                                    openHomeActivity();
                                }
                            }
                        } catch (Exception e) {
                            //Do nothing
                        }

                        finish();

                        if (getIntent() != null && getIntent().hasExtra("fromYantraDetails")) {
                            setResult(Constants.FROM_YANTRA_DETAILS_RESULT_CODE);
                            Log.d("devlog", "From Social login-->>" + getIntent().getBooleanExtra("fromYantraDetails", false));
                        }
                    } else {
                        if (jsonObject.has("errorMsg")) {
                            if (mProgressDialog != null && mProgressDialog.isShowing())
                                mProgressDialog.dismiss();
                            Toast.makeText(RevampOTPActivity.this,
                                    jsonObject.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(e.getMessage());
                e.printStackTrace();
            }
        }


        // Device-info reply: the update flags are copied only on success, promotional data is
        // checked either way, and then Constants.UPDATE is set to "0".
        if (TAG_FCM == tagName) {
            try {
                try {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ResponseBase mData = new GsonBuilder().create().fromJson(jsonObject.toString(), ResponseBase.class);

                if (mData.isSuccess()) {
                    Constants.isForceUpdate = mData.isShowForceUpdate();
                    Constants.isNormalUpdate = mData.isShowNormalUpdate();

                }

                if (mData.isPromotionalDataAvailable()) {
                    ApplicationClass.getInstance().fetchPromotionalData(mData.getPopupId());
                }

                Constants.UPDATE = "0";

                LogConfig.logd("Login", "Response of FCM-->>>" + jsonObject.getString("success"));
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().log(e.getMessage());
                LogConfig.logd("Login", "exception - > " + e.getMessage());
            }
        } else if (tagName == tag_requset_OTP) {
            try {
                if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();

            } catch (Exception e) {
                e.printStackTrace();
            }

            // On success, mCallType decides whether the call-back row is visible, and a reply
            // without callType keeps the previous value; the number is then locked, the verify
            // panel is shown with both retry rows disabled, and the 30-second timer starts.
            if (jsonObject != null && jsonObject.has("success")) {
                try {
                    if (jsonObject.getBoolean("success")) {
                        if (jsonObject.has("callType")) {
                            mCallType = jsonObject.getString("callType");
                        }
                        if ("2".equals(mCallType)) {
                            mCallOTPLayout.setVisibility(View.VISIBLE);
                        } else {
                            mCallOTPLayout.setVisibility(View.GONE);
                        }
                        mOtpMobile.setEnabled(false);
                        mEditNo.setVisibility(View.VISIBLE);
                        mVerifyOtpLayout.setVisibility(View.VISIBLE);
                        mRequestOtp.setVisibility(View.GONE);
                        mResendTvDialog.setTextColor(getResources().getColor(R.color.grey));
                        mCallTvDialog.setTextColor(getResources().getColor(R.color.grey));
                        callImg.setImageResource(R.drawable.call_grey);
                        resendImg.setImageResource(R.drawable.retry_grey);
                        mResendOTPLayout.setEnabled(false);
                        mCallOTPLayout.setEnabled(false);
                        mOtpPass.setVisibility(View.VISIBLE);
                        mPassView.setVisibility(View.VISIBLE);
                        setTimer();

                    } else {
                        // A failed request shows the server message when present and leaves the
                        // number editable for another try.
                        if (jsonObject.has("message")) {
                            Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (tagName == tag_verify_OTP) {
            try {
                if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A correct code leads to sign-up with mode 3, the prefixed number as contact and the
            // stored email; that reply is handled under Constants.OTP_LOGIN.
            if (jsonObject != null && jsonObject.has("success")) {
                try {
                    if (jsonObject.getBoolean("success")) {
                        hitSignUpService("", "", "", 3, mContact, Constants.getEmail(), "",
                                "", Constants.OTP_LOGIN);
                    } else {
                        if (jsonObject.has("message")) {
                            Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (tagName == tag_resend_OTP_text) {
            try {
                if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Resend replies only show a failure message; success needs no change, because the
            // timer already locked the retry rows.
            if (jsonObject != null && jsonObject.has("success")) {
                try {
                    if (jsonObject.getBoolean("success")) {

                    } else {
                        if (jsonObject.has("message")) {
                            Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (tagName == tag_resend_OTP_voice) {
            try {
                if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Handled the same way as the text resend reply.
            if (jsonObject != null && jsonObject.has("success")) {
                try {
                    if (jsonObject.getBoolean("success")) {

                    } else {
                        if (jsonObject.has("message")) {
                            Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (tagName == tag_User) {

            // The token is stored before success is checked, so any reply carrying one updates it.
            if (jsonObject.has("token")) {
                try {
                    String token = jsonObject.getString("token");
                    Constants.setToken(getApplicationContext(), token);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            try {
                // The success flag decides between completing the login and clearing the form with
                // the server's errorMsg.
                if (tag_User == tagName && jsonObject.getBoolean("success")) {
                    mUserId = jsonObject.getString("userId");

                    if (jsonObject.has("name"))
                        mLoginName = jsonObject.getString("name");

                    if (!jsonObject.getBoolean("contactVerified")) {
                        mContactNotVerified = true;
                    } else {
                        mContactNotVerified = false;
                    }


                    if (jsonObject.has("appliedReferral"))
                        Constants.showReferralPopup = jsonObject.getBoolean("appliedReferral");

                    Constants.setusertype(getApplicationContext(), "2");
                    // Password logins pass false as the third argument to setUserInfo, where the
                    // OTP and social sign-up branches pass true.
                    Constants.setUserInfo(getApplicationContext(), mUserId, false);
                    Constants.setOTPLogin(RevampOTPActivity.this, false);
                    if (mLoginName != null)
                        Constants.setUserInfoName(getApplicationContext(), mLoginName.trim());

                    try {
                        Constants.setSharedUserCompleteName(RevampOTPActivity.this, jsonObject.getString("name"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Constants.saveSocialLoginStatus(false);

                    //Setting the fields to blank
                    mUserName.setText("");
                    mLoginPass.setText("");
                    GoogleTracker.getInstance(this).sendEvent("SignUp Login Screen", "Click Submit", "Click Submit");
                    FirebaseTracker.getInstance(this).sendEvent("SignUp Login Screen", "Click Submit");

                    Constants.getOldDeviceId(RevampOTPActivity.this);
                    // Reconnects the shared client held in ConnectActivity when it exists but is
                    // not connected.
                    if (ConnectActivity.client != null && !ConnectActivity.client.isConnected()) {
                        ConnectActivity.client.connect();
                    }

                    if (Constants.isConnected(this)) {
                        // The profile reply under USER_DETAIL_TAG does the navigation for this
                        // path, so this branch neither finishes nor opens another screen.
                        fetchUserProfileData();
                    }

                    try {
                        sendDataToServer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        if (mProgressDialog != null && mProgressDialog.isShowing())
                            mProgressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mUserName.setText("");
                    mLoginPass.setText("");

                    // getString throws when errorMsg is missing, which lands in the JSONException
                    // catch below without a toast.
                    Toast.makeText(getApplicationContext(), jsonObject.getString("errorMsg"),
                            Toast.LENGTH_SHORT).show();

                }
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().log(e.getMessage());
            }

        } else if (tagName == USER_DETAIL_TAG) { //open home activity
            // Reply to the password-login profile fetch: stores the profile, marks the user as
            // old, and navigates. TAG "sign_out" and a missing or empty TAG start the home screen
            // in a new, cleared task with type, id and contact_not_verified extras; any other TAG
            // posts a LoginEvent and finishes back to the caller.
            try {
                if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            UserProfileModel mUserProfileModel = new GsonBuilder().create().fromJson(jsonObject.toString(), UserProfileModel.class);
            populateUserData(mUserProfileModel);
            Constants.saveOldUser(true);
            if ((TAG != null) && !TAG.equalsIgnoreCase("")) {
                if (TAG.equalsIgnoreCase("sign_out")) {
                    Constants.setUserInfo(getApplicationContext(), mUserId, false);
                    Constants.setOTPLogin(RevampOTPActivity.this, false);
                    Intent intent = new Intent(RevampOTPActivity.this, HomeScreenActivity.class);
                    intent.putExtra("type", "2");
                    intent.putExtra("id", mUserId);
                    intent.putExtra("contact_not_verified", mContactNotVerified);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    Constants.setUserInfo(getApplicationContext(), mUserId, false);
                    Constants.setOTPLogin(RevampOTPActivity.this, false);
                    GlobalBus.getBus().post(new Events.LoginEvent(TAG));
                    finish();

                    if (getIntent() != null && getIntent().hasExtra("fromYantraDetails")) {
                        setResult(Constants.FROM_YANTRA_DETAILS_RESULT_CODE);
                        Log.d("devlog", "From Normal login-->>" + getIntent().getBooleanExtra("fromYantraDetails", false));
                    }


                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            } else {
                Constants.setUserInfo(getApplicationContext(), mUserId, false);
                Constants.setOTPLogin(RevampOTPActivity.this, false);
                Intent intent = new Intent(RevampOTPActivity.this, HomeScreenActivity.class);
                intent.putExtra("type", "2");
                intent.putExtra("id", mUserId);
                intent.putExtra("contact_not_verified", mContactNotVerified);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }

        } else if (tagName == USER_PROFILE_TAG) { // set data
            // Stores the profile only; the sign-up and name reply branches handle navigation for
            // OTP and social logins.
            try {
                if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            UserProfileModel mUserProfileModel = new GsonBuilder().create().fromJson(jsonObject.toString(), UserProfileModel.class);
            populateUserData(mUserProfileModel);
        } else if (tagName == tag_send_name) {
            try {
                if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Name saved: completes the OTP login with the name typed in the dialog, restores the
            // referral flag from oldUser, posts the tag's event and finishes, opening home only
            // when no caller tag was given. Only three tags are matched here before the generic
            // SignUpEvent.
            if (jsonObject != null && jsonObject.has("success")) {
                try {
                    if (jsonObject.getBoolean("success")) {
                        Constants.localIDAstro = mUserId;
                        Constants.setusertype(RevampOTPActivity.this, "2");
                        Constants.setUserInfo(RevampOTPActivity.this, mUserId, true);
                        Constants.setOTPLogin(RevampOTPActivity.this, true);
                        Constants.setSharedUserCompleteName(RevampOTPActivity.this, newName);

                        if (oldUser) {
                            Constants.showReferralPopup = true;
                        } else {
                            Constants.showReferralPopup = false;
                        }

                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                        if ((TAG != null) && TAG.equalsIgnoreCase("detail_follow")) {
                            GlobalBus.getBus().post(new Events.SignUpEvent(TAG));
                        } else if ((TAG != null) && TAG.equalsIgnoreCase("astroshop")) {
                            GlobalBus.getBus().post(new Events.LoginEvent(TAG));
                        } else if ((TAG != null) && TAG.equalsIgnoreCase("event_wallet")) {
                            GlobalBus.getBus().post(new Events.LoginEvent(TAG));
                        } else {
                            GlobalBus.getBus().post(new Events.SignUpEvent("SignUp"));
                        }

                        Log.d("devlog", "TAG is->>" + TAG);

                        Log.d("devlog", "Finished calleddd from 1296");

                        if (getIntent() != null && getIntent().hasExtra("fromYantraDetails")) {
                            setResult(Constants.FROM_YANTRA_DETAILS_RESULT_CODE);
                            Log.d("devlog", "From OTP login-->>" + getIntent().getBooleanExtra("fromYantraDetails", false));
                        }
                        finish();

                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                        if (TAG == null) {
                            openHomeActivity();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Left empty; every request in this class is built with JSON_TYPE_REQUEST.
     */
    @Override
    public void onJsonArrayResponse(JSONArray jsonArray, int tagName) {

    }

    /**
     * String replies only close the dialog and clear the popup status.
     */
    @Override
    public void onStringResponse(String s, int tagName) {
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();

        Constants.statusPopup = "";
    }

    /**
     * Any failure, whatever the tag, dismisses the current dialog and shows a generic error when
     * online or a connect prompt when offline; the form and flow state stay as they were, so the
     * user can retry.
     */
    @Override
    public void onError(VolleyError error, int tagName) {
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();

        if (Constants.isConnected(this)) {
            Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "Please connect to network", Toast.LENGTH_LONG).show();
        }


        Constants.statusPopup = "";
    }

    @Override
    public void onStatusCodeResponse(int statusCode, int tagName) {
    }

    /**
     * Required by GoogleApiClient.OnConnectionFailedListener; sign-in here goes through
     * GoogleSignInClient, so nothing is done.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Continues from the shared permission dialog's OK button into the system permission request.
     */
    @Override
    public void onPermissionDialogOKClick(int REQUEST_CODE, String[] permisions, int DialogFlag, int PermissionCode,
                                          String callingFrom) {
        requestAppPermissions(permisions, DialogFlag, PermissionCode, callingFrom);
    }

    /**
     * Cancel leaves the login unstarted; the user has to tap the login button again.
     */
    @Override
    public void onPermissionDialogCancelClick(int REQUEST_CODE, String[] permisions, int DialogFlag, int PermissionCode,
                                              String callingFrom) {
        //dont do anything
    }

    /**
     * Sums the current states as handlePermissionResult does, so any missing permission makes the
     * total negative and triggers the system request, while all granted resumes the login at once.
     * The saved rationale flag reflects only the last permission in the array, since each loop
     * pass overwrites it.
     */
    public void requestAppPermissions(String[] requestedPermissions, int dialogFlag, int PermissionCode, String requestFrom) {

        int result = 0;
        boolean shouldShowRequestPermissionRationale = false;

        for (String permission : requestedPermissions) {
            result += ContextCompat.checkSelfPermission(this, permission);
            shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        }

        this.permissionRationale = shouldShowRequestPermissionRationale;

        if (result != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, requestedPermissions, PermissionCode);
        } else {
            hitWebserviceForLogin(requestFrom);
        }
    }

    /**
     * super.onBackPressed() finishes this screen first; then the caller tag decides the follow-up:
     * some tags open home, others set a static flag on the matching screen's class, and unlisted
     * tags do nothing. With no tag the home screen opens. The switch matches tags
     * case-sensitively, unlike the equalsIgnoreCase checks in the reply handlers.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (TAG != null) {
            switch (TAG) {
                case "horoscope":
                    openHomeActivity();
                    break;
                case "post":
                    QAAndPostActivity.QA_LOGIN_CHECKED = true;
                    break;
                case "following":
                    FollowingListActivity.FOLLOW_LOGIN_CHECKED = true;
                    break;
                case "eventAppointment":
                    MyAppointmentsActivity.appointmentChecked = true;
                    break;
                case "manage_account":
                    ManageAccountActivity.MANAGE_LOGIN_CHECKED = true;
                    break;
                case "REFER":
                    openHomeActivity();
                    break;
                case "refer_and_earn":
                    ReferEarnActivity.REFER_EARN_LOGIN_CHECKED = true;
                    break;
                case "purchase_history":
                    PurchaseHistoryActivity.PURCHASE_HISTORY_CHECKED = true;
                    break;
                case "notification":
                    NewNotificationActivity.NOTIFICATION = true;
                    break;
                case "user_manage":
                    UserManageProfileActivity.USER_MANAGE = true;
                    break;
                case "chat_list":
                    UserChatListActivity.CHAT_LOGIN_CHECKED = true;
                    break;
                case "event_wallet":
                    WalletRechargeActivity.WALLET_CHECKED = true;
                    break;
                case "payment":
                    openHomeActivity();
                    break;
                case "eventMantra":
                    MantraActivity.mantraChecked = true;
            }
        } else {
            openHomeActivity();
        }

        // The slide animation applies to whichever transition the branch above started, or to the
        // plain finish.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
