/*
 * Lets the user set up wallet auto-reload by sending a reload amount and a threshold balance to
 * the backend, then starts the PayU recurring checkout when the backend accepts. onCreate makes
 * the proceed button follow the terms checkbox and requests the current recurring details; both
 * backend calls return through onJsonResponse, keyed by request tag. A confirmation reply is
 * parsed into the transaction model, then gotoPaymentScreen fills SdkUIConstant,
 * navigateToBaseActivity builds PaymentParams and PayuConfig, getPaymentHash copies the server
 * hashes into PayuHashes, and fetchMerchantHashes loads saved card hashes off the main thread
 * before launching RecurringPayUBaseActivity. payuConfig, mPaymentParams and mTransactionModel are
 * filled along this chain, so later steps depend on the earlier ones having run.
 */
package com.welvovik.astrochat.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.payu.india.Extras.PayUChecksum;
import com.payu.india.Model.PaymentParams;
import com.payu.india.Model.PayuConfig;
import com.payu.india.Model.PayuHashes;
import com.payu.india.Payu.Payu;
import com.payu.payuui.Activity.RecurringPayUBaseActivity;
import com.payu.payuui.Utilities.SdkUIConstant;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.ConstantMsg;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.UtilityClass;
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.models.DataBeanForMobikwik;
import com.welvovik.astrochat.models.DeviceDetailModel;
import com.welvovik.astrochat.other.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecurringPaymentActivity extends AstroChatParentActivity implements VolleyResponseInterface {

    /**
     * Built in navigateToBaseActivity and sent to the checkout activity; null until that method
     * runs.
     */
    private PayuConfig payuConfig;
    /**
     * Built in navigateToBaseActivity from the server's transaction data plus the bill amount,
     * phone and transaction id passed in.
     */
    private PaymentParams mPaymentParams;
    private TextView btnProceed;
    private PayUChecksum checksum;
    private ProgressBar progressBar;
    private EditText editReloadAmount;
    private EditText editMinBalance;
    /**
     * Set at the start of navigateToBaseActivity; storeMerchantHash and fetchMerchantHashes read
     * its key, so calling them before that method would throw NullPointerException.
     */
    private DataBeanForMobikwik mTransactionModel;
    /**
     * Request tags let onJsonResponse and onError tell the details request apart from the
     * confirmation request.
     */
    private static final int GET_RECURRING_DETAIL_TAG = 5001;
    private static final int RECURRING_CONFIRMATION_TAG = 5002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setMainView(R.layout.activity_recurring_payment);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Registers this activity with the PayU SDK before any PayU object is built in this class.
        Payu.setInstance(this);
        progressBar = findViewById(R.id.progressBar);
        // FLAG_SECURE blocks screenshots and screen recording of this window while the app
        // constant asks for it.
        if (ConstantMsg.SCREENSHOT_DISABLE)
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        editReloadAmount = findViewById(R.id.edit_reload_amount);
        editMinBalance = findViewById(R.id.edit_min_bal);
        btnProceed = findViewById(R.id.btn_proceed);
        CheckBox chkBoxTnC = findViewById(R.id.chk_tnc);
        // After the box is toggled, the proceed button is enabled and styled as selected only
        // while it is checked, so the amounts cannot be submitted without accepting the terms.
        chkBoxTnC.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    btnProceed.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_tab_drawable_selected));
                    btnProceed.setTextColor(getResources().getColor(R.color.white));
                }else {
                    btnProceed.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_tab_drawable_unselected));
                    btnProceed.setTextColor(getResources().getColor(R.color.grey));
                }
                btnProceed.setEnabled(isChecked);
            }
        });

        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each field is checked on its own so each can show its own error; parsing below
                // runs only after both pass.
                if (!isValidAmount(editReloadAmount))
                    return;
                if (!isValidAmount(editMinBalance))
                    return;
                int reloadAmount = Integer.parseInt(editReloadAmount.getText().toString().trim());
                int minBalance = Integer.parseInt(editMinBalance.getText().toString().trim());
                // Sends the two parsed amounts; the third argument goes into the request body as
                // paymentId.
                addRecurringAmount(reloadAmount, minBalance, 14);
                UtilityClass.showToast(RecurringPaymentActivity.this, "validation OK");
            }
        });
        // Opens the terms page from the app's bundled assets, with a slide-in-from-right
        // transition.
        findViewById(R.id.txt_tnc).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(RecurringPaymentActivity.this, TermsAndConditionActivity.class);
                        intent.putExtra("ASTRO_ID", 0);
                        intent.putExtra("URL", "file:///android_asset/TnC.html");
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                });
        // Loads the saved auto-reload settings once at creation; the reply comes back under
        // GET_RECURRING_DETAIL_TAG.
        getRecurringDetails();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set in onResume so the title is applied again each time the screen returns to the
        // foreground.
        mTitle.setText("Auto Reload");
    }

    /**
     * Does nothing when offline, with no message shown; when online it shows the progress bar,
     * which blocks touches until a response handler hides it.
     */
    private void getRecurringDetails() {
        if (Constants.isConnected(this)) {
            showProgressBar();
            VolleyInvokeWebService serviceToHit = new VolleyInvokeWebService(this, VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET);
            // GET request with the user id as a query parameter and no body.
            serviceToHit.hitHeaderService("https://app.example/api/getRecurringDetails?userId=" + Constants.getUserInfo(this), null, GET_RECURRING_DETAIL_TAG);
        }
    }

    /**
     * POSTs the amounts as JSON; the reply is routed by RECURRING_CONFIRMATION_TAG. When offline
     * nothing is sent and the progress bar is not shown.
     */
    private void addRecurringAmount(int reloadAmount, int minAmount, int paymentId) {
        if (Constants.isConnected(this)) {
            showProgressBar();
            VolleyInvokeWebService serviceToHit = new VolleyInvokeWebService(this, VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.POST);
            serviceToHit.hitHeaderService("https://app.example/api/initialRecurringConfirmation?", getJsonRequest(reloadAmount, minAmount, paymentId), RECURRING_CONFIRMATION_TAG);
        }
    }

    /**
     * Builds the confirmation body, for example reload 500 and minimum 100 give autoReloadAmount
     * 500 and belowThresholdAmount 100, with verificationAmount fixed at 1 and source "0". A
     * JSONException stops filling the remaining keys, but the partly filled object is still
     * returned.
     */
    private JSONObject getJsonRequest(int reloadAmount, int minAmount, int paymentId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", Constants.getUserInfo(this));
            jsonObject.put("verificationAmount", 1);
            jsonObject.put("autoReloadAmount", reloadAmount);
            jsonObject.put("belowThresholdAmount", minAmount);
            jsonObject.put("paymentId", paymentId);
            DeviceDetailModel deviceDetailModel = Constants.getDeviceInfo(this);
            String tempOperator = deviceDetailModel.getOperatorname();
            try {
                // URL-encodes the operator name as UTF-8, so a space becomes '+'. If encoding
                // throws, including on a null name, the raw value is kept. With org.json, put with
                // a null value removes the key, so "operator" is then left out.
                tempOperator = URLEncoder.encode(tempOperator, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            jsonObject.put("deviceId", deviceDetailModel.getDeviceid());
            jsonObject.put("operator", tempOperator);
            jsonObject.put("source", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Valid only when the text is non-empty and not exactly "0": "" and "0" fail, "250" passes.
     * The error is cleared on success so a stale message disappears once the field is corrected.
     */
    private boolean isValidAmount(EditText edtText) {
        String value = UtilityClass.getText(edtText.getText());
        boolean isValid = false;
        if ((!value.isEmpty() && !value.equalsIgnoreCase("0"))) {
            isValid = true;
        }
        if (isValid)
            edtText.setError(null);
        else
            edtText.setError("Enter a valid amount");
        return isValid;
    }

    /**
     * Acts only when the bar is VISIBLE, so repeated calls are harmless; it also lifts the touch
     * block set by showProgressBar.
     */
    private void hideProgressBar() {
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    /**
     * Acts only when the bar is GONE. FLAG_NOT_TOUCHABLE stops the whole window taking touches, so
     * every path that shows the bar needs a matching hideProgressBar or the screen stays
     * unresponsive.
     */
    private void showProgressBar() {
        if (progressBar != null && progressBar.getVisibility() == View.GONE) {
            progressBar.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }


    /**
     * Stores the model first because every later step reads its data. The progress bar shown here
     * is hidden only in fetchMerchantHashes' onPostExecute, after the checkout intent has been
     * started.
     */
    public void navigateToBaseActivity(int sdkOrderId, String billAmount, String firstName, String phone, String txnId, DataBeanForMobikwik model) {
        mTransactionModel = model;
        showProgressBar();
        SdkUIConstant.setTotalAmount(billAmount);
        SdkUIConstant.setTransactionId(txnId);
        // Environment stays 0 unless the string resource R.string.test equals "Production", in
        // which case 2 is passed to PayuConfig.setEnvironment.
        int environment = 0;
        if ("Production".equals(getResources().getString(R.string.test)))
            environment = 2;
        mPaymentParams = new PaymentParams();

        // The merchant key comes from the server reply; it is also reused in the user credentials
        // below and in the merchant-hash requests.
        mPaymentParams.setKey(mTransactionModel.getData().getKey());

        mPaymentParams.setAmount(billAmount);
        mPaymentParams.setProductInfo(mTransactionModel.getData().getProductinfo());
        mPaymentParams.setFirstName(mTransactionModel.getData().getFirstname());
        mPaymentParams.setEmail(mTransactionModel.getData().getEmail());
        mPaymentParams.setPhone(phone);
        mPaymentParams.setStoreCard(1);
        mPaymentParams.setTxnId(txnId);
        String surl = mTransactionModel.getData().getSurl();
        String furl = mTransactionModel.getData().getFurl();


        mPaymentParams.setSurl(surl);

        mPaymentParams.setFurl(furl);
        // The notify URL reuses the success URL set just above.
        mPaymentParams.setNotifyURL(mPaymentParams.getSurl());
        mPaymentParams.setUdf1("");
        mPaymentParams.setUdf2("");
        mPaymentParams.setUdf3("");
        mPaymentParams.setUdf4("");
        mPaymentParams.setUdf5("");
        // Credentials are "key:userId", for example key "k1" and user id "42" give "k1:42". The
        // user id is read from SdkUIConstant, which gotoPaymentScreen sets before calling this
        // method.
        mPaymentParams.setUserCredentials(mTransactionModel.getData().getKey() + ":" + SdkUIConstant.getUserId());
        Log.d("#astros", "Params: ----" + mPaymentParams.getAmount() + "," + mPaymentParams.getEmail() + "," + mPaymentParams.getUserCredentials() + "," + mPaymentParams.getTxnId() + "," + mPaymentParams.getProductInfo() + "," + mPaymentParams.getFirstName() + "," + mPaymentParams.getKey());

        payuConfig = new PayuConfig();
        payuConfig.setEnvironment(environment);

        // The server's hash object is serialized with Gson and reparsed as a JSONObject so
        // getPaymentHash can walk its keys by their serialized names. If reparsing throws,
        // getPaymentHash is never called and the checkout is not launched.
        try {
            Gson gObj = new Gson();
            String paramString = gObj.toJson(model.getData().getPayuHashes());
            JSONObject paramObj = new JSONObject(paramString);
            getPaymentHash(sdkOrderId, paramObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies each recognised key into the matching PayuHashes setter. Unknown keys are ignored and
     * absent keys leave that hash unset. A getString failure ends the loop early, but the checkout
     * is still launched with the hashes set so far.
     */
    private void getPaymentHash(int sdkOrderId, JSONObject jsonObject) {

        PayuHashes payuHashes = new PayuHashes();

        try {
            Log.d("#astros", jsonObject.toString());
            for (Iterator iterator = jsonObject.keys(); iterator.hasNext(); ) {
                String key = (String) iterator.next();
                switch (key) {
                    case "payment_hash":
                        payuHashes.setPaymentHash(jsonObject.getString(key));
                        break;
                    case "vas_for_mobile_sdk_hash":
                        payuHashes.setVasForMobileSdkHash(jsonObject.getString(key));
                        break;
                    case "save_user_card_hash":
                        payuHashes.setSaveCardHash(jsonObject.getString(key));
                        break;
                    case "delete_user_card_hash":
                        payuHashes.setDeleteCardHash(jsonObject.getString(key));
                        break;
                    case "get_user_cards_hash":
                        payuHashes.setStoredCardsHash(jsonObject.getString(key));
                        break;
                    case "payment_related_details_for_mobile_sdk_hash":
                        payuHashes.setPaymentRelatedDetailsForMobileSdkHash(jsonObject.getString(key));
                        break;
                    case "edit_user_card_hash":
                        payuHashes.setEditCardHash(jsonObject.getString(key));
                        break;
                    case "check_offer_status_hash":
                        payuHashes.setCheckOfferStatusHash(jsonObject.getString(key));
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        launchSdkUI(payuHashes, sdkOrderId);

    }


    /**
     * Packs the config, params, hashes, order id and standing-integration flag into the intent,
     * but does not start it; fetchMerchantHashes adds the saved card tokens and starts it once its
     * network call finishes.
     */
    public void launchSdkUI(PayuHashes payuHashes, int sdkOrderId) {
        Intent intent = new Intent(this, RecurringPayUBaseActivity.class);
        intent.putExtra("payuConfig", payuConfig);
        intent.putExtra("payment_params", mPaymentParams);
        intent.putExtra("payu_hashes", payuHashes);
        intent.putExtra("sdkOrderId", sdkOrderId);
        intent.putExtra("standingIntegration", true); //pass whether order is standing integration or not.

        fetchMerchantHashes(intent);

    }

    /**
     * Sends one card token and its one-click hash to the backend as a form body on a background
     * thread. The reply is parsed only to check that it is JSON, nothing is returned, and every
     * error is only printed.
     */
    private void storeMerchantHash(String cardToken, String oneClickHash) {
        final String params = "merchant_key=" + mTransactionModel.getData().getKey() + "&user_credentials=" + mTransactionModel.getData().getKey() + ":"
                + SdkUIConstant.getUserId() + "&card_token=" + cardToken + "&merchant_hash=" + oneClickHash + "&store_card=1";

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    URL url = new URL(ApplicationClass.backendUrl("https://payu.herokuapp.com/store_merchant_hash"));
                    byte[] postData = params.getBytes("UTF-8");
                    int postDataLength = postData.length;
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    conn.setRequestProperty("Content-Length", String.valueOf(postDataLength));
                    conn.setDoOutput(true);
                    conn.getOutputStream().write(postData);

                    InputStream responseInputStream = conn.getInputStream();
                    StringBuffer responseStringBuffer = new StringBuffer();
                    byte[] byteContainer = new byte[1024];
                    // Appends each chunk read into the 1024-byte buffer until read returns -1 at
                    // the end of the stream.
                    for (int i; (i = responseInputStream.read(byteContainer)) != -1; ) {
                        responseStringBuffer.append(new String(byteContainer, 0, i));
                    }
                    // parsed only to check that the response is valid JSON
                    new JSONObject(responseStringBuffer.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (ProtocolException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                cancel(true);
            }
        }.execute();
    }

    /**
     * Fetches the saved one-click hashes for "key:userId" on a background thread. The reply
     * {"data":[[token,hash],...]} becomes a token-to-hash map; an empty array, or any error,
     * yields null instead.
     */
    private void fetchMerchantHashes(final Intent intent){
        final String params = "merchant_key=" + mTransactionModel.getData().getKey() + "&user_credentials=" + mTransactionModel.getData().getKey() + ":"
                + SdkUIConstant.getUserId() + "&store_card=1";
        new AsyncTask<Void, Void, HashMap<String, String>>() {
            @Override
            protected HashMap<String, String> doInBackground(Void... voids) {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(ApplicationClass.backendUrl("https://payu.herokuapp.com/get_merchant_hashes"));
                    byte[] postData = params.getBytes("UTF-8");
                    int postDataLength = postData.length;
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    conn.setRequestProperty("Content-Length", String.valueOf(postDataLength));
                    conn.setDoOutput(true);
                    conn.getOutputStream().write(postData);

                    InputStream responseInputStream = conn.getInputStream();
                    StringBuffer responseStringBuffer = new StringBuffer();
                    byte[] byteContainer = new byte[1024];
                    for (int i; (i = responseInputStream.read(byteContainer)) != -1; ) {
                        responseStringBuffer.append(new String(byteContainer, 0, i));
                    }
                    JSONObject jsonObject = new JSONObject(responseStringBuffer.toString());

                    HashMap<String, String> one_click_hash_map = new HashMap<String, String>();
                    JSONArray data = jsonObject.getJSONArray("data");
                    int length = data.length();
                    // An empty list becomes null rather than an empty map. Otherwise
                    // [["t1","h1"],["t2","h2"]] gives {t1=h1, t2=h2}, and a repeated token keeps
                    // the hash of its last pair.
                    if (length < 1) {
                        one_click_hash_map = null;
                    } else {
                        for (int i = 0; i < length; i++) {
                            one_click_hash_map.put(data.getJSONArray(i).getString(0), data.getJSONArray(i).getString(1));
                        }
                    }

                    return one_click_hash_map;
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (ProtocolException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null)
                        conn.disconnect();
                }

                return null;
            }

            @Override
            protected void onPostExecute(HashMap<String, String> oneClickCardTokens) {
                super.onPostExecute(oneClickCardTokens);
                intent.putExtra("one_click_card_tokens", oneClickCardTokens);
                startActivityForResult(intent, 100);
                hideProgressBar();
            }
        }.execute();
    }


    /**
     * Posts a card token for removal on a background thread; the reply is never read and errors
     * are only printed.
     */
    private void deleteMerchantHash(String cardToken) {
        final String params = "card_token=" + cardToken;
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    URL url = new URL(ApplicationClass.backendUrl("https://payu.herokuapp.com/delete_merchant_hash"));
                    byte[] postData = params.getBytes("UTF-8");
                    int postDataLength = postData.length;
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    conn.setRequestProperty("Content-Length", String.valueOf(postDataLength));
                    conn.setDoOutput(true);
                    conn.getOutputStream().write(postData);

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (ProtocolException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                cancel(true);
            }
        }.execute();
    }


    /**
     * Blocks the calling thread on network I/O, so it must not run on the main thread, where
     * Android throws NetworkOnMainThreadException. Unlike fetchMerchantHashes it sends no
     * store_card field. It returns an empty map, not null, when there is no data or an error, and
     * keeps any pairs added before a parse failure.
     */
    public HashMap<String, String> getAllOneClickHashHelper(String merchantKey, String userCredentials) {
        String params = "merchant_key=" + merchantKey + "&user_credentials=" + userCredentials;

        HashMap<String, String> one_click_hash_map = new HashMap<String, String>();
        try {
            URL url = new URL(ApplicationClass.backendUrl("https://payu.herokuapp.com/get_merchant_hashes"));
            byte[] postData = params.getBytes("UTF-8");
            int postDataLength = postData.length;
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Content-Length", String.valueOf(postDataLength));
            conn.setDoOutput(true);
            conn.getOutputStream().write(postData);

            InputStream responseInputStream = conn.getInputStream();
            StringBuffer responseStringBuffer = new StringBuffer();
            byte[] byteContainer = new byte[1024];
            for (int i; (i = responseInputStream.read(byteContainer)) != -1; ) {
                responseStringBuffer.append(new String(byteContainer, 0, i));
            }
            JSONObject jsonObject = new JSONObject(responseStringBuffer.toString());

            JSONArray data = jsonObject.getJSONArray("data");
            int length = data.length();
            if (length >= 1) {
                for (int i = 0; i < length; i++) {
                    one_click_hash_map.put(data.getJSONArray(i).getString(0), data.getJSONArray(i).getString(1));
                }
            }

            return one_click_hash_map;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return one_click_hash_map;
    }

    /**
     * For both tags, an "invalidToken" of true signs the user out, while false or a missing key
     * passes the reply to its handler. A non-boolean value makes getBoolean throw, so neither
     * handler runs and the progress bar stays up.
     */
    @Override
    public void onJsonResponse(JSONObject response, int requestTag) {
        switch (requestTag) {
            case GET_RECURRING_DETAIL_TAG:
                if (response.has("invalidToken")) {
                    try {
                        if (!response.getBoolean("invalidToken"))
                            handleRecurringDetailResponse(response);
                        else
                            Utils.astroSignOut(this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else handleRecurringDetailResponse(response);
                break;
            case RECURRING_CONFIRMATION_TAG:
                if (response.has("invalidToken")) {
                    try {
                        if (!response.getBoolean("invalidToken"))
                            handleTransactionResponse(response);
                        else
                            Utils.astroSignOut(this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else handleTransactionResponse(response);
                break;
        }
    }

    /**
     * Both requests here are JSON requests, so only onJsonResponse and onError act on results;
     * this and the next two callbacks do nothing.
     */
    @Override
    public void onStringResponse(String error, int requestTag) {

    }

    @Override
    public void onJsonArrayResponse(JSONArray response, int requestTag) {

    }

    @Override
    public void onStatusCodeResponse(int responseCode, int requestTag) {

    }

    /**
     * Only confirmation failures hide the progress bar and show the error message; an error on the
     * details request matches no case and nothing happens.
     */
    @Override
    public void onError(VolleyError error, int requestTag) {
        switch (requestTag) {
            case RECURRING_CONFIRMATION_TAG:
                hideProgressBar();
                UtilityClass.showToast(this, error.getMessage());
                break;
        }
    }

    /**
     * On success both amounts are read with getInt and turned into strings before the bar is
     * hidden. If either key is missing or not numeric, getInt throws, the exception is caught, and
     * the hideProgressBar call in that branch is skipped.
     */
    private void handleRecurringDetailResponse(JSONObject response) {
        if (response != null) {
            try {
                if (response.getBoolean("success")) {
                    String reloadAmount = String.valueOf(response.getInt("autoReloadAmount"));
                    String minAmount = String.valueOf(response.getInt("belowThresholdAmount"));
                    hideProgressBar();
                } else {
                    hideProgressBar();
                    Toast.makeText(this, response.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gson maps the reply into the transaction model. When data.success is true, a non-empty
     * payURL starts the checkout, an empty one opens the success screen, and a null one does
     * nothing further. When success is false, the server's error message is shown instead.
     */
    private void handleTransactionResponse(JSONObject response) {
        if (response != null) {
            try {
                Gson gson = new Gson();
                DataBeanForMobikwik dataBeanModel = gson.fromJson(response.toString(), DataBeanForMobikwik.class);
                if (dataBeanModel.getData() != null) {
                    if (dataBeanModel.getData().isSuccess()) {
                        if (dataBeanModel.getData().getPayURL() != null) {
                            if (!TextUtils.isEmpty(dataBeanModel.getData().getPayURL())) {
                                try {
                                    // The server's order id string is parsed to an int, for
                                    // example "1024" to 1024; a non-numeric id throws, is caught
                                    // below, and the checkout is not started.
                                    gotoPaymentScreen(Integer.parseInt(dataBeanModel.getData().getOrderId()),
                                            dataBeanModel.getData().getAmount(), dataBeanModel.getData().getTxntkn(), dataBeanModel);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                hideProgressBar();
                                // An empty payURL is treated as a payment that needs no checkout,
                                // so the success screen opens directly with txntkn as the
                                // transaction id.
                                openPaymentStatusScreen(dataBeanModel.getData().getTxntkn(), true);
                            }
                        }
                    } else {
                        hideProgressBar();
                        Toast.makeText(this, dataBeanModel.getData().getErrormsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    hideProgressBar();
                    Toast.makeText(this, dataBeanModel.getData().getErrormsg(), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the session values into SdkUIConstant statics for the checkout. This must run before
     * navigateToBaseActivity, which reads the user id back to build the credentials. The product
     * id is a fixed prefix joined to the order id, for example order 77 gives a suffix of "_77".
     */
    private void gotoPaymentScreen(int orderId, String amount, String txnToken, DataBeanForMobikwik dataModel) {
        SdkUIConstant.setAppVersion(Constants.getAppVersion(this));
        SdkUIConstant.setAppVersionCode(Constants.getAppVersionCode(this));
        SdkUIConstant.setToken(Constants.getToken(this));
        SdkUIConstant.setUserType(Constants.getUserType(this));
        SdkUIConstant.setUserId(Constants.getUserInfo(this));
        SdkUIConstant.setProductId("AstroWallet_" + orderId);
        SdkUIConstant.setProductName("AstroWallet");
        SdkUIConstant.setOrderId(orderId);
        navigateToBaseActivity(orderId, amount, Constants.getUserInfoName(this), "9999999999", txnToken, dataModel);
    }

    /**
     * Chooses the success or failure screen and passes the transaction id. FLAG_ACTIVITY_CLEAR_TOP
     * clears activities above that screen if it is already in the task, and finish removes this
     * screen so Back does not return to it.
     */
    private void openPaymentStatusScreen(String orderId, boolean success) {
        try {
            Intent intent = null;
            if (success)
                intent = new Intent(this, SuccessPaymentStatusActivity.class);
            else
                intent = new Intent(this, FailedPaymentStatusActivity.class);
            intent.putExtra("transactionId", orderId);
            intent.putExtra("from_payment_pop", false);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
