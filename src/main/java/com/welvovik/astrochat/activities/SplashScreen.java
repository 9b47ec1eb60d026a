/*
 * Routes the user on launch: a deep-link URI on the launching intent can jump straight to an
 * astrologer, product or blog screen, and otherwise each resume waits half a second and then picks
 * the home, tour or customer home screen from stored user info. Each resume also fires two string
 * GET lookups whose replies are scanned for an MSISDN value that is saved to shared preferences.
 * After routing, device info is posted to the server, and its JSON reply updates global flags in
 * Constants. All network replies come back through the VolleyResponseInterface callbacks, told
 * apart by integer tags. handleIntent runs before onResume, and the deeplinkStatus and parsed-id
 * fields it sets decide whether the timed routing runs.
 */
package com.welvovik.astrochat.activities;

import android.accounts.Account;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.ConstantMsg;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.DeepLinker;
import com.welvovik.astrochat.Utilities.Events;
import com.welvovik.astrochat.Utilities.FirebaseTracker;
import com.welvovik.astrochat.Utilities.GlobalBus;
import com.welvovik.astrochat.Utilities.GoogleTracker;
import com.welvovik.astrochat.Utilities.LogConfig;
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.fragments.ViewYantraDetailActivity;
import com.welvovik.astrochat.models.ResponseBase;
import com.welvovik.astrochat.other.Utils;
import com.welvovik.astrochat.videoTexture.TextureVideoBlogActivity;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends RequestPermissionActivity implements VolleyResponseInterface,
        GoogleApiClient.ConnectionCallbacks, LocationListener {

    /**
     * Tag for the device-info POST; onJsonResponse only acts on replies carrying this tag.
     */
    private static final int TAG_FCM = 3;
    private Runnable runnable;
    private Handler mHandler;
    private String type;
    private String userid;
    private ArrayList<String> mSampleArrayList;
    private boolean mPermissionsApproved = false;
    private static final int REQUEST_PERMISSIONS = 20;
    private Account[] mAccount;
    private Pattern mPattern;
    private String name;
    /**
     * Tags for the two header lookups. onStringResponse compares the reply tag against these to
     * pick a branch, so the two values must stay distinct from each other and from TAG_FCM.
     */
    private int HEADER_TAG = 102;
    private int BSNL_HEADER_TAG = 104;

    private static final int REQUEST_CODE_ENABLE_LOCATION = 101;
    /* Client used to interact with Google APIs. */
    private GoogleApiClient googleApiClient;

    /* Stores parameters for requests to the FusedLocationApi. */
    private LocationRequest locationRequest;
    private DeepLinker mDeepLinker = new DeepLinker();
    /**
     * Both ids stay 0 unless handleIntent parses a positive number from a deep link, and
     * openHomeScreen opens nothing while either is non-zero.
     */
    private int astrologerID = 0;
    private int mProductId = 0;
    private Handler timerHandler;
    private Runnable timerRunnable;
    private boolean isTimerEnded = false;
    /**
     * Set only by the astrologer and product deep-link branches; while true, launchNextActivity
     * skips the delayed routing.
     */
    private boolean deeplinkStatus = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        if(ConstantMsg.SCREENSHOT_DISABLE) {
            // FLAG_SECURE keeps the window out of screenshots and non-secure displays when the
            // constant enables it.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }

        // The handler must exist before onResume, because launchNextActivity posts the routing
        // runnable on it.
        mHandler = new Handler();

        GoogleTracker.getInstance(this).sendScreenView(ConstantMsg.SPLASH_SCREEN);
        FirebaseTracker.getInstance(this).sendScreenView(ConstantMsg.SPLASH_SCREEN);


        // Runs in onCreate, before the first onResume, so deeplinkStatus is already set when
        // launchNextActivity checks it.
        handleIntent();


    }


    private void getBSNLData() {
        String requrl = "http://203.0.113.93/bzhd/headers.aspx";
        VolleyInvokeWebService volleyInvokeWebService =
                new VolleyInvokeWebService(this,
                        VolleyInvokeWebService.STRING_TYPE_REQUEST, this, Request.Method.GET);
        // Passing this activity as the listener sends the reply to onStringResponse with
        // BSNL_HEADER_TAG.
        volleyInvokeWebService.hitHeaderService(requrl, null, BSNL_HEADER_TAG);
    }


    private void getHeaders() {
        String requrl = "http://203.0.113.92/bzhd/headers.aspx";
        VolleyInvokeWebService volleyInvokeWebService =
                new VolleyInvokeWebService(this,
                        VolleyInvokeWebService.STRING_TYPE_REQUEST, this, Request.Method.GET);
        // Same lookup as getBSNLData against another host; the reply arrives in onStringResponse
        // with HEADER_TAG.
        volleyInvokeWebService.hitHeaderService(requrl, null, HEADER_TAG);
    }


    private void handleIntent() {
        Uri data = getIntent().getData();
        if (data == null) {
            return;
        }

        // A null bundle means DeepLinker did not match the URI, and then no branch below runs.
        Bundle uriCompare = mDeepLinker.buildBundle(data);

        if (uriCompare == null)
            return;

        String linkUrl = String.valueOf(data);
        Log.v("linkUrl", linkUrl);

        if (linkUrl != null && linkUrl.contains("viewAstrologer")) {

            // The id is the text after the last slash. For example, a link ending in
            // "viewAstrologer/57" gives "57".
            String id = linkUrl.substring(linkUrl.lastIndexOf("/") + 1, linkUrl.length());

            try {
                // If the id is not a number, the exception is swallowed and astrologerID stays 0,
                // so no navigation happens and splash routing continues as usual.
                astrologerID = Integer.valueOf(id);
            } catch (Exception e) {
            }

            if (astrologerID != 0) {
                deeplinkStatus = true;
                Intent intent = new Intent(SplashScreen.this, AstroRateReviewDetailActivity.class);
                intent.putExtra("astroid", String.valueOf(id));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        } else if (linkUrl != null && linkUrl.contains("viewProduct")) {

            String id = linkUrl.substring(linkUrl.lastIndexOf("/") + 1, linkUrl.length());

            try {
                mProductId = Integer.valueOf(id);
            } catch (Exception e) {
            }

            if (mProductId != 0) {
                deeplinkStatus = true;
                Intent productIntent = new Intent(this, ViewYantraDetailActivity.class);
                productIntent.putExtra("productId", String.valueOf(mProductId));
                productIntent.putExtra("isFromShare", true);
                productIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(productIntent);
                finish();
            }


        } else if (linkUrl != null && linkUrl.contains("viewBlog")) {
            // The blog id is passed as raw text with no numeric check. This branch leaves
            // deeplinkStatus false, so onResume still schedules the timed routing.
            String id = linkUrl.substring(linkUrl.lastIndexOf("/") + 1, linkUrl.length());
            Intent blogIntent = new Intent(this, TextureVideoBlogActivity.class);
            blogIntent.putExtra("blogId", id);
            startActivity(blogIntent);
            finish();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is not stored with setIntent, so handleIntent reads whatever getIntent()
        // still returns.
        handleIntent();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Both header lookups run on every resume, not only the first one. Their replies may
        // arrive after the activity has already finished.
        getBSNLData();
        getHeaders();
        launchNextActivity();
    }


    private void launchNextActivity() {

        if (deeplinkStatus == false) {
            if (timerHandler != null && timerRunnable != null) {
                // timerHandler and timerRunnable are never assigned in this class, so this removal
                // only runs if they are set elsewhere.
                timerHandler.removeCallbacks(timerRunnable);
            }
            try{
                // Clears the stored email on every non-deep-link resume. Any failure is only
                // printed, so routing still goes ahead.
                Constants.saveEmail("");
            }
            catch(Exception e){
                e.printStackTrace();
            }

            if (mHandler != null) {
                runnable = new Runnable() {
                    @Override
                    public void run() {

                        // The stored user id, role type and name are read when the runnable fires,
                        // 500 ms after onResume, not when it is scheduled.
                        userid = Constants.getUserInfo(getApplicationContext());
                        type = Constants.getUserInfoAstro(getApplicationContext());
                        name = Constants.getUserInfoName(getApplicationContext());

                        // Type "1" only copies the id and name into Constants. No branch in this
                        // runnable starts an activity for it, so the splash just finishes.
                        if (type.equalsIgnoreCase("1")) {
                            Constants.localIDAstro = userid;
                            Constants.localNameAstro = name;
                        } else if (type.isEmpty() || type == null) {
                            if (Constants.isTourTaken(SplashScreen.this)) {
                                openHomeScreen();
                            } else {
                                openTourScreen();
                            }
                        }

                        if (!userid.equalsIgnoreCase("")) {
                            // A stored user with type "2" goes to HomeScreenActivity, with type
                            // and id passed as string extras.
                            if (type.equalsIgnoreCase("2"))//customer
                            {
                                Intent i = new Intent(SplashScreen.this, HomeScreenActivity.class);
                                i.putExtra("type", type);
                                i.putExtra("id", userid);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            } else if (type.equalsIgnoreCase("1")) {
                            }
                        } else if (!type.isEmpty()) {
                            if (Constants.isTourTaken(SplashScreen.this)) {
                                openHomeScreen();
                            } else {
                                openTourScreen();
                            }
                        }

                        // Device info is sent whichever branch ran. The reply is handled by
                        // onJsonResponse after this activity has called finish.
                        sendDataToServer();
                        finish();
                    }
                };
            }
            // Posted even when the runnable was not rebuilt, so an earlier runnable is reused.
            // Each resume adds another delayed post.
            mHandler.postDelayed(runnable, 500);
        }
    }


    private void openTourScreen() {
        Intent intent = new Intent(SplashScreen.this, TakeATourActivity.class);
        // NEW_TASK together with CLEAR_TOP starts the tour in a fresh task stack if none exists.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void openHomeScreen() {
        // Does nothing while a deep-link id was parsed, so the deep-link screen already started is
        // not covered by home.
        if (astrologerID == 0 && mProductId == 0) {
            Intent intent = new Intent(SplashScreen.this, HomeScreenActivity.class);
            // Here "type" is put as the int 2, while the customer path in launchNextActivity puts
            // it as a string.
            intent.putExtra("type", 2);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    private void sendDataToServer() {

        // Posts only when connected and a token is stored; otherwise nothing is sent and no reply
        // arrives.
        if (Constants.isConnected(SplashScreen.this) && TextUtils.isEmpty(Constants.TOKEN) == false) {
            // UPDATE is set to "1" before the request, regardless of whether the request later
            // succeeds.
            Constants.UPDATE = "1";

            VolleyInvokeWebService volleyInvokeWebService =
                    new VolleyInvokeWebService(SplashScreen.this, VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.POST);
            volleyInvokeWebService.hitWebService("https://api.example/app/deviceInfo", Constants.getJSONPayloadWithOrWithoutPermission(SplashScreen.this), TAG_FCM);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    public void onJsonResponse(JSONObject response, int TAG) {
        switch (TAG) {
            case TAG_FCM:
                // Three outcomes: invalidToken true signs the user out; false parses the reply and
                // also reads the landing page; absent parses the reply and reads coupon data
                // instead of the landing page.
                if (response.has("invalidToken")) {
                    try {
                        if (response.getBoolean("invalidToken") == true) {
                            Utils.astroSignOut(this);
                        } else {

                            if (response != null) {
                                try {

                                    // getString throws JSONException when "success" is missing,
                                    // which skips the Gson parsing and any flag updates below.
                                    LogConfig.logd("AstrologyInstanceIDService", "Response of FCM-->>>" + response.getString("success"));
                                    GsonBuilder gsonBuilder = new GsonBuilder();
                                    Gson gson = gsonBuilder.create();

                                    ResponseBase responseBase = gson.fromJson(response.toString(), ResponseBase.class);

                                    if (responseBase.isSuccess()) {
                                        // The update flags are only written when the parsed reply
                                        // reports success. Otherwise they keep their previous
                                        // values.
                                        Constants.isForceUpdate = responseBase.isShowForceUpdate();
                                        Constants.isNormalUpdate = responseBase.isShowNormalUpdate();

                                        Constants.landingScreen = responseBase.getLandPage();

                                        GlobalBus.getBus().post(new Events.SignUpEvent("Install"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    FirebaseCrashlytics.getInstance().log(e.getMessage());
                                    LogConfig.logd("AstrologyInstanceIDService", "exception - > " + e.getMessage());
                                }

                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {

                    if (response != null) {
                        try {

                            LogConfig.logd("AstrologyInstanceIDService", "Response of FCM-->>>" + response.getString("success"));
                            GsonBuilder gsonBuilder = new GsonBuilder();
                            Gson gson = gsonBuilder.create();

                            ResponseBase responseBase = gson.fromJson(response.toString(), ResponseBase.class);

                            if (responseBase.isSuccess()) {
                                Constants.isForceUpdate = responseBase.isShowForceUpdate();
                                Constants.isNormalUpdate = responseBase.isShowNormalUpdate();
                                Constants.showPromoCodePopUp = responseBase.isCouponStatus();

                                // The coupon message and code are only overwritten when non-empty,
                                // so an empty field keeps the earlier value.
                                if (Constants.showPromoCodePopUp) {
                                    if (!TextUtils.isEmpty(responseBase.getMessage()))
                                        Constants.coupon_message = responseBase.getMessage();
                                    if (!TextUtils.isEmpty(responseBase.getCoupon()))
                                        Constants.coupon_code = responseBase.getCoupon();
                                }

                                GlobalBus.getBus().post(new Events.SignUpEvent("Install"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().log(e.getMessage());
                            LogConfig.logd("AstrologyInstanceIDService", "exception - > " + e.getMessage());
                        }

                    }
                }

                break;
        }
    }

    @Override
    public void onJsonArrayResponse(JSONArray response, int TAG) {

    }

    @Override
    public void onStringResponse(String response, int TAG) {
        Log.e("HEADER_TAG", "HEADER_TAG: " + TAG);


        if (TAG == HEADER_TAG) {
            String msisdn = fetchMsisdn(response);

            try {
                // fetchMsisdn returns "0" when no number is found, which is saved as an empty
                // string. Otherwise the first two characters are dropped. For example,
                // "919876543210" becomes "9876543210". If the value is shorter than two
                // characters, substring throws, the exception is logged to Crashlytics, and
                // nothing is saved.
                msisdn = msisdn.equals("0") ? "" : msisdn.substring(2, msisdn.length());
                saveMobileNumber(msisdn);

                Log.e("OTHER_HEADER_TAG", "OTHER_HEADER_TAG: " + "msidn" + msisdn);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(e.getMessage());
            }


        }

        // The two header tags are handled the same way. Whichever reply arrives last decides the
        // saved number.
        if (TAG == BSNL_HEADER_TAG) {
            String msisdn = fetchMsisdn(response);

            try {
                msisdn = msisdn.equals("0") ? "" : msisdn.substring(2, msisdn.length());
                saveMobileNumber(msisdn);

                Log.e("BSNL_HEADER_TAG", "BSNL_HEADER_TAG: " + "msidn" + msisdn);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(e.getMessage());
            }


        }
    }

    @Override
    public void onStatusCodeResponse(int tag, int statusCode) {

    }

    /**
     * Errors and status codes are ignored, so a failed lookup leaves the saved number as it was.
     */
    @Override
    public void onError(VolleyError error, int TAG) {

    }

    // Pulls the number following "MSISDN :" out of the header page; "0" when none is found.
    private String fetchMsisdn(String string) {
        String msisdn = "0";

        try {
            if (string.contains("MSISDN")) {
                // "MSISDN :" is 8 characters long, so +9 skips it plus one more character. The end
                // is 21 past the first occurrence, which gives 12 characters when the marker
                // appears once. For example, with the marker at index 0, the result is characters
                // 9 to 20. A response that contains "MSISDN" but not the full marker, or is too
                // short, throws; the exception is caught and "0" is returned.
                int startIndex = string.lastIndexOf("MSISDN :") + 9;
                int endIndex = string.indexOf("MSISDN :") + 21;

                msisdn = string.substring(startIndex, endIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return msisdn;
    }

    private void saveMobileNumber(String mobileNumber) {

        SharedPreferences.Editor editor = ApplicationClass.getInstance().getSharedPreferences().edit();
        editor.putString("mobileNumber", mobileNumber);
        // commit writes synchronously on the calling thread. An empty string replaces any number
        // saved earlier.
        editor.commit();

    }

    @Override
    public void onPermissionsGranted(int requestCode, String permission) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The Google API client and location request are never built here, so these callbacks receive
     * nothing from this class.
     */
    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onLocationChanged(Location location) {

    }
}
