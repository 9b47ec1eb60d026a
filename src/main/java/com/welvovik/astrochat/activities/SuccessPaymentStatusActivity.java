/*
 * Shows the result screen after a successful payment by fetching the order for the transaction id
 * passed in the launching intent and filling order, price and shipping views from the JSON reply.
 * Both web requests report back through the shared Volley callbacks, and the request tag picks the
 * handler. The transaction reply sets transactionId, TXN_TYPE, shopOrderDetailModel and
 * arrayListRecommend, which the click handlers later read, so the view-detail and recommended
 * actions depend on that reply having arrived. The profile reply stores user data and then moves
 * on to the order detail screen.
 */
package com.welvovik.astrochat.activities;

import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.ConstantMsg;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.FirebaseTracker;
import com.welvovik.astrochat.Utilities.GoogleTracker;
import com.welvovik.astrochat.Utilities.UtilityClass;
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.fragments.RecommendedAstrologersFragment;
import com.welvovik.astrochat.listeners.NetCloseDataRefresh;
import com.welvovik.astrochat.models.RecommendedModel;
import com.welvovik.astrochat.models.ShopOrderDetailModel;
import com.welvovik.astrochat.models.UserProfileModel;
import com.welvovik.astrochat.other.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuccessPaymentStatusActivity extends AppCompatActivity implements VolleyResponseInterface, View.OnClickListener, NetCloseDataRefresh {

    /**
     * Request code for the order-detail fetch; the shared callbacks compare it against
     * USER_PROFILE_TAG (203) to route each reply.
     */
    private static final int TRANSACTION_HISTORY_TAG = 1;
    LinearLayout backLayout;
    private final int USER_PROFILE_TAG = 203;
    private Dialog dialog;
    private LinearLayout shipingLayout;
    private TextView orderId, orderPriceNo, deliveryDate, userName, orderAddress, orderStateDistrict, userPhone;
    /**
     * transactionId first comes from the intent extra, then the server's txnId replaces it; retry,
     * refresh and both outgoing screens reuse it.
     */
    private String transactionId, transactionStatus;
    private ImageView mBack;
    private Button btnContinue, btnViewDetail;
    private ShopOrderDetailModel shopOrderDetailModel;
    ArrayList<RecommendedModel> arrayListRecommend;
    private TextView orderStatusHeading;
    private RecommendedModel recommendedModel;
    /**
     * Set from the reply's "txnType"; "WALLET_RECHARGE" selects the recharge texts and wallet
     * analytics, and any other value is handled as a shop order.
     */
    private String TXN_TYPE;
    private ProgressBar mProgressBar;
    private RelativeLayout mRecommendedAstro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.success_payment_status);
        // FLAG_SECURE blocks screenshots and screen recording of this window when the shared
        // setting is on.
        if (ConstantMsg.SCREENSHOT_DISABLE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        initiateViews();

        // The fetch runs only when a "transactionId" extra is present; without it the screen keeps
        // its layout defaults.
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey("transactionId")) {
                    transactionId = getIntent().getExtras().getString("transactionId");
                    getTransationHistory(transactionId);
                }
            }
        }
        // Analytics events are sent each time the activity is created, independent of whether the
        // fetch succeeds.
        GoogleTracker.getInstance(this).sendEvent("Transaction Success Screen", "Transaction Success", "Transaction Success");
        FirebaseTracker.getInstance(this).sendEvent("Transaction Success Screen", "Transaction Success");
    }

    private void initiateViews() {
        shipingLayout = findViewById(R.id.shipping_detail_layout);
        orderId = findViewById(R.id.txt_order_id);
        orderPriceNo = findViewById(R.id.txt_order_total);
        orderStatusHeading = findViewById(R.id.txt_order_status_heading);
        btnContinue = findViewById(R.id.btn_continue_shopping);
        btnViewDetail = findViewById(R.id.btn_view_detail);
        deliveryDate = findViewById(R.id.deliveryDate);
        userName = findViewById(R.id.user_name);
        orderAddress = findViewById(R.id.order_address);
        orderStateDistrict = findViewById(R.id.order_state_district);
        userPhone = findViewById(R.id.user_phone);
        mBack = findViewById(R.id.back_arrow);
        mProgressBar = findViewById(R.id.progressBar);
        mRecommendedAstro = findViewById(R.id.recommendedAstro);
        backLayout = findViewById(R.id.backLayout);

        mRecommendedAstro.setOnClickListener(this);
        mBack.setOnClickListener(this);
        btnViewDetail.setOnClickListener(this);
        btnContinue.setOnClickListener(this);

        // The list is created once here so later replies can clear and refill the same instance.
        arrayListRecommend = new ArrayList<>();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering as the current activity lets the slow-network dialog's back handler finish
        // this screen through the application object.
        ApplicationClass.getInstance().setCurrentActivity(this);
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        // The receiver is registered on every resume and paired with the unregister call in
        // onPause.
        registerReceiver(ApplicationClass.getInstance().networkReceiver, intentFilter);
    }

    /**
     * The visibility check makes repeated calls no-ops; FLAG_NOT_TOUCHABLE blocks all touch input
     * on the window until hideProgressBar clears it.
     */
    private void showProgressBar() {
        if (mProgressBar != null) {
            if (mProgressBar.getVisibility() == View.GONE) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                mProgressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Mirror of showProgressBar; it acts only when the bar is visible, so it is harmless to call
     * after requests that never showed it.
     */
    private void hideProgressBar() {
        if (mProgressBar != null) {
            if (mProgressBar.getVisibility() == View.VISIBLE) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                mProgressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(ApplicationClass.getInstance().networkReceiver);
        // A slow-network dialog still open when the screen pauses is dismissed here, using the
        // field set in onError.
        ApplicationClass.getInstance().dismissSlowNetworkDialog(dialog);
    }

    /**
     * Fills the summary views from the parsed order. A currency of "USD" in any letter case uses
     * the USD formatter, and anything else, null included, uses INR; a payableAmount of "499" is
     * parsed to 499.0f before formatting. Any exception stops filling at that point, leaves views
     * already set as they are, and is only printed.
     */
    private void populateViews(ShopOrderDetailModel model) {
        try {
            orderId.setText("Reference Id: " + model.getTxnId());
            if (TXN_TYPE.equals("WALLET_RECHARGE")) {
                orderStatusHeading.setText("Recharge Done");
                if (model.getCurrency() != null && model.getCurrency().equalsIgnoreCase("USD"))
                    orderPriceNo.setText("Wallet recharge amount: " + UtilityClass.getUSDFormattedPrice(Float.parseFloat(model.getPayableAmount())));
                else
                    orderPriceNo.setText("Wallet recharge amount: " + UtilityClass.getINRFormattedPrice(Float.parseFloat(model.getPayableAmount())));
            } else {
                orderStatusHeading.setText("Order Placed");
                if (model.getCurrency() != null && model.getCurrency().equalsIgnoreCase("USD"))
                    orderPriceNo.setText("Total Price for " + model.getTotalItem() + " items: " + UtilityClass.getUSDFormattedPrice(Float.parseFloat(model.getPayableAmount())));
                else
                    orderPriceNo.setText("Total Price for " + model.getTotalItem() + " items: " + UtilityClass.getINRFormattedPrice(Float.parseFloat(model.getPayableAmount())));
            }
            // The shipping block appears only when the order carries an address; parts are joined
            // with a bare comma, e.g. "Flat 2,Main Road".
            if (model.getAddress() != null) {
                shipingLayout.setVisibility(View.VISIBLE);
                deliveryDate.setText("Delivery by " +model.getDeliveryDate());
                userName.setText(model.getAddress().getContactName());
                orderAddress.setText(model.getAddress().getAddress1() + "," + model.getAddress().getAddress2());
                orderStateDistrict.setText(model.getAddress().getCity() + "," + model.getAddress().getState());
                userPhone.setText(model.getAddress().getContact());

            } else
                shipingLayout.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the blocking progress bar, then sends a GET with the id as a query parameter; the
     * reply arrives in onJsonResponse or onError with tag 1.
     */
    public void getTransationHistory(String transactionId) {
        showProgressBar();
        VolleyInvokeWebService webService = new VolleyInvokeWebService(this, VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET);
        webService.hitWebService("https://api.orderhub.example/service/getOrderDetailByTransaction?txnId=" + transactionId, null, TRANSACTION_HISTORY_TAG);
    }

    @Override
    public void onStringResponse(String response, int requestCode) {

    }

    @Override
    public void onJsonResponse(JSONObject jsonObject, int requestCode) {
        switch (requestCode) {
            case TRANSACTION_HISTORY_TAG:
                // Replies containing "invalidToken" go through this branch; replies without the
                // key skip the token check and test "success" directly in the else branch.
                if (jsonObject != null && jsonObject.has("invalidToken")) {
                    try {
                        if (jsonObject.getBoolean("invalidToken")) {
                            // An invalid token signs the user out and nothing else from the reply
                            // is used.
                            Utils.astroSignOut(this);
                        } else if (jsonObject.getBoolean("success")) {
                            transactionId = jsonObject.getString("txnId");
                            transactionStatus = jsonObject.getString("txnStatus");
                            TXN_TYPE = jsonObject.getString("txnType");

                            // The saved transaction is only updated once a known payment status arrives
                            String paymentStatus = jsonObject.getString("paymentStatus");
                            if (!paymentStatus.isEmpty() && !paymentStatus.equalsIgnoreCase("UNKNOWN")) {
                                Utils.updateSavedTransaction(this, transactionId);
                            }

                            // Analytics runs before model parsing and has its own catch, so a
                            // failure there does not stop the screen from filling.
                            handlingEvents(jsonObject);

                            Gson gson = new GsonBuilder().create();
                            // Gson maps the nested "orderItems" object onto the order model; the
                            // whole reply is not mapped.
                            shopOrderDetailModel = gson.fromJson(jsonObject.getJSONObject("orderItems").toString(), ShopOrderDetailModel.class);
                            // Clearing first keeps retries and refreshes from appending duplicate
                            // astrologers.
                            arrayListRecommend.clear();
                            for (int i = 0; i < jsonObject.getJSONArray("calledAstroList").length(); i++) {
                                arrayListRecommend.add(gson.fromJson(jsonObject.getJSONArray("calledAstroList").getJSONObject(i).toString(), RecommendedModel.class));
                            }


                            // Must follow the TXN_TYPE assignment above, because populateViews
                            // branches on it.
                            populateViews(shopOrderDetailModel);
                            // The recommended-astrologer entry is shown only when the reply listed
                            // at least one astrologer.
                            if (arrayListRecommend != null && !arrayListRecommend.isEmpty()) {
                                mRecommendedAstro.setVisibility(View.VISIBLE);
                            } else {
                                mRecommendedAstro.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // A missing "success" key throws a JSONException, which the catch below
                        // prints, leaving the screen unfilled.
                        if (jsonObject != null && jsonObject.getBoolean("success")) {
                            transactionId = jsonObject.getString("txnId");
                            transactionStatus = jsonObject.getString("txnStatus");
                            TXN_TYPE = jsonObject.getString("txnType");

                            // The saved transaction is only updated once a known payment status arrives
                            String paymentStatus = jsonObject.getString("paymentStatus");
                            if (!paymentStatus.isEmpty() && !paymentStatus.equalsIgnoreCase("UNKNOWN")) {
                                Utils.updateSavedTransaction(this, transactionId);
                            }

                            handlingEvents(jsonObject);

                            Gson gson = new GsonBuilder().create();

                            // The order parse has its own catch here, so a bad "orderItems" object
                            // keeps the previous model and the astrologer list still loads.
                            try {
                                shopOrderDetailModel = gson.fromJson(jsonObject.getJSONObject("orderItems").toString(), ShopOrderDetailModel.class);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            arrayListRecommend.clear();
                            for (int i = 0; i < jsonObject.getJSONArray("calledAstroList").length(); i++) {
                                arrayListRecommend.add(gson.fromJson(jsonObject.getJSONArray("calledAstroList").getJSONObject(i).toString(), RecommendedModel.class));
                            }


                            populateViews(shopOrderDetailModel);

                            if (arrayListRecommend != null && !arrayListRecommend.isEmpty()) {
                                mRecommendedAstro.setVisibility(View.VISIBLE);
                            } else {
                                mRecommendedAstro.setVisibility(View.GONE);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                break;

            case USER_PROFILE_TAG:

                try {
                    // The whole reply is mapped to the profile model and stored before navigation.
                    // If no order model was loaded, getOrderId throws, the catch prints it, and
                    // the screen stays open.
                    final UserProfileModel userProfileModel = new GsonBuilder().create().fromJson(jsonObject.toString(), UserProfileModel.class);
                    populateUserData(userProfileModel);
                    Intent myOrderIntent = new Intent(SuccessPaymentStatusActivity.this, MyOrdersDetailActivity.class);
                    // CLEAR_TOP reuses an existing detail screen in the task and removes the
                    // activities above it.
                    myOrderIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    myOrderIntent.putExtra("OrderId", shopOrderDetailModel.getOrderId());
                    myOrderIntent.putExtra("txnId", transactionId);
                    myOrderIntent.putExtra("fromSuccessfull", true);
                    startActivity(myOrderIntent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

        }
        // Runs after every tag, including the profile reply, which never showed the bar; the
        // visibility guard in hideProgressBar makes that case a no-op.
        hideProgressBar();
    }

    /**
     * Sends an e-commerce transaction event whose id and category depend on TXN_TYPE; for a
     * recharge with txn "T1" the id is "AstroWallet_T1". Payment mode, amount and coupon come from
     * "orderItems". A missing key or non-numeric amount is caught and the event is skipped.
     */
    private void handlingEvents(JSONObject jsonObject) {
        try {
            if (TXN_TYPE.equals("WALLET_RECHARGE")) {
                GoogleTracker.getInstance(this).sendTransaction("AstroWallet_" + transactionId, "AstroWallet", "WalletCategory", "AddAmountPopUp", jsonObject.getJSONObject("orderItems").getString("modeOfPayment"), transactionId, Double.parseDouble(jsonObject.getJSONObject("orderItems").getString("payableAmount")), 0.0, 0.0, jsonObject.getJSONObject("orderItems").getString("couponCode"));

            } else {
                GoogleTracker.getInstance(this).sendTransaction("Yantra_" + transactionId, "Yantra", "YantraCategory", "PackageReview", jsonObject.getJSONObject("orderItems").getString("modeOfPayment"), transactionId, Double.parseDouble(jsonObject.getJSONObject("orderItems").getString("payableAmount")), 0.0, 0.0, jsonObject.getJSONObject("orderItems").getString("couponCode"));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onJsonArrayResponse(JSONArray jsonArray, int requestCode) {

    }

    @Override
    public void onError(VolleyError volleyError, int requestCode) {
        // The progress bar is hidden for every failed request before any dialog handling.
        hideProgressBar();
        try {
            switch (requestCode) {
                case TRANSACTION_HISTORY_TAG:
                    // The dialog appears only when the device reports a connection, so a failure
                    // while offline shows nothing here; profile-fetch errors are likewise ignored.
                    if (Constants.isConnected(this)) {
                        // Kept in a field so onPause can dismiss it if the screen leaves while it
                        // is showing.
                        dialog = openSlowNetworkDialog(this);
                        // The isFinishing check avoids attaching a dialog to a window that is
                        // being torn down.
                        if (dialog != null && !dialog.isShowing() && !isFinishing())
                            dialog.show();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStatusCodeResponse(int statusCode, int requestCode) {

    }

    private void getSavedTransactionToDiscard(String transactionId) {

    }

    /**
     * Copies the profile into the shared user settings. With social login active, an empty image
     * URL replaces the profile's imgUrl; a null model is skipped entirely.
     */
    private void populateUserData(UserProfileModel userProfileModel) {

        if (userProfileModel != null) {
            int count = userProfileModel.getCount();
            int id = userProfileModel.getId();
            String firstName = userProfileModel.getFirstName();
            String lastName = userProfileModel.getLastName();
            String birthCity = userProfileModel.getBirthCity();
            String birthCountry = userProfileModel.getBirthCountry();
            String birthState = userProfileModel.getBirthState();
            String contact = userProfileModel.getContact();
            String dateOfBirth = userProfileModel.getDateOfBirth();
            String email = userProfileModel.getEmail();
            String imgUrl = userProfileModel.getImgUrl();
            int sunSign = userProfileModel.getSunSign();
            String gender = userProfileModel.getGender();
            String time = userProfileModel.getTime();
            String remainingTime = userProfileModel.getRemainingTime();
            String premiumTime = userProfileModel.getPremiumTime();

            if (Constants.getSocialLoginStatus()) {
                Constants.setUserProfileInfo(getApplicationContext(), count, id, firstName, lastName, "", gender, dateOfBirth, time, birthCountry, birthState, birthCity, sunSign, email, contact, remainingTime, premiumTime, userProfileModel.getAstroCash());
            } else {
                Constants.setUserProfileInfo(getApplicationContext(), count, id, firstName, lastName, imgUrl, gender, dateOfBirth, time, birthCountry, birthState, birthCity, sunSign, email, contact, remainingTime, premiumTime, userProfileModel.getAstroCash());
            }
        }
    }

    /**
     * Builds the dialog without showing it; the caller decides whether to show it. Retry reruns
     * the transaction fetch with the current id and closes the dialog.
     */
    private Dialog openSlowNetworkDialog(Context context) {
        final Dialog slowNetDialog = new Dialog(context);
        // Android requires window features to be requested before setContentView, so this order
        // must be kept.
        slowNetDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        slowNetDialog.setContentView(R.layout.slow_connection_layout);
        slowNetDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView tv = slowNetDialog.findViewById(R.id.whoops);
        tv.setTypeface(ApplicationClass.getInstance().ctf, Typeface.BOLD);

        TextView txt = slowNetDialog.findViewById(R.id.try_again_txt);
        txt.setTypeface(ApplicationClass.getInstance().ctf, Typeface.ITALIC);

        TextView retry = slowNetDialog.findViewById(R.id.retry);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTransationHistory(transactionId);
                slowNetDialog.dismiss();
            }
        });
        // Returning true consumes every key event, so back never cancels the dialog the default
        // way; while it is showing, back finishes the current activity instead.
        slowNetDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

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

    @Override
    public void onClick(View view) {
        // Back arrow and continue both go home; view detail fetches the profile first, and
        // navigation happens in the profile reply handler.
        switch (view.getId()) {
            case R.id.back_arrow:
                openLandingScreen();
                break;
            case R.id.btn_continue_shopping:
                openLandingScreen();
                break;
            case R.id.btn_view_detail:
                try {
                    fetchUserProfile();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.recommendedAstro:
                openRecommendedAstroPopup();

                break;

        }
    }

    /**
     * Opens only when the last reply listed astrologers. The list is passed as a Serializable
     * under a string-resource key, and the transaction id under "transID", to a dialog fragment
     * shown through the framework FragmentManager.
     */
    public void openRecommendedAstroPopup() {
        if (arrayListRecommend != null && arrayListRecommend.size() > 0) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            FragmentManager ft = getFragmentManager();
            RecommendedAstrologersFragment fragment = new RecommendedAstrologersFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable(getString(R.string.recommended_by), arrayListRecommend);
            bundle.putString("transID", transactionId);
            fragment.setArguments(bundle);
            fragment.show(ft, "");
        }
    }

    /**
     * System back goes to the home screen instead of returning into the payment flow.
     */
    @Override
    public void onBackPressed() {
        openLandingScreen();
    }

    /**
     * Unlike the transaction fetch, this request shows no progress bar; its reply is routed by tag
     * 203.
     */
    private void fetchUserProfile() {
        VolleyInvokeWebService webService = new VolleyInvokeWebService(this, VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET);
        webService.hitWebService("https://api.orderhub.example/service/getUserProfile?id=" + Constants.getUserInfo(this), null, USER_PROFILE_TAG);
    }

    private void openLandingScreen() {
        Intent i = new Intent(SuccessPaymentStatusActivity.this, HomeScreenActivity.class);
        // CLEAR_TOP brings an existing home screen forward and drops the activities above it, and
        // finish() removes this screen as well.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();

    }

    /**
     * Called through NetCloseDataRefresh; it refetches the order using the latest transactionId.
     */
    @Override
    public void refeshData() {
        getTransationHistory(transactionId);
    }

}
