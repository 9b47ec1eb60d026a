/*
 * Shows the signed-in user's email, mobile number and password as locked fields, and lets each one
 * be unlocked with its Edit button and saved to the server separately. onResume reads the stored
 * user id, or the astrologer id passed in the extras, binds the views and, when an id exists,
 * requests the profile whose email and contact fill the fields through onJsonResponse. A save runs
 * from onClick through sendDataToServer and addSignUpData. onStringResponse then reports the
 * result and relocks the field recorded in flag, which onClick sets just before each save. A login
 * event from the bus refreshes the screen, and the page also opens the terms page, the store
 * listing and a support email.
 */
package com.welvovik.astrochat.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.util.Patterns;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.GsonBuilder;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.ConstantMsg;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.CustomAsyncTask;
import com.welvovik.astrochat.Utilities.Events;
import com.welvovik.astrochat.Utilities.GlobalBus;
import com.welvovik.astrochat.Utilities.LogConfig;
import com.welvovik.astrochat.Utilities.UtilityClass;
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.models.NotificationCountModel;
import com.welvovik.astrochat.models.SignUpData;
import com.welvovik.astrochat.models.UserProfileModel;
import com.welvovik.astrochat.other.Utils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own Volley response listener and click listener. Requests are told apart by the
 * integer tags declared below, and clicks by view id.
 */
public class ManageAccountActivity extends AstroChatParentActivity implements VolleyResponseInterface, View.OnClickListener {

    private Handler mHandler;
    private ApplicationClass mInstance;
    private ProgressDialog mProgress;
    private EditText mMobileValue;
    private EditText mEmailValue;
    private EditText mPasswordValue;
    private Button mEmailEditButton;
    private Button mPasswordEditButton;
    private Button mMobileEditButton;
    private LinearLayout privacyLayout;
    private LinearLayout rateLayout;
    private LinearLayout contactLayout;
    private TextView termsAndCondition;
    private Button mManageLogin;

