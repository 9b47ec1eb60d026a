/*
 * Sends one GET and one POST through VolleyInvokeWebService to the Backend and reads the query
 * each request arrived with, to check when the stored token and user type are appended. Responses
 * are discarded; the backend's recorded calls are the evidence.
 */
package com.welvovik.astrochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** How every backend call carries the session: the stored token and user type go on GET and POST URLs. */
@RunWith(RobolectricTestRunner.class)
public class VolleyInvokeWebServiceTest {
    private Backend backend;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Every callback is empty, so a failed request does not fail a test by itself; only the
     * recorded calls are asserted.
     */
    private final VolleyResponseInterface ignore = new VolleyResponseInterface() {
        public void onJsonResponse(JSONObject response, int tag) {}
        public void onJsonArrayResponse(JSONArray response, int tag) {}
        public void onStringResponse(String response, int tag) {}
        public void onStatusCodeResponse(int statusCode, int tag) {}
        public void onError(VolleyError error, int tag) {}
    };

    @Before
    public void start() throws Exception {
        backend = AppDriver.start();
    }

    private void call(int method, String url) {
        // POST carries an empty JSON body and GET none; settle lets the queued request reach the
        // backend before anything is asserted.
        new VolleyInvokeWebService(context, VolleyInvokeWebService.JSON_TYPE_REQUEST, ignore, method)
                .hitWebService(url, method == Request.Method.POST ? new JSONObject() : null, 1);
        AppDriver.settle();
    }

    @Test
    public void aStoredUserTypeAddsTokenAndTypeToGetAndPost() {
        Constants.setToken(context, "t-7");
        // The second value stored here is the user type that must show up as userType=2.
        Constants.setUserInfoAstro(context, "", "2");
        call(Request.Method.GET, "https://api.example/app/getUnreadNotificationsCount?userId=7");
        call(Request.Method.POST, "https://api.example/app/deviceInfo");
        Backend.Call get = backend.calls("getUnreadNotificationsCount").get(0);
        // The URL's own userId must survive next to the added parameters.
        assertEquals("7", get.query.get("userId"));
        assertEquals("t-7", get.query.get("token"));
        assertEquals("2", get.query.get("userType"));
        Backend.Call post = backend.calls("deviceInfo").get(0);
        assertEquals("t-7", post.query.get("token"));
        assertEquals("2", post.query.get("userType"));
    }

    @Test
    public void withoutAUserTypeTheUrlGoesAsWritten() {
        // Only a token is stored, with no user type, and then the token must not be appended.
        Constants.setToken(context, "t-7");
        call(Request.Method.GET, "https://api.example/app/getUnreadNotificationsCount?userId=7");
        assertFalse(backend.calls("getUnreadNotificationsCount").get(0).query.containsKey("token"));
    }
}
