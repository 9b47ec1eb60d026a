/*
 * Hosts a wallet payment page in a WebView and turns the page's outcome into an activity result
 * for the caller. onCreate reads the payment URL, POST body and transaction token from the
 * launching intent, and initViews posts that body to the URL and attaches a JavaScript bridge and
 * a navigation client. The page reports its outcome through the bridge's showReturn overloads. A
 * back press can instead ask a Volley service to cancel the transaction. Both routes end in
 * setPaymentResult, which returns the static status string, the token and a back-press flag, then
 * finishes; while resumed, a connectivity receiver shows or hides a no-network dialog.
 */
package com.welvovik.astrochat.activities;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.view.ViewGroup;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.payu.payuui.Utilities.SdkUIConstant;
import com.payu.payuui.Utilities.VolleyInvokeWebService;
import com.payu.payuui.Utilities.VolleyResponseInterface;
import com.payu.payuui.model.CancelTransactionBean;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.ConstantMsg;

import org.json.JSONArray;
import org.json.JSONObject;

public class MobikwikPowerWalletWebPayActivity extends AppCompatActivity implements VolleyResponseInterface {

    private WebView mWebView;

    /**
     * Static, so it is shared by all instances of this activity; the bridge writes the page's
     * status here, and setPaymentResult reads it and then resets it to empty.
     */
    private static String mResponseString = "";
    private String payURL = "";
    private String productId = "";
    private String productName = "";
    private String paymentGateway = "";
    private String revenue = "";
    private String couponCode = "";

    private String postData = "";
    private ProgressBar progressBar;

    /**
     * Request code handed to the Volley call so that onJsonResponse can route the cancel reply.
     */
    private static final int CANCEL_TRANSACTION = 1;

    /**
     * Transaction token from the intent; it is sent back in the result and appended to the cancel
     * request's query string.
     */
    private String txntkn = "";
    /**
     * Result code passed to setResult for every outcome, so callers tell success, failure and
     * cancellation apart by the extras, not by this code.
     */
    private int PAYMENT_RESPONSE = 520;