    /**
     * Also passed as the message to Constants.userLogin, so onLoginEvent can tell that a login was
     * started from this screen and refetch the profile.
     */
    private String TAG = "manage_account";
    /**
     * Names the field the current save belongs to: 1 email, 2 password, 3 mobile. It is set in
     * onClick right before sendDataToServer and read in onStringResponse to relock that field.
     */
    private int flag = 0;
    private final int MANAGE_ACCOUNT_TAG = 100;
    private boolean MANAGE_ACCOUNT_STATUS = false; //true-no api call pending, false-when any api call pending
    private final int USER_DETAIL_TAG = 101;
    /**
     * Becomes true once the profile request gets a usable answer or an error; the handler checks
     * it before cancelling that request.
     */
    private boolean USER_DETAIL_RESPONSE = false;
    private String userid = "", userType = "";
    /**
     * Static, so it is shared by every instance; when it is true at onResume, that resume skips
     * reinitialisation once and clears it.
     */
    public static boolean MANAGE_LOGIN_CHECKED = false;
    /**
     * Zero means none was passed; any other value replaces the stored user id for fetch and save,
     * and is forwarded to the terms screen.
     */
    private int mAstroId = 0;
    private Bundle mBundle;
    /**
     * Extras key whose presence gates reading both this id and the IS_FROM_ASTRO_SCREEN flag.
     */
    public static String ASTRO_ID = "ManageAccountActivity_astroId";
    public static final String IS_FROM_ASTRO_SCREEN = "ManageAccountActivity_isFromAstro";
    private boolean mIsFromAstroScreens = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalBus.getBus().register(this);
        mBundle  = new Bundle();
        if (getIntent() != null){
            mBundle = getIntent().getExtras();
            // IS_FROM_ASTRO_SCREEN is read only when ASTRO_ID is present; otherwise it stays false
            // and mAstroId stays 0.
            if (mBundle != null && mBundle.containsKey(ASTRO_ID)) {
                mAstroId = mBundle.getInt(ASTRO_ID);
                mIsFromAstroScreens = mBundle.getBoolean(IS_FROM_ASTRO_SCREEN);
            }
        }
        // Astrologer screens use the parent's context-taking layout overload and register the
        // astro id with it; other callers use the plain overload.
        if (mIsFromAstroScreens){
            setMainView(this , R.layout.manage_account_layout);
            setAstroId(mAstroId);
        }else {
            setMainView(R.layout.manage_account_layout);
        }
        mInstance = ApplicationClass.getInstance();
        initializeHandler();
        // FLAG_SECURE stops screenshots and screen recording of this window while the config
        // switch is on.
        if (ConstantMsg.SCREENSHOT_DISABLE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        // One spinner is reused for every save: sendDataToServer shows it, and a response, an
        // error or going offline dismisses it.
        mProgress = new ProgressDialog(this);
        mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgress.setIndeterminate(true);
        mProgress.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onDestroy() {
        GlobalBus.getBus().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling on pause drops in-flight requests, so their callbacks do not arrive while the
        // screen is in the background.
        if (ApplicationClass.getInstance() != null) {
            ApplicationClass.getInstance().cancelPendingRequests();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(Events.LoginEvent mLoginEvent) {
        setUSerDetails();
        // Moves the screen to the signed-in state. The null checks are needed because these views
        // are bound only in initializeViewsAndListeners, which may not have run yet.
        mSignOut.setText("Sign Out");
        if (mManageLogin!=null)
            mManageLogin.setVisibility(View.GONE);
        if (mPasswordEditButton!=null)
            mPasswordEditButton.setVisibility(View.VISIBLE);
        if (mMobileEditButton!=null)
            mMobileEditButton.setVisibility(View.VISIBLE);
        // Refetches the profile only for logins this screen started, using the same astro-id
        // override as onResume.
        if (mLoginEvent.getMessage().equalsIgnoreCase(TAG)) {
            userid = Constants.getUserInfo(ManageAccountActivity.this);
            if (mAstroId != 0) {
                userid = String.valueOf(mAstroId);
            }
            fetchUserProfileData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogOutEvent(Events.LogoutEvent mLogOutEvent) {
        mLogOutEvent.getMessage().equalsIgnoreCase(TAG);
    }


    @Override
    protected void onResume() {
        super.onResume();
        mInstance.setCurrentActivity(this);
        // A pending MANAGE_LOGIN_CHECKED skips exactly one reload and resets itself.
        if (MANAGE_LOGIN_CHECKED) {
            MANAGE_LOGIN_CHECKED = false;
        } else {
            // The user id and type are reread on every resume, so a login or logout made elsewhere
            // shows up here; a nonzero astro id still takes precedence.
            userid = Constants.getUserInfo(ManageAccountActivity.this);
            userType = Constants.getUserType(this);
            mTitle.setText("Account");
            if (mAstroId != 0){
                userid = String.valueOf(mAstroId);
            }
            // Rebinding runs on each resume and therefore also refetches the profile whenever an
            // id is present.
            initializeViewsAndListeners();

        }
    }

    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(Gravity.START))
            drawer.closeDrawer(Gravity.START);
        else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        }
    }

    private void initializeViewsAndListeners() {
        mMobileValue = (EditText) findViewById(R.id.mobileValue);
        mEmailValue = (EditText) findViewById(R.id.emailValue);
        mPasswordValue = (EditText) findViewById(R.id.passwordValue);
        mEmailEditButton = (Button) findViewById(R.id.emaileditButton);
        mPasswordEditButton = (Button) findViewById(R.id.passwordEditButton);
        mMobileEditButton = (Button) findViewById(R.id.mobileeditButton);
        privacyLayout = (LinearLayout) findViewById(R.id.linearParentTerms);
        rateLayout = (LinearLayout) findViewById(R.id.linearParentRate);
        contactLayout = (LinearLayout) findViewById(R.id.linearParentContact);
        termsAndCondition = (TextView) findViewById(R.id.privacyPolicy);
        mManageLogin = (Button) findViewById(R.id.manage_login);
        // A null or empty id means signed out: the login button shows and the password and mobile
        // edit buttons hide, while the email edit button stays as it is.
        if (userid != null && !userid.equalsIgnoreCase("")) {
            mManageLogin.setVisibility(View.GONE);
            mMobileEditButton.setVisibility(View.VISIBLE);
            mPasswordEditButton.setVisibility(View.VISIBLE);
            fetchUserProfileData();

        } else {
            mManageLogin.setVisibility(View.VISIBLE);
            mMobileEditButton.setVisibility(View.GONE);
            mPasswordEditButton.setVisibility(View.GONE);
        }
        // Listeners are attached in both branches, so the login button and the info rows work
        // while signed out.
        mEmailEditButton.setOnClickListener(this);
        mPasswordEditButton.setOnClickListener(this);
        mMobileEditButton.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        rateLayout.setOnClickListener(this);
        contactLayout.setOnClickListener(this);
        mManageLogin.setOnClickListener(this);

    }

    /**
     * Sends a GET with the user id in the query; when offline it does nothing at all. The answer
     * comes back to onJsonResponse or onError under USER_DETAIL_TAG.
     */
    private void fetchUserProfileData() {
        if (Constants.isConnected(this)) {
            new VolleyInvokeWebService(this, VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET).hitWebService("https://app.service.example/api/getUserProfile?id=" + userid, null, USER_DETAIL_TAG);
        }
    }

    /**
     * The spinner is shown before posting; callforActionsNameEmailPass dismisses it again if there
     * is no connection.
     */
    private void sendDataToServer(int type) {
        mProgress.setMessage("Saving Data");
        mProgress.show();
        callforActionsNameEmailPass(type);
    }

    private void callforActionsNameEmailPass(int type) {
        // The payload takes the field's text at this moment, before the connectivity check.
        SignUpData object = addSignUpData(type);
        if (Constants.isConnected(this)) {
            // The answer arrives as a string in onStringResponse, or as an error in onError, under
            // MANAGE_ACCOUNT_TAG.
            new CustomAsyncTask(this, this, "https://app.service.example/api/userSignUp", object, 2, null, MANAGE_ACCOUNT_TAG).execute();
        } else {
            mProgress.dismiss();
        }
    }

    /**
     * Builds the save payload. Type 1 carries only the email, type 2 only the password and type 3
     * only the contact, with the other fields blank.
     */
    public SignUpData addSignUpData(int type) {
        // A type other than 1, 2 or 3 returns the object with none of its setters called.
        SignUpData mSignUpData = new SignUpData();
        //  1 = edit email, 2 = change password, 3 = edit contact
        switch (type) {
            case 3:
                mSignUpData.setContact(mMobileValue.getText().toString());
                mSignUpData.setPassword("");
                mSignUpData.setEmail("");
                mSignUpData.setUserId(userid);
                break;
            case 2:
                mSignUpData.setContact("");
                mSignUpData.setPassword(mPasswordValue.getText().toString());
                mSignUpData.setEmail("");
                mSignUpData.setUserId(userid);
                break;
            case 1:
                mSignUpData.setContact("");
                mSignUpData.setPassword("");
                mSignUpData.setEmail(mEmailValue.getText().toString());
                mSignUpData.setUserId(userid);
                break;

        }
        return mSignUpData;
    }


    /**
     * Builds a JSON form of the same single-field update and dismisses the spinner first. Types 2
     * and 3 use the keys contact and pass, while type 1 uses mobile and password. Any other type
     * returns null.
     */
    private JSONObject getJSONPayload(int type) {
        mProgress.dismiss();
        JSONObject object = null;
        switch (type) {
            case 3:
                try {
                    object = new JSONObject();
                    object.put("contact", mMobileValue.getText().toString());
                    object.put("email", "");
                    object.put("pass", "");
                    object.put("userId", userid);
                } catch (JSONException e) {
                    FirebaseCrashlytics.getInstance().log(e.getMessage());
                    LogConfig.logd("ManageAccountActivity", "Exception - > " + e.getMessage());
                }
                break;
            case 2:
                try {
                    object = new JSONObject();

                    object = new JSONObject();
                    object.put("contact", "");
                    object.put("email", "");
                    object.put("pass", mPasswordValue.getText().toString());
                    object.put("userId", userid);
                } catch (JSONException e) {
                    FirebaseCrashlytics.getInstance().log(e.getMessage());
                    LogConfig.logd("ManageAccountActivity", "Exception - > " + e.getMessage());
                }
                break;
            case 1:
                try {
                    object = new JSONObject();
                    object.put("mobile", "");
                    object.put("email", mEmailValue.getText().toString());
                    object.put("password", "");
                    object.put("userId", userid);

                } catch (JSONException e) {
                    FirebaseCrashlytics.getInstance().log(e.getMessage());
                    LogConfig.logd("ManageAccountActivity", "Exception - > " + e.getMessage());
                }
                break;
        }
        return object;
    }

    @Override
    public void onJsonResponse(JSONObject response, int requestTag) {
        // Tag 200 carries notification counts, which are handed to the parent's setNotification.
        switch (requestTag) {
            case 200:
                setNotification(new GsonBuilder().create().fromJson(response.toString(), NotificationCountModel.class));
                break;
            case USER_DETAIL_TAG:
                // If invalidToken is true the user is signed out and the fields stay unfilled. If
                // it is false or absent, the profile is parsed and shown. A malformed flag is only
                // printed.
                if (response.has("invalidToken")) {
                    try {
                        boolean invalid = response.getBoolean("invalidToken");
                        if (!invalid) {
                            USER_DETAIL_RESPONSE = true;
                            populateUserData(new GsonBuilder().create().fromJson(response.toString(), UserProfileModel.class));
                        } else Utils.astroSignOut(this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    USER_DETAIL_RESPONSE = true;
                    populateUserData(new GsonBuilder().create().fromJson(response.toString(), UserProfileModel.class));
                }
                break;
        }
    }


    /**
     * Uses the decor view's window token, so it works even when no view holds focus.
     */
    private void hideKeyboard() {
        hideKeyboard(ManageAccountActivity.this);
    }

    /**
     * Only the email and contact are filled; the password field is never populated from the
     * server.
     */
    private void populateUserData(UserProfileModel mData) {
        mEmailValue.setText(mData.getEmail());
        mMobileValue.setText(mData.getContact());
    }

    @Override
    public void onJsonArrayResponse(JSONArray response, int requestTag) {

    }

    @Override
    public void onStringResponse(String response, int requestTag) {
        // Dismissing the spinner and hiding the keyboard come before parsing, so they happen even
        // when the body is not valid JSON.
        switch (requestTag) {
            case MANAGE_ACCOUNT_TAG:
                mProgress.dismiss();
                hideKeyboard();
                MANAGE_ACCOUNT_STATUS = true;
                try {
                    JSONObject obj = new JSONObject(response);
                    // An invalid token starts a sign-out, but processing still continues to the
                    // success check below.
                    if (obj.has("invalidToken")) {
                        try {
                            boolean invalid = obj.getBoolean("invalidToken");
                            if (invalid) {
                                Utils.astroSignOut(this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // A missing success key throws JSONException, which is logged; the toast is
                    // then skipped and the field stays unlocked.
                    if (obj.getBoolean("success")) {
                        UtilityClass.showToast(ManageAccountActivity.this, getString(R.string.save_success));
                    } else
                        UtilityClass.showToast(ManageAccountActivity.this, getString(R.string.problem_with_server));
                    // The field is relocked whether the server reported success or not; for
                    // example, flag 3 puts the mobile button back to Edit and disables the mobile
                    // field.
                    switch (flag) {
                        case 1:
                            mEmailEditButton.setText(getString(R.string.edit));
                            mEmailValue.setEnabled(false);
                            break;
                        case 2:
                            mPasswordEditButton.setText(getString(R.string.edit));
                            mPasswordValue.setEnabled(false);
                            break;
                        case 3:
                            mMobileEditButton.setText(getString(R.string.edit));
                            mMobileValue.setEnabled(false);
                            break;
                    }
                } catch (JSONException e) {
                    FirebaseCrashlytics.getInstance().log(e.getMessage());
                    LogConfig.logd("ManageAccountActivity", "Exception - > " + e.getMessage());

                }
                break;
        }
    }

    @Override
    public void onStatusCodeResponse(int statusCode, int requestTag) {

    }

    /**
     * Errors mark the request as answered, which keeps the handler from cancelling it later. A
     * failed save also dismisses its progress.
     */
    @Override
    public void onError(VolleyError error, int requestTag) {
        switch (requestTag) {
            case MANAGE_ACCOUNT_TAG:
                mProgress.dismiss();
                MANAGE_ACCOUNT_STATUS = true;
                hideKeyboard();
                break;
            case USER_DETAIL_TAG:
                USER_DETAIL_RESPONSE = true;
                break;


        }
    }

    private void initializeHandler() {
        // Messages carry a Bundle whose int under "tag" names a request; if that request has not
        // yet been answered, the spinner is dismissed and requests with that tag are cancelled.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg != null) {
                    Bundle mBundle = msg.getData();
                    if (mBundle != null) {
                        int tag;
                        tag = mBundle.getInt("tag");
                        switch (tag) {

                            case MANAGE_ACCOUNT_TAG:
                                if (!MANAGE_ACCOUNT_STATUS) {
                                    mProgress.dismiss();
                                    mInstance.cancelPendingRequests(tag);
                                    break;
                                }
                            case USER_DETAIL_TAG:
                                if (!USER_DETAIL_RESPONSE) {
                                    mProgress.dismiss();
                                    mInstance.cancelPendingRequests(tag);
                                }
                                break;


                        }
                    }
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        // Each edit button toggles by its label. When it matches R.string.edit, a press unlocks
        // the field and relabels it Save; the next press validates the field and saves it.
        switch (v.getId()) {
            case (R.id.emaileditButton):
                if (mEmailEditButton.getText().equals(getString(R.string.edit))) {
                    mEmailEditButton.setText("Save");
                    mEmailValue.setEnabled(true);
                    if (mEmailValue.getText().length() > 0)
                        mEmailValue.setSelection(mEmailValue.getText().length());
                } else {
                    Editable mEmail = mEmailValue.getText();
                    if (Patterns.EMAIL_ADDRESS.matcher(mEmail).matches()) {
                        flag = 1;
                        sendDataToServer(1);
                    } else
                        UtilityClass.showToast(this, getString(R.string.enter_valid_email));
                }
                break;
            case (R.id.passwordEditButton):
                if (mPasswordEditButton.getText().equals(getString(R.string.edit))) {
                    mPasswordEditButton.setText("Save");
                    mPasswordValue.setEnabled(true);
                    // Clears the hint, focuses the field and forces the soft keyboard open so the
                    // new password can be typed at once.
                    mPasswordValue.setCursorVisible(true);
                    mPasswordValue.requestFocus();
                    mPasswordValue.setHint("");
                    ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE))
                            .toggleSoftInput(InputMethodManager.SHOW_FORCED,
                                    InputMethodManager.HIDE_IMPLICIT_ONLY);
                } else {
                    // Rejects text that is blank after trimming, but a password with surrounding
                    // spaces is sent untrimmed by addSignUpData.
                    if (mPasswordValue.getText().toString().trim().isEmpty())
                        UtilityClass.showToast(this, getString(R.string.enter_password));
                    else {
                        flag = 2;
                        sendDataToServer(2);
                    }
                }
                break;
            case (R.id.mobileeditButton):
                if (mMobileEditButton.getText().equals(getString(R.string.edit))) {
                    mMobileEditButton.setText("Save");
                    mMobileValue.setEnabled(true);
                    mMobileValue.requestFocus();
                    if (mMobileValue.getText().length() > 0)
                        mMobileValue.setSelection(mMobileValue.getText().length());
                    ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE))
                            .toggleSoftInput(InputMethodManager.SHOW_FORCED,
                                    InputMethodManager.HIDE_IMPLICIT_ONLY);
                } else {
                    // Rejects a blank value or one longer than 10 characters, measured untrimmed.
                    // For example, "12345678901" (11 characters) is refused while "98765" is
                    // accepted, since there is no minimum length or digit check here.
                    if (mMobileValue.getText().toString().trim().isEmpty() || mMobileValue.getText().toString().length() > 10)
                        UtilityClass.showToast(this, getString(R.string.enter_mobile));
                    else {
                        flag = 3;
                        sendDataToServer(3);
                    }
                }
                break;
            case (R.id.linearParentTerms):
                // Opens the terms screen on a bundled asset page and forwards the astro id, so
                // that screen can keep the astrologer context.
                Intent intent = new Intent(ManageAccountActivity.this, TermsAndConditionActivity.class);
                intent.putExtra("ASTRO_ID",mAstroId);
                intent.putExtra("URL","file:///android_asset/TnC.html");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case (R.id.linearParentRate):
                // Tries the store app's market scheme first; if no activity can handle it, it
                // falls back to the web store page for the same package.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    FirebaseCrashlytics.getInstance().log(anfe.getMessage());
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                break;
            case (R.id.linearParentContact):
                supportFunction(ManageAccountActivity.this);
                break;
            case (R.id.manage_login): {
                // Passes TAG so the resulting LoginEvent is recognised by onLoginEvent and
                // triggers a profile fetch.
                Constants.userLogin(this, TAG);
            }
            break;
        }
    }

    /**
     * Opens an email chooser addressed to the support address and subject from resources. The body
     * starts with blank lines for the user's message, followed by OS, IMEI from
     * Constants.getDeviceInfo, SDK level and app version.
     */
    private void supportFunction(Context mContext) {
        Intent intentEmail = new Intent(Intent.ACTION_SEND);
        intentEmail.putExtra(Intent.EXTRA_EMAIL, new String[]{mContext.getString(R.string.Email_to)});
        intentEmail.setType("plain/text");
        intentEmail.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.Email_subject));
        intentEmail.putExtra(Intent.EXTRA_TEXT, "\n \n \n \n \n \n " +
                "\nOS: " + "Android" + "" +
                "\nIMEI:" + Constants.getDeviceInfo(mContext).getImei() +
                "\nAndroid Version:" + Build.VERSION.SDK_INT +
                "\nApp Version:" + Constants.getAppVersion(ApplicationClass.getInstance().getContext()));
        mContext.startActivity(Intent.createChooser(intentEmail, "Send email...."));
    }

    private void diableTextBoxes() {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View v = getCurrentFocus();

        // Hide the keyboard when a touch lands outside the focused text field
        if (v != null
                && (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_MOVE)
                && v instanceof EditText
                && !v.getClass().getName().startsWith("android.webkit.")) {
            int scrcoords[] = new int[2];
            v.getLocationOnScreen(scrcoords);
            // Converts the raw screen touch into the parent's coordinates: the touch minus the
            // view's screen origin, plus its left or top. For example, a view at screen x 100 with
            // left 20, touched at raw x 50, gives x = 50 + 20 - 100 = -30, which is below 20 and
            // so outside the field.
            float x = event.getRawX() + v.getLeft() - scrcoords[0];
            float y = event.getRawY() + v.getTop() - scrcoords[1];

            if (x < v.getLeft() || x > v.getRight() || y < v.getTop() || y > v.getBottom()) {
                hideKeyboard(ManageAccountActivity.this);
            }

        }
        // The event is always passed on, so hiding the keyboard never swallows the touch.
        return super.dispatchTouchEvent(event);
    }

    /**
     * Static so any activity can call it; it does nothing when the activity, its window or its
     * decor view is null.
     */
    public static void hideKeyboard(Activity mActivity) {
        if (mActivity != null) {
            if (mActivity.getWindow() != null) {
                if (mActivity.getWindow().getDecorView() != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(mActivity.getWindow().getDecorView().getWindowToken(), 0);
                }
            }
        }
    }
}
