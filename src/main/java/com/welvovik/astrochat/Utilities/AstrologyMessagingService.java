/*
 * Receives Firebase Cloud Messaging events for the app and turns them into backend reports and
 * system notifications. A refreshed token is saved to shared preferences, and device info is then
 * posted to the backend. Each data message has its known keys pulled out in onMessageReceived.
 * generateNotification then either posts a plain text notification itself or hands off to
 * generateNotificationImage, directly or after an async image download through DownloadImage. The
 * tap intent built by generateNotificationIntent opens HomeScreenActivity with the landing screen,
 * notification id and raw data as extras. The backend's reply to the device-info post returns
 * through the VolleyResponseInterface callbacks, keyed by TAG_FCM.
 */
package com.welvovik.astrochat.Utilities;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.activities.HomeScreenActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AstrologyMessagingService extends FirebaseMessagingService implements VolleyResponseInterface {

    private String sdp="";
    private String userId;
    /**
     * Request tag sent with the device-info post; onJsonResponse and onError switch on it to
     * recognise that reply.
     */
    private static final int TAG_FCM = 1;
    /**
     * Static and shared: every call to generateNotificationIntent replaces it and returns this
     * field rather than a local.
     */
    static Intent notificationIntent;
    private String curUserType = "" ;
    private String type = "";

    private static String NUser_type = "";
    private static String Nobjtype = "";
    private static String Nobjid = "";
    private static String Nclick = "";


    /**
     * Stores the new token under Constants.TOKEN with apply(), which updates the in-memory
     * preferences at once and writes to disk asynchronously, then reports device info to the
     * backend.
     */
    @Override
    public void onNewToken(String refreshedToken) {
        super.onNewToken(refreshedToken);
        Log.d("pushlog" , " Refreshed token received");
        SharedPreferences.Editor editor = ApplicationClass.getInstance().getSharedPreferences().edit();
        editor.putString(Constants.TOKEN,refreshedToken);
        editor.apply();
        sendDataToServer();
    }


    /**
     * Sends device info as a JSON POST with this service as the callback, so the outcome arrives
     * in onJsonResponse or onError with TAG_FCM. The payload is built three times here: once for
     * the request and twice for logging.
     */
    private void sendDataToServer() {
        Constants.getDeviceInfo(getApplicationContext());
        VolleyInvokeWebService mService = new VolleyInvokeWebService(getApplicationContext(), VolleyInvokeWebService.JSON_TYPE_REQUEST,this, Request.Method.POST);
        LogConfig.logd("AstrologyInstanceIDService", "JSON payload is-->>>"+Constants.getJSONPayloadWithOrWithoutPermission(ApplicationClass.getInstance().getContext()));
        mService.hitWebService("https://app.service.example/app/astroDeviceInfo", Constants.getJSONPayloadWithOrWithoutPermission(ApplicationClass.getInstance().getContext()), TAG_FCM);
        LogConfig.logd("AstrologyInstanceIDService", "JSON of FCM first time-->>>"+Constants.getJSONPayloadWithOrWithoutPermission(ApplicationClass.getInstance().getContext()));

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        String landingScreen = null, notificationData = null, notificationId = null,title = null, body = null, header  = null;
        // Keys match ignoring case, and a later entry overwrites an earlier one. When both "body"
        // and "Nheader" are present, whichever the map yields last supplies the body; this code
        // does not fix the iteration order.
        for (Map.Entry<String, String> data : remoteMessage.getData().entrySet()) {
            if(data.getKey().equalsIgnoreCase("screenId"))
                landingScreen = data.getValue();
            else if(data.getKey().equalsIgnoreCase("data"))
                notificationData = data.getValue();
            else if( data.getKey().equalsIgnoreCase("notificationId"))
                notificationId = data.getValue();
            else if( data.getKey().equalsIgnoreCase("title"))
                title = data.getValue();
            else if( data.getKey().equalsIgnoreCase("body"))
                body = data.getValue();
            else if( data.getKey().equalsIgnoreCase("Nheader")){
                // The "Nheader" value becomes the body text, with a fixed welcome text if it is
                // null. It also sets the landing screen to FCM_HOME_SCREEN_ONLINE unless a later
                // "screenId" entry replaces it.
                body = data.getValue();
                if (body == null)
                    body = "Welcome to AstroLive";
                landingScreen = "FCM_HOME_SCREEN_ONLINE";
            }
            else if( data.getKey().equalsIgnoreCase("Ndisplay")) {
                title = data.getValue();
                if (title == null)
                    title = "Connect with Live Astrologers now";
            }
            else if( data.getKey().equalsIgnoreCase("gcmid")) {
                // Falls back to a fixed id when the "gcmid" value is null.
                notificationId = data.getValue();
                if (notificationId == null)
                    notificationId = "5685";
            }
            else if( data.getKey().equalsIgnoreCase("header")) {
                header = data.getValue();
                // Unlike the other keys, the header also falls back when its value is the empty
                // string.
                if (header == null || header.equals("")) {
                    header = "Live Astrology, Horoscope & Kundli";
                }
            }
            LogConfig.logd("AstrologyMessagingService", "Key:" + data.getKey()+"--Value:--"+data.getValue());
        }

        // User type and id are read fresh for each message and kept in fields so
        // generateNotification can pick its branch.
        curUserType = Constants.getUserTypeFCM(getApplicationContext());
        userId = Constants.getUserInfo(getApplicationContext());
        generateNotification(landingScreen, notificationData, notificationId, title, body, header);
    }

    /**
     * With a stored user id and type "1", a big-text notification is built and posted right here.
     * With no user id, or with type "2", the data JSON is checked for an image URL and the work
     * goes to generateNotificationImage.
     */
    private void generateNotification(String landingScreen, String notificationData, String notificationId,String title, String body, String hea) {
        NotificationManager notificationManager;
        NotificationCompat.Builder builder;
        Date now = new Date();
        // Current time in whole seconds, wrapped into int range. For example, 1,700,000,000,500 ms
        // gives 1,700,000,000, which is below Integer.MAX_VALUE and so stays unchanged. The value
        // is both the notification id and the PendingIntent request code, so two messages in the
        // same second share an id and the second replaces the first.
        int notid = (int) (now.getTime() / 1000 % Integer.MAX_VALUE);
        if (!TextUtils.isEmpty(userId) && !curUserType.equalsIgnoreCase("2")) {
            if(curUserType.equalsIgnoreCase("1")) {

                Intent intent = generateNotificationIntent(landingScreen, notificationData, notificationId);
                if (intent != null) {
                    // CLEAR_TOP with SINGLE_TOP reuses a running HomeScreenActivity, clearing
                    // anything above it, and delivers the extras to it through onNewIntent instead
                    // of starting another copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    // Notification channels exist from Android O onward. Calling
                    // createNotificationChannel again with the same id keeps the existing channel
                    // and does not reset settings the user has changed.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        int importance = NotificationManager.IMPORTANCE_MAX;
                        NotificationChannel notificationChannel = new NotificationChannel("id_product", "Product", importance);
                        notificationChannel.setDescription("Notifications regarding our products");
                        notificationChannel.enableLights(true);
                        notificationChannel.setLightColor(Color.RED);
                        notificationManager.createNotificationChannel(notificationChannel);
                        builder = new NotificationCompat.Builder(ApplicationClass.getInstance().getContext(), "id_product");
                    } else {
                        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        builder = new NotificationCompat.Builder(ApplicationClass.getInstance().getContext());
                    }
                    builder.setSmallIcon(R.drawable.notification);
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        builder.setColor(Color.parseColor("#F04D4D"));
                    builder.setLargeIcon(BitmapFactory.decodeResource(ApplicationClass.getInstance().getContext().getResources(), R.drawable.launcher_icon));
                    builder.setContentTitle(title);
                    builder.setContentText(body);
                    builder.setStyle(new NotificationCompat.BigTextStyle().bigText(body));
                    builder.setSound(Settings.System.DEFAULT_RINGTONE_URI);
                    builder.setDefaults(Notification.DEFAULT_VIBRATE);
                    builder.setPriority(Notification.PRIORITY_HIGH);
                    // FLAG_UPDATE_CURRENT replaces the extras of any existing PendingIntent with
                    // the same request code.
                    builder.setContentIntent(PendingIntent.getActivity(this, notid, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                    builder.setAutoCancel(true);
                    notificationManager.notify(notid /* ID of notification */, builder.build());
                }
            }else if(NUser_type.equalsIgnoreCase("1")) {

            }
        } else {
            String imgUrl = "";

            Intent intent = generateNotificationIntent(landingScreen, notificationData, notificationId);
            if (intent != null) {

                // A null data string, invalid JSON or a missing "imgURL" key throws and is caught
                // here, leaving imgUrl empty so a text-only notification is posted.
                try{
                    JSONObject json = new JSONObject(notificationData);
                    if (json.getString("imgURL") != null && !json.getString("imgURL").isEmpty())
                        imgUrl = json.getString("imgURL");
                }catch (Exception e){
                    Log.d("pushlog", e.getMessage());
                }

                if (imgUrl == null || imgUrl.isEmpty()) {
                    generateNotificationImage(intent, title, body, notid, null, hea);
                } else {
                    // The download runs off the main thread, and the notification appears only if
                    // a bitmap decodes.
                    new DownloadImage(intent, title, body, imgUrl, notid, hea).execute();
                }
            }
        }
    }

    /**
     * With a bitmap, noti_custom_layout serves as both the collapsed and the heads-up view, plus a
     * BigPictureStyle for the expanded view. Without one, it posts a BigTextStyle notification.
     * Sound here is DEFAULT_NOTIFICATION_URI, where the user-type branch uses
     * DEFAULT_RINGTONE_URI.
     */
    private void generateNotificationImage(Intent intent, String title, String body, int id,Bitmap icon,String hea){
        NotificationManager notificationManager;
        NotificationCompat.Builder builder;
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            int importance = NotificationManager.IMPORTANCE_MAX;
            NotificationChannel notificationChannel = new NotificationChannel("id_product", "Product", importance);
            notificationChannel.setDescription("Notifications regarding our products");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationManager.createNotificationChannel(notificationChannel);
            builder = new NotificationCompat.Builder(ApplicationClass.getInstance().getContext(), "id_product");
        } else {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            builder = new NotificationCompat.Builder(ApplicationClass.getInstance().getContext());
        }
        builder.setSmallIcon(R.drawable.notification);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            builder.setColor(Color.parseColor("#F04D4D"));
        builder.setLargeIcon(BitmapFactory.decodeResource(ApplicationClass.getInstance().getContext().getResources(), R.drawable.launcher_icon));
        builder.setContentTitle(title);

        if(icon != null) {
            RemoteViews notificationView = new RemoteViews(getPackageName(), R.layout.noti_custom_layout);
            notificationView.setImageViewBitmap(R.id.image, icon);
            notificationView.setTextViewText(R.id.title, title);
            notificationView.setTextViewText(R.id.text, body);
            // Label joins the app name and the header, e.g. "<app_name> : Live Astrology,
            // Horoscope & Kundli" when the header fell back to its default.
            notificationView.setTextViewText(R.id.txt_appName, getString(R.string.app_name) + " : " + hea);
            builder.setContent(notificationView);
            builder.setContentTitle(title);
            builder.setContentText(body);
            // bigLargeIcon(null) hides the large icon in the expanded view so only the downloaded
            // picture shows.
            builder.setStyle(new NotificationCompat.BigPictureStyle().setSummaryText(body).bigPicture(icon).bigLargeIcon(null));
            builder.setCustomHeadsUpContentView(notificationView);
        }else{
            builder.setContentText(body);
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(body));
        }

        builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        builder.setDefaults(Notification.DEFAULT_VIBRATE);
        builder.setPriority(Notification.PRIORITY_HIGH);
        // FLAG_ONE_SHOT lets this pending intent be sent only once.
        builder.setContentIntent(PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_ONE_SHOT));
        builder.setAutoCancel(true);
        notificationManager.notify(id /* ID of notification */, builder.build());
    }

    /**
     * If building the intent throws, the static field keeps its earlier value, so the result is
     * the previous intent, or null if none was ever built; both callers check for null.
     */
    private static Intent generateNotificationIntent(String landingScreen, String notificationData, String notificationId) {
        try {
            notificationIntent = new Intent(ApplicationClass.getInstance().getContext(), HomeScreenActivity.class);
            notificationIntent.putExtra(Constants.FROM_GCM, true);
            notificationIntent.putExtra(Constants.NOTIFICATION_ID, notificationId);
            notificationIntent.putExtra(Constants.NOTIFICATION_DATA, notificationData);
            notificationIntent.putExtra("LANDING_SCREEN",landingScreen);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notificationIntent;

    }

    /**
     * A non-static inner AsyncTask, so onPostExecute, which runs on the main thread, can call the
     * enclosing service's generateNotificationImage. Arguments given to execute are ignored; the
     * URL comes from the constructor.
     */
    class DownloadImage extends AsyncTask<String, Void, Bitmap> {

        private String title,body;
        private int requestCode;
        private String url;
        private Intent mIntent;
        private String header;

        DownloadImage(Intent mIntent, String title, String body, String url, int requestCode,String hea) {
            this.mIntent = mIntent;
            this.title = title;
            this.body = body;
            this.url = url;
            this.requestCode = requestCode;
            this.header = hea;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... params) {

            // The URL is passed through ApplicationClass.backendUrl before opening. A network
            // failure is printed and leaves the bitmap null, as does data that decodeStream cannot
            // decode.
            String imageURL = url;
            Bitmap bitmap = null;
            // Download Image from URL
            try (InputStream input = new URL(ApplicationClass.backendUrl(imageURL)).openStream()) {
                // Decode Bitmap
                bitmap = BitmapFactory.decodeStream(input);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A null bitmap posts nothing, so a failed download shows no notification at all.
            if(result != null) {
                generateNotificationImage(mIntent, title, body, requestCode, result,header);
            }

        }
    }

    /**
     * The one request this service sends is built as a JSON request; the string, array and
     * status-code callbacks take no action.
     */
    @Override
    public void onStringResponse(String result, int REQUEST_TAG) {

    }

    @Override
    public void onJsonResponse(JSONObject json, int REQUEST_TAG) {
        // Logs the "success" field of the device-info reply; a reply without that key throws
        // JSONException, which is written to the Crashlytics log.
        switch (REQUEST_TAG) {
            case TAG_FCM:
                try {
                    LogConfig.logd("AstrologyInstanceIDService", "Response of FCM-->>>" + json.getString("success"));
                } catch (JSONException e) {
                    FirebaseCrashlytics.getInstance().log(e.toString());
                    LogConfig.logd("AstrologyInstanceIDService", "exception - > " + e.getMessage());
                }
                break;

        }
    }

    @Override
    public void onJsonArrayResponse(JSONArray response, int REQUEST_TAG) {

    }

    @Override
    public void onError(VolleyError error, int REQUEST_TAG) {
        // Logs the Volley error message for a failed device-info post; any exception while logging
        // goes to the Crashlytics log.
        switch (REQUEST_TAG) {
            case TAG_FCM:
                try {
                    LogConfig.logd("AstrologyInstanceIDService", "Response of FCMerror-->>>" + error.getMessage());
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(e.toString());
                    LogConfig.logd("AstrologyInstanceIDService", "Exception - > " + e.getMessage());
                }
                break;
        }

    }




    @Override
    public void onStatusCodeResponse(int code, int REQUEST_TAG) {

    }
}
