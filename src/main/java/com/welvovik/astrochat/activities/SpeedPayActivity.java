/*
 * Runs one payment for a single transaction and reports the outcome to the caller through the
 * activity result: 1 for success, 2 for a failed transaction, 0 for a cancel or any error. A
 * signature request is sent first. If it succeeds, a payment request follows, and its HTML reply
 * is shown in a WebView. When that page reaches the callback URL, a status check runs, and a
 * failed status triggers the cancel service. All three POSTs reuse the `requestBody` field and one
 * Volley queue, and each is only started from the previous step's success path. A connectivity
 * receiver, active between onResume and onPause, shows a no-network dialog.
 */
package com.welvovik.astrochat.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.google.gson.GsonBuilder;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.ConstantMsg;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.Encryption;
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.models.CancelTransactionBean;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements VolleyResponseInterface so the cancel-transaction call made through
 * VolleyInvokeWebService reports back here, tagged with the CANCEL_TRANSACTION flag.
 */
public class SpeedPayActivity extends AppCompatActivity implements VolleyResponseInterface {

    /**
     * Shared body for all three POSTs. Each request's getBody reads this field when Volley sends,
     * not when the request is built, so one call must not overwrite it before its request has gone
     * out.
     */
    String requestBody = "";
    /**
     * Credentials, transaction id and amount are copied from Encryption's static fields once, when
     * the activity is created, so later changes there are not seen.
     */
    String merchant_id = Encryption.merchant_id;
    String BaseURL = Encryption.BaseURL;
    String password = Encryption.password;
    String sp_id = Encryption.sp_id;
    /**
     * Set on every finished page load. Once true, reconnecting after an outage no longer closes
     * the activity.
     */
    boolean hasWebviewLoaded = false;
    String transa_ID = Encryption.txnID;
    String amount = Encryption.amount;
    String merchant_name = "NOVACAST";
    WebView webView;
    ProgressBar mProgressBar;
    TextView txt_click;
    Button btn_payment;
    String hashValue;
    String Tag = "SPEEDPAY Activity";
    RequestQueue queue;
    /**
     * The no-network dialog, created lazily by networkReceiver. It is separate from the local
     * confirmation dialog built in showExitFromPaymentDialog.
     */
    private Dialog dialog;
    private boolean dialogShown = false;
    private static final int CANCEL_TRANSACTION = 1;
    /**
     * Set when verification reports a failure, so the cancel callback keeps result 2 instead of
     * replacing it with 0.
     */
    private boolean failureStatus = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.speedpay_layout);
        // FLAG_SECURE blocks screenshots and keeps the window off non-secure displays while the
        // payment is open.
        if (ConstantMsg.SCREENSHOT_DISABLE) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }

        txt_click = findViewById(R.id.txt_click);
        mProgressBar = findViewById(R.id.progressBar);
        // HurlStack takes ApplicationClass::backendUrl as its URL rewriter, so every request URL
        // passes through it before the connection opens.
        queue = Volley.newRequestQueue(this, new HurlStack(ApplicationClass::backendUrl));
        btn_payment = findViewById(R.id.btn_payment);
        // Lets the user restart the whole flow from the signature step, for example after a
        // "Failed" reply.
        btn_payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call_RequestSignature(BaseURL + "requestSignature");

            }
        });

        // Starts the flow at once, without waiting for the button.
        call_RequestSignature(BaseURL + "requestSignature");

        txt_click.setText("Transa ID === " + transa_ID);

    }

    /**
     * Registered on every resume and removed in onPause, so network changes are only handled while
     * the activity is in the foreground. The two calls must stay paired, because unregistering a
     * receiver that is not registered throws.
     */
    protected void onResume() {
        super.onResume();
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    }

    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkReceiver);
        ApplicationClass.getInstance().dismissSlowNetworkDialog(null);
    }

    /**
     * First step: asks the server to approve the transaction. Only an exact "SUCCESS" reply moves
     * on to call_Payment, so the payment page is never requested without it.
     */
    public void call_RequestSignature(String api_end_point) {
        try {
            // Post params to be sent to the server
            JSONObject json = new JSONObject();
            // The hash covers the two strings joined with no separator. For example, amount "100"
            // and id "T1" hash "100T1".
            hashValue = Encryption.getSHA1(amount + transa_ID);
            Log.e("", " hashValue " + hashValue);
            json.put("merchant_name", merchant_name);
            json.put("merchant_id", merchant_id);
            json.put("merchant_trid", transa_ID);
            json.put("hash_value", hashValue);

            Log.d(Tag," signature json == " + json);

            requestBody = json.toString();

            // The JSON is replaced by its encrypted form before sending. The server receives that
            // ciphertext, even though the declared content type stays JSON.
            requestBody = Encryption.Encrptdata(Encryption.DATAPART_ENC, Encryption.SECRET_KEY_EKYC, requestBody);

            Log.d(Tag," signature requestBody == " + requestBody);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, api_end_point,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            try {

                                Log.d(Tag," response == " + response);
                                mProgressBar.setVisibility(View.GONE);

                                JSONObject responseObject = new JSONObject(response);
                                // The "SUCCESS" test is case-sensitive, while "Failed" matches any
                                // case and shows the server's "desc" text. Any other value shows a
                                // generic toast and leaves the user on this screen.
                                if (responseObject.getString("sd").equals("SUCCESS")) {
                                    call_Payment(BaseURL + "processpayment");
                                } else if (responseObject.getString("sd").equalsIgnoreCase("Failed")) {
                                    Toast.makeText(SpeedPayActivity.this, "" + responseObject.getString("desc"), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(SpeedPayActivity.this, " Error ", Toast.LENGTH_LONG).show();
                                }

                            } catch (Exception e) {
                                // Reached when the reply is not JSON or has no "sd" key. The
                                // spinner is hidden so the retry button is usable.
                                e.printStackTrace();
                                mProgressBar.setVisibility(View.GONE);
                                Toast.makeText(SpeedPayActivity.this, " Error ", Toast.LENGTH_LONG).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("VolleyError ", "error " + error);
                            boolean dialogOpen = dialogShown;
                            if (dialog != null && dialog.isShowing())
                                dialog.dismiss();

                            setResult(0);
                            finish();

                        }
                    }
            ) {
                @Override
                public String getBodyContentType() {
                    return String.format("application/json; charset=utf-8");
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // Volley calls this when it sends, so the bytes come from whatever
                        // `requestBody` holds at that moment.
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                        return null;
                    }

                }
            };
            // add the request object to the queue to be executed
            queue.add(stringRequest);
        } catch (Exception e) {
            // Failures while hashing, building JSON or encrypting land here. No request is queued,
            // and the spinner is left as it was.
            e.printStackTrace();
        }
    }

    /**
     * Second step: asks the gateway for the payment page and shows the returned HTML in the
     * WebView, where MyWebViewClient watches the navigation.
     */
    public void call_Payment(String api_end_point) {
        try {
            // Post params to be sent to the server
            JSONObject json = new JSONObject();
            json.put("merchant_trid", transa_ID);
            json.put("password", password);
            json.put("sp_id", sp_id);
            json.put("merchant_cb_url", "https://rest.payreturn.example/SpeedPay/success.html");
            json.put("payee_business_name", "NOVACAST");
            json.put("payee_nick_name", "NOVACAST");
            json.put("amount", amount);

            // The spinner stays up until a page finishes loading or the request fails.
            mProgressBar.setVisibility(View.VISIBLE);

            requestBody = json.toString();
            requestBody = Encryption.Encrptdata(Encryption.DATAPART_ENC, Encryption.SECRET_KEY_EKYC, requestBody);

            Log.d(Tag," payment requestBody == " + requestBody);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, api_end_point,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            try {

                                Log.d(Tag," response == " + response);

                                // The WebView is only looked up here, so it stays null until the
                                // first payment reply arrives. onPageFinished checks for that.
                                webView = findViewById(R.id.myWebView);
                                webView.getSettings().setJavaScriptEnabled(true); // enable javascript
                                // JavaScript is turned on before loading, so scripts in the
                                // returned page run and can move on to other URLs. The base URL is
                                // null, so the HTML is loaded as raw data.
                                webView.loadDataWithBaseURL(null, response, "text/html", "UTF-8", null);

                                webView.setWebViewClient(new MyWebViewClient());


                                // The same reply is then parsed as JSON. A body that is not JSON
                                // throws, and the exception is only logged, so the page stays in
                                // the WebView.
                                JSONObject responseObject = new JSONObject(response);
                                if (responseObject.getString("sd").equalsIgnoreCase("Failed")) {
                                    Toast.makeText(SpeedPayActivity.this, "" + responseObject.getString("desc"), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(SpeedPayActivity.this, " Error ", Toast.LENGTH_LONG).show();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // An error in the payment request ends the activity with result 0.
                            Log.e("VolleyError ", "error " + error);
                            mProgressBar.setVisibility(View.GONE);
                            setResult(0);
                            finish();




                        }
                    }
            ) {
                @Override
                public String getBodyContentType() {
                    return String.format("application/json; charset=utf-8");
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                        return null;
                    }

                }
            };

            // add the request object to the queue to be executed
            queue.add(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Final step: asks the gateway for the status of the transaction ("req_type" set to
     * "tr_status"). The answer sets result 1 or 2, or leaves the activity open after an unknown
     * status.
     */
    public void call_VerifyTransaction(String api_end_point) {
        try {
            mProgressBar.setVisibility(View.VISIBLE);
            JSONObject json = new JSONObject();
            hashValue = Encryption.getSHA1(amount + transa_ID);
            Log.e("", " hashValue " + hashValue);
            json.put("password", password);
            json.put("sp_id", sp_id);
            json.put("merchant_trid", transa_ID);
            json.put("amount", amount);
            json.put("req_type", "tr_status");
            Log.d(Tag,"Url  = "+ api_end_point);

            // Unlike the other two requests, this body is sent as plain JSON and is not encrypted.
            requestBody = json.toString();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, api_end_point,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            try {

                                Log.d(Tag," response == " + response);
                                mProgressBar.setVisibility(View.GONE);

                                JSONObject responseObject = new JSONObject(response);
                                // "SUCCESS" must match exactly, and it finishes with result 1. The
                                // toast still shows afterwards, because finish() only schedules
                                // the activity's teardown.
                                if (responseObject.getString("sd").equals("SUCCESS")) {
                                    setResult(1);
                                    finish();
                                    Toast.makeText(SpeedPayActivity.this, "" + responseObject.getString("desc"), Toast.LENGTH_LONG).show();
                                } else if (responseObject.getString("sd").equalsIgnoreCase("Failure")) {

                                    // The result is set to 2, and failureStatus is raised before
                                    // the cancel call. That way onJsonResponse keeps the 2 rather
                                    // than writing 0 when the cancel reply comes back.
                                    setResult(2);
                                    failureStatus = true;
                                    callCancelTransactionService();

                                } else {
                                    // Any other status leaves the activity open with the spinner
                                    // hidden, and no result is set here.
                                    Toast.makeText(SpeedPayActivity.this, "Payment Gaterway Error ", Toast.LENGTH_LONG).show();

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                mProgressBar.setVisibility(View.GONE);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // An error during verification ends the activity with result 0, even
                            // though the payment page has already finished.
                            Log.e("VolleyError ", "error " + error);

                            Toast.makeText(SpeedPayActivity.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                            setResult(0);
                            finish();


                        }
                    }
            ) {
                @Override
                public String getBodyContentType() {
                    return String.format("application/json; charset=utf-8");
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                        return null;
                    }

                }
            };

            // add the request object to the queue to be executed
            queue.add(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Watches page loads in the WebView. Only a load of the callback URL starts verification, and
     * every other page just hides the spinner.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {

            try {
                Log.d("", "urlsssss  == " + url);
                mProgressBar.setVisibility(View.GONE);
                hasWebviewLoaded = true;
                // The comparison ignores case but needs the full URL. A callback URL with a query
                // string or fragment added would not match, and verification would not start.
                if (url.equalsIgnoreCase("https://rest.payreturn.example/SpeedPay/success.html")) {
                    call_VerifyTransaction(BaseURL + "verifytransaction");
                    // Hides the page while verification runs. The null check covers a load that
                    // finishes before the WebView field is set.
                    if (webView != null)
                        webView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onBackPressed() {
        showExitFromPaymentDialog(this);

    }

    /**
     * Builds a new confirmation dialog on each back press. OK cancels the transaction on the
     * server, and Cancel just closes the dialog.
     */
    public void showExitFromPaymentDialog(SpeedPayActivity speedPayActivity) {

        final Dialog dialog = new Dialog(speedPayActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_confirmation_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setTitle("");
        // With cancelable off, back and outside touches do not close it, so only the two buttons
        // can.
        dialog.setCancelable(false);

        TextView txtDescription = dialog.findViewById(R.id.txt_dialog_description);
        TextView txtTitle = dialog.findViewById(R.id.txt_dialog_title);
        txtTitle.setText(speedPayActivity.getResources().getString(R.string.alert));
        txtTitle.setTypeface(ApplicationClass.getInstance().ctf, Typeface.BOLD);
        txtDescription.setText(speedPayActivity.getResources().getString(R.string.alert_cancel_transaction));

        TextView buttonOk = dialog.findViewById(R.id.buttonOk);
        TextView buttonCancel = dialog.findViewById(R.id.buttonCancel);

        buttonOk.setText(R.string.ok);
        buttonCancel.setText(R.string.cancel);


        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The activity is not finished here. That happens when the cancel reply arrives in
                // onJsonResponse, or in onError if the request fails.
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
     * Sends a GET request with the transaction id as the query parameter. The reply comes back to
     * this activity with flag CANCEL_TRANSACTION.
     */
    public void callCancelTransactionService() {
        String[] data = {"txtkn"};
        VolleyInvokeWebService volleyInvokeWebService = new VolleyInvokeWebService(this, VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET);
        volleyInvokeWebService.hitWebService("https://app.starhost.example/service/canceltransaction?txtkn=" + transa_ID, null, CANCEL_TRANSACTION);
    }


    @Override
    public void onJsonResponse(JSONObject response, int flag) {
        if (flag == CANCEL_TRANSACTION) {
            CancelTransactionBean cancelTransactionBean = new GsonBuilder().create().fromJson(response.toString(), CancelTransactionBean.class);
            if (cancelTransactionBean.getSuccess()) {
                Toast.makeText(this, R.string.transaction_cancelled, Toast.LENGTH_SHORT).show();

                if (!failureStatus)
                    setResult(0);

                failureStatus = false;
                finish();
            } else {
                Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                if (!failureStatus)
                    setResult(0);
                // Reset so that a later cancel in the same activity would not keep a stale result
                // 2.
                failureStatus = false;
                finish();
            }
        }
    }

    @Override
    public void onJsonArrayResponse(JSONArray response, int flag) {

    }

    @Override
    public void onStatusCodeResponse(int statusCode, int flag) {

    }

    @Override
    public void onStringResponse(String response, int flag) {

    }

    @Override
    public void onError(VolleyError error, int flag) {
        setResult(0);
        finish();
    }

    /**
     * Reacts to connectivity broadcasts. Losing the network shows the no-network dialog. Getting
     * it back closes the dialog, and also the activity if no page has loaded yet.
     */
    public BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The dialog is created once on the first broadcast and then reused, so the font is
            // loaded only once.
            if (dialog == null)
                dialog = openNoNetworkDialog(SpeedPayActivity.this);

            // The value read here is written back while offline and cleared to empty once online,
            // so the stored value keeps its offline state across broadcasts.
            String previousDateTime = Constants.getDateTime();

            if (!Constants.isConnected(ApplicationClass.getInstance().getApplicationContext())) {
                Log.d("receiver", "receiver if");
                Constants.setDateTime(SpeedPayActivity.this, previousDateTime);

                if (dialog != null && !dialog.isShowing()) {
                    dialog.setCanceledOnTouchOutside(false);
                    // Skips showing the dialog while the activity is finishing, since the
                    // activity's window may already be gone.
                    if (!isFinishing()) {
                        dialog.show();
                        dialogShown = true;
                    }
                }


            } else {
                Log.d("receiver", "receiver else");

                Constants.setDateTime(SpeedPayActivity.this, "");

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();

                    // Reconnecting before any page has loaded closes the activity without setting
                    // a result here, so the caller gets whatever was set before, RESULT_CANCELED
                    // (0) by default.
                    if (!hasWebviewLoaded) {
                        finish();
                    }
                    dialogShown = false;

                }
            }
        }
    };

    /**
     * Creates the no-network dialog without showing it. Try Again opens the system settings, and
     * back inside the dialog ends the activity with result 0.
     */
    public Dialog openNoNetworkDialog(Context context) {
        final Dialog dialog = new Dialog(context);
        // The feature must be requested before setContentView, or Android throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.no_connection_layout);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        TextView whoops = dialog.findViewById(R.id.whoops);
        whoops.setTypeface(face, Typeface.BOLD);
        TextView noConnection = dialog.findViewById(R.id.no_connection_txt);
        TextView tryAgain = dialog.findViewById(R.id.try_again_txt);
        noConnection.setTypeface(face, Typeface.ITALIC);
        tryAgain.setTypeface(face, Typeface.ITALIC);

        TextView tryAgainTv = dialog.findViewById(R.id.try_again);
        tryAgainTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent callGPSSettingIntent = new Intent(
                        Settings.ACTION_SETTINGS);
                // NEW_TASK is added because the settings screen is started from whatever activity
                // ApplicationClass reports as current, not from this dialog's context.
                callGPSSettingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ApplicationClass.getInstance().getCurrentActivity().startActivity(callGPSSettingIntent);


            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // Back only acts while the dialog is showing. It sets result 0 and finishes before
                // dismissing, so the activity closes even though the dialog is not cancelable.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (dialog != null && dialog.isShowing()) {
                        setResult(0);
                        finish();
                        dialog.dismiss();
                    }
                }
                // Returning true for every key swallows all key events while the dialog has focus,
                // not just back.
                return true;
            }
        });

        return dialog;
    }

}
