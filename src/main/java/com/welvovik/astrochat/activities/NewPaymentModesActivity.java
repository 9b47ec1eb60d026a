/*
 * Shows the newpayment_modes layout and takes Volley callbacks, but every callback body is empty,
 * so any response or error reaching it is ignored.
 */
package com.welvovik.astrochat.activities;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ConstantMsg;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewPaymentModesActivity extends AppCompatActivity implements VolleyResponseInterface {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newpayment_modes);
        // When ConstantMsg.SCREENSHOT_DISABLE is on, FLAG_SECURE keeps the payment screen out of
        // screenshots and the recent-apps preview.
        if(ConstantMsg.SCREENSHOT_DISABLE){
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override
    public void onJsonResponse(JSONObject response, int tag) {

    }

    @Override
    public void onStringResponse(String response, int tag) {

    }

    @Override
    public void onJsonArrayResponse(JSONArray response, int tag) {

    }

    @Override
    public void onError(VolleyError error, int tag) {

    }

    @Override
    public void onStatusCodeResponse(int code, int tag) {

    }
}
