/*
 * Builds and queues Volley HTTP requests whose response shape (JSON object, plain string or JSON
 * array) is fixed when the instance is created, and passes each result or error to a
 * VolleyResponseInterface along with the caller's integer tag. The hit methods differ only in how
 * they change the URL. hitWebService and hitOTPService append the stored token and user type as
 * query parameters, and hitHeaderService leaves the URL as given. Each then dispatches on
 * mRequestType to one of the fetch methods. Those methods attach the same device and app header
 * map from getCustomHeaders, allow a single attempt with no retries, and add the request to the
 * application-wide queue.
 */
package com.welvovik.astrochat.Utilities;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.payu.payuui.Utilities.SdkUIConstant;
import com.welvovik.astrochat.activities.HomeScreenActivity;
import com.welvovik.astrochat.models.DeviceDetailModel;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VolleyInvokeWebService {
    public static final int JSON_TYPE_REQUEST = 1;
    public static final int STRING_TYPE_REQUEST = 2;
    public static final int JSON_ARRAY_REQUEST = 3;
    /**
     * Receives every success and error callback for requests made by this instance.
     */
    private VolleyResponseInterface mListener;
    /**
     * One of JSON_TYPE_REQUEST, STRING_TYPE_REQUEST or JSON_ARRAY_REQUEST. Any other value makes
     * the hit methods queue nothing.
     */
    private int mRequestType;
    /**
     * A Volley Request.Method value. It picks both the HTTP verb and the token suffix that is
     * added to the URL.
     */
    private int mRequestMethod;
    private Context mContext;

    public VolleyInvokeWebService(Context context, int requestType,
                                  VolleyResponseInterface listener, int requestMethod) {
        this.mRequestType = requestType;
        this.mListener = listener;
        this.mRequestMethod = requestMethod;
        this.mContext = context;
    }
    public void hitWebService(String url,
                              JSONObject jsonObject, int requestTag) {
        Constants.getToken(mContext);
        // The credentials are added only when the stored user type is non-null, non-empty and not
        // the literal text "null", in any letter case. Otherwise the URL goes out unchanged.
        if(mRequestMethod == Request.Method.GET){
            if(Constants.getUserType(mContext) != null && !Constants.getUserType(mContext).equalsIgnoreCase("")
                    && !Constants.getUserType(mContext).equalsIgnoreCase("null")){
                url += ("&token="+Constants.getToken(mContext)+"&userType="+Constants.getUserType(mContext));}
        }else if(mRequestMethod == Request.Method.POST){
            if(Constants.getUserType(mContext) != null && !Constants.getUserType(mContext).equalsIgnoreCase("")
                    && !Constants.getUserType(mContext).equalsIgnoreCase("null")){
            // For POST the pair opens a new query string with "?", so the URL passed in must not
            // have one already.
            url += ("?token="+Constants.getToken(mContext)+"&userType="+Constants.getUserType(mContext));}
        }

        switch (mRequestType) {
            case JSON_TYPE_REQUEST:
                fetchJSONDataFromWebService(url, jsonObject, requestTag);
                break;
            case STRING_TYPE_REQUEST:
                fetchStringDataFromWebService(url, jsonObject, requestTag);
                break;

            case VolleyInvokeWebService.JSON_ARRAY_REQUEST:
                // Array requests are always sent with a null body, whatever jsonObject the caller
                // passed.
                fetchJSONArrayFromWebService(url, null, requestTag);
                break;

        }
    }
    public void hitOTPService(String url,
                              JSONObject jsonObject, int requestTag) {
        Constants.getToken(mContext);
        if(mRequestMethod == Request.Method.GET){
            if(Constants.getUserType(mContext) != null && !Constants.getUserType(mContext).equalsIgnoreCase("")
                    && !Constants.getUserType(mContext).equalsIgnoreCase("null")){
                // Unlike hitWebService, no separator is added before "token=" for either verb, so
                // the URL's own ending supplies the "?" or "&".
                url += ("token="+Constants.getToken(mContext)+"&userType="+Constants.getUserType(mContext));}
        }else if(mRequestMethod == Request.Method.POST){
            if(Constants.getUserType(mContext) != null && !Constants.getUserType(mContext).equalsIgnoreCase("")
                    && !Constants.getUserType(mContext).equalsIgnoreCase("null")){
            url += ("token="+Constants.getToken(mContext)+"&userType="+Constants.getUserType(mContext));}
        }

        switch (mRequestType) {
            case JSON_TYPE_REQUEST:
                fetchJSONDataFromWebService(url, jsonObject, requestTag);
                break;
            case STRING_TYPE_REQUEST:
                fetchStringDataFromWebService(url, jsonObject, requestTag);
                break;

            case VolleyInvokeWebService.JSON_ARRAY_REQUEST:
                fetchJSONArrayFromWebService(url, null, requestTag);
                break;

        }
    }

    /**
     * Sends the URL exactly as given, with no token or user type appended. The request still
     * carries the full header set from getCustomHeaders.
     */
    public void hitHeaderService(String url,
                                 JSONObject jsonObject, int requestTag) {
        switch (mRequestType) {
            case JSON_TYPE_REQUEST:
                fetchJSONDataFromWebService(url, jsonObject, requestTag);
                break;
            case STRING_TYPE_REQUEST:
                fetchStringDataFromWebService(url, jsonObject, requestTag);
                break;

            case VolleyInvokeWebService.JSON_ARRAY_REQUEST:
                fetchJSONArrayFromWebService(url, null, requestTag);
                break;

        }
    }

    private void fetchJSONDataFromWebService(String mURL,
                                             JSONObject jsonObject, final int requestTag) {
        try {
            // A failure while logging is swallowed so that it can never stop the request from
            // being queued.
            LogConfig.loge("#astros","Request : URL JSON hit of tag " + requestTag + " is-->" + mURL);
        } catch (Exception e) {
        }
        JsonObjectRequest jsonRequest = new JsonObjectRequest(mRequestMethod,
                mURL, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    LogConfig.loge("#astros",
                            "Response of tag " + requestTag + " is - >" + response.toString());

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Called after the logging step whether or not logging threw.
                mListener.onJsonResponse(response, requestTag);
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
        // The caller's tag is also set as the Volley request tag, which is the key Volley's queue
        // uses to cancel requests by tag.
        jsonRequest.setTag(requestTag);
        // The socket timeout is Constants.WS_RESPONSE_TIME and the retry count is 0. A timeout
        // therefore goes straight to onError with no second attempt, and the backoff multiplier
        // has no effect.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                Constants.WS_RESPONSE_TIME,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ApplicationClass.getInstance().addToRequestQueue(jsonRequest);
    }

    private void fetchJSONArrayFromWebService(String mURL,
                                              JSONArray jsonObject, final int requestTag) {
        try {
            LogConfig.loge("#astros","Request : URL JSON array hit of tag " + requestTag + " is-->" + mURL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JsonArrayRequest jsonRequest = new JsonArrayRequest(mRequestMethod,
                mURL, jsonObject, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // Logs each array element on its own line. An element that fails getString
                    // ends logging for the rest, but the listener below is still called.
                    for (int i = 0; i < response.length(); i++) {
                        LogConfig.loge("#astros",
                                "Response of tag " + requestTag + " is - >" + response.getString(i));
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
        jsonRequest.setTag(requestTag);
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                Constants.WS_RESPONSE_TIME,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ApplicationClass.getInstance().addToRequestQueue(jsonRequest);
    }

    private void fetchStringDataFromWebService(String mURL,
                                               final JSONObject jsonObject, final int requestTag) {
        try {
            LogConfig.loge("#astros","Request : URL String hit of tag " + requestTag + " is-->" + mURL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringRequest stringRequest = new StringRequest(mRequestMethod,
                mURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A null body ends processing here, so the listener gets neither onStringResponse
                // nor onError for that request.
                if (response == null) {
                    return;
                }
                try {
                    // responses for request tag 102 are not logged
                    if (requestTag!=102) {
                        LogConfig.loge("#astros","Response of tag " + requestTag + " is - >" + response.toString());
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

            @Override
            public byte[] getBody() throws AuthFailureError {
                // With a payload, the body is the object's JSON text as UTF-8 bytes. Without one,
                // StringRequest's default body, built from its parameters, is used.
                if (jsonObject != null) {
                    return jsonObject.toString().getBytes(Charset.forName("UTF-8"));
                }
                return super.getBody();
            }

            @Override
            public String getBodyContentType() {
                // The content type matches getBody: JSON when a payload is present, and the
                // request's default type otherwise.
                if (jsonObject != null) {
                    return "application/json; charset=utf-8";
                }
                return super.getBodyContentType();
            }
        };

        stringRequest.setTag(requestTag);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                Constants.WS_RESPONSE_TIME,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ApplicationClass.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Builds a new header map for every request from the current device details, app version,
     * network type and country code.
     */
    private HashMap<String, String> getCustomHeaders() {
        HashMap<String, String> params = new HashMap<String, String>();
        DeviceDetailModel deviceDetailModel=Constants.getDeviceInfo(mContext);
        // The JSON content type is also sent as an explicit header, so it appears even on GET
        // requests that have no body.
        params.put("Content-Type", "application/json; charset=utf-8");
        params.put("X-APP-DEVICENAME", deviceDetailModel.getPhoneDEVICE());
        params.put("X-APP-DEVICEVERSION", deviceDetailModel.getDeviceVersion());
        params.put("X-APP-MANUFACTURER", deviceDetailModel.getPhoneMANUFACTURER());

        params.put("X-DEVICE-ID", deviceDetailModel.getOldDeviceId());


        // Filled in from the payment SDK's screen-density helper.
        params.put("X-DEVICE-TYPE", SdkUIConstant.getScreenDensityType(mContext));


        params.put("X-APP-VERSION", Constants.getAppVersion(ApplicationClass.getInstance().getContext()));
        params.put("X-APP-VERSIONCODE", Constants.getAppVersionCode(mContext) + "");
        params.put("X-APP-NETWORKTYPE", Constants.getNetworkType(mContext));

        params.put("X-APP-DENSITY", "");



        params.put("X-APP-USERAGENT", "Android:Astro");
        params.put("APP-KEY", "3");
        // Read from the static Constants.TOKEN field, not from Constants.getToken as the URL
        // suffix is.
        params.put("GCMID", Constants.TOKEN);
        params.put("payloadtype", "json");
        params.put("x-country-code", Constants.getCountryCode(ApplicationClass.getInstance().getContext()));
            // Each call also writes the map's string form into the static HomeScreenActivity.data
            // field, replacing whatever an earlier request stored there.
            HomeScreenActivity.data= String.valueOf(params);


        return params;
    }
}
