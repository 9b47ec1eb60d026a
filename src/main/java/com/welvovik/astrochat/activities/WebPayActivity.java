/*
 * Hosts a payment page in a WebView and hands its outcome back to the launching activity as an
 * activity result. onCreate reads the payment URL, transaction token and product details from the
 * intent, then initViews loads the page and exposes Wscript to its JavaScript as "Android", so the
 * page reports a status through showReturn. Every exit goes through setPaymentResult, which packs
 * the static mResponseString and the token into the result, finishes, and clears the status. Back
 * press asks for confirmation and calls the cancel-transaction service, whose success response
 * also exits. A connectivity receiver, registered in onResume and unregistered in onPause, shows
 * or hides a no-network dialog.
 */
package com.welvovik.astrochat.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.ConstantMsg;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.EventTrackerService;
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.models.CancelTransactionBean;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebPayActivity extends AppCompatActivity implements VolleyResponseInterface {

    private WebView mWebView;
    private ProgressBar progressBar;
    /**
     * getStringExtra returns null for a missing extra, so any of these can become null after
     * onCreate despite the empty defaults.
     */
    private String payURL = "", productId = "", productName = "", paymentGateway = "", revenue = "", couponCode = "", astroId = "", txntkn = "";
    /**
     * Result code passed to setResult on every exit, so the caller can tell this screen's result
     * apart.
     */
    private int PAYMENT_RESPONSE = 420;
    /**
     * No-network dialog, built on the first connectivity broadcast and reused for the life of the
     * activity.
     */
    private Dialog dialog;
    /**
     * Request id passed to hitWebService and matched again in onJsonResponse to route the reply.
     */
    private static final int CANCEL_TRANSACTION = 1;
    /**
     * Static, so it outlives the instance; holds the last status sent by the page until
     * setPaymentResult copies it into the result and resets it to "".
     */
    private static String mResponseString = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser);
        // FLAG_SECURE keeps the payment window out of screenshots and screen recordings while the
        // constant is on.
        if (ConstantMsg.SCREENSHOT_DISABLE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        Intent intent = getIntent();
        if (intent != null) {
            payURL = intent.getStringExtra("payUrl");
            astroId = intent.getStringExtra("astroId");
            txntkn = intent.getStringExtra("transactionToken");
            productId = intent.getStringExtra("productId");
            productName = intent.getStringExtra("productName");
            paymentGateway = intent.getStringExtra("paymentGateway");
            revenue = intent.getStringExtra("revenue");
            couponCode = intent.getStringExtra("couponCode");
        }
        // Runs after the extras are read because loadUrl uses payURL.
        initViews();
    }

    @JavascriptInterface
    private void initViews() {
        try {
            mWebView = (WebView) findViewById(R.id.WebView_browser);
            progressBar = (ProgressBar) findViewById(R.id.progress_bar);

            WebSettings settings = mWebView.getSettings();
            // JavaScript must be on for the page to call the Wscript bridge.
            settings.setJavaScriptEnabled(true);
            settings.setBuiltInZoomControls(true);

            settings.setDomStorageEnabled(true);
            int currentapiVersion = Build.VERSION.SDK_INT;
            if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
                // Keep http resources out of the https payment page
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }
            mWebView.loadUrl(payURL);

            // The page reaches the bridge as window.Android, for example Android.showReturn("1").
            mWebView.addJavascriptInterface(new Wscript(WebPayActivity.this), "Android");

            // Without this client, links the page follows could open outside this WebView.
            mWebView.setWebViewClient(new MyWebViewClient(this));

            mWebView.setWebChromeClient(new WebChromeClient());

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Tracking event on each start; the exit dialog's buttons send the same first argument
        // with "2" and "3".
        EventTrackerService.getInstance().sendMappingEventForJavaEnd(WebPayActivity.this, "15", "1");
    }

    @Override
    public void onResume() {
        super.onResume();
        // This broadcast is sticky, so registering delivers the current state at once and the
        // no-network dialog is updated on every resume.
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must mirror the registration in onResume; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(networkReceiver);
    }

    /**
     * This function is called when the response will be there from
     * server.
     */
    @Override
    public void onJsonResponse(JSONObject jsonObject, int id) {
        // Only the cancel request is handled; if the bean reports no success, nothing happens and
        // the user stays on the payment page.
        switch (id) {
            case CANCEL_TRANSACTION:
                Gson gson = new GsonBuilder().create();
                CancelTransactionBean cancelTransactionBean = gson.fromJson(jsonObject.toString(), CancelTransactionBean.class);
                if (cancelTransactionBean.getSuccess()) {
                    Toast.makeText(this, R.string.transaction_cancelled, Toast.LENGTH_SHORT).show();
                    // backPress true marks a user cancel; the status extra is whatever
                    // mResponseString holds, normally "" because each page callback already
                    // finished and reset it.
                    setPaymentResult(true);
                }
                break;
        }
    }

    @Override
    public void onJsonArrayResponse(JSONArray jsonArray, int id) {

    }

    @Override
    public void onStringResponse(String response, int id) {

    }

    /**
     * Errors from the cancel request are not handled here, so the user remains on the page.
     */
    @Override
    public void onError(VolleyError error, int id) {

    }

    @Override
    public void onStatusCodeResponse(int status, int id) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Keeps all navigation inside this WebView and hides the progress bar once loading begins.
     */
    public class MyWebViewClient extends WebViewClient {
        private Context mContext;

        MyWebViewClient(Context context) {
            mContext = context;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView mWebView, String url) {
            try {
                // Loading the URL here and returning true tells the WebView the app handled the
                // navigation itself.
                mWebView.loadUrl(url);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(e.getMessage());
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The bar is hidden as soon as any page starts, not when it finishes.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // Never load a page whose certificate could not be verified
            handler.cancel();
        }
    }

    public class Wscript {
        Context ctx;

        @JavascriptInterface
        public void showReturn(String status) {
            // Stored first because setPaymentResult reads it to build the result intent.
            mResponseString = status;
            if (status.trim().equalsIgnoreCase("1")) {
                Log.d("payment", status);
                setPaymentResult(false);
            } else if (status.trim().equalsIgnoreCase("0")) {
                Log.d("payment 1", status);
                setPaymentResult(false);
                // Application context keeps the toast alive after the activity finishes.
                Toast.makeText(getApplicationContext(), "Payment Failed", Toast.LENGTH_SHORT).show();
            } else if (status.trim().equalsIgnoreCase("40")) {
                Log.d("payment 2", status);
                setPaymentResult(false);
                Toast.makeText(getApplicationContext(), "Insufficient Balance", Toast.LENGTH_SHORT).show();
            } else if (status.trim().equalsIgnoreCase("3")) {
                Log.d("payment 3", status);
                setPaymentResult(false);
                Toast.makeText(getApplicationContext(), "Payment Failed", Toast.LENGTH_SHORT).show();
            } else {
                Log.d("payment 4", status);
                setPaymentResult(false);
                Toast.makeText(getApplicationContext(), "Payment Failed", Toast.LENGTH_SHORT).show();
            }
        }

        @JavascriptInterface
        public void showReturn(String arg0, String arg1) {
            mResponseString = arg0;
            setPaymentResult(false);
            Log.d("payment 5", arg0);
            Toast.makeText(getApplicationContext(), arg1, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void showReturn(String arg0, String arg1, String arg2) {
            mResponseString = arg0;
            setPaymentResult(false);
            Log.d("payment 6", arg0);
            Toast.makeText(getApplicationContext(), arg2, Toast.LENGTH_SHORT).show();
        }

        public Wscript(Context ctx) {
            this.ctx = ctx;
        }
    }


    @Override
    public void onBackPressed() {
        // Back never closes the page directly; offline it only shows a toast, since cancelling
        // needs the network request.
        if (Constants.isConnected(this)) {
            showExitFromPaymentDialog(this);
        } else {
            Toast.makeText(this, "Please connect to network", Toast.LENGTH_LONG).show();
        }

    }

    public void showExitFromPaymentDialog(final WebPayActivity activity) {
        // A local dialog separate from the no-network field; not cancelable, so only its two
        // buttons close it.
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_confirmation_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setTitle("");
        dialog.setCancelable(false);
        TextView dialog_description = (TextView) dialog.findViewById(R.id.txt_dialog_description);
        TextView dialog_title = (TextView) dialog.findViewById(R.id.txt_dialog_title);
        dialog_title.setText(activity.getResources().getString(R.string.alert));
        dialog_title.setTypeface(ApplicationClass.getInstance().ctf, Typeface.BOLD);
        dialog_description.setText(activity.getResources().getString(R.string.alert_cancel_transaction));
        TextView buttonOk = (TextView) dialog.findViewById(R.id.buttonOk);
        TextView buttonCancel = (TextView) dialog.findViewById(R.id.buttonCancel);

        buttonOk.setText(R.string.ok);
        buttonCancel.setText(R.string.cancel);


        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity finishes only later, when the cancel response reports success in
                // onJsonResponse.
                callCancelTransactionService();
                dialog.dismiss();
                EventTrackerService.getInstance().sendMappingEventForJavaEnd(WebPayActivity.this, "15", "2");
            }
        });
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing leaves the payment page loaded and the transaction untouched.
                dialog.dismiss();
                EventTrackerService.getInstance().sendMappingEventForJavaEnd(WebPayActivity.this, "15", "3");

            }
        });
        dialog.show();
    }


    /**
     * This method is to call cancel transaction webservice
     */
    public void callCancelTransactionService() {
        String[] paramsCancelTransaction = {"txtkn"};
        // The token is appended to the query as is; a null token yields the text "null" through
        // string concatenation.
        String web_url = "https://app.example/app/canceltransaction" + "?" + "txtkn=" + txntkn;
        VolleyInvokeWebService service = new VolleyInvokeWebService(this,
                VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET);
        // GET with no body; the reply arrives in onJsonResponse with id CANCEL_TRANSACTION.
        service.hitWebService(web_url, null, CANCEL_TRANSACTION);
    }

    /**
     * Single exit path. For example, showReturn(" 1 ") leads here with status extra "1" and
     * backPress false.
     */
    private void setPaymentResult(boolean backPress) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("paymentResponseStatus", mResponseString.trim());
        returnIntent.putExtra("transactionId", txntkn);
        returnIntent.putExtra("backPress", backPress);
        // The result must be set before finish so the caller receives it.
        setResult(PAYMENT_RESPONSE, returnIntent);
        finish();
        // Cleared because the field is static and would otherwise carry this status into the next
        // payment screen; finish does not destroy the activity at once, so the reset still runs.
        mResponseString = "";
    }

    public BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Built lazily on the first broadcast, which the sticky registration makes immediate.
            if (dialog == null) {
                dialog = openNoNetworkDialog(WebPayActivity.this);
            }
            // On disconnection the current time is stored through Constants.setDateTime; on
            // reconnection it is cleared to "".
            String lastNetDateTime = Constants.getDateTime();
            boolean isConnected = Constants
                    .isConnected(ApplicationClass.getInstance()
                            .getApplicationContext());
            if (isConnected == false) {
                Log.d("receiver", "receiver if");
                Constants.setDateTime(WebPayActivity.this,
                        lastNetDateTime);
                if (dialog != null && !dialog.isShowing()) {
                    dialog.setCanceledOnTouchOutside(false);
                    // Showing a dialog on a finishing activity can fail because its window is
                    // going away.
                    if (!isFinishing())
                        dialog.show();
                }
            } else {
                Log.d("receiver", "receiver else");
                Constants.setDateTime(WebPayActivity.this, "");
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
    };


    public Dialog openNoNetworkDialog(final Context context) {
        final Dialog dialog = new Dialog(context);
        // requestFeature must come before setContentView, or the window throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.no_connection_layout);
        dialog.getWindow().setLayout(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        Typeface font = Typeface.createFromAsset(context.getAssets(),
                "fonts/Roboto-Regular.ttf");
        TextView whoops_txt = dialog.findViewById(R.id.whoops);
        whoops_txt.setTypeface(font, Typeface.BOLD);
        TextView no_connection_txt = (TextView) dialog
                .findViewById(R.id.no_connection_txt);
        TextView try_again_txt = (TextView) dialog
                .findViewById(R.id.try_again_txt);
        no_connection_txt.setTypeface(font, Typeface.ITALIC);
        try_again_txt.setTypeface(font, Typeface.ITALIC);
        TextView try_again = (TextView) dialog.findViewById(R.id.try_again);
        try_again.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens system settings from the activity ApplicationClass reports as current;
                // NEW_TASK lets it start as its own task.
                Intent dialogIntent = new Intent(Settings.ACTION_SETTINGS);
                dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Activity source = ApplicationClass.getInstance().getCurrentActivity();
                source.startActivity(dialogIntent);
            }
        });
        // Consumes every key. Back ends the payment with backPress false and an empty status; the
        // isShowing check stops the key-up event that follows from calling setPaymentResult a
        // second time.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (dialog != null && dialog.isShowing()) {
                        setPaymentResult(false);
                        dialog.dismiss();
                    }
                }
                return true;
            }
        });
        return dialog;
    }
}
