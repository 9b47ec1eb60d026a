/*
 * Holds app-wide state in the single Application object, which getInstance() returns once onCreate
 * has set it. Other code reads and writes its public flags and stored models. It also hands out a
 * Volley request queue, built on first use, whose request URLs pass through backendUrl, and a
 * video cache proxy, also built on first use. As the lifecycle callback for the app's activities,
 * it registers the connectivity receiver on each resume and unregisters it on each pause, so the
 * no-network dialog only reacts while an activity is in the foreground. It also fetches a
 * promotional popup, downloads its image off the main thread, and shows the popup over the current
 * activity.
 */
package com.welvovik.astrochat.Utilities;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.multidex.MultiDexApplication;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.danikula.videocache.HttpProxyCacheServer;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.material.snackbar.Snackbar;
import com.welvovik.astrochat.activities.RevampOTPActivity;
import com.welvovik.astrochat.fragments.PromotionalPopUp;
import com.welvovik.astrochat.listeners.NetCloseDataRefresh;
import com.welvovik.astrochat.models.AstrologerDetailModel;
import com.welvovik.astrochat.models.HomeAstroDetailModel;
import com.welvovik.astrochat.models.OtherAstroList;
import com.welvovik.astrochat.video.CallActivity;
import com.welvovik.astrochat.video.ConnectActivity;