    /**
     * No-network dialog, built on the first connectivity broadcast and reused afterwards.
     */
    private Dialog dialog;
    private boolean from_redirection = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdk_web_pay);

        // FLAG_SECURE blocks screenshots and screen recording of the payment page while the
        // app-wide switch is on.
        if (ConstantMsg.SCREENSHOT_DISABLE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra returns null for a missing key, so an omitted extra replaces the
            // field's empty default with null rather than throwing.
            try {
                payURL = intent.getStringExtra("payUrl");
                Log.d("#astros","payURL is-->"+payURL);
                from_redirection = intent.getBooleanExtra("fromRedirection", false);
                postData = intent.getStringExtra("POSTDATA");
                txntkn = intent.getStringExtra("transactionToken");

                productId = intent.getStringExtra("productId");
                productName = intent.getStringExtra("productName");
                paymentGateway = intent.getStringExtra("paymentGateway");
                revenue = intent.getStringExtra("revenue");
                couponCode = intent.getStringExtra("couponCode");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        initViews();
    }


    @JavascriptInterface
    private void initViews() {
        try {
            mWebView = (WebView) findViewById(R.id.WebView_browser);
            progressBar = (ProgressBar) findViewById(R.id.progress_bar);
            WebSettings settings = mWebView.getSettings();
            // JavaScript must be on, or the page could not call the Android bridge registered
            // below.
            settings.setJavaScriptEnabled(true);
            settings.setBuiltInZoomControls(true);
            settings.setDomStorageEnabled(true);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                // On API 21 and later this lets an HTTPS page load HTTP resources, which the
                // default mode would block.
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            // Sends postData as the body of a POST to payURL. If the POSTDATA extra was missing,
            // getBytes throws on null and the catch below swallows it, so the bridge and clients
            // are never attached.
            mWebView.postUrl(payURL, postData.getBytes());
            // Exposes Wscript to page scripts under the global name Android, so the page calls
            // Android.showReturn with one, two or three string arguments.
            mWebView.addJavascriptInterface(new Wscript(this), "Android");
            mWebView.setWebViewClient(new MyWebViewClient(this));
            mWebView.setWebChromeClient(new WebChromeClient());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {

        super.onStart();
    }

    /**
     * Registered in onResume and unregistered in onPause; the two calls must stay paired, because
     * unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    public BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (dialog == null)
                dialog = openNoNetworkDialog(context);

            String mlastUpdateTime = SdkUIConstant.getDateTime(MobikwikPowerWalletWebPayActivity.this);

            // When offline, the stored time is written back as just read and the dialog is shown
            // unless the activity is finishing. When online, the stored time is cleared to an
            // empty string and the dialog is dismissed.
            if (!SdkUIConstant.isConnected(context)) {

                Log.d("receiver", "receiver if");
                SdkUIConstant.setDateTime(MobikwikPowerWalletWebPayActivity.this, mlastUpdateTime);
                if (dialog != null && !dialog.isShowing()) {
                    dialog.setCanceledOnTouchOutside(false);
                    if (!isFinishing()) dialog.show();
                }

            } else {
                Log.d("receiver", "receiver else");
                SdkUIConstant.setDateTime(MobikwikPowerWalletWebPayActivity.this, "");
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }

        }
    };


    /**
     * JavaScript bridge; WebView calls these annotated methods on its own background thread, not
     * on the UI thread.
     */
    public class Wscript {
        Context ctx;

        public Wscript(Context ctx) {
            this.ctx = ctx;
        }

        @JavascriptInterface
        public void showReturn(String status) {
            mResponseString = status;
            // Every branch finishes with backPress false, and they differ only in the toast;
            // status "1" is the only one that shows none. For example, a page call with " 40 " is
            // trimmed, matches the third branch and toasts the balance message. A null status is
            // stored first and then throws at trim.
            if (status.trim().equalsIgnoreCase("1")) {
                Log.d("#astros","11-->>"+status);
                setPaymentResult(false);
            } else if (status.trim().equalsIgnoreCase("0")){
                Log.d("#astros","22-->>"+status);
                setPaymentResult(false);
                Toast.makeText(getApplicationContext(), "Payment Failed", Toast.LENGTH_SHORT).show();
            }  else if (status.trim().equalsIgnoreCase("40")){
                Log.d("#astros","33-->>"+status);
                setPaymentResult(false);
                Toast.makeText(getApplicationContext(), "Insufficient Balance", Toast.LENGTH_SHORT).show();
            }  else if (status.trim().equalsIgnoreCase("3")){
                Log.d("#astros","44-->>"+status);
                setPaymentResult(false);
                Toast.makeText(getApplicationContext(), "Payment Failed", Toast.LENGTH_SHORT).show();
            } else {
                Log.d("#astros","55-->>"+status);
                setPaymentResult(false);
                Toast.makeText(getApplicationContext(), "Payment Failed", Toast.LENGTH_SHORT).show();
            }
        }
        @JavascriptInterface
        public void showReturn(String status, String message) {
            mResponseString = status;
            setPaymentResult(false);
            Log.d("#astros","66-->>"+status);
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
        @JavascriptInterface
        public void showReturn(String status, String detail,String message) {
            mResponseString = status;
            setPaymentResult(false);
            Log.d("#astros","77-->>"+status);
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

}

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkReceiver);
    }

    @Override
    public void onJsonResponse(JSONObject volleyResponse, int requestCode) {
        // Only a CANCEL_TRANSACTION reply is handled. Gson maps the JSON to the bean, and only a
        // successful cancel toasts and finishes with backPress true; an unsuccessful reply leaves
        // the payment page open.
        switch (requestCode) {
            case CANCEL_TRANSACTION:
                Gson gson = new GsonBuilder().create();
                CancelTransactionBean cancelTransactionBean = gson.fromJson(volleyResponse.toString(), CancelTransactionBean.class);
                if (cancelTransactionBean.getSuccess()) {
                    Toast.makeText(this, R.string.transaction_cancelled, Toast.LENGTH_SHORT).show();
                    setPaymentResult(true);
                }

                break;

        }

    }

    /**
     * Errors are ignored, so a failed cancel request leaves the user on the payment page.
     */
    @Override
    public void onError(VolleyError error, int requestCode) {

    }

    @Override
    public void onJsonArrayResponse(JSONArray volleyResponse, int requestCode) {

    }

    @Override
    public void onStringResponse(String volleyResponse, int requestCode) {

    }

    @Override
    public void onStatusCodeResponse(int statusCode, int requestCode) {

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super is never called, so back never closes the page directly; when online it asks for
        // confirmation, and when offline it only toasts.
        if(SdkUIConstant.isConnected(this)) {
            showExitFromPaymentDialog(this);
        } else {
            Toast.makeText(this,"Please connect to network", Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Builds a non-cancelable confirmation dialog that only its buttons can close. OK fires the
     * cancel request and dismisses at once without waiting for the reply, which arrives later in
     * onJsonResponse.
     */
    public void showExitFromPaymentDialog(final MobikwikPowerWalletWebPayActivity cxt) {
        final Dialog dialog = new Dialog(cxt);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_confirmation_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setTitle("");
        dialog.setCancelable(false);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.txt_dialog_description);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.txt_dialog_title);
        tvTitle.setText(cxt.getResources().getString(R.string.alert));
        // The title font comes from the ctf typeface on the application singleton.
        tvTitle.setTypeface(ApplicationClass.getInstance().ctf, Typeface.BOLD);
        tvDesc.setText(cxt.getResources().getString(R.string.alert_cancel_transaction));
        TextView buttonOk = (TextView) dialog.findViewById(R.id.buttonOk);
        TextView buttonCancel = (TextView) dialog.findViewById(R.id.buttonCancel);

        buttonOk.setText(R.string.ok);
        buttonCancel.setText(R.string.cancel);


        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callCancelTransactionService();
                dialog.dismiss();
            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * * Method for call cancel transaction service *
     */
    public void callCancelTransactionService() {
        String params[] = {"txtkn"};
        // GET request expecting a JSON reply, with this activity as the response listener.
        VolleyInvokeWebService vInvoke = new VolleyInvokeWebService(this, VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET);
        // The token goes in the txtkn query parameter, and CANCEL_TRANSACTION routes the reply to
        // onJsonResponse.
        vInvoke.hitWebService("https://app.horoscope-chat.example/service/canceltransaction?txtkn="+txntkn, null, CANCEL_TRANSACTION);
    }

    /**
     * * Method for sending response *
     */
    private void setPaymentResult(boolean type) {
        // Packs the trimmed status, the token and the back-press flag into the result; for
        // example, a stored " 0 " is returned as paymentResponseStatus "0". setResult must come
        // before finish for the caller to receive it. The static status is cleared afterwards so a
        // later instance does not start with a stale value, while the intent keeps its own trimmed
        // string.
        Intent intent = new Intent();
        intent.putExtra("paymentResponseStatus", mResponseString.trim());
        intent.putExtra("transactionToken", txntkn);
        intent.putExtra("backPress",type);
        setResult(PAYMENT_RESPONSE, intent);
        finish();

        mResponseString = "";
    }




    /**
     * Keeps every navigation inside this WebView and drives the progress bar from page load
     * events.
     */
    public class MyWebViewClient extends WebViewClient {

        private Context mContext;


        MyWebViewClient(Context ctx) {
            this.mContext = ctx;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
            try {
                // Reloads each requested URL in the same WebView and returns true, so links never
                // leave for an external browser; a load failure is only logged.
                view.loadUrl(urlNewString);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // The bar shows from each page start until that page finishes, so redirects flash it
            // again.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Both error callbacks only defer to the default handling; WebView calls this overload
            // on API 23 and later and the older one on earlier versions.
            super.onReceivedError(view, request, error);

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // Either button calls handler.cancel, so a page with a certificate error does not
            // load, whichever button the user picks.
            AlertDialog.Builder builder = new AlertDialog.Builder(MobikwikPowerWalletWebPayActivity.this);

            builder.setMessage(R.string.notification_error_ssl_cert_invalid);
            builder.setPositiveButton("continue", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }

    }




    /**
     * Builds the no-network dialog; requestFeature has to run before setContentView, which is why
     * it comes first.
     */
    public Dialog openNoNetworkDialog(Context ctx) {

        final Dialog dialog = new Dialog(ctx);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.no_connection_layout);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Loads the typeface from the app assets; the receiver caches the dialog, so this normally
        // runs once per activity.
        Typeface myFont = Typeface.createFromAsset(ctx.getAssets(), "fonts/Roboto-Regular.ttf");
        TextView whoops = (TextView) dialog.findViewById(R.id.whoops);
        whoops.setTypeface(myFont, Typeface.BOLD);
        TextView noConnectionText = (TextView) dialog.findViewById(R.id.no_connection_txt);
        TextView tryAgainText = (TextView) dialog.findViewById(R.id.try_again_txt);
        noConnectionText.setTypeface(myFont, Typeface.ITALIC);
        tryAgainText.setTypeface(myFont, Typeface.ITALIC);

        TextView tryagain = (TextView) dialog.findViewById(R.id.try_again);
        tryagain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system Settings screen so the user can reconnect; the dialog stays up
                // until the receiver sees the network return.
                Intent i = new Intent(Settings.ACTION_SETTINGS);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });
        // Returns true for every key, so the dialog consumes all keys; pressing back while it is
        // showing ends the payment with backPress false before dismissing.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    if (dialog != null && dialog.isShowing()){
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
