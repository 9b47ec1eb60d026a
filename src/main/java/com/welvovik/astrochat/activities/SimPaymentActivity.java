/*
 * Runs a payment page inside a WebView and hands its outcome back to the calling screen as a
 * result intent with code 420. The activity loads the URL from its launch intent and exposes
 * Wscript to the page's JavaScript as "Android". The page reports a status through showReturn,
 * which stores it in the static mResponseString; setPaymentResult then packs that value with the
 * transaction token, finishes the activity and clears it. A cancel-transaction GET is sent when
 * the user confirms leaving or when navigation reaches one fixed host, and a successful JSON reply
 * closes the screen with status "-1". While the activity is in the foreground, a connectivity
 * receiver shows or hides a no-network dialog.
 */
package com.welvovik.astrochat.activities;

import android.app.ActionBar;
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
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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

/**
 * Also acts as the Volley callback for the cancel request; onJsonResponse is the only callback
 * with a body.
 */
public class SimPaymentActivity extends AppCompatActivity implements VolleyResponseInterface {
    private WebView mWebView;
    private ProgressBar progressBar;
    /**
     * onCreate overwrites these defaults with intent extras, and each becomes null when its key is
     * absent from the intent.
     */
    private String payURL = "", productId = "", productName = "", paymentGateway = "", revenue = "", couponCode = "";
    /**
     * txntkn is sent as the query parameter of the cancel request and returned to the caller as
     * "transactionId".
     */
    private String astroId = "", txntkn = "";
    /**
     * No-network dialog, created lazily by the receiver on its first broadcast and reused for
     * every later one.
     */
    private Dialog dialog;

    /**
     * Request code passed to hitWebService and matched in onJsonResponse, so only the cancel reply
     * is parsed.
     */
    private static final int CANCEL_TRANSACTION = 1;