import java.io.InputStream;
import java.util.HashMap;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApplicationClass extends MultiDexApplication implements Application.ActivityLifecycleCallbacks{
    private RequestQueue mRequestQueue;
    /**
     * Set in onCreate, so getInstance returns null until the application has been created.
     */
    private static ApplicationClass mInstance;
    private Context context;
    public Typeface ctf;
    /**
     * The lifecycle callbacks below never update this; only setCurrentActivity does, and both the
     * network receiver and the promo popup depend on it.
     */
    private Activity mCurrentActivity = null;
    public boolean callInitiated = false;
    public boolean videoCallClicked = false;
    public String mAstroNextDate = "";
    public String mAstroNextTime = "";
    public boolean mAutomaticLogout = false;
    public boolean callStatus=false;
    public boolean filterStatus=false;
    public boolean showPopUp=true;
    public Location mLastLocation = null;
    public boolean ONLINE_ASTRO_VISIBLE = true;
    public boolean YANTRA_RATE_REVIEW_VISIBLE = true;
    /**
     * Used as a set: each value is stored under itself as key, so adding the same string twice
     * keeps one entry.
     */
    public HashMap<String, String> hashMapForIds = new HashMap<>();
    private AstrologerDetailModel astrologerDetailModel;
    private HomeAstroDetailModel astrologerHomeDetailModel;
    private OtherAstroList otherAstroList;
    private boolean homeScreenAlert = false;
    public boolean fetchPromoDetails = false;
    public boolean astroLogout = false;
    private boolean isAppRunning = false;
    private Fragment mCurrentfragment;
    private Context mContext;
    private ConnectActivity connectActivity;
    /**
     * Null until createHashMap runs, so setAstroHashMap and getAstroHashMap depend on that call
     * happening first.
     */
    private HashMap<Integer, Integer> astroIdStatus;
    public MediaPlayer mPlayer;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Shared between networkReceiver and dismissSlowNetworkDialog, which decide from its showing
     * state whether to reuse, show or drop it.
     */
    private Dialog dialog;
    private NetCloseDataRefresh netCloseListener;
    private Snackbar snackbar;
    private HttpProxyCacheServer proxy;

    /**
     * Resolves the application object from any context, so callers need no reference to it; the
     * first call creates the proxy and later calls return that same one.
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        ApplicationClass app = (ApplicationClass) context.getApplicationContext();
        return app.proxy == null ? (app.proxy = app.newProxy()) : app.proxy;
    }

    private HttpProxyCacheServer newProxy() {
        return new HttpProxyCacheServer(this);
    }

    public boolean isHomeScreenAlert() {
        return homeScreenAlert;
    }

    public void setHomeScreenAlert(boolean homeScreenAlert) {
        this.homeScreenAlert = homeScreenAlert;
    }

    public  void setDataToHashMap(String clickdata) {
        hashMapForIds.put(clickdata, clickdata);
    }

    public void removeDataHashMap(String clickdata) {
        hashMapForIds.remove(clickdata);
    }

    public GoogleSignInClient getmGoogleSignInClient() {
        return mGoogleSignInClient;
    }

    public void setmGoogleSignInClient(GoogleSignInClient mGoogleSignInClient) {
        this.mGoogleSignInClient = mGoogleSignInClient;
    }

    /**
     * Replaces any earlier map, which discards every status stored before.
     */
    public void createHashMap() {
        astroIdStatus = new HashMap<>();
    }
    public void setAstroHashMap(int key,int value) {
        astroIdStatus.put(key, value);
    }

    public HashMap<Integer, Integer> getAstroHashMap() {
        return astroIdStatus;
    }

    public ConnectActivity getConnectActivity() {
        return connectActivity;
    }

    public void setConnectActivity(ConnectActivity context) {
        this.connectActivity = context;
    }

    public void setCurrentContext(Context mContext) {
        this.mContext = mContext;
    }

    public Context getCurrentContext() {
        return mContext;
    }

    public HomeAstroDetailModel getAstrologerHomeDetailModel() {
        return astrologerHomeDetailModel;
    }

    public void setAstrologerHomeDetailModel(HomeAstroDetailModel astrologerHomeDetailModel) {
        this.astrologerHomeDetailModel = astrologerHomeDetailModel;
    }

    public AstrologerDetailModel getAstrologerDetailModel() {
        return astrologerDetailModel;
    }

    public void setAstrologerDetailModel(AstrologerDetailModel astrologerDetailModel) {
        this.astrologerDetailModel = astrologerDetailModel;
    }

    public OtherAstroList getOtherAstroList() {
        return otherAstroList;
    }

    public void setOtherAstroList(OtherAstroList astroLists) {
        this.otherAstroList = astroLists;
    }

    public boolean isAppRunning() {
        return isAppRunning;
    }

    public void setIsAppRunning(boolean value) {
        this.isAppRunning = value;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so anything that runs later in this method, and every later component,
        // can reach the instance through getInstance.
        mInstance = this;
        context = getApplicationContext();
        // After this call, every activity's resume and pause reach this object, and those two
        // callbacks drive the network receiver.
        registerActivityLifecycleCallbacks(this);
        TypefaceUtil.overrideFont(getApplicationContext());
        ctf = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        Logger.toggleFileLogging(this,true);
        // Updates the security provider through Google Play services. Any failure here, including
        // a missing TLSv1.2 context, is only printed, so app startup continues.
        try {
            ProviderInstaller.installIfNeeded(getApplicationContext());
            SSLContext sslContext;
            sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static synchronized ApplicationClass getInstance() {
        return mInstance;
    }
    /**
     * Built on first use. The HurlStack rewriter sends every request URL through backendUrl before
     * the connection is opened.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null)
            mRequestQueue = Volley.newRequestQueue(this, new HurlStack(ApplicationClass::backendUrl));
        return mRequestQueue;
    }

    /**
     * Where the system property astrochat.backend holds a base URL (e.g. http://127.0.0.1:8080), it takes
     * the place of the scheme, host and port of a backend URL (ws/wss for a websocket); unset, the URL
     * stays as written.
     */
    public static String backendUrl(String url) {
        String base = System.getProperty("astrochat.backend");
        // URLs that are not http, https, ws or wss are returned unchanged, as are all URLs when
        // the property is unset or empty.
        if (base == null || base.isEmpty() || url == null || !url.matches("(?i)(https?|wss?)://.*"))
            return url;
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return (url.regionMatches(true, 0, "ws", 0, 2) ? base.replaceFirst("^http", "ws") : base)
                + (path < 0 ? "" : url.substring(path));
    }
    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }
    /**
     * Does nothing if no request was ever queued, rather than building a queue just to cancel it.
     */
    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null)
            mRequestQueue.cancelAll(tag);
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.mCurrentActivity = currentActivity;
    }

    /**
     * The app's default preferences; the token service writes Constants.TOKEN into these same
     * preferences.
     */
    public SharedPreferences getSharedPreferences(){
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    public Context getContext(){
        return context;
    }

    public void setCurrentFragment(Fragment fragment) {
        this.mCurrentfragment = fragment;
    }

    public Fragment getCurrentfragment() {
        return mCurrentfragment;
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    public void onActivityStarted(Activity activity) {

    }

    public void onActivityResumed(Activity activity) {
        // Paired with the unregister in onActivityPaused, so each resume adds one registration and
        // the next pause removes it.
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void onActivityPaused(Activity activity) {
        // unregisterReceiver throws when the receiver is not registered, which is why it must stay
        // paired with the register on resume.
        unregisterReceiver(networkReceiver);
    }

    public void onActivityStopped(Activity activity) {
    }
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }
    public void onActivityDestroyed(Activity activity) {
    }

    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // TRIM_MEMORY_UI_HIDDEN arrives when the app's UI has moved to the background. The app is
        // then marked as not running, and for user type "2" the socket is disconnected unless a
        // call screen is current.
        if(level == TRIM_MEMORY_UI_HIDDEN){
            getInstance().setIsAppRunning(false);
            if(Constants.getUserType(this).equalsIgnoreCase("2")&&!(getInstance().getCurrentActivity() instanceof CallActivity)){
                    Log.d("ActivityState: ","OnTrimMemory");
                     ConnectActivity.socketDisconnectLogOut();
            }
        }

    }
    /**
     * On loss of connectivity it shows a no-network dialog that cannot be cancelled by touching
     * outside it. On reconnect it dismisses the dialog and asks the current activity to refresh
     * its data. Any exception in either path is printed and swallowed.
     */
    public BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Reused only while it is showing. Otherwise it is built again, so it is tied to
                // the activity that is current at this broadcast.
                if (dialog == null || !dialog.isShowing()) {
                    dialog = UtilityClass.openNoNetworkDialog(getCurrentActivity());
                    Log.d("Alex",getCurrentActivity().getLocalClassName());
                }
                // Read before the branch. When offline, the same value is written back through the
                // current activity; when online, it is cleared to an empty string.
                String lastDateTime = Constants.getDateTime();
                if (!Constants.isConnected(ApplicationClass.getInstance().getApplicationContext())) {
                    Log.d("receiver", "receiver if");
                    Constants.setDateTime(getCurrentActivity(), lastDateTime);
                    if (dialog != null) {
                        if (!dialog.isShowing()) {
                            dialog.setCanceledOnTouchOutside(false);
                            // Showing a dialog on a missing or finishing activity would fail, so
                            // the dialog then stays hidden.
                            if (getCurrentActivity() != null && !getCurrentActivity().isFinishing())
                                dialog.show();
                        }
                    }
                } else {
                    Log.d("receiver", "receiver else");
                    Constants.setDateTime(getCurrentActivity(), "");
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                            // Only activities that implement NetCloseDataRefresh get the refresh;
                            // for any other activity the cast throws and the catch below absorbs
                            // it.
                            netCloseListener = (NetCloseDataRefresh) getCurrentActivity();
                            if (netCloseListener != null) {
                                netCloseListener.refeshData();
                            }
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Dismisses the caller's dialog and also the shared no-network dialog. Clearing the field
     * makes the receiver build a fresh dialog for the activity that is current next time.
     */
    public void dismissSlowNetworkDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
            this.dialog = null;
        }

    }
    public void cancelPendingRequests() {
    }


    public void fetchPromotionalData(String popUpId) {

        // When offline the method returns without touching the flag, so a later call can try
        // again.
        if(Constants.isConnected(this)) {
            if(fetchPromoDetails){
                return;
            }
            // Set before the request and never reset in this class, so later calls return early
            // unless other code clears the flag.
            fetchPromoDetails = true;
            VolleyInvokeWebService volleyService = new VolleyInvokeWebService(this, VolleyInvokeWebService.JSON_TYPE_REQUEST, new VolleyResponseInterface() {
                @Override
                public void onJsonResponse(JSONObject response,int tag){
                    // The image is downloaded on a background thread; the popup only appears if
                    // the bitmap decodes.
                    DownloadImage img = new DownloadImage(response,response.optString("imgUrl"));
                    LogConfig.logd("#astros","Response of tag 1101"+response);
                    img.execute();
                }

                @Override
                public void onJsonArrayResponse(JSONArray response,int tag){}

                @Override
                public void onStatusCodeResponse(int message,int tag){

                }

                @Override
                public void onStringResponse(String response,int tag){

                }

                @Override
                public void onError(VolleyError error,int tag){

                }
            }, Request.Method.GET);
            // The reply comes back through onJsonResponse with tag 1101; errors and other reply
            // types are ignored.
            volleyService.hitHeaderService("https://app.backend.example/api/getPromotionalPopup?popupId=" + popUpId + "&deviceId=" + Constants.getOldDeviceId(this) + "&userId=" + Constants.getUserInfo(this), null, 1101);
        }
    }


    /**
     * Downloads the popup image to check that it loads, then hands the popup the JSON and the
     * image URL rather than the bitmap.
     */
    class DownloadImage extends AsyncTask<String, Void, Bitmap> {
        private JSONObject jsonData;
        private String url;

        DownloadImage(JSONObject json,String url){
            this.jsonData=json;
            this.url=url;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... URL) {

            // The execute arguments are ignored; the URL comes from the constructor.
            String imageURL = url;
            Bitmap bitmap = null;
            try {
                // Download Image from URL
                try (InputStream input = new java.net.URL(imageURL).openStream()) {
                    // Decode Bitmap
                    bitmap = BitmapFactory.decodeStream(input);
                }
            } catch (Exception e) {
                // A failed download leaves the bitmap null, and so does data that decodeStream
                // cannot decode, so either way no popup is shown.
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // The popup is kept off call and OTP screens. A null current activity passes both
            // instanceof checks and then fails at getFragmentManager inside the try.
            if(result!=null && !(getCurrentActivity() instanceof CallActivity) && !(getCurrentActivity() instanceof RevampOTPActivity)) {
                try {
                    final FragmentManager fm = getCurrentActivity().getFragmentManager();
                    PromotionalPopUp promotionalPopUp = new PromotionalPopUp();
                    Bundle args = new Bundle();
                    // The whole response is passed as a string for the popup fragment to parse.
                    args.putString("data", String.valueOf(jsonData));
                    args.putString("image", url);
                    promotionalPopUp.setArguments(args);
                    promotionalPopUp.show(fm, "promotion_popup");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
