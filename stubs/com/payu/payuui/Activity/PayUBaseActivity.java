/*
 * Stand-in for the PayU UI library's checkout screen, a billing service that can't be had here: it takes the
 * payment the app hands it and answers it unpaid, as a cancelled payment whose payu_response has status
 * "failure" for the transaction id of the payment params.
 */
package com.payu.payuui.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.payu.india.Model.PaymentParams;

import org.json.JSONException;
import org.json.JSONObject;

public class PayUBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PaymentParams params = getIntent().getParcelableExtra("payment_params");
        JSONObject response = new JSONObject();
        try {
            response.put("status", "failure");
            response.put("txnid", params == null ? "" : params.getTxnId());
            response.put("mode", "");
            response.put("field9", "Payment not made");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        setResult(RESULT_CANCELED, new Intent().putExtra("payu_response", response.toString()));
        finish();
    }
}
