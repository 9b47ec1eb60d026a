/*
 * Callback contract used by VolleyInvokeWebService to deliver a parsed response or an error, each
 * paired with the caller's integer request tag.
 */
package com.welvovik.astrochat.Utilities;

import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

public interface VolleyResponseInterface {
    void onJsonResponse(JSONObject jsonObject, int requestTag);

    void onJsonArrayResponse(JSONArray response, int requestTag);

    void onStatusCodeResponse(int statusCode, int requestTag);

    void onStringResponse(String response, int requestTag);

    void onError(VolleyError error, int requestTag);
}
