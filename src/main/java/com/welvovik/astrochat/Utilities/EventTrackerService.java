/*
 * Sends app usage events to a remote user-log endpoint through Volley GET requests and logs the
 * JSON reply. A lazily created shared instance builds each URL from the stored user id, device id,
 * event category and name. It hands that URL to a new VolleyInvokeWebService with itself as the
 * callback. Every request carries EVENT_TRACKER_TAG, and only a JSON object reply with that tag is
 * acted on, by logging it; the other callbacks do nothing.
 */
package com.welvovik.astrochat.Utilities;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welvovik.astrochat.models.DeviceDetailModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventTrackerService implements VolleyResponseInterface {

    private static EventTrackerService instance;
    /**
     * Tag passed with each request so onJsonResponse can tell these replies from others.
     */
    private final int EVENT_TRACKER_TAG = 1119;
    String mainUrl = "https://api.example/app/" + Constants.EVENT_TRACKER_SERVICE + "?";
    private String userType = "";
    private String userId = "";

    public static EventTrackerService getInstance() {

        if (instance == null) {
            instance = new EventTrackerService();
        }
        return instance;

    }

    /**
     * Appends the URL-encoded device id, model and IMEI as query parameters; since mainUrl already
     * ends in "?", the first parameter follows "?&".
     */
    public String getDeviceInfoUrl(Context context) {
        String url;
        DeviceDetailModel deviceDetailModel = Constants.getDeviceInfo(context);
        url = mainUrl + "&device_id=" + Uri.encode(deviceDetailModel.getDeviceid());
        url = url + "&model_num=" + Uri.encode(deviceDetailModel.getPhoneModel());
        url = url + "&imei=" + Uri.encode(deviceDetailModel.getImei());
        return url;
    }

    private void setUserInfo(Context context) {
        userType = Constants.getUserType(context);
        userId = Constants.getUserInfo(context);
    }

    /***
     * This method is used for hit event tracker from java end
     * @param context
     * @param eventName
     * @param eventCategory
     */
    public void sendMappingEventForJavaEnd(Context context,String eventName,String eventCategory){
        // A blank user id is sent as "0" so that path segment is never empty.
        String userId = Constants.getUserInfo(context);
        if(userId.equalsIgnoreCase("") || userId.equalsIgnoreCase(null)){
            userId = "0";
        }
        // Uses the older device id getter, not the device info that getDeviceInfoUrl reads.
        String deviceId = Constants.getOldDeviceId(context);
        hitWebServiceJava(userId,deviceId,eventName,eventCategory,context);
    }

    /***
     * This method is used for hit event tracker from java end
     * @param context
     * @param eventName
     * @param eventCategory
     */
    public void sendMappingEventForJavaEnd(Context context,String eventName,String eventCategory,String timeOff,String timeOn){
        String userId = Constants.getUserInfo(context);
        if(userId.equalsIgnoreCase("") || userId.equalsIgnoreCase(null)){
            userId = "0";
        }
        String deviceId = Constants.getOldDeviceId(context);
        hitWebServiceJava(userId,deviceId,eventName,eventCategory,context,timeOff,timeOn);
    }

    private void hitWebServiceJava(String userId,String deviceId,String eventName,String eventCategory,Context context) {
        // Values go into the path as given, with no encoding, in the order user id, category,
        // event name, device id.
        String url = "https://api.example/app/" + "userlog/" + userId + "/" +eventCategory+"/" +eventName + "/" + deviceId + "?";

        VolleyInvokeWebService volleyInvokeWebService = new VolleyInvokeWebService(context, VolleyInvokeWebService.JSON_TYPE_REQUEST,
                this, Request.Method.GET);


        volleyInvokeWebService.hitWebService(url, null, EVENT_TRACKER_TAG);
    }

    private void hitWebServiceJava(String userId,String deviceId,String eventName,String eventCategory,Context context,String timeOff,String timeOn) {
        // Same path as the shorter overload, plus timeoff and timeon query parameters, also
        // unencoded.
        String url = "https://api.example/app/" + "userlog/" + userId + "/" +eventCategory+"/" +eventName + "/" + deviceId + "?timeoff="+timeOff+"&timeon="+timeOn;

        VolleyInvokeWebService volleyInvokeWebService = new VolleyInvokeWebService(context, VolleyInvokeWebService.JSON_TYPE_REQUEST,
                this, Request.Method.GET);


        volleyInvokeWebService.hitWebService(url, null, EVENT_TRACKER_TAG);
    }

    private void hitWebService(String url, Context context) {
        VolleyInvokeWebService volleyInvokeWebService = new VolleyInvokeWebService(context, VolleyInvokeWebService.JSON_TYPE_REQUEST,
                this, Request.Method.GET);

        volleyInvokeWebService.hitWebService(url, null, EVENT_TRACKER_TAG);
    }

    @Override
    public void onJsonResponse(JSONObject jsonObject, int tag) {
        // Only replies carrying this class's tag are logged.
        if (tag == EVENT_TRACKER_TAG) {
            LogConfig.logd("EventTrackerService", "EventTrackerTag - > " + jsonObject.toString());
        }
    }

    @Override
    public void onJsonArrayResponse(JSONArray jsonArray, int tag) {

    }

    @Override
    public void onStringResponse(String response, int tag) {

    }

    @Override
    public void onError(VolleyError volleyError, int tag) {

    }

    @Override
    public void onStatusCodeResponse(int statusCode, int tag) {

    }
}
