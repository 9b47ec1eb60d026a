/*
 * Sends HTTP requests through Volley and hands each result back to a VolleyResponseInterface
 * listener, together with the integer tag the caller passed in. The constructor fixes two things:
 * the request kind (JSON object, string or JSON array) and the HTTP method. A hit method then
 * picks which fetch method builds the request. hitWebService and hitOTPService append token and
 * userType query parameters from SdkUIConstant, each with its own separator rule, while
 * hitHeaderService sends the URL unchanged. Every request carries the same device headers, a
 * 30-second timeout and no retries. All requests go into one static RequestQueue, which is created
 * on the first send.
 */
package com.payu.payuui.Utilities;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.payu.payuui.model.DeviceDetailModel;
import com.welvovik.astrochat.Utilities.ApplicationClass;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VolleyInvokeWebService {
    /**
     * Used to read device details for the headers, and its application context builds the shared
     * queue on the first send.
     */
    private Context mContext;
    private VolleyResponseInterface mListener;
    /**
     * Holds one of the three constants below and selects the Volley request class; any other value
     * makes every hit method send nothing.
     */
    private int mRequestType;
    /**
     * A Volley Request.Method value. It decides how the hit methods append token parameters and is
     * the HTTP method of every request this instance builds.
     */
    private int mRequestMethod;
    public static final int JSON_TYPE_REQUEST = 1;
    public static final int STRING_TYPE_REQUEST = 2;
    public static final int JSON_ARRAY_REQUEST = 3;
    /**
     * Per-instance cache of sRequestQueue, so later sends skip the class lock.
     */
    private RequestQueue mRequestQueue;
    /**
     * Shared by all instances and created once, by whichever instance sends first.
     */
    private static RequestQueue sRequestQueue;

    /**
     * Constructor to get the WebService
     *
     * @param context       context of Activity from which the request is coming
     * @param requestType   Type of the request example Json Request/String Request
     * @param requestMethod Type of the request example Post/Get
     */
    public VolleyInvokeWebService(Context context, int requestType,
                                  VolleyResponseInterface listener, int requestMethod) {
        // Only stores the arguments; no queue is touched and nothing is sent until a hit method
        // runs.
        mRequestType = requestType;
        mListener = listener;
        mRequestMethod = requestMethod;
        mContext = context;
    }

    public void hitWebService(String url, JSONObject jsonObject,
                              final int requestTag) {


        SdkUIConstant.getToken();
        if (mRequestMethod == Request.Method.GET) {
            // The user type counts as present only if it is non-null, non-empty and not the text
            // "null" in any case; otherwise the URL is left as given.
            if (SdkUIConstant.getUserType() != null && !SdkUIConstant.getUserType().equalsIgnoreCase("") && !SdkUIConstant.getUserType().equalsIgnoreCase("null")) {
                // A GET URL is joined with "&", so it must already contain a query, e.g.
                // "list?page=1" becomes "list?page=1&token=T&userType=U".
                url += "&token=" + SdkUIConstant.getToken() + "&userType=" + SdkUIConstant.getUserType();
            }
        } else if (mRequestMethod == Request.Method.POST) {
            if (SdkUIConstant.getUserType() != null && !SdkUIConstant.getUserType().equalsIgnoreCase("") && !SdkUIConstant.getUserType().equalsIgnoreCase("null")) {
                // A POST URL starts a new query with "?", e.g. "save" becomes
                // "save?token=T&userType=U".
                url += "?" + "token=" + SdkUIConstant.getToken() + "&userType=" + SdkUIConstant.getUserType();
            }
        }

        // There is no default branch, so an unknown request type returns without sending or
        // calling the listener.
        switch (mRequestType) {
            case JSON_TYPE_REQUEST:
                fetchJSONDataFromWebService(url, jsonObject, requestTag);
                break;
            case STRING_TYPE_REQUEST:
                fetchStringDataFromWebService(url, jsonObject, requestTag);
                break;
            case JSON_ARRAY_REQUEST:
                // Array requests send a null body, so jsonObject is not used on this path.
                fetchJSONArrayFromWebService(url, null, requestTag);
                break;
        }
    }

    public void hitOTPService(String url, JSONObject jsonObject,
                              final int requestTag) {

        SdkUIConstant.getToken();
        if (mRequestMethod == Request.Method.GET) {
            if (SdkUIConstant.getUserType() != null && !SdkUIConstant.getUserType().equalsIgnoreCase("") && !SdkUIConstant.getUserType().equalsIgnoreCase("null")) {
                // No separator is added here, so the caller's URL must already end in "?" or "&",
                // e.g. "verify?" becomes "verify?token=T&userType=U"; POST follows the same rule.
                url += "token=" + SdkUIConstant.getToken() + "&userType=" + SdkUIConstant.getUserType();
            }
        } else if (mRequestMethod == Request.Method.POST) {
            if (SdkUIConstant.getUserType() != null && !SdkUIConstant.getUserType().equalsIgnoreCase("") && !SdkUIConstant.getUserType().equalsIgnoreCase("null")) {
                url += "token=" + SdkUIConstant.getToken() + "&userType=" + SdkUIConstant.getUserType();
            }
        }

        switch (mRequestType) {
            case JSON_TYPE_REQUEST:
                fetchJSONDataFromWebService(url, jsonObject, requestTag);
                break;
            case STRING_TYPE_REQUEST:
                fetchStringDataFromWebService(url, jsonObject, requestTag);
                break;
            case JSON_ARRAY_REQUEST:
                fetchJSONArrayFromWebService(url, null, requestTag);
                break;
        }
    }

    /**
     * This is used for fetching Header Content
     */
    public void hitHeaderService(String url, JSONObject jsonObject,
                                 final int requestTag) {
        // The URL is sent unchanged; the token still travels in the GCMID header from
        // getCustomHeaders.
        switch (mRequestType) {
            case JSON_TYPE_REQUEST:
                fetchJSONDataFromWebService(url, jsonObject, requestTag);
                break;
            case STRING_TYPE_REQUEST:
                fetchStringDataFromWebService(url, jsonObject, requestTag);
                break;
            case JSON_ARRAY_REQUEST:
                fetchJSONArrayFromWebService(url, null, requestTag);
                break;
        }
    }

    /**
     * Method to fetch the JSON from Volley
     */
    private void fetchJSONDataFromWebService(final String url,
                                             final JSONObject jsonObject, final int requestTag) {

        // Showing request url
        try {
            Log.d("#astros", "Request : URL JSON hit of tag " + requestTag
                    + " is-->" + url);

        } catch (Exception e) {
        }

        // Volley parses the body into a JSONObject and by default delivers both listeners on the
        // main thread.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(mRequestMethod,
                url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Logging sits in its own try so that a logging failure never keeps the response
                // from reaching mListener.
                try {
                    Log.d("#astros", "Response of tag " + requestTag
                            + " is - >" + response.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mListener.onJsonResponse(response, requestTag);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mListener.onError(error, requestTag);
            }
        }) {

            // Replaces Volley's default headers with a freshly built getCustomHeaders map each
            // time Volley asks.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getCustomHeaders();
            }
        };
        // Adding request tag
        jsonRequest.setTag(requestTag);
        // Adding timeout for 30 seconds
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request is tagged with requestTag and given a 30000 ms timeout with 0 retries, so a
        // timeout goes straight to onError.
        addToRequestQueue(jsonRequest);
    }

    /**
     * Method to fetch the JSONArray from Volley
     */
    private void fetchJSONArrayFromWebService(final String url,
                                              final JSONArray jsonArray, final int requestTag) {

        // Showing request url
        try {
            Log.d("#astros", "Request : URL JSON array hit of tag " + requestTag
                    + " is-->" + url);

        } catch (Exception e) {
            e.printStackTrace();
        }

        JsonArrayRequest jsonRequest = new JsonArrayRequest(mRequestMethod, url,
                jsonArray, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // Each element is logged on its own line; if getString throws, logging stops
                    // but the listener is still called.
                    for (int i = 0; i < response.length(); i++) {
                        Log.d("#astros", "Response of tag " + requestTag
                                + " is - >" + response.getString(i));
                    }
                } catch (Exception e) {
                }
                mListener.onJsonArrayResponse(response, requestTag);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mListener.onError(error, requestTag);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getCustomHeaders();
            }
        };
        // Adding request tag
        jsonRequest.setTag(requestTag);
        // Adding timeout for 30 seconds
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        addToRequestQueue(jsonRequest);
    }

    /**
     * Method to fetch the String from Volley
     */
    private void fetchStringDataFromWebService(final String url, JSONObject jsonObject, final int requestTag) {

        // Showing request url
        try {
            Log.d("#astros", "Request : URL String hit of tag " + requestTag + " is-->" + url);

        } catch (Exception e) {
            e.printStackTrace();
        }

        StringRequest stringRequest = new StringRequest(mRequestMethod,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    // Responses for tag 102 are not logged; responses for every other tag are.
                    if (requestTag != 102) {
                        Log.d("#astros", "Response of tag " + requestTag
                                + " is - >" + response.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mListener.onStringResponse(response, requestTag);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mListener.onError(error, requestTag);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getCustomHeaders();
            }
        };

        // Adding request tag
        stringRequest.setTag(requestTag);
        // Adding timeout for 30 seconds
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        addToRequestQueue(stringRequest);
    }

    /**
     * Request to get the Custom headers
     */
    private HashMap<String, String> getCustomHeaders() {
        // A new map is built on every call, so device info, network type and token are re-read for
        // each request.
        HashMap<String, String> headers = new HashMap<>();
        DeviceDetailModel clsDeviceInfo = SdkUIConstant.getDeviceInfo(mContext);
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("X-APP-DEVICENAME", clsDeviceInfo.getPhoneDEVICE());
        headers.put("X-APP-DEVICEVERSION", clsDeviceInfo.getDeviceVersion());
        headers.put("X-APP-MANUFACTURER", clsDeviceInfo.getPhoneMANUFACTURER());
        headers.put("X-DEVICE-ID", clsDeviceInfo.getOldDeviceId());
        headers.put("X-DEVICE-TYPE",
                SdkUIConstant.getScreenDensityType(mContext));
        headers.put("X-APP-VERSION", SdkUIConstant.getAppVersion());
        // Concatenating with "" turns the int version code into the String that a header value
        // needs.
        headers.put("X-APP-VERSIONCODE", SdkUIConstant.getAppVersionCode() + "");
        headers.put("X-APP-NETWORKTYPE",
                SdkUIConstant.getNetworkType(mContext));
        // The density header is always sent empty; X-DEVICE-TYPE carries the screen density type
        // instead.
        headers.put("X-APP-DENSITY", "");
        headers.put("X-APP-USERAGENT", "Android:Astro");
        headers.put("APP-KEY", "3");
        // Carries the same token that hitWebService and hitOTPService add to the URL.
        headers.put("GCMID", SdkUIConstant.getToken());
        headers.put("payloadtype", "json");
        return headers;
    }

    /**
     * Method to get the Request Queue (Return if already created else create
     * the new Request Queue)
     */
    private RequestQueue getRequestQueue() {
        // All instances share one queue, built on the first send and reused for later ones.
        if (mRequestQueue == null) {
            // Locks on the class so that two instances making their first send at the same time
            // still end up with one shared queue.
            synchronized (VolleyInvokeWebService.class) {
                if (sRequestQueue == null) {
                    // Uses the application context so the static queue keeps no Activity alive.
                    // HurlStack gets ApplicationClass::backendUrl as its URL rewriter, so each URL
                    // passes through it before sending.
                    sRequestQueue = Volley.newRequestQueue(mContext.getApplicationContext(), new HurlStack(ApplicationClass::backendUrl));
                }
                mRequestQueue = sRequestQueue;
            }
        }
        return mRequestQueue;
    }

    /**
     * This method takes request object and set it in Request Queue
     *
     * @param req
     */
    private <T> void addToRequestQueue(Request<T> req) {
        // Adding only queues the request and returns at once; the result arrives later through
        // mListener.
        getRequestQueue().add(req);
    }
}
