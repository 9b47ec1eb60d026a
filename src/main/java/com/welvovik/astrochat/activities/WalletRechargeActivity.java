/*
 * Shows the user's wallet balance and lets them pick or type a recharge amount and submit it to
 * the wallet service. onCreate registers on the event bus and calls initViews, which finds the
 * views, slides the two suggestion rows in, wires the listeners and preselects 1000. onResume
 * either finishes at once (static flag) or fetches the balance, or sends a logged-out user to
 * login tagged "event_wallet", which onLoginEvent later matches. Both network calls reply through
 * onJsonResponse or onError, told apart by their integer tags. The network receiver registered in
 * onResume must be unregistered in onPause, where pending requests are also cancelled.
 */
package com.welvovik.astrochat.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.ConstantMsg;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.Events;
import com.welvovik.astrochat.Utilities.GlobalBus;
import com.welvovik.astrochat.Utilities.UtilityClass;
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.other.Utils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletRechargeActivity extends AppCompatActivity implements VolleyResponseInterface, View.OnClickListener {

    /**
     * Static, so shared by every instance; onResume clears it before finishing, so the next time
     * this screen opens it loads normally.
     */
    public static boolean WALLET_CHECKED = false;
    private ImageView backArrow;
    private ProgressBar mProgressBar;
    private ProgressBar mAddProgressBar;
    /**
     * Holds the latest slow-network dialog built in onError, so onPause can hand it to
     * ApplicationClass for dismissal.
     */
    private Dialog dialog;

    private TextView mWalletBalance;
    private EditText mRechargeAmount;

    private LinearLayout fiveHundred;
    private LinearLayout thousand;
    private LinearLayout fiveThousand;
    private LinearLayout tenThousand;
    private LinearLayout fiftyThousand;
    private LinearLayout oneLakh;

    private TextView mBtnRechargeWallet;
    /**
     * Each request carries one of these tags, and the callbacks switch on it to tell the balance
     * fetch (5001) from the recharge request (5002).
     */
    private static final int GET_WALLET_TAG = 5001;
    private static final int ADD_WALLET_TAG = 5002;

    private LinearLayout firstSuggestionLay;
    private LinearLayout secondSuggestionLay;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(Events.LoginEvent loginEvent) {
        // Only login events carrying "event_wallet", the tag onResume passes to
        // Constants.userLogin, are handled; the views are found again, the slide-in replays and
        // 1000 is reselected. setOnClickListener replaces listeners rather than adding them, so
        // the second wiring does not stack handlers.
        if (loginEvent.getMessage().equalsIgnoreCase("event_wallet")) {
            initViews();
            setOnClickListener();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogOutEvent(Events.LogoutEvent logoutEvent) {
        // Logout events are matched on the same tag, but the branch takes no action.
        if (logoutEvent.getMessage().equalsIgnoreCase("event_wallet")) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_recharge);
        // Registered here and unregistered in onDestroy rather than in onPause/onResume, so login
        // events still arrive while the login screen is in front of this one.
        GlobalBus.getBus().register(this);

        // FLAG_SECURE makes the system block screenshots and screen recording of this window while
        // the ConstantMsg switch is on.
        if (ConstantMsg.SCREENSHOT_DISABLE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        initViews();
    }

    @Override
    protected void onDestroy() {
        GlobalBus.getBus().unregister(this);
        super.onDestroy();
    }

    private void initViews() {
        mWalletBalance = findViewById(R.id.wallet_blnc);
        mRechargeAmount = findViewById(R.id.recharge_amount);
        fiveHundred = findViewById(R.id.five_hundred);
        thousand = findViewById(R.id.one_thousand);
        fiveThousand = findViewById(R.id.five_thousand);
        tenThousand = findViewById(R.id.ten_thousand);
        fiftyThousand = findViewById(R.id.fifty_thousand);
        oneLakh = findViewById(R.id.one_lakh);
        mBtnRechargeWallet = findViewById(R.id.btn_recharge_wallet);
        mProgressBar = findViewById(R.id.progressBar);
        mAddProgressBar = findViewById(R.id.addProgressBar);
        firstSuggestionLay = findViewById(R.id.firstSuggestionLay);
        secondSuggestionLay = findViewById(R.id.secondSuggestionLay);
        backArrow = findViewById(R.id.back_arrow);

        // Converted with the system density, e.g. 500 dp at density 2.0 gives 1000 px; the first
        // row starts that far to the left, the second that far to the right, and both slide to 0
        // over 2000 ms after a 100 ms delay.
        int distanceToMove = dpToPx(500);

        firstSuggestionLay.setTranslationX(-distanceToMove);
        secondSuggestionLay.setTranslationX(+distanceToMove);

        // Animate the movement back to their original position
        firstSuggestionLay.animate().translationX(0f).setDuration(2000).setStartDelay(100);
        secondSuggestionLay.animate().translationX(0f).setDuration(2000).setStartDelay(100);

        setOnClickListener();
        // Runs onClick for the 1000 row, so the amount field starts at "1000" with the cursor
        // after the last digit.
        thousand.performClick();
    }

    public static int dpToPx(int dp) {
        // Uses the system display metrics rather than this activity's, and the cast truncates,
        // e.g. 500 × 2.625 = 1312.5 becomes 1312.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    private void setOnClickListener() {
        fiveHundred.setOnClickListener(this);
        // setBackground() exists only from API 16 (JELLY_BEAN), hence the check.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            fiveHundred.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // Only ACTION_DOWN shows pressed_effect; any other action, including move,
                        // up and cancel, restores rectangle_border. Returning false leaves the
                        // event unconsumed, so the view's own handling still produces the click
                        // that reaches onClick.
                        fiveHundred.setBackground(getResources().getDrawable(R.drawable.pressed_effect));
                    } else {
                        fiveHundred.setBackground(getResources().getDrawable(R.drawable.rectangle_border));
                    }
                    return false;
                }
            });
        }

        // The same click-plus-touch pairing is repeated for each remaining preset row; a change to
        // the pressed look has to be made in all six listeners.
        thousand.setOnClickListener(this);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            thousand.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        thousand.setBackground(getResources().getDrawable(R.drawable.pressed_effect));
                    } else {
                        thousand.setBackground(getResources().getDrawable(R.drawable.rectangle_border));
                    }
                    return false;
                }
            });
        }

        fiveThousand.setOnClickListener(this);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            fiveThousand.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        fiveThousand.setBackground(getResources().getDrawable(R.drawable.pressed_effect));
                    } else {
                        fiveThousand.setBackground(getResources().getDrawable(R.drawable.rectangle_border));
                    }
                    return false;
                }
            });
        }

        tenThousand.setOnClickListener(this);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            tenThousand.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        tenThousand.setBackground(getResources().getDrawable(R.drawable.pressed_effect));
                    } else {
                        tenThousand.setBackground(getResources().getDrawable(R.drawable.rectangle_border));
                    }
                    return false;
                }
            });
        }

        fiftyThousand.setOnClickListener(this);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            fiftyThousand.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        fiftyThousand.setBackground(getResources().getDrawable(R.drawable.pressed_effect));
                    } else {
                        fiftyThousand.setBackground(getResources().getDrawable(R.drawable.rectangle_border));
                    }
                    return false;
                }
            });
        }

        oneLakh.setOnClickListener(this);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            oneLakh.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        oneLakh.setBackground(getResources().getDrawable(R.drawable.pressed_effect));
                    } else {
                        oneLakh.setBackground(getResources().getDrawable(R.drawable.rectangle_border));
                    }
                    return false;
                }
            });
        }
        // The back arrow and the recharge button share the activity's onClick with the preset
        // rows.
        backArrow.setOnClickListener(this);
        mBtnRechargeWallet.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recorded so that the slow-network dialog's back key can finish the current activity
        // through ApplicationClass.
        ApplicationClass.getInstance().setCurrentActivity(this);
        // Registered on every resume and removed in onPause; the two calls must stay paired,
        // because unregistering a receiver that is not registered throws IllegalArgumentException.
        registerReceiver(ApplicationClass.getInstance().networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Checked after registering the receiver, so the onPause that follows finish() still has a
        // receiver to unregister.
        if (WALLET_CHECKED) {
            WALLET_CHECKED = false;
            finish();
            return;
        }
        // A non-empty user info value counts as logged in and is sent as the userId. The balance
        // is fetched on every resume, so returning from another screen refreshes it.
        if (!TextUtils.isEmpty(Constants.getUserInfo(this))) {
            if (Constants.isConnected(this)) {
                getWalletAmount();
            }
        } else {
            UtilityClass.showToast(this, getResources().getString(R.string.please_login));
            Constants.userLogin(this, "event_wallet");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(ApplicationClass.getInstance().networkReceiver);
        // The dialog may still be null here if no balance error has occurred since the activity
        // started.
        ApplicationClass.getInstance().dismissSlowNetworkDialog(dialog);

        if (ApplicationClass.getInstance() != null) {
            // In-flight balance or recharge requests are cancelled on pause, so their replies are
            // not expected to reach the callbacks afterwards.
            ApplicationClass.getInstance().cancelPendingRequests();
        }
    }

    /**
     * Shows the main progress bar and sends a GET with the user id as a query parameter. When
     * offline nothing is sent and no bar appears.
     */
    private void getWalletAmount() {
        if (Constants.isConnected(this)) {
            showProgressBar();
            VolleyInvokeWebService volleyInvokeWebService = new VolleyInvokeWebService(getApplicationContext(), VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET);
            volleyInvokeWebService.hitOTPService("https://api.service.example/app/walletInfo?userId=" + Constants.getUserInfo(this) + "&", null, GET_WALLET_TAG);
        }
    }

    /**
     * Sends a POST whose JSON body comes from getJsonRequest. It uses the separate add progress
     * bar, so the balance and recharge indicators are hidden independently by their own reply
     * branches.
     */
    private void addWalletAmount(String rechargeAmount) {
        if (Constants.isConnected(this)) {
            showAddProgressBar();
            VolleyInvokeWebService volleyInvokeWebService = new VolleyInvokeWebService(getApplicationContext(), VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.POST);
            volleyInvokeWebService.hitOTPService("https://api.service.example/app/walletRecharge?", getJsonRequest(rechargeAmount), ADD_WALLET_TAG);
        }
    }

    /**
     * Builds {"userId": ..., "amount": ...}, with the amount sent as the trimmed string typed,
     * e.g. "1000". On a JSONException the error is only logged and the partly filled object is
     * still returned.
     */
    private JSONObject getJsonRequest(String amount) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", Constants.getUserInfo(this));
            jsonObject.put("amount", amount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private void hideProgressBar() {
        if (mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Both show/hide pairs test the current visibility first, so repeated calls do nothing. They
     * only switch between GONE and VISIBLE, so a bar left INVISIBLE would never be shown by them.
     */
    private void showProgressBar() {
        if (mProgressBar != null && mProgressBar.getVisibility() == View.GONE) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideAddProgress() {
        if (mAddProgressBar != null && mAddProgressBar.getVisibility() == View.VISIBLE) {
            mAddProgressBar.setVisibility(View.GONE);
        }
    }

    private void showAddProgressBar() {
        if (mAddProgressBar != null && mAddProgressBar.getVisibility() == View.GONE) {
            mAddProgressBar.setVisibility(View.VISIBLE);
        }
    }

    private void setWalletBalance(String balance) {
        // The balance string must parse as a float; a NumberFormatException here is not caught by
        // the JSONException handlers that call this.
        String MRP = UtilityClass.getINRFormattedPrice(Float.parseFloat(balance));
        SpannableString mrpText = new SpannableString(MRP);
        // Bolds from index 1 up to the last '.', leaving the first character and the decimal part
        // regular; for a formatted string such as "₹1,250.00" only "1,250" is bold. The formatted
        // text needs a '.' after index 1, otherwise setSpan throws.
        mrpText.setSpan(new StyleSpan(Typeface.BOLD), 1, MRP.lastIndexOf("."), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mWalletBalance.setText(mrpText);
    }

    @Override
    public void onJsonResponse(JSONObject response, int tag) {
        switch (tag) {
            case GET_WALLET_TAG:
                // The token flag is read only when the key is present; an invalid token signs the
                // user out instead of showing the balance. Without the key the reply goes straight
                // to the success check.
                if (response != null && response.has("invalidToken")) {
                    try {
                        if (response.getBoolean("invalidToken")) {
                            Utils.astroSignOut(this);
                        } else {
                            // A false "success" leaves the balance shown earlier unchanged.
                            if (response.getBoolean("success")) {
                                setWalletBalance(response.getString("walletAmount"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        if (response.getBoolean("success")) {
                            setWalletBalance(response.getString("walletAmount"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs after either branch, so a malformed reply still hides the spinner unless an
                // unchecked exception escapes first.
                hideProgressBar();
                break;
            case ADD_WALLET_TAG:
                if (response != null && response.has("invalidToken")) {
                    try {
                        if (response.getBoolean("invalidToken")) {
                            Utils.astroSignOut(this);
                        } else {
                            if (response.getBoolean("success")) {
                                // orderId arrives as a string and is parsed to int, e.g. "42"
                                // becomes 42; a non-integer value throws NumberFormatException,
                                // which this catch does not handle.
                                gotoPaymentScreen(response.getString("walletAmount"), Integer.parseInt(response.getString("orderId")));
                            }
                            // The server's message is toasted whether or not the recharge
                            // succeeded; if "success" or "message" is missing, the JSONException
                            // skips the toast.
                            Toast.makeText(this, response.getString("message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        if (response.getBoolean("success")) {
                            gotoPaymentScreen(response.getString("walletAmount"), Integer.parseInt(response.getString("orderId")));
                        }
                        Toast.makeText(this, response.getString("message"), Toast.LENGTH_LONG).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Called outside the try, so a reply without the expected keys still clears the
                // recharge spinner.
                hideAddProgress();
                break;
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
    public void onError(VolleyError error, int tag) {
        try {
            // Only balance-fetch errors that occur while connectivity is still reported show the
            // slow-network dialog. Each error builds a new Dialog and replaces the field. The
            // isFinishing check avoids showing a window over an activity that is closing.
            if (tag == GET_WALLET_TAG) {
                if (Constants.isConnected(this)) {
                    dialog = openSlowNetworkDialog(this);
                    if (dialog != null && !dialog.isShowing() && !isFinishing()) {
                        dialog.show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Preset rows only fill the field; the line after the switch runs for every click and puts
        // the cursor at the end, e.g. at position 4 after "5000".
        switch (v.getId()) {
            case R.id.five_hundred:
                mRechargeAmount.setText("500");
                break;
            case R.id.one_thousand:
                mRechargeAmount.setText("1000");
                break;
            case R.id.five_thousand:
                mRechargeAmount.setText("5000");
                break;
            case R.id.ten_thousand:
                mRechargeAmount.setText("10000");
                break;
            case R.id.fifty_thousand:
                mRechargeAmount.setText("50000");
                break;
            case R.id.one_lakh:
                mRechargeAmount.setText("100000");
                break;
            case R.id.btn_recharge_wallet:
                String rechargeAmount = mRechargeAmount.getText().toString().trim();
                // The trimmed text must be empty or a whole number for parseInt; "0" is rejected
                // by the second check, while "150" is sent to addWalletAmount.
                if (rechargeAmount.isEmpty()) {
                    mRechargeAmount.setError("can not be empty");
                    mRechargeAmount.requestFocus();
                } else if (Integer.parseInt(rechargeAmount) < 1) {
                    mRechargeAmount.setError("enter minimum 150 to recharge");
                    mRechargeAmount.requestFocus();
                } else {
                    addWalletAmount(rechargeAmount);
                }
                break;

            case R.id.back_arrow:
                // The selection update after the switch still runs after finish(), since the views
                // exist until the activity is destroyed.
                finish();
                break;
        }
        mRechargeAmount.setSelection(UtilityClass.getText(mRechargeAmount.getText()).length());
    }

    private Dialog openSlowNetworkDialog(Context context) {
        final Dialog slowNetDialog = new Dialog(context);
        // requestFeature must be called before setContentView, or Android throws an
        // AndroidRuntimeException.
        slowNetDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        slowNetDialog.setContentView(R.layout.slow_connection_layout);
        slowNetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView txt = slowNetDialog.findViewById(R.id.whoops);
        // Both labels use the shared ctf typeface from ApplicationClass, with bold and italic
        // styles applied on top.
        txt.setTypeface(ApplicationClass.getInstance().ctf, Typeface.BOLD);

        TextView txt1 = slowNetDialog.findViewById(R.id.try_again_txt);
        txt1.setTypeface(ApplicationClass.getInstance().ctf, Typeface.ITALIC);

        ((TextView) slowNetDialog.findViewById(R.id.retry)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry fetches the balance again and closes the dialog. When offline,
                // getWalletAmount sends nothing, so retry only closes it.
                getWalletAmount();
                slowNetDialog.dismiss();
            }
        });

        slowNetDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key finishes whatever activity ApplicationClass reports as current (set
                // to this one in onResume) and then dismisses the dialog. Back sends both a down
                // and an up event, but the isShowing check lets only the first one act. Returning
                // true consumes every key, so back never simply cancels the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (slowNetDialog != null && slowNetDialog.isShowing()) {
                        ApplicationClass.getInstance().getCurrentActivity().finish();
                        slowNetDialog.dismiss();
                    }
                }
                return true;
            }
        });
        return slowNetDialog;
    }

    /**
     * Called only from a successful recharge reply, with the returned wallet amount and the parsed
     * order id.
     */
    private void gotoPaymentScreen(String wallet, int orderId) {
    }
}
