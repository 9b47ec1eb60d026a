/*
 * Shows the signed-in user's referral details (points or astro cash balance, referral code and
 * texts) and lets them share the referral message, open the apply-code dialog, or redeem points.
 * Each onResume does one of three things: it closes the screen, loads the details over Volley, or
 * sends the user to login. Responses come back through onJsonResponse and onError, and the
 * REFEREARN and REDEEM tags pick the branch. While a request runs, a progress bar shows and the
 * window ignores touches until a handler clears both. The event bus is registered in onCreate for
 * login results, and the network receiver is registered in onResume and unregistered in onPause.
 */
package com.welvovik.astrochat.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.ConstantMsg;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.Events;
import com.welvovik.astrochat.Utilities.FirebaseTracker;
import com.welvovik.astrochat.Utilities.GlobalBus;
import com.welvovik.astrochat.Utilities.GoogleTracker;
import com.welvovik.astrochat.Utilities.UtilityClass;
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.fragments.ReferralFragment;
import com.welvovik.astrochat.listeners.NetCloseDataRefresh;
import com.welvovik.astrochat.other.Utils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReferEarnActivity extends AppCompatActivity implements VolleyResponseInterface, NetCloseDataRefresh {

    private ApplicationClass mInstance;
    private ImageView img_back;
    private String mShareMesssage;
    /**
     * Request-type tags handed to VolleyInvokeWebService and passed back in every callback, so one
     * handler can tell a detail load from a redeem.
     */
    private final int REFEREARN = 12, REDEEM = 14;
    /**
     * Static, so it outlives this instance; onResume consumes it by resetting it to false and
     * closing the screen instead of loading data.
     */
    public static boolean REFER_EARN_LOGIN_CHECKED = false;
    private String referral_code, referral_header, text1, text2, short_url;
    private TextView txtvw_points, txtvw_refercode, txt_apply_referCode;
    private TextView text_share;
    private TextView redeem_tv;
    private ProgressBar mProgressBar;
    private String mUserId;
    /**
     * Filled by parseJson; after a successful redeem it is overwritten with the server's
     * remainingPoints.
     */
    private int existing_points = 0;
    private int existing_astro_cash = 0;

    /**
     * Minimum points needed to redeem; stays 0 until a detail response supplies
     * minimumRedemptionPoints.
     */
    private int threesholdValue = 0;
    private int redeemValue = 0;
    /**
     * Read by setDataOnScreen to choose between the points view with a redeem button and the astro
     * cash view without one.
     */
    private boolean displayRedemptionLink;
    /**
     * Kept in a field so onPause can dismiss the slow-network dialog opened by onError.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_refer_screen);
        mInstance = ApplicationClass.getInstance();
        // FLAG_SECURE blocks screenshots and screen recording of this window while the app-wide
        // switch is on.
        if (ConstantMsg.SCREENSHOT_DISABLE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        // Must run before the listeners below, since it binds the views they are attached to.
        init();
        // Needed for onLoginEvent to fire; paired with the unregister in onDestroy.
        GlobalBus.getBus().register(this);


        text_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleTracker.getInstance(ReferEarnActivity.this).sendEvent("Refer and Earn", "Share with Friends", "Share with Friends");
                FirebaseTracker.getInstance(ReferEarnActivity.this).sendEvent("Refer and Earn", "Share with Friends");
                // The shared text is mShareMesssage, which stays null until a detail response has
                // been parsed.
                shareIntent();
            }
        });

        txt_apply_referCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline the tap does nothing and shows no message.
                if (Constants.isConnected(ReferEarnActivity.this)) {
                    GoogleTracker.getInstance(ReferEarnActivity.this).sendEvent("Refer and Earn", "Apply Refer Code", "Apply Refer Code");
                    FirebaseTracker.getInstance(ReferEarnActivity.this).sendEvent("Refer and Earn", "Apply Refer Code");
                    FragmentManager fm = getSupportFragmentManager();
                    ReferralFragment alert = new ReferralFragment();
                    Bundle args = new Bundle();
                    // Tells the dialog it was opened from this screen rather than from the home
                    // screen.
                    args.putBoolean("fromhomescreen", false);
                    alert.setArguments(args);
                    alert.setCancelable(false);
                    alert.show(fm, "");

                }
            }
        });

        redeem_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constants.isConnected(ReferEarnActivity.this)) {
                    try {
                        // Until details load, the threshold is 0, so any non-negative balance
                        // passes this check.
                        if (existing_points >= threesholdValue) {
                            GoogleTracker.getInstance(ReferEarnActivity.this).sendEvent("Refer and Earn", "Redeem Points", "Redeem Points");
                            FirebaseTracker.getInstance(ReferEarnActivity.this).sendEvent("Refer and Earn", "Redeem Points");
                            show_redeemPopup();
                        } else {
                            Toast.makeText(ReferEarnActivity.this, "You should have atleast " + threesholdValue + " points to redeem", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });


        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleTracker.getInstance(ReferEarnActivity.this).sendEvent("Refer and Earn", "Refer Earn Back", "Refer Earn Back");
                finish();
            }
        });


    }



    /**
     * Delivered on the main thread because getReferralDetail touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(Events.LoginEvent event) {
        String msg = event.getMessage();
        // Reacts only to logins started with the "refer_and_earn" tag that onResume passes to
        // Constants.userLogin.
        if (msg.equalsIgnoreCase("refer_and_earn")) {
            if (Constants.isConnected(this))
                getReferralDetail();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogOutEvent(Events.LogoutEvent event) {
        String msg = event.getMessage();
        if (msg.equalsIgnoreCase("refer_and_earn")) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels in-flight Volley requests so their callbacks do not arrive while the screen is
        // paused.
        if (ApplicationClass.getInstance() != null) {
            ApplicationClass.getInstance().cancelPendingRequests();
        }
        // Must stay paired with the registerReceiver call in onResume; unregistering a receiver
        // that is not registered throws.
        unregisterReceiver(ApplicationClass.getInstance().networkReceiver);
        ApplicationClass.getInstance().dismissSlowNetworkDialog(dialog);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so a login completed on another screen is picked up.
        mUserId = Constants.getUserInfo(this);
        if (REFER_EARN_LOGIN_CHECKED) {
            REFER_EARN_LOGIN_CHECKED = false;
            finish();
        } else if (!TextUtils.isEmpty(mUserId)) {
            if (Constants.isConnected(this))
                getReferralDetail();
        } else {
            UtilityClass.showToast(this, getResources().getString(R.string.please_login));
            Constants.userLogin(this, "refer_and_earn");
        }
        // The slow-network dialog's back key finishes whatever activity is stored here, so this
        // must be set on each resume.
        mInstance.setCurrentActivity(this);
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mInstance.networkReceiver, filter);
    }

    private void show_redeemPopup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ReferEarnActivity.this);

        builder.setMessage("Are you sure you want to redeem ?");

        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {

                            // Only whole multiples of the threshold are redeemed
                            if (existing_points % threesholdValue == 0) {
                                // Example: with 300 points and a threshold of 100, "300" is sent
                                // as is; the redeemValue field is not updated on this path, so the
                                // log shows its earlier value.
                                redeemService(String.valueOf(existing_points));
                                Log.e("Refer", "redeemValue == " + redeemValue);
                            } else {
                                // Example: with 250 points and a threshold of 100, mod is 50 and
                                // 200 is sent, leaving 50. A threshold of 0 makes the modulo throw
                                // ArithmeticException, which the catch below prints, and nothing
                                // is sent.
                                int mod = existing_points % threesholdValue;
                                redeemValue = existing_points - mod;
                                Log.e("Refer", "redeemValue == " + redeemValue);
                                redeemService(String.valueOf(redeemValue));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        builder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.create().show();
    }


    private void init() {
        Toolbar toolbar = findViewById(R.id.toolbar_detail);
        setSupportActionBar(toolbar);

        // setSupportActionBar has just installed the toolbar, so the action bar exists for these
        // calls.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The toolbar's up arrow closes the screen, just as the back image and back key do.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txtvw_points = findViewById(R.id.txtvw_points);
        txtvw_refercode = findViewById(R.id.txtvw_refercode);
        text_share = findViewById(R.id.text_share);
        txt_apply_referCode = findViewById(R.id.txt_apply_referCode);
        redeem_tv = findViewById(R.id.redeem_points);
        img_back = findViewById(R.id.img_back);
        mProgressBar = findViewById(R.id.progressBar);
    }

    private void shareIntent() {
        String shareSub = mShareMesssage;

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.Email_subject));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareSub);

        // A chooser is used, so the user picks the target app each time.
        startActivity(Intent.createChooser(sharingIntent, "Share Using"));
    }

    public void getReferralDetail() {
        // Offline calls return silently, so the caller gets no sign that nothing was requested.
        if (Constants.isConnected(this)) {
            mProgressBar.setVisibility(View.VISIBLE);
            // The window ignores touches until onJsonResponse or onError clears this flag.
            setNotTouchableFlag();
            // A GET with the user id in the query string and no body; the reply comes back tagged
            // REFEREARN.
            new VolleyInvokeWebService(getApplicationContext(), VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET).hitOTPService(Constants.referralDetails +"userId=" + Constants.getUserInfo(this)+"&", null, REFEREARN);
        }
    }

    private void setNotTouchableFlag() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    private void clearTouchableFlag() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    public void redeemService(String redeemValue) {
        // Needs a non-empty user id; otherwise it prompts login with the tag "REFER", which
        // onLoginEvent does not match.
        if (!(Constants.getUserInfo(this) == null || Constants.getUserInfo(this).equalsIgnoreCase(""))) {
            mProgressBar.setVisibility(View.VISIBLE);
            setNotTouchableFlag();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("userId", Constants.getUserInfo(this));
                jsonObject.put("points", redeemValue);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // POSTs the user id and the points (as a string); the reply comes back tagged REDEEM.
            new VolleyInvokeWebService(getApplicationContext(), VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.POST).hitOTPService(Constants.REDEEMPOINT, jsonObject, REDEEM);
        } else {
            UtilityClass.showToast(this, getResources().getString(R.string.please_login));
            Constants.userLogin(this, "REFER");
        }

    }

    @Override
    public void onJsonResponse(JSONObject jsonObject, int requestType) {
        // The spinner's visibility guards the cleanup, so the touch flag is cleared at most once
        // per visible spinner.
        if (mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE) {
            mProgressBar.setVisibility(View.GONE);
            clearTouchableFlag();
        }
        switch (requestType) {
            case REFEREARN:
                // A true invalidToken signs the user out; an absent or false value falls through
                // to normal parsing.
                if (jsonObject != null && jsonObject.has("invalidToken")) {
                    try {
                        if (jsonObject.getBoolean("invalidToken")) {
                            Utils.astroSignOut(this);
                        } else {
                            parseJson(jsonObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A null response reaches parseJson, where getBoolean fails and the outer
                    // catch there prints the error.
                    parseJson(jsonObject);
                }
                break;

            case REDEEM:
                try {
                    if (jsonObject.getBoolean("success")) {
                        // The screen closes right after a successful redeem, so the new balance is
                        // never shown here; statusPopup is left for whichever screen reads it
                        // next.
                        existing_points = jsonObject.getInt("remainingPoints");
                        Toast.makeText(ReferEarnActivity.this, "" + jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                        Constants.statusPopup = "show_popup";
                        finish();
                    } else if (!jsonObject.getBoolean("success")) {
                        Toast.makeText(this, "" + jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this, "Error", Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    // Missing keys or a null response end up here and show the generic Error
                    // toast.
                    e.printStackTrace();
                    Toast.makeText(this, "Error", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    private void parseJson(JSONObject jsonObject) {
        try {
            if (jsonObject.getBoolean("success")) {
                // getBoolean and getString throw if a key is absent, so fields assigned before
                // that key keep their new values, but setDataOnScreen is not reached.
                displayRedemptionLink = jsonObject.getBoolean("displayRedemptionLink");
                // optInt falls back to 0 when the key is missing or not numeric.
                existing_points = jsonObject.optInt("existingPoints");
                existing_astro_cash = jsonObject.optInt("existingAstroCash");
                mShareMesssage = jsonObject.getString("referralText");
                referral_code = jsonObject.getString("refCode");
                referral_header = jsonObject.getString("referralHeader");
                text1 = jsonObject.getString("text1");
                text2 = jsonObject.getString("text2");
                short_url = jsonObject.getString("shortUrl");
                // The screen is filled before the threshold is read, so a missing
                // minimumRedemptionPoints or appliedReferral still leaves the data shown; the
                // inner try contains that failure.
                setDataOnScreen();
                try {
                    threesholdValue = jsonObject.getInt("minimumRedemptionPoints");
                    boolean appliedReferral = jsonObject.getBoolean("appliedReferral");

                    if (appliedReferral) {
                        txt_apply_referCode.setVisibility(View.GONE);
                    } else {
                        txt_apply_referCode.setVisibility(View.GONE);
                    }
                    // The grey background only signals that the balance is below the threshold;
                    // the click listener repeats the check.
                    if (existing_points < threesholdValue) {
                        redeem_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_disabled_round));
                    } else {
                        redeem_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_light_round_border));
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }


            } else if (!jsonObject.getBoolean("success")) {
                Toast.makeText(this, "" + jsonObject.getString("message"), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Error", Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setDataOnScreen() {
        // With the redemption link enabled, the points and redeem button are shown; otherwise the
        // astro cash balance is shown and the button is hidden.
        if (displayRedemptionLink) {
            TextView txt_point_cash = findViewById(R.id.txt_point_cash);
            txt_point_cash.setText("POINTS");
            txtvw_points.setText(existing_points + "");
            redeem_tv.setVisibility(View.VISIBLE);
        } else {
            TextView txt_point_cash = findViewById(R.id.txt_point_cash);
            txt_point_cash.setText("ASTRO CASH");
            txtvw_points.setText(existing_astro_cash + "");
            redeem_tv.setVisibility(View.GONE);
        }
        TextView txt_referral_header = findViewById(R.id.referral_header);
        txt_referral_header.setText(referral_header);
        txtvw_refercode.setText(referral_code);
        TextView text1_ttv = findViewById(R.id.text1);
        text1_ttv.setText(text1);
        TextView text2_ttv = findViewById(R.id.text2);
        text2_ttv.setText(text2);
    }

    @Override
    protected void onDestroy() {
        // Matches the register in onCreate, so events stop reaching a destroyed activity.
        GlobalBus.getBus().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onStatusCodeResponse(int statusCode, int requestType) {

    }

    @Override
    public void onJsonArrayResponse(JSONArray jsonArray, int requestType) {

    }

    @Override
    public void onStringResponse(String response, int requestType) {

    }

    @Override
    public void onError(VolleyError error, int requestType) {
        Log.e("", "error " + error);
        // Only a failed detail load shows the retry dialog, and only while still connected. A
        // failed redeem clears the progress bar and touch block.
        switch (requestType) {
            // A failed redeem shows no message; it only restores the screen.
            case REDEEM:
                if (mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE) {
                    mProgressBar.setVisibility(View.GONE);
                    clearTouchableFlag();
                }
                break;
            case REFEREARN:
                try {
                    if (Constants.isConnected(this)) {
                        // A new dialog is built on each failure, and the field is overwritten so
                        // onPause dismisses the latest one.
                        dialog = openSlowNetworkDialog(ReferEarnActivity.this);
                        if (dialog != null && !dialog.isShowing())
                            dialog.show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();

    }

    private Dialog openSlowNetworkDialog(Context context) {
        final Dialog dialog = new Dialog(context);
        // requestFeature has to come before setContentView, or the window rejects it.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.slow_connection_layout);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView title = dialog.findViewById(R.id.whoops);
        title.setTypeface(ApplicationClass.getInstance().ctf, Typeface.BOLD);

        TextView try_again = dialog.findViewById(R.id.try_again_txt);
        try_again.setTypeface(ApplicationClass.getInstance().ctf, Typeface.ITALIC);
        TextView retry = dialog.findViewById(R.id.retry);

        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry starts a fresh detail load before closing; if it fails again, onError
                // opens a new dialog.
                ReferEarnActivity.this.getReferralDetail();
                dialog.dismiss();
            }
        });

        // Returning true consumes every key; back finishes the tracked current activity and closes
        // the dialog.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (dialog != null && dialog.isShowing()) {
                        Activity activity = ApplicationClass.getInstance().getCurrentActivity();
                        activity.finish();
                        dialog.dismiss();
                    }
                }
                return true;
            }
        });
        return dialog;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * NetCloseDataRefresh hook; it reloads the details, which does nothing while offline.
     */
    @Override
    public void refeshData() {
        getReferralDetail();
    }

}
