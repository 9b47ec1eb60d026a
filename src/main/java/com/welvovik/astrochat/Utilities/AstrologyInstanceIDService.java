/*
 * Receives new Firebase Cloud Messaging tokens. Each non-empty token is committed to the default
 * preferences under Constants.TOKEN and then followed by a POST of the device payload built by
 * Constants. The service is its own Volley callback; it logs only JSON and error replies tagged
 * TAG_FCM and ignores every other reply.
 */
package com.welvovik.astrochat.Utilities;

import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AstrologyInstanceIDService extends FirebaseMessagingService implements VolleyResponseInterface{
    /**
     * Tag of the device info request; the callbacks below act only on replies that carry it.
     */
    final
    private static  int TAG_FCM=1;
    String refreshedToken;
    ApplicationClass mInstance;
    /**
     * Called when a new FCM token is generated; stores it and sends the device info to the server.
     */
    @Override
    public void onNewToken(String refreshedTokenValue) {
        super.onNewToken(refreshedTokenValue);
        refreshedToken = refreshedTokenValue;
        Log.d("#astros", " Refreshed token received");
        // Taken on each token rather than kept from construction. Android creates the Application,
        // whose onCreate sets the instance, before any service starts.
        mInstance=ApplicationClass.getInstance();
        if(refreshedToken != null && !refreshedToken.isEmpty())
            saveRefreshedToken();
    }


    private void saveRefreshedToken(){
        SharedPreferences pref = mInstance.getSharedPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(Constants.TOKEN, refreshedToken.toString());
        // commit writes synchronously before the upload starts, so the token stays stored even if
        // the request then fails.
        editor.commit();
        sendDataToServer();
    }

    private void sendDataToServer(){
        Constants.getDeviceInfo(getApplicationContext());
        VolleyInvokeWebService invokeWebService = new VolleyInvokeWebService(getApplicationContext(), VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.POST);
        LogConfig.logd(AstrologyInstanceIDService.class.getSimpleName(),"JSON payload is-->>>"+Constants.getJSONPayloadWithOrWithoutPermission(mInstance.getContext()));
        // The payload method is called separately for each log line and for the request itself.
        // The reply is routed to onJsonResponse or onError with TAG_FCM.
        invokeWebService.hitWebService("https://app.backend.example/api/astroDeviceInfo",Constants.getJSONPayloadWithOrWithoutPermission(mInstance.getContext()), TAG_FCM);
        LogConfig.logd(AstrologyInstanceIDService.class.getSimpleName(),"JSON of FCM first time-->>>"+Constants.getJSONPayloadWithOrWithoutPermission(mInstance.getContext()));
    }
    @Override
    public void onJsonResponse(JSONObject response, int tag) {
        if(tag == TAG_FCM){
            try{
                // getString throws JSONException when "success" is missing; that case goes to the
                // Crashlytics log and is not rethrown.
                LogConfig.logd(AstrologyInstanceIDService.class.getSimpleName(),"Response of FCM-->>>"+response.getString("success"));
            }catch (JSONException e){
                FirebaseCrashlytics.getInstance().log(e.toString());
                LogConfig.logd(AstrologyInstanceIDService.class.getSimpleName(),"exception - > "+e.getMessage());
            }
        }
    }
    @Override
    public void onError(VolleyError error, int tag) {
        if(tag == TAG_FCM){
            try{
                LogConfig.logd(AstrologyInstanceIDService.class.getSimpleName(),"Response of FCMerror-->>>"+error.getMessage());
            }catch (Exception e){
                FirebaseCrashlytics.getInstance().log(e.toString());
                LogConfig.logd(AstrologyInstanceIDService.class.getSimpleName(),"Exception - > "+e.getMessage());
            }
        }
    }
    @Override
    public void onJsonArrayResponse(JSONArray response, int tag) {
    }

    @Override
    public void onStatusCodeResponse(int message,int tag) {

    }

    @Override
    public void onStringResponse(String response,int tag) {

    }
}
