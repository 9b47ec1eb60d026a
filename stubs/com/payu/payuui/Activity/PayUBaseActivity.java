/*
 * Stand-in for the PayU UI library's checkout screen, a billing service that can't be had here: it posts the
 * payment the app hands it (transaction id and amount of the payment params) to PayU's payment page, which the
 * setting points at the backend stand-in, and hands back what that page answers: unpaid (RESULT_CANCELED, a
 * payu_response with status "failure") unless test code has set the stand-in's billing to paid (RESULT_OK, status
 * "success"). It asks on the calling thread, as Robolectric hosts it, so that its answer is there at once; with no
 * stand-in set it asks nobody and answers unpaid.
 */
package com.payu.payuui.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.payu.india.Model.PaymentParams;
import com.payu.payuui.Utilities.SdkUIConstant;
import com.welvovik.astrochat.Utilities.ApplicationClass;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class PayUBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PaymentParams params = getIntent().getParcelableExtra("payment_params");
        String txnId = params == null || params.getTxnId() == null ? "" : params.getTxnId();
        // Kept among the pending transactions until a payment-status screen clears it; Home checks any left.
        SdkUIConstant.saveOfflineTransaction(this, txnId);
        JSONObject response;
        try {
            String page = ApplicationClass.backendUrl("https://secure.payu.in/_payment");
            if (page.startsWith("https://secure.payu.in")) throw new IllegalStateException("no backend stand-in is set");
            HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.getOutputStream().write(("txnid=" + URLEncoder.encode(txnId, "UTF-8") + "&amount="
                    + URLEncoder.encode(params == null || params.getAmount() == null ? "" : params.getAmount(), "UTF-8")).getBytes("UTF-8"));
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) body.write(buffer, 0, n);
            response = new JSONObject(body.toString("UTF-8"));
        } catch (Exception e) {
            response = new JSONObject();
            try {
                response.put("status", "failure").put("txnid", txnId).put("mode", "").put("field9", "Payment not made");
            } catch (Exception ignored) {
            }
        }
        setResult("success".equals(response.optString("status")) ? RESULT_OK : RESULT_CANCELED,
                new Intent().putExtra("payu_response", response.toString()));
        finish();
    }
}
