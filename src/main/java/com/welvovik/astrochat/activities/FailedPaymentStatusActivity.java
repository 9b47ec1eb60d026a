/*
 * Shows the details of a failed payment. When started with a "transactionId" extra, it waits 2
 * seconds and then requests the order details for that transaction. onJsonResponse stores the
 * transaction id, status, message and type in fields and passes the parsed order to populateData,
 * which fills the amount, heading, message and product list. A progress bar blocks touches from
 * the request until either callback ends. Errors while online open a slow-network dialog whose
 * retry repeats the request. The Back button and back arrow depend on the txnType from the
 * response: a wallet recharge just closes the screen, while anything else returns to the shop
 * landing screen.
 */
package com.welvovik.astrochat.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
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
import com.welvovik.astrochat.adapters.PaymentProductsAdapter;
import com.welvovik.astrochat.listeners.NetCloseDataRefresh;
import com.welvovik.astrochat.models.ShopOrderDetailModel;
import com.welvovik.astrochat.other.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FailedPaymentStatusActivity extends AppCompatActivity implements VolleyResponseInterface, View.OnClickListener, NetCloseDataRefresh {

    /**
     * Tag for the order-detail request; responses and errors with any other tag are ignored.
     */
    private static final int TRANSACTION_HISTORY_TAG=1;
    private ImageView mBack;
    private TextView mAmount, mTransactionId;
    TextView txt_date_time;
    private ProgressBar mProgressBar;
    private RecyclerView paymentProductsView;
    private PaymentProductsAdapter paymentProductsAdapter;
    private ShopOrderDetailModel shopOrderDetailModel;
    private RelativeLayout mCustomerSupport;
    private TextView mHeading,txnFailedMsg;
    /**
     * transactionStatus, txnMsg and TXN_TYPE are filled from the response before populateData
     * reads them. transactionId starts as the intent extra and is replaced by the response's
     * txnId.
     */
    private String transactionId, transactionStatus,txnMsg,TXN_TYPE;

    LinearLayout backLayout;
    /**
     * Last slow-network dialog, handed to dismissSlowNetworkDialog in onPause; null until an error
     * builds one.
     */
    private Dialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.failed_payment_status);

        if (ConstantMsg.SCREENSHOT_DISABLE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE); //Disable screenshot
        }
        // Empty until a response sets txnType, so goBackScreen can call equals before any response
        // arrives, and then takes the shop-landing branch.
        TXN_TYPE = "";


        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mBack = (ImageView) findViewById(R.id.back_arrow);
        txt_date_time = (TextView) findViewById(R.id.txt_date_time);
        paymentProductsView = (RecyclerView) findViewById(R.id.myOrdersListView);
        mTransactionId = (TextView) findViewById(R.id.txt_order_no);
        mAmount = (TextView) findViewById(R.id.txt_amount);
        mHeading = (TextView) findViewById(R.id.txt_payment_short_msg);
        txnFailedMsg = (TextView) findViewById(R.id.txt_payment_brief_msg);
        mCustomerSupport = (RelativeLayout) findViewById(R.id.layout_customer_support);
        backLayout = (LinearLayout) findViewById(R.id.backLayout);

        // Without a transactionId extra, no request is made and the screen shows only the layout's
        // defaults.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("transactionId")) {
            transactionId = getIntent().getExtras().getString("transactionId");
            // The Handler is created on the main thread in onCreate, so the request runs there
            // 2000 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getTransationHistory(transactionId);
                }
            }, 2000);
        }

        mBack.setOnClickListener(this);
        mCustomerSupport.setOnClickListener(this);

        // Both trackers record the failure screen each time the activity is created.
        GoogleTracker.getInstance(FailedPaymentStatusActivity.this).sendEvent("Transaction Failure Screen", "Transaction Failure", "Transaction Failure");
        FirebaseTracker.getInstance(FailedPaymentStatusActivity.this).sendEvent("Transaction Failure Screen", "Transaction Failure");
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApplicationClass.getInstance().setCurrentActivity(this);
        // Paired with the unregisterReceiver call in onPause.
        registerReceiver(ApplicationClass.getInstance().networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void showProgressBar() {
        // Guarded by visibility, so a second call while the bar is visible does nothing and the
        // touch block is added only once.
        if (mProgressBar != null && mProgressBar.getVisibility() == View.GONE) {
            // FLAG_NOT_TOUCHABLE makes the window ignore touches while loading, so the back arrow
            // and support tap do nothing until hideProgressBar clears it.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgressBar() {
        if (mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE) {
            // Clears the touch block from showProgressBar. Both onJsonResponse and onError reach
            // this, otherwise the window would stay untouchable.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(ApplicationClass.getInstance().networkReceiver);
        ApplicationClass.getInstance().dismissSlowNetworkDialog(dialog);
    }

    public void getTransationHistory(String txnId) {
        showProgressBar();
        // The txnId is appended to the query as given. The result returns through onJsonResponse
        // or onError tagged TRANSACTION_HISTORY_TAG.
        new VolleyInvokeWebService(this, VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET).hitWebService("https://app.backend.example/api/getOrderDetailByTransaction?txnId=" + txnId, null, TRANSACTION_HISTORY_TAG);
    }

    @Override
    public void onJsonResponse(JSONObject jsonResponse, int requestType) {
        if (requestType == TRANSACTION_HISTORY_TAG) {
            // invalidToken true signs the user out. invalidToken false, or no invalidToken key,
            // both run the same success handling.
            if (jsonResponse != null && jsonResponse.has("invalidToken")) {
                try {
                    if (jsonResponse.getBoolean("invalidToken")) {
                        Utils.astroSignOut(FailedPaymentStatusActivity.this);
                    } else {
                        // Only success true updates the fields and views; success false leaves the
                        // screen unchanged apart from hiding the progress bar.
                        boolean isSuccess = jsonResponse.getBoolean("success");
                        if (isSuccess) {
                            transactionId = jsonResponse.getString("txnId");
                            transactionStatus = jsonResponse.getString("txnStatus");
                            txnMsg = jsonResponse.getString("msg");
                            TXN_TYPE = jsonResponse.getString("txnType");
                            String payment_status = jsonResponse.getString("paymentStatus");
                            // The saved transaction is updated only for a known status. For
                            // example, paymentStatus "FAILED" updates it, while "" or "unknown" in
                            // any letter case does not.
                            if (!payment_status.isEmpty() && !payment_status.equalsIgnoreCase("UNKNOWN")) {
                                Utils.updateSavedTransaction(this, transactionId);
                            }
                            // orderItems is a nested object mapped on its own to
                            // ShopOrderDetailModel. A missing key throws here and is caught, so
                            // populateData is skipped.
                            shopOrderDetailModel = new GsonBuilder().create().fromJson(jsonResponse.getJSONObject("orderItems").toString(), ShopOrderDetailModel.class);
                            populateData(shopOrderDetailModel);
                        }
                    }
                } catch (Exception e) {
                    // Any JSON, parsing or view error lands here and is logged. hideProgressBar
                    // still runs because it sits after the try blocks.
                    e.printStackTrace();
                }
            } else {
                try {
                    boolean isSuccess = jsonResponse.getBoolean("success");
                    if (isSuccess) {
                        transactionId = jsonResponse.getString("txnId");
                        transactionStatus = jsonResponse.getString("txnStatus");
                        txnMsg = jsonResponse.getString("msg");
                        TXN_TYPE = jsonResponse.getString("txnType");
                        String payment_status = jsonResponse.getString("paymentStatus");
                        if (!payment_status.isEmpty() && !payment_status.equalsIgnoreCase("UNKNOWN")) {
                            Utils.updateSavedTransaction(this, transactionId);
                        }
                        shopOrderDetailModel = new GsonBuilder().create().fromJson(jsonResponse.getJSONObject("orderItems").toString(), ShopOrderDetailModel.class);
                        populateData(shopOrderDetailModel);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs for every response, even one with another tag, which releases the touch block.
        hideProgressBar();
    }

    private void populateData(ShopOrderDetailModel shopOrderDetailModel) {
        // Reads the fields set by onJsonResponse rather than the model, so onJsonResponse has to
        // assign them first.
        mTransactionId.setText(transactionId);
        // Skips empty text and the literal "null", which org.json's getString returns for a JSON
        // null, and keeps the layout's message in those cases. The view is made visible either
        // way.
        if (txnMsg != null && !txnMsg.isEmpty() && !txnMsg.equalsIgnoreCase("null")) {
            txnFailedMsg.setText(txnMsg);

        }
        txnFailedMsg.setVisibility(View.VISIBLE);
        txt_date_time.setText(UtilityClass.getFormattedOrderDate(shopOrderDetailModel.getOrderDate()));
        // Currency "USD" in any letter case picks the USD formatter; any other value, or null,
        // uses the INR formatter.
        if (shopOrderDetailModel.getCurrency() != null && shopOrderDetailModel.getCurrency().equalsIgnoreCase("USD")) {
            // payableAmount is a string parsed with Float.parseFloat. A non-numeric value throws
            // NumberFormatException, which is caught in onJsonResponse, leaving the amount,
            // heading and list unset.
            mAmount.setText(UtilityClass.getUSDFormattedPrice(Float.parseFloat(shopOrderDetailModel.getPayableAmount())));
            // For example, payableAmount "499" and txnStatus "Failed" give "Payment of " plus the
            // formatted 499.0 plus " Failed!".
            mHeading.setText("Payment of " + UtilityClass.getUSDFormattedPrice(Float.parseFloat(shopOrderDetailModel.getPayableAmount())) + " " + transactionStatus + "!");
        } else {
            mAmount.setText(UtilityClass.getINRFormattedPrice(Float.parseFloat(shopOrderDetailModel.getPayableAmount())));
            mHeading.setText("Payment of " + UtilityClass.getINRFormattedPrice(Float.parseFloat(shopOrderDetailModel.getPayableAmount())) + " " + transactionStatus + "!");
        }
        LinearLayoutManager productsListMngr = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // A new adapter is built for each response, so a later response replaces the whole product
        // list.
        paymentProductsAdapter = new PaymentProductsAdapter(this, shopOrderDetailModel.getItems());
        paymentProductsView.setLayoutManager(productsListMngr);

        paymentProductsView.setAdapter(paymentProductsAdapter);
    }

    @Override
    public void onJsonArrayResponse(JSONArray jsonResponse, int requestType) {

    }

    @Override
    public void onStringResponse(String response, int requestType) {

    }

    @Override
    public void onStatusCodeResponse(int errorCode, int requestType) {

    }

    @Override
    public void onError(VolleyError error, int requestType) {
        // Hidden first so the touch block is cleared even when no dialog follows.
        hideProgressBar();
        try {
            if (requestType == TRANSACTION_HISTORY_TAG) {
                if (Constants.isConnected(FailedPaymentStatusActivity.this)) {
                    dialog = openSlowNetworkDialog(FailedPaymentStatusActivity.this);
                    // The isFinishing check keeps the dialog from being attached to a window that
                    // is closing.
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
    public void onBackPressed() {
        goBackScreen();
    }

    private void goBackScreen() {
        // "WALLET_RECHARGE" just closes this screen. Any other type, including the initial empty
        // one, opens AstroShopLandingActivity with FLAG_ACTIVITY_CLEAR_TOP, which removes
        // activities above an existing instance of it, and then finishes this screen.
        if (TXN_TYPE.equals("WALLET_RECHARGE")) {
            finish();
        } else {
            Intent intent = new Intent(FailedPaymentStatusActivity.this, AstroShopLandingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    private Dialog openSlowNetworkDialog(Context context) {
        final Dialog slowNetDialog = new Dialog(context);
        // requestFeature has to come before setContentView, otherwise the framework throws.
        slowNetDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        slowNetDialog.setContentView(R.layout.slow_connection_layout);
        final TextView whoops = (TextView) slowNetDialog.findViewById(R.id.whoops);
        Window window = slowNetDialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        whoops.setTypeface(ApplicationClass.getInstance().ctf, Typeface.BOLD);
        TextView try_again_txt = (TextView) slowNetDialog.findViewById(R.id.try_again_txt);
        try_again_txt.setTypeface(ApplicationClass.getInstance().ctf, Typeface.ITALIC);
        TextView retry = (TextView) slowNetDialog.findViewById(R.id.retry);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry sends the request again with the current transactionId, which shows the
                // progress bar again, then closes the dialog.
                getTransationHistory(transactionId);
                slowNetDialog.dismiss();
            }
        });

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
    public void onClick(View v) {
        // The back arrow follows the same path as the system Back button; the support row opens
        // the mail composer.
        int id = v.getId();
        if (id == R.id.back_arrow) {
            goBackScreen();
        } else if (id == R.id.layout_customer_support) {
            sendGmailFunction(this);
        }
    }

    private void sendGmailFunction(Context context) {
        try {
            Intent emailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + context.getString(R.string.Email_to)));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.Email_subject));
            // Blank lines leave room for the user's message, followed by the OS, the getImei value
            // from Constants.getDeviceInfo, the SDK level and the app version.
            String body = "\n \n \n \n \n \n \n" +
                    "OS: Android" + "\n" +
                    "IMEI:" + Constants.getDeviceInfo(context).getImei() + "\n" +
                    "Android Version:" + Build.VERSION.SDK_INT + "\n" +
                    "App Version:" + Constants.getAppVersion(ApplicationClass.getInstance().getContext());
            emailIntent.putExtra(Intent.EXTRA_TEXT, body);
            // If no app handles mailto, ActivityNotFoundException is caught below and the tap does
            // nothing.
            startActivity(emailIntent);
        } catch (ActivityNotFoundException e) {

        }
    }

    @Override
    public void refeshData() {
        // NetCloseDataRefresh callback that sends the request again with the current
        // transactionId, the same way the retry button does.
        getTransationHistory(transactionId);
    }
}