    Button button_back;
    /**
     * Custom result code given to setResult; the caller must check for 420 rather than RESULT_OK.
     */
    private int PAYMENT_RESPONSE = 420;
    /**
     * Static, so the value outlives this activity instance and is shared with any other instance;
     * setPaymentResult clears it after each use.
     */
    private static String mResponseString = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sim_payment);

        if (ConstantMsg.SCREENSHOT_DISABLE)
            // Disable the screen shot here
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);


        // Extras are read before initViews because loadUrl uses payURL.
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
        initViews();

    }

    @JavascriptInterface
    private void initViews() {
        try {
            mWebView = (WebView) findViewById(R.id.WebView_browser);
            progressBar = (ProgressBar) findViewById(R.id.progress_bar);
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDomStorageEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            // The page is requested before the bridge and client are attached; all three calls run
            // in the same UI-thread pass.
            mWebView.loadUrl(payURL);
            // Page scripts reach the bridge as window.Android, and the arity of the showReturn
            // call picks the Java overload.
            mWebView.addJavascriptInterface(new Wscript(this), "Android");
            mWebView.setWebViewClient(new MyWebViewClient(this));

            mWebView.setWebChromeClient(new WebChromeClient());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Bridge methods run on a WebView background thread, which is why the UI change for status "7"
     * is posted with runOnUiThread.
     */
    public class Wscript {
        Context ctx;

        public Wscript(Context ctx) {
            this.ctx = ctx;
        }

        @JavascriptInterface
        public void showReturn(String ret) {
            // Stored before branching, because setPaymentResult reads the status from this field
            // instead of taking a parameter.
            mResponseString = ret;
            if (ret.trim().equalsIgnoreCase("1")) {
                Log.d("payment", ret);

                setPaymentResult(false);


            } else if (ret.trim().equalsIgnoreCase("0")) {
                Log.d("payment 1", ret);
                setPaymentResult(false);
                Toast.makeText(getApplicationContext(), "Payment Failed", Toast.LENGTH_SHORT).show();
            } else if (ret.trim().equalsIgnoreCase("40")) {
                Log.d("payment 2", ret);
                setPaymentResult(false);
                Toast.makeText(getApplicationContext(), "Insufficient Balance", Toast.LENGTH_SHORT).show();
            } else if (ret.trim().equalsIgnoreCase("3")) {
                Log.d("payment 3", ret);
                setPaymentResult(false);
                Toast.makeText(getApplicationContext(), "Payment Failed", Toast.LENGTH_SHORT).show();
            } else if (ret.trim().equalsIgnoreCase("7")) {
                Log.d("payment idea", ret);
                // The bridge calls in on a background thread; views change only on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setIdeaLayout();
                    }
                });
                Toast.makeText(SimPaymentActivity.this, "ideaaaa", Toast.LENGTH_SHORT).show();
            } else {
                Log.d("payment 4", ret);
                setPaymentResult(false);
                Toast.makeText(getApplicationContext(), "Payment Failed", Toast.LENGTH_SHORT).show();
            }
        }

        @JavascriptInterface
        public void showReturn(String ret, String msg) {
            mResponseString = ret;
            setPaymentResult(false);
            Log.d("payment 5", ret);
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void showReturn(String ret, String code, String msg) {
            mResponseString = ret;
            setPaymentResult(false);
            Log.d("payment 6", ret);
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }

    }

    public class MyWebViewClient extends WebViewClient {
        private Context mContext;

        MyWebViewClient(Context context) {
            mContext = context;
        }

        /**
         * Returning true after loadUrl keeps every link inside this WebView instead of passing it
         * to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                view.loadUrl(url);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(e.getMessage());
                e.printStackTrace();
            }

            return true;
        }


        // Hide loader once a page starts loading
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The bar is hidden on the first page start, and nothing in this class shows it again.
            progressBar.setVisibility(View.GONE);

            // contains matches the host string anywhere in the URL, so each matching page start
            // sends another cancel request.
            if (url.contains("http://ideacafe.co.in")) {
                callCancelTransactionService();
            }
        }

        // When finish loading page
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

        /**
         * This method is to handle ssl error
         *
         * @param view    WebView
         * @param handler To proceed or cancel
         * @param error   Error
         */
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {


            AlertDialog.Builder builder = new AlertDialog.Builder(SimPaymentActivity.this);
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

    @Override
    protected void onStart() {
        super.onStart();

        // The same first argument, "15", is sent with "2" and "3" from the exit dialog's buttons.
        EventTrackerService.getInstance().sendMappingEventForJavaEnd(SimPaymentActivity.this, "15", "1");

    }

    /**
     * Reacts to CONNECTIVITY_ACTION broadcasts and only toggles the dialog; it never finishes the
     * payment itself.
     */
    public BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (dialog == null) {

                dialog = openNoNetworkDialog(SimPaymentActivity.this);
            }

            // The time is read on every broadcast but stored only when the network is down;
            // reconnecting resets the stored value to an empty string.
            String diconnectionDatetime = Constants.getDateTime();

            if (!Constants.isConnected(ApplicationClass.getInstance().getApplicationContext())) {
                Log.d("receiver", "receiver if");

                Constants.setDateTime(SimPaymentActivity.this, diconnectionDatetime);

                if (dialog != null && !dialog.isShowing()) {
                    dialog.setCanceledOnTouchOutside(false);
                    // Skips showing the dialog while the activity is closing, because a dialog
                    // cannot be attached to a finishing window.
                    if (!SimPaymentActivity.this.isFinishing()) {
                        dialog.show();
                    }

                }
            } else {

                Log.d("receiver", "receiver else");

                Constants.setDateTime(SimPaymentActivity.this, "");

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

            }

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause keeps the pair balanced, so the
        // receiver runs only while the screen is in the foreground.
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkReceiver);
    }


    /**
     * Reveals the overlay layout above the WebView. Its back button calls finish without
     * setResult, so the caller receives RESULT_CANCELED and no data.
     */
    private void setIdeaLayout() {
        button_back = (Button) findViewById(R.id.button_back);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relative_idealayout);
        relativeLayout.setVisibility(View.VISIBLE);
        TextView textView = (TextView) findViewById(R.id.textdescrip);

        button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * A failed cancel request changes nothing, and the payment screen stays open.
     */
    @Override
    public void onError(VolleyError error, int requestCode) {

    }

    @Override
    public void onJsonResponse(JSONObject response, int requestCode) {
        // The reply is mapped to CancelTransactionBean with Gson. A failed cancellation shows
        // nothing and leaves the screen open.
        if (requestCode == CANCEL_TRANSACTION) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gson = gsonBuilder.create();

            CancelTransactionBean cancelTransactionBean = gson.fromJson(response.toString(), CancelTransactionBean.class);

            if (cancelTransactionBean.getSuccess()) {
                Toast.makeText(SimPaymentActivity.this, R.string.transaction_cancelled, Toast.LENGTH_SHORT).show();
                // "-1" separates a user cancel from the page's own codes, and backPress true marks
                // this path.
                mResponseString = "-1";
                setPaymentResult(true);
            }
        }
    }

    @Override
    public void onStringResponse(String response, int requestCode) {

    }

    @Override
    public void onJsonArrayResponse(JSONArray response, int requestCode) {

    }

    @Override
    public void onStatusCodeResponse(int statusCode, int requestCode) {

    }

    /**
     * super is never called, so back never closes the screen directly. Online, it asks for
     * confirmation; offline, it only shows a toast, since cancelling needs the network.
     */
    @Override
    public void onBackPressed() {
        if (Constants.isConnected(this)) {
            showExitFromPaymentDialog(SimPaymentActivity.this);
        } else {
            Toast.makeText(SimPaymentActivity.this, "Please connect to network", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The dialog is not cancelable, so only its two buttons close it. OK only sends the request;
     * the screen closes later, in onJsonResponse, after the server reports success.
     */
    public void showExitFromPaymentDialog(SimPaymentActivity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_confirmation_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setTitle("");
        dialog.setCancelable(false);

        final TextView txt_description = (TextView) dialog.findViewById(R.id.txt_dialog_description);
        final TextView txt_dialog_title = (TextView) dialog.findViewById(R.id.txt_dialog_title);

        txt_dialog_title.setText(activity.getResources().getString(R.string.alert));
        txt_dialog_title.setTypeface(ApplicationClass.getInstance().ctf, Typeface.BOLD);
        txt_description.setText(activity.getResources().getString(R.string.alert_cancel_transaction));

        TextView btn_ok = (TextView) dialog.findViewById(R.id.buttonOk);
        TextView btn_cancel = (TextView) dialog.findViewById(R.id.buttonCancel);

        btn_ok.setText(R.string.ok);
        btn_cancel.setText(R.string.cancel);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callCancelTransactionService();
                dialog.dismiss();
                EventTrackerService.getInstance().sendMappingEventForJavaEnd(SimPaymentActivity.this, "15", "2");
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                EventTrackerService.getInstance().sendMappingEventForJavaEnd(SimPaymentActivity.this, "15", "3");
            }
        });

        dialog.show();
    }

    public void callCancelTransactionService() {
        VolleyInvokeWebService volleyObj = new VolleyInvokeWebService(this, VolleyInvokeWebService.JSON_TYPE_REQUEST, SimPaymentActivity.this, Request.Method.GET);
        // txntkn is concatenated without encoding, so a null token becomes the literal text "null"
        // in the query.
        volleyObj.hitWebService("https://app.vendor.example/api/canceltransaction?txtkn=" + txntkn, null, CANCEL_TRANSACTION);
    }

    /**
     * This method is used to return payment result back calling screen.
     */
    private void setPaymentResult(boolean isDialog) {
        Intent intent = new Intent();
        // Status is trimmed here, so the caller never sees surrounding whitespace from the page.
        intent.putExtra("paymentResponseStatus", mResponseString.trim());
        intent.putExtra("transactionId", txntkn);
        // true only on the confirmed-cancel path, and false on every bridge and no-network path.
        intent.putExtra("backPress", isDialog);
        // Result is set before finish, so it is delivered when the activity closes.
        setResult(PAYMENT_RESPONSE, intent);
        finish();
        // finish only schedules the close, so clearing afterwards still runs, and the next payment
        // starts with an empty status.
        mResponseString = "";
    }

    public Dialog openNoNetworkDialog(Context context) {

        final Dialog dialog = new Dialog(context);
        // Window features must be requested before setContentView, or Android throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.no_connection_layout);
        // Set after the content view so the dialog spans the full width while keeping its own
        // height.
        dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        Typeface fontRegular = Typeface.createFromAsset(context.getAssets(),
                "fonts/Roboto-Regular.ttf");
        TextView eror_txt = (TextView) dialog.findViewById(R.id.whoops);
        eror_txt.setTypeface(fontRegular, Typeface.BOLD);
        TextView no_conn = (TextView) dialog.findViewById(R.id.no_connection_txt);
        TextView try_agn = (TextView) dialog.findViewById(R.id.try_again_txt);
        no_conn.setTypeface(fontRegular, Typeface.ITALIC);
        try_agn.setTypeface(fontRegular, Typeface.ITALIC);

        TextView tryAgain = (TextView) dialog.findViewById(R.id.try_again);
        tryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent dialogIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Settings are opened from the application's current activity with NEW_TASK, so
                // the dialog's own context is not needed.
                ApplicationClass.getInstance().getCurrentActivity().startActivity(dialogIntent);
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                // Back while offline finishes the payment with whatever mResponseString holds,
                // normally empty, and backPress false.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (dialog != null && dialog.isShowing()) {
                        setPaymentResult(false);
                        dialog.dismiss();
                    }
                }
                // Returning true for every key consumes all of them, so keys other than back do
                // nothing while the dialog is showing.
                return true;
            }
        });
        return dialog;
    }

}
