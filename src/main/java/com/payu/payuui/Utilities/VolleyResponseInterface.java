/*
 * Callbacks that report a request's parsed result or failure, each carrying the integer tag given
 * when the request was sent.
 */
package com.payu.payuui.Utilities;

import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

public interface VolleyResponseInterface {
    public void onJsonResponse(JSONObject response, int requestTag);

    public void onJsonArrayResponse(JSONArray response, int requestTag);

    public void onStringResponse(String response, int requestTag);

    public void onStatusCodeResponse(int response, int requestTag);

    public void onError(VolleyError error, int requestTag);
}
