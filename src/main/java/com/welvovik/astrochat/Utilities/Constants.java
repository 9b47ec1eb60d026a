/*
 * Gathers the app's shared constants, among them endpoint addresses, intent extra and preference
 * key names and numeric analytics codes, alongside static helpers for connectivity checks, device
 * details, relative-time text, keyboard control and navigation to the OTP login screen. Most
 * helpers wrap SharedPreferences. Values go either to the store ApplicationClass exposes or to
 * PreferenceManager's default store, every preference write is committed synchronously, and every
 * preference getter returns a fixed default for a missing key. getDeviceInfo gathers operator,
 * network type and build fields, and getJSONPayload and getJSONPayloadWithOrWithoutPermission
 * flatten them into JSON together with stored login and token values. Many public static non-final
 * fields hold process-wide state that other classes read and reassign; removeUserInfo blanks the
 * in-memory user names and IDs and deletes the stored login keys in one commit.
 */
package com.welvovik.astrochat.Utilities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.welvovik.astrochat.BuildConfig;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.activities.RevampOTPActivity;
import com.welvovik.astrochat.adapters.PermissionListAdapter;
import com.welvovik.astrochat.fragments.ReferralFragment;
import com.welvovik.astrochat.listeners.PermissionFragmentListener;
import com.welvovik.astrochat.models.DeviceDetailModel;
import com.welvovik.astrochat.models.OfferItem;
import com.welvovik.astrochat.other.FetchAddressIntentService;

import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the class is reached by name. Static field initializers such as
 * CONTACT_VERIFIED and the external storage paths run once, when the class is first loaded.
 */
public class Constants {
    /**
     * A full address ending in "?", so a query string can follow directly without another
     * separator.
     */
    public static final String FILTER_LIST = "https://app.service.example/api/astroFilters?";
    public static final String BASE = "https://app.service.example/";
    /**
     * Prefix for the many constants below that are built as BASE_URL plus a path; for example
     * GET_CART becomes this prefix followed by "getOrderItms?". Because it is a final literal,
     * those final concatenations are compile-time constants and are inlined into the classes that
     * use them. BASE_URL_TEST holds the identical string.
     */
    public static final String BASE_URL = "https://app.service.example/api/";
    public static final String BASE_URL_TEST = "https://app.service.example/api/";
    /**
     * Constants like this one hold only a relative path, often ending in "?", with no host.
     * Nothing in this class joins them to BASE_URL, so a usable address needs a prefix added where
     * the request is built.
     */
    public static final String EDIT_QA = "editQA?";
    public static final String GET_CHAT_LIST = "chatlist?";
    public static final String GET_ORDER_HISTORY = "https://app.service.example/api/getMyOrders";
    public static final String GET_ORDER_HISTORY_DETAIL = "https://app.service.example/api/getMyOrderDetail";
    public static final String GET_MY_ADDRESS = "https://app.service.example/api/getOrderAddress";
    public static final String ADD_ADDRESS_URL = "https://app.service.example/api/addUserAddress";
    public static final String EDIT_ADDRESS_URL = "https://app.service.example/api/editUserAddress";
    public static final String DELETE_ADDRESS_URL = "https://app.service.example/api/deleteUserAddress";
    public static final String SELECT_ADDRESS_URL = "https://app.service.example/api/updateOrderAddress";
    public static final String GET_COUNTRY_URL = "https://app.service.example/api/locationList?";
    /**
     * Unlike GET_COUNTRY_URL, this address already carries a fixed countryId query value, so no
     * parameter is needed to select the country.
     */
    public static final String GET_CITY_URL = "https://app.service.example/api/locationList?countryId=101";
    public static final String CALCULATE_KUNDALI_URL = "https://app.service.example/api/locationList";

    /**
     * Maps the active network to a short label: "Wifi", "2G", "3G", "4G", "0" for a connected
     * network of any other type, and "" when offline or when the mobile subtype is not listed.
     * getDeviceInfo stores the result as the network type, and both JSON payload builders send it
     * under "network".
     */
    public static String getNetworkType(Context context) {
        // The ConnectivityManager comes from the ApplicationClass context. The context argument is
        // never read, so the argument's lifetime does not matter here.
        ConnectivityManager cm = (ConnectivityManager) ApplicationClass.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // activeNetwork is null when there is no network, so the null check comes first. A network
        // that exists but is not connected also falls through to the final empty string.
        if (activeNetwork != null && activeNetwork.isConnected()) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                return "Wifi";
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                // The subtype refines TYPE_MOBILE only; for example NETWORK_TYPE_HSPAP returns
                // "3G" and NETWORK_TYPE_LTE returns "4G".
                switch (activeNetwork.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return "2G";

                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        return "3G";
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return "4G";

                    // A subtype missing from these cases, such as NETWORK_TYPE_NR, yields the same
                    // empty string as having no connection, so a caller cannot tell the two apart
                    // from the result.
                    default:
                        return "";
                }
            } else
                return "0";
        }
        return "";
    }

    /**
     * Returns the screen density in dots per inch for the window the context belongs to, for
     * example 480 on an xxhdpi screen, or 0 when the metrics cannot be read.
     */
    public static int getDeviceDensityResolution(Context context) {

        try {
            // The cast below requires an Activity. Any other context, such as the application
            // context, throws ClassCastException, and the catch turns that into the 0 result.
            DisplayMetrics metric = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay()
                    .getMetrics(metric);
            return metric.densityDpi;
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    /**
     * Delegates to getTimeAgo, so it accepts seconds as well as milliseconds and returns the same
     * relative text or clock text.
     */
    public static String getTimeFromMillisectonds(long millisectons) {

        return getTimeAgo(millisectons);
    }

    /**
     * A public mutable flag with no synchronization. Any class may set it, and the value lasts
     * only for the life of the process.
     */
    public static boolean busy = false;

    /**
     * Millisecond units for getTimeAgo's thresholds. The largest, DAY_MILLIS, is 86,400,000 and
     * fits in an int; the differences compared against these units are longs.
     */
    private static final int SECOND_MILLIS = 1000;
    private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final int DAY_MILLIS = 24 * HOUR_MILLIS;


    /**
     * Creates a new Calendar in the default time zone and locale; its getTime gives the current
     * instant, the same as new Date().
     */
    public static Date currentDate() {
        Calendar calendar = Calendar.getInstance();
        return calendar.getTime();
    }

    /**
     * Writes to the ApplicationClass store, not to PreferenceManager's default one, using commit.
     * commit blocks the calling thread until the write reaches storage.
     */
    public static void saveSocialImageURL(String URL) {
        SharedPreferences.Editor spEditor = ApplicationClass.getInstance().getSharedPreferences().edit();
        spEditor.putString(ConstantMsg.SOCIAL_IMG_URL, URL);
        spEditor.commit();
    }

    /**
     * Returns "" when no URL has been saved.
     */
    public static String getSocialImageURL() {
        SharedPreferences mSharedPreferences = ApplicationClass.getInstance().getSharedPreferences();
        return mSharedPreferences.getString(ConstantMsg.SOCIAL_IMG_URL, "");
    }

    /**
     * Uses the same store as saveSocialImageURL, under the ConstantMsg.EMAIL key; getEmail returns
     * "" until this method has been called.
     */
    public static void saveEmail(String email) {
        SharedPreferences.Editor spEditor = ApplicationClass.getInstance().getSharedPreferences().edit();
        spEditor.putString(ConstantMsg.EMAIL, email);
        spEditor.commit();
    }

    public static String getEmail() {
        SharedPreferences mSharedPreferences = ApplicationClass.getInstance().getSharedPreferences();
        return mSharedPreferences.getString(ConstantMsg.EMAIL, "");
    }

    /**
     * Stores the flag under ConstantMsg.OLD_USER in the ApplicationClass store; getOldUser reads
     * false until this method has stored a value.
     */
    public static void saveOldUser(boolean oldUser) {
        SharedPreferences.Editor spEditor = ApplicationClass.getInstance().getSharedPreferences().edit();
        spEditor.putBoolean(ConstantMsg.OLD_USER, oldUser);
        spEditor.commit();
    }

    public static boolean getOldUser() {
        SharedPreferences mSharedPreferences = ApplicationClass.getInstance().getSharedPreferences();
        return mSharedPreferences.getBoolean(ConstantMsg.OLD_USER, false);
    }

    /**
     * Stored in the ApplicationClass store under ConstantMsg.SOCIAL_LOGIN; getSocialLoginStatus
     * defaults to false.
     */
    public static void saveSocialLoginStatus(boolean status) {
        SharedPreferences.Editor spEditor = ApplicationClass.getInstance().getSharedPreferences().edit();
        spEditor.putBoolean(ConstantMsg.SOCIAL_LOGIN, status);
        spEditor.commit();
    }

    public static boolean getSocialLoginStatus() {
        SharedPreferences mSharedPreferences = ApplicationClass.getInstance().getSharedPreferences();
        return mSharedPreferences.getBoolean(ConstantMsg.SOCIAL_LOGIN, false);
    }

    /**
     * Stored under ConstantMsg.RATE_ON_PLAYSTORE_STATUS; getRatingStatus reads false until a value
     * is saved.
     */
    public static void saveRatingStatus(boolean status) {
        SharedPreferences.Editor spEditor = ApplicationClass.getInstance().getSharedPreferences().edit();
        spEditor.putBoolean(ConstantMsg.RATE_ON_PLAYSTORE_STATUS, status);
        spEditor.commit();
    }

    public static boolean getRatingStatus() {
        SharedPreferences mSharedPreferences = ApplicationClass.getInstance().getSharedPreferences();
        return mSharedPreferences.getBoolean(ConstantMsg.RATE_ON_PLAYSTORE_STATUS, false);
    }

    /**
     * The Into* pairs each store one boolean, under ConstantMsg.IntroScreen, IntroDetailPage and
     * IntroShopPage. Each getter reads false until its setter runs, so a fresh install starts with
     * all three false.
     */
    public static void saveIntoScreen(boolean status) {
        SharedPreferences.Editor spEditor = ApplicationClass.getInstance().getSharedPreferences().edit();
        spEditor.putBoolean(ConstantMsg.IntroScreen, status);
        spEditor.commit();
    }

    public static boolean getIntoScreen() {
        SharedPreferences mSharedPreferences = ApplicationClass.getInstance().getSharedPreferences();
        return mSharedPreferences.getBoolean(ConstantMsg.IntroScreen, false);
    }

    public static void saveIntoDetailPage(boolean status) {
        SharedPreferences.Editor spEditor = ApplicationClass.getInstance().getSharedPreferences().edit();
        spEditor.putBoolean(ConstantMsg.IntroDetailPage, status);
        spEditor.commit();
    }

    public static boolean getIntoDetailPage() {
        SharedPreferences mSharedPreferences = ApplicationClass.getInstance().getSharedPreferences();
        return mSharedPreferences.getBoolean(ConstantMsg.IntroDetailPage, false);
    }

    public static void saveIntoShopPage(boolean status) {
        SharedPreferences.Editor spEditor = ApplicationClass.getInstance().getSharedPreferences().edit();
        spEditor.putBoolean(ConstantMsg.IntroShopPage, status);
        spEditor.commit();
    }

    public static boolean getIntoShopPage() {
        SharedPreferences mSharedPreferences = ApplicationClass.getInstance().getSharedPreferences();
        return mSharedPreferences.getBoolean(ConstantMsg.IntroShopPage, false);
    }

    /**
     * The key "showTip" is a literal rather than a ConstantMsg field, so any other code that reads
     * it must spell it the same way. isShowToolTip defaults to false.
     */
    public static void setToolTip(boolean showTool) {
        SharedPreferences.Editor spEditor = ApplicationClass.getInstance().getSharedPreferences().edit();
        spEditor.putBoolean("showTip", showTool);
        spEditor.commit();
    }

    public static boolean isShowToolTip() {
        SharedPreferences mSharedPreferences = ApplicationClass.getInstance().getSharedPreferences();
        return mSharedPreferences.getBoolean("showTip", false);
    }

    /**
     * Stores a count under the literal key "NotificationAlert"; getNotificationAlert returns 0
     * until a value has been saved.
     */
    public static void saveNotificationAlert(int count) {
        SharedPreferences.Editor spEditor = ApplicationClass.getInstance().getSharedPreferences().edit();
        spEditor.putInt("NotificationAlert", count);
        spEditor.commit();
    }

    public static int getNotificationAlert() {
        SharedPreferences mSharedPreferences = ApplicationClass.getInstance().getSharedPreferences();
        return mSharedPreferences.getInt("NotificationAlert", 0);
    }

    /**
     * Turns a timestamp into relative text such as "5 minutes ago" by comparing it with the
     * current time from currentDate. A timestamp in the future, or one that is not positive, comes
     * back as clock text instead.
     */
    public static String getTimeAgo(long time) {
        // The threshold is 10^12. Smaller values are taken as seconds and scaled, so 1,500,000
        // becomes 1,500,000,000 milliseconds before the comparison.
        if (time < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            time *= 1000;
        }

        long now = currentDate().getTime();
        // A zero or negative value, or one ahead of the device clock, has no age to report, so it
        // is formatted as a time of day in the default time zone.
        if (time > now || time <= 0) {
            Date date = new Date(time);
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm a");
            return sdf.format(date);
        }

        // The thresholds are checked in ascending order and the first match wins. For example, a
        // diff of 5 hours (18,000,000 ms) fails every test up to 90 minutes and gives 18,000,000 /
        // 3,600,000 = "5 hours ago".
        final long diff = now - time;
        if (diff < MINUTE_MILLIS) {
            return "moments ago";
        } else if (diff < 2 * MINUTE_MILLIS) {
            return "a minute ago";
        } else if (diff < 50 * MINUTE_MILLIS) {
            return diff / MINUTE_MILLIS + " minutes ago";
        } else if (diff < 90 * MINUTE_MILLIS) {
            return "an hour ago";
        } else if (diff < 24 * HOUR_MILLIS) {
            return diff / HOUR_MILLIS + " hours ago";
        } else if (diff < 48 * HOUR_MILLIS) {
            return "Yesterday";
        } else {
            return diff / DAY_MILLIS + " days ago";
        }
    }

    //////////////////////////constants//////////////////////////////////
    public static final String DEFAULT_FONT = "SERIF";
    /**
     * The asset path of a font file; DEFAULT_FONT names a family rather than a file.
     */
    public static final String REQUIRED_FONT = "fonts/Roboto-Regular.ttf";
    /////////////////////////////////////////////////////////////////////

    public static final String REQUST_OTP_URL = "senduserotp/";
    /**
     * These OTP and reset paths end in "/" rather than "?", so a value placed after them forms a
     * further path segment.
     */
    public static final String VERIFY_OTP = "validateotp/";
    public static final String SIGN_UP = "https://app.service.example/api/userSignUp";
    public static final String RESEND_OTP = "resenduserotp/";
    public static final String RESET_PASSWORD = "users/passwordreset/";
    public static final String SEND_NAME_OTP = "contact/";
    /**
     * Non-final, so it is computed when the class initializes and can be reassigned at run time,
     * unlike the final BASE_URL concatenations.
     */
    public static String CONTACT_VERIFIED = BASE_URL + "contactVerified/";
    public static final String GET_BLOG_DETAILS = BASE_URL + "getVideoDetailById";
    public static final String MANAGE_ACCOUNT = BASE_URL + "userSignUp";
    public static String ADVERTISING_ID = "advertisingId";

    /**
     * True only when an active network exists and reports itself both available and connected. Any
     * exception is logged to Crashlytics and printed, and the result stays false.
     */
    public static boolean isConnected(Context ctx) {
        boolean isConnected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null && ni.isAvailable() && ni.isConnected())
                isConnected = true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.getMessage());
            e.printStackTrace();
        }
        return isConnected;
    }

    /**
     * Scans every network through the deprecated getAllNetworkInfo and returns true if any network
     * whose type name equals "WIFI", ignoring case, is connected. The loop keeps going after a
     * match but cannot reset the flag.
     */
    public static boolean isWiFiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfo = cm.getAllNetworkInfo();
        boolean isWiFi = false;
        for (NetworkInfo ni : networkInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI")) {
                if (ni.isConnected())
                    isWiFi = true;
            }
        }
        return isWiFi;
    }

    /**
     * Uses the same scan as isWiFiConnected but matches the type name "MOBILE"; when there are
     * several mobile networks, one connected entry is enough for true.
     */
    public static boolean isMobileNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfo = cm.getAllNetworkInfo();
        boolean isMobileNetwork = false;
        for (NetworkInfo ni : networkInfo) {
            if (ni.getTypeName().equalsIgnoreCase("MOBILE")) {
                if (ni.isConnected())
                    isMobileNetwork = true;
            }
        }
        return isMobileNetwork;
    }

    /**
     * Combines three checks: an active network exists, it is connected, and isConnectionFast
     * accepts its type and subtype. Any check that fails gives false.
     */
    public static boolean isConnectedFast(Context context) {
        NetworkInfo info = Constants.getNetworkInfo(context);
        return (info != null && info.isConnected() && Constants.isConnectionFast(info.getType(), info.getSubtype()));
    }

    /**
     * A thin wrapper returning the active NetworkInfo, which is null when nothing is active.
     * Callers must check for null, as isConnectedFast and getInternetSpeedWifiData do.
     */
    public static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    /**
     * Any Wi-Fi connection counts as fast. A mobile connection is fast only for the listed
     * subtypes, so (TYPE_MOBILE, NETWORK_TYPE_LTE) gives true while (TYPE_MOBILE,
     * NETWORK_TYPE_EDGE) or an unlisted subtype gives false. Every other type, such as ethernet,
     * also gives false.
     */
    public static boolean isConnectionFast(int type, int subType) {
        if (type == ConnectivityManager.TYPE_WIFI) {
            return true;
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            switch (subType) {
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return true;
                default:
                    return false;
            }
        } else {
            return false;
        }
    }

    // mobile rx byte count from the previous call
    static final double[] RXOld = {0};

    /**
     * For Wi-Fi, returns the link speed that WifiInfo reports. For mobile, returns how much the
     * device's mobile receive-byte counter has grown since the previous call, divided by 1024. Any
     * other case returns 0.
     */
    public static double getInternetSpeedWifiData() {
        double downloadSpeed = 0;
        NetworkInfo networkInfo = Constants.getNetworkInfo(ApplicationClass.getInstance().getContext());
        // getNetworkInfo returns getActiveNetworkInfo unchanged, which is null when the device is
        // offline; no network then gives a speed of 0.
        int netType = networkInfo != null ? networkInfo.getType() : -1;
        if (netType == ConnectivityManager.TYPE_WIFI) {
            WifiManager wifiManager = (WifiManager) ApplicationClass.getInstance().getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                downloadSpeed = wifiInfo.getLinkSpeed();
                Log.d("Network_speed: ", "Wifi Speed: " + downloadSpeed);
            }
        } else if (netType == ConnectivityManager.TYPE_MOBILE) {
            // TrafficStats counts the bytes received over mobile. Subtracting the stored previous
            // reading and then saving the new one makes consecutive calls measure the interval
            // between them; readings of 2,048,000 then 2,150,400 give 102,400 / 1024 = 100.
            double RX = TrafficStats.getMobileRxBytes();
            downloadSpeed = RX - RXOld[0];
            Log.e("#Astroos", "" + downloadSpeed);
            RXOld[0] = RX;
            downloadSpeed = downloadSpeed / 1024;
        }
        return downloadSpeed;
    }

    // wifi link speed, or a fixed estimate per mobile network type
    public static int findConnectionType(int netType, int speedType) {
        // Expects a ConnectivityManager type and a TelephonyManager subtype, as
        // NetworkInfo.getType and getSubtype return them. For example, (TYPE_MOBILE,
        // NETWORK_TYPE_HSDPA) gives 2000, and any type other than Wi-Fi or mobile gives 0.
        int downloadSpeed = 0;
        if (netType == ConnectivityManager.TYPE_WIFI) {
            WifiManager wifiManager = (WifiManager) ApplicationClass.getInstance().getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                // Uses the link speed WifiManager reports for the current connection; if
                // getConnectionInfo returns null, the result stays 0.
                downloadSpeed = wifiInfo.getLinkSpeed();
                Log.d("Network_speed: ", "Wifi Speed: " + downloadSpeed);
            }
        } else if (netType == ConnectivityManager.TYPE_MOBILE) {

            // Each listed subtype maps to one fixed figure, which is logged and then returned;
            // none of the figures is measured.
            switch (speedType) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    downloadSpeed = 50;
                    Log.d("Network_speed: ", "mobile Speed: " + downloadSpeed);
                    break;

                case TelephonyManager.NETWORK_TYPE_CDMA:
                    downloadSpeed = 14;
                    Log.d("Network_speed: ", "mobile Speed: " + downloadSpeed);
                    break;

                case TelephonyManager.NETWORK_TYPE_EDGE:
                    downloadSpeed = 50;
                    Log.d("Network_speed: ", "mobile Speed: " + downloadSpeed);
                    break;

                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    downloadSpeed = 400;
                    Log.d("Network_speed: ", "mobile Speed: " + downloadSpeed);
                    break;

                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    downloadSpeed = 600;
                    Log.d("Network_speed: ", "mobile Speed: " + downloadSpeed);
                    break;

                case TelephonyManager.NETWORK_TYPE_GPRS:
                    downloadSpeed = 100;
                    Log.d("Network_speed: ", "mobile Speed: " + downloadSpeed);
                    break;

                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    downloadSpeed = 2000;
                    Log.d("Network_speed: ", "mobile Speed: " + downloadSpeed);
                    break;

                case TelephonyManager.NETWORK_TYPE_HSPA:
                    downloadSpeed = 700;
                    Log.d("Network_speed: ", "mobile Speed: " + downloadSpeed);
                    break;

                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    downloadSpeed = 1000;
                    Log.d("Network_speed: ", "mobile Speed: " + downloadSpeed);
                    break;

                case TelephonyManager.NETWORK_TYPE_UMTS:
                    downloadSpeed = 400;
                    Log.d("Network_speed: ", "mobile Speed: " + downloadSpeed);
                    break;

                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    downloadSpeed = 1000;
                    Log.d("Network_speed: ", "mobile Speed: " + downloadSpeed);
                    break;

                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    downloadSpeed = 5000;
                    Log.d("Network_speed: ", "mobile Speed: " + downloadSpeed);
                    break;

                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    downloadSpeed = 10000;
                    Log.d("Network_speed: ", "mobile Speed: " + downloadSpeed);
                    break;

                case TelephonyManager.NETWORK_TYPE_IDEN:
                    downloadSpeed = 25;
                    Log.d("Network_speed: ", "mobile Speed: " + downloadSpeed);
                    break;

                case TelephonyManager.NETWORK_TYPE_LTE:
                    downloadSpeed = 10000;
                    Log.d("Network_speed: ", "mobile Speed: " + downloadSpeed);
                    break;

                // An unlisted subtype gives 0, the same as an unknown network type.
                default:
                    downloadSpeed = 0;
                    Log.d("Network_speed: ", "mobile Speed: Default: " + downloadSpeed);
                    break;

            }
        } else {
            downloadSpeed = 0;
            Log.d("Network_speed: ", "mobile Speed: Data Type not found: " + downloadSpeed);
        }
        return downloadSpeed;
    }

    /////////////////////////////// KUNDALI CONSTANTS ///////////////////////////////

    public static final String FROM_YANTRA_DETAILS = "fromYantraDetails";
    /**
     * The preference key that getCountryCode reads and setCountryCode writes.
     */
    public static final String COUNTRY_CODE = "country_code";
    /**
     * userLoginWithCartFromDetails passes this request code to startActivityForResult, so the
     * matching onActivityResult has to compare against this value.
     */
    public static final int FROM_YANTRA_DETAILS_REQUEST_CODE = 5001;
    public static final int FROM_YANTRA_DETAILS_RESULT_CODE = 5005;

    public static final String FETCH_KUNDALI_URL = "https://app.service.example/api/locationList";
    public static final String DELETE_KUNDALI_URL = "https://app.service.example/api/locationList";
    public static final String GET_SAVED_KUNDALI_LIST_URL = "https://app.service.example/api/get_prev_saved_kundali";
    /**
     * The preference key that getMobileNumber reads from the ApplicationClass store; both JSON
     * payloads send that value as "phoneNumber".
     */
    public static final String MOBILE_NUMBER = "mobileNumber";

    /////////////////////////////////////////////////////////////////////////////////////


    ////////////////////////////constants of fcm tracker//////////////////////////////////

    //screens
    public static final String PAYMENT_CALL_FCM = "5";
    /**
     * Tracker screen and action codes are numbered within each group, so the same string recurs
     * across groups; "4", for example, appears for several screens and actions. A code has meaning
     * only together with its screen.
     */
    public static final String PAYMENT_SCREEN_FCM = "4";
    public static final String ASTRO_PROFILESCREEN_FCM = "2";
    public static final String CATEGORY_SCREEN_FCM = "1";
    public static final String TIPS_SCREEN_FCM = "3";
    public static final String ASTRO_PROFILE_SCREEN = "2";
    public static final String CATEGORY_SCREEN = "3";
    public static final String USER_HOME_SCREEN = "1";
    public static final String FILTER_SCREEN = "7";
    public static final String FOLLOWING_SCREEN = "5";
    public static final String PAYMENT_SCREEN = "6";
    public static final String BACKGROUND_SCREEN = "8";
    public static final String ASTRO_DASHBOARD = "14";
    public static final String MENU_BAR = "4";
    public static final String VIDEOCALL_SCREEN = "4";
    public static final String START_SCREEN = "11";
    public static final String RESTART_SCREEN = "9";
    public static final String KILL_SCREEN = "10";
    public static final String TIPS = "10";
    public static final String USER_MANAGE = "5";
    public static final String FOLLOWING = "9";
    public static final String FILTER = "13";
    public static final String CATEGORY = "12";
    public static final String PURCHASE_HISTORY = "8";
    public static final String USER_CALL_SCREEN = "12";
    public static final String LOGIN_SCREEN = "13";
    public static final String PAYMENT = "14";
    public static final String WEB_PAYMENT = "15";
    public static final String ASTRO_DETAIL = "17";
    public static final String LOGIN = "19";
    public static final String SIGNUP = "20";
    /**
     * Built from BASE_URL like the other absolute endpoints, unlike the relative paths around it.
     */
    public static final String APP_POST_CALL_RTAE_URL = BASE_URL + "astroCallRatingV2";

    // Browser or App
    public static final String playstore = "1";
    /**
     * Origin codes: "1" for the store, "2" for a browser and "3" for the app itself, following the
     * field names.
     */
    public static final String browser = "2";
    public static final String application = "3";
    /**
     * Non-final, so any class can change it even though its name reads like a constant;
     * LANDING_SCREEN, next to it, is final.
     */
    public static String LANDING_HOME_FRAGMENT = "LANDING_HOME_FRAGMENT";
    public static final String LANDING_SCREEN = "LANDING_SCREEN";


    //payment screen
    public static final String PAYMENT_SCREEN_OPEN = "1";
    /**
     * Action codes restart at "1" for each screen, so they are unique only within the payment
     * group.
     */
    public static final String PAYMENT_SCREEN_PACKAGE_CLICK = "2";
    public static final String PAYMENT_SCREEN_APPLY_COUPON = "3";
    public static final String PAYMENT_SCREEN_PROCEED_CLICK = "4";
    public static final String PAYMENT_SCREEN_PAYMENT_METHOD_CLICK = "5";
    public static final String PAYMENT_SCREEN_CLEAR_COUPON = "6";
    public static final String PAYMENT_SCREEN_NETWORK_ON = "7";
    public static final String PAYMENT_SCREEN_NETWORK_OFF = "8";

    /**
     * The exit and sign-out answers share values with other groups; APP_EXIT_YES and
     * PAYMENT_SCREEN_PAYMENT_METHOD_CLICK, for example, are both "5".
     */
    public static final String APP_EXIT_YES = "5";
    public static final String APP_EXIT_NO = "6";

    public static final String APP_SIGNOUT_YES = "7";
    public static final String APP_SIGNOUT_NO = "8";

    //astro detail screen
    public static final String ASTRO_DETAIL_OPEN = "1";
    public static final String ASTRO_DETIL_VIDEO_CLICK = "2";
    public static final String ASTRO_DETAIL_FOLLOW_CLICK = "3";
    public static final String ASTRO_DETAIL_ADD_REVIEW = "4";
    public static final String ASTRO_DETAIL_VIEW_REVIEW = "5";
    public static final String ASTRO_DETAIL_NETWORK_ON = "6";
    public static final String ASTRO_DETAIL_NETWORK_OFF = "7";

    //****web payment screen fcm **/////
    public static final String WEB_PAYMENT_SCREEN_START = "1";
    public static final String WEB_PAYMENT_PAYMENT_CANCEL_YES = "2";
    public static final String WEB_PAYMENT_PAYMENT_CANCEL_NO = "3";
    public static final String WEB_PAYMENT_NETWORK_ON = "4";
    public static final String WEB_PAYMENT_NETWORK_OFF = "5";

    //***category screen **///
    public static final String CAT_SCREEN_OPEN = "1";
    public static final String CAT_SCREEN_SWIPE_CATEGORY = "2";
    public static final String CAT_SCREEN_VIDEO_CALL_CLICK = "3";
    public static final String CAT_SCREEN_ASTRO_DETAIL_CLICK = "4";
    public static final String CAT_SCREEN_CATEGORY_SCROLL = "5";
    public static final String CAT_SCREEN_FILTER_CLICK = "6";
    public static final String CAT_SCREEN_NETWORK_ON = "7";
    public static final String CAT_SCREEN_NETWORK_OFF = "8";

    public static final String FROM_PROFILE = "fromProfile";

    //***filter screen **///
    public static final String FILTER_SCREEN_OPEN = "1";
    public static final String FILTER_SCREEN_APPLY_CLICK = "2";
    public static final String FILTER_SCREEN_CLEAR_CLICK = "3";

    //***following screen **///
    public static final String FOLLOWING_SCREEN_OPEN = "1";
    public static final String FOLLOWING_SCREEN_OPEN_NOTIFICATION_CLICK = "2";

    //***tips screen **///
    public static final String TIPS_SCREEN_OPEN = "1";
    public static final String TIPS_SCREEN_DETAILS_OPEN = "2";

    //***user manage screen **///
    public static final String CLICK_EDIT_PIC = "2";
    public static final String USER_MANAGE_EDIT = "2";
    public static final String USER_MANAGE_SAVE = "3";
    public static final String USER_MANAGE_OPEN = "4";

    //***purchase history screen **///
    public static final String PURCHASE_HISTORY_CALL_DETAILS = "1";
    public static final String PURCHASE_HISTORY_PAYMENT_DETAILS = "2";
    public static final String PURCHASE_HISTORY_PACKAGE_DETAILS = "3";

    // **All **//
    public static final String COMMON_EVENT_SCREEN = "18";
    /**
     * Network-change codes used together with the common event screen code "18".
     */
    public static final String COMMON_EVENT_NETWORK_ON = "1";
    public static final String COMMON_EVENT_NETWORK_OFF = "2";

    //MENU BAR
    public static final String MENU_BAR_OPEN = "1";
    public static final String MENU_BAR_CLOSE = "2";
    public static final String HEADER_NOTIFICATION = "4";
    public static final String HEADER_MENU_BAR_CLICK = "3";
    public static final String MENU_BAR_HOME = "3";
    public static final String MENU_BAR_PAYMENT = "4";
    public static final String MENU_BAR_FOLLOWING = "7";
    public static final String MENU_BAR_TIPS = "6";
    public static final String MENU_BAR_CATEGORIES = "5";
    public static final String MENU_BAR_PROFILE = "11";
    public static final String MENU_BAR_LOGIN_LOGOUT = "10";
    public static final String MENU_BAR_PURCHASE_HISTORY = "8";
    public static final String MENU_BAR_TERMSANDCOND = "12";
    public static final String MENU_BAR_CONTACTUS = "14";
    public static final String MENU_BAR_RATE_US = "13";
    public static final String MENU_BAR_REFER_EARN = "15";
    public static final String MENU_BAR_KUNDALI = "16";
    public static final String MENU_BAR_ACCOUNT = "9";

    //login screen
    public static final String LOGIN_SCREEN_OPEN = "1";
    public static final String LOGIN_FACEBOOK_CLICK = "2";
    public static final String LOGIN_SIGNIN_CLICK = "3";
    public static final String LOGIN_SIGNUP_TEXT_CLICK = "4";
    public static final String LOGIN_FORGOT_PASSWORD = "5";
    public static final String LOGIN_BUTTON_CLICK = "6";
    public static final String LOGIN_NETWORK_ON = "7";
    public static final String LOGIN_NETWORK_OFF = "8";

    //App Open
    public static final String SPLASH_SCREEN = "1";


    //signup screen
    public static final String SIGNUP_OPEN = "1";
    public static final String SIGNUP_FACEBOOK = "2";
    public static final String SIGNUP_GOOGLE_SIGNIN = "3";
    public static final String SIGNUP_LOGIN_TEXT_CLICK = "4";
    public static final String SIGNUP_TandC = "5";
    public static final String SIGNUP_PrivacyPolicy = "6";
    public static final String SIGNUP_BUTTON_CLICK = "7";
    public static final String SIGNUP_NETWORK_ON = "8";
    public static final String SIGNUP_NETWORK_OFF = "9";

    //social login success
    public static final String SOCIAL_LOGIN_SUCCESS = "9";

    //take a tour
    public static final String TAKE_A_TOUR = "2";
    /**
     * TAKE_A_TOUR is the screen code. Step codes 1 to 5 follow the pages in order, and the skip,
     * got-it and network codes come after them.
     */
    public static final String TAKE_TOUR_SCREEN1 = "1";
    public static final String TAKE_TOUR_SCREEN2 = "2";
    public static final String TAKE_TOUR_SCREEN3 = "3";
    public static final String TAKE_TOUR_SCREEN4 = "4";
    public static final String TAKE_TOUR_SCREEN5 = "5";
    public static final String TAKE_TOUR_SCREEN_SKIP = "6";
    public static final String TAKE_TOUR_SCREEN_GOTIT = "7";
    public static final String TAKE_TOUR_SCREEN_NETWORK_ON = "8";
    public static final String TAKE_TOUR_SCREEN_NETWORK_OFF = "9";


    /////////////Action Text for Ecommerce analytics/////////////
    public static final String ECOMMERCE_ACTION_CLICK = "click";
    public static final String ECOMMERCE_ACTION_ADD = "add";
    public static final String ECOMMERCE_ACTION_REMOVE = "remove";
    public static final String ECOMMERCE_ACTION_DETAIL = "detail";
    public static final String ECOMMERCE_ACTION_CHECKOUT = "checkout";
    public static final String ECOMMERCE_ACTION_PURCHASE = "purchase";


    ////////////////////////FCM

    public static final String FCM_PAYMENT_SCREEN = "FCM_PAYMENT_SCREEN";
    public static final String FCM_LOGIN_SCREEN = "FCM_LOGIN";
    public static final String FCM_ASTRO_TV = "FCM_ASTRO_TV";
    public static final String FCM_PREMIUM = "FCM_PREMIUM";
    public static final String FCM_CATEGORY_ASTRO_LISTING = "FCM_CATEGORY_ASTRO_LISTING";
    public static final String FCM_CATEGORY_LANDING = "FCM_CATEGORY_LANDING";
    public static final String FCM_TIPS_SCREEN = "FCM_TIPS_SCREEN";
    public static final String FCM_REFER_FRIEND = "FCM_REFER_FRIEND";
    public static final String FCM_USER_PROFILE = "FCM_USER_PROFILE";
    public static final String FCM_ASTRO_DETAIL = "FCM_ASTRO_DETAIL";
    public static final String FCM_APPOINTMENT = "FCM_APPOINTMENT";
    public static final String FCM_ASTRO_SHOP = "FCM_ASTRO_SHOP";
    public static final String FCM_ASTRO_WALLET = "FCM_ASTRO_WALLET";
    public static final String FCM_ASTRO_KUNDALI = "FCM_ASTRO_KUNDALI";
    public static final String FCM_HOROSCOPE_SCREEN = "FCM_HOROSCOPE_SCREEN";
    public static final String FCM_MY_STUFF_KUNDALI = "FCM_MY_STUFF_KUNDALI";
    public static final String FCM_MY_STUFF_MANTRA = "FCM_MY_STUFF_MANTRA";
    public static final String FCM_FOLLOWING = "FCM_FOLLOWING";
    public static final String FCM_ASTRO_MATCHMAKING = "FCM_ASTRO_MATCHMAKING";
    public static final String FCM_HOME_SCREEN_ONLINE = "FCM_HOME_SCREEN_ONLINE";
    public static final String FCM_HOME_SCREEN_TOPRATED = "FCM_HOME_SCREEN_TOPRATED";
    public static final String FCM_ORDER_STATUS = "FCM_ORDER_STATUS";
    public static final String FCM_VIEW_ALL_ASTRO = "FCM_VIEW_ALL_ASTRO";

    // home screen and background upcoming events fcm
    public static final String HOME_SCREEN_FCM = "HOME_SCREEN";

    //Start Screen Status//
    public static final String HOME_SCREEN_USER = "3";
    /**
     * Home screen codes are 1 for start, 2 for scroll and 3 for user. The online, popular and
     * network groups below continue numbering within the same screen up to 11.
     */
    public static final String HOME_SCREEN_SCROLL = "2";
    public static final String HOME_SCREEN_START = "1";

    //Home Screen Online//
    public static final String HOME_SCREEN_VIDEO_CALL = "4";
    public static final String HOME_SCREEN_VIEW_ALL = "5";
    public static final String HOME_SCREEN_ASTRO_DETAIL = "3";

    //Most Popular//
    public static final String HOME_SCREEN_MOST_POPULAR_SKIP = "6";
    public static final String HOME_SCREEN_RECENT_TALK_SKIP = "7";
    public static final String HOME_SCREEN_MOST_POPULAR_SCROLL = "8";
    public static final String HOME_SCREEN_RECENT_TALK_SCROLL = "9";

    //Network Status//
    public static final String HOME_SCREEN_NETWORK_ON = "10";
    public static final String HOME_SCREEN_NETWORK_OFF = "11";

    // astrologer availability status
    public static final String ASTRO_OFFLINE = "0";
    public static final String ASTRO_AVAILABLE = "1";
    public static final String ASTRO_BUSY = "2";
    public static final String DND_ACTIVATED = "3";


    ///////////////////////////-----------------------------------------------/////////////////

    public static final String GET_NOTIFICATION = "https://app.service.example/api/getNotifications";
    public static final String READ_NOTIFICATION = "https://app.service.example/api/readUpdateNotification";
    public static final String NOTIFICATION_READ = "notificationRead?";

    /**
     * Three versions of the listing path; only V3 lacks the trailing "?".
     */
    public static final String GET_CATEGORY_LIST = "astrologerList?";
    public static final String GET_CATEGORY_LIST_V2 = "astrologerListV2?";
    public static final String GET_CATEGORY_LIST_V3 = "astrologerListV3";
    public static final String GET_ASTRO_PROFILE = "getAstroProfileV2?";
    public static final String ASTRO_FOLLOW = "astrofollow?";
    public static final String ASTRO_FILTERS = "astrofilter?";
    public static final String CONTACT_US = BASE_URL + "contactUs";
    public static final String LOG_OUT_URL = "logout";


    public static final String FOLLOWING_LIST = "astroUserList?";

    public static final String GET_ASTRO_CATEGORY = "videoChat/categoryList?";

    public static final String GET_USER_PROFILE = "getUserProfile?";
    public static final String GET_RECURRING_DETAIL = BASE_URL + "getRecurringDetails?";
    public static final String RECURRING_CONFIRMATION = BASE_URL + "initialRecurringConfirmation?";
    public static final String GET_PRODUCT_DETAIL = BASE_URL + "productDetails?";
    public static final String GET_CART = BASE_URL + "getOrderItms?";
    public static final String DELETE_CART = BASE_URL + "removeFromCart";
    public static final String GET_LOCATION_LIST = "locationList?";

    public static final String FOLLOW_FACEBOOK = "https://www.facebook.com/sample.page";
    public static final String FOLLOW_INSTAGRAM = "https://www.instagram.com/sample.page/";
    public static final String FOLLOW_TWITTER = "https://twitter.com/SamplePage";
    public static final String FOLLOW_LINKEDIN = "https://www.linkedin.com/company/sample-company/";

    // GET PAYMENT HISTORY
    public static final String GET_PAYMENT_HISTORY = "purchaseHistory?";

    public static final String GET_BLOG_LIST = BASE_URL + "getVideoBlogList";
    public static final String GET_FULL_TIPS = "astroTips?";
    public static final String GET_CALL_HISTORY = "userCalls?";
    public static final String GET_ASTRO_LIST_V2 = "astrologerHomeListV3?";

    public static final String GET_ASTRO_REVIEW_DATA = "getRateReviewData?";
    public static final String astrologerRatings = "astrologerRatings?";
    public static final String astrologerReviews = "astrologerReviews?";
    public static final String GET_PACKAGESV2 = BASE_URL + "packagesV2?";
    public static final String PREFERENCE_LIST = BASE_URL + "videoChat/groupedCategoryList?";

    public static final String ZODIAC_LIST = BASE_URL + "zodiacList?";
    public static final String QA_LIST = "QAList?";

    public static final String USER_SIGNUP_V2 = BASE_URL + "userSignUpV2";

    /**
     * Ends with the parameter name and "=", so only the zone ID value remains to be appended.
     */
    public static final String GET_TIME_ZONE_URL = "https://astrologyapi.com/php/getGeoDetails.php?time_zone_id=";
    /**
     * Ends in "?", leaving the whole query string to follow.
     */
    public static final String GET_GOOGLE_TIME_ZONE_ID = "https://maps.googleapis.com/maps/api/timezone/json?";

    public static final String ADDTOCART = BASE_URL + "addToCart?";
    public static final String APPLYREFERRAL = "applyReferral";
    public static final String REDEEMBIRTHDAY = "redeemBirthday?";

    public static String ASTRO_AVAILABILITY = BASE_URL + "astroAvailability?";
    public static final String ASTRO_FCM_DEVICE_DATA = BASE_URL + "astroDeviceInfo";

    public static final String SWITCH_EVENT = "switch_event";

    /**
     * Integer result codes, 0 for success and 1 for failure, declared beside the extra keys below.
     */
    public static final int SUCCESS_RESULT = 0;
    public static final int FAILURE_RESULT = 1;
    /**
     * Prefix for the five extra keys below, so each key is this string plus a suffix such as
     * ".RECEIVER". Changing the prefix renames all five at once.
     */
    public static final String PACKAGE_NAME =
            "com.google.android.gms.location.sample.locationaddress";
    public static final String RECEIVER = PACKAGE_NAME + ".RECEIVER";
    public static final String RESULT_DATA_KEY = PACKAGE_NAME + ".RESULT_DATA_KEY";
    /**
     * The key under which startIntentService puts the Location for FetchAddressIntentService.
     */
    public static final String LOCATION_DATA_EXTRA = PACKAGE_NAME + ".LOCATION_DATA_EXTRA";
    public static final String LOCATION_LATITUDE_DATA = PACKAGE_NAME + ".LATITUDE_DATA";
    public static final String LOCATION_LONGITUDE_DATA = PACKAGE_NAME + ".LONGITUDE_DATA";
    /**
     * A mutable static that starts as "Location". It is unrelated to the COUNTRY_CODE preference
     * key that getCountryCode uses.
     */
    public static String countryCode = "Location";


    /**
     * These flags and the position counter are public, static and non-final. The process has one
     * shared copy, with no locking, and the values shown return only when the process starts
     * again.
     */
    public static boolean isCancelled = false;
    public static boolean locationEnabled = false;

    public static int position = 0;

    public static boolean flagCategory = false;

    /**
     * Although non-final, these two hold the preference key names "userType" and "astroId", which
     * setUserInfoAstro, getUserType, getAstroId and removeUserInfo use. Reassigning either would
     * redirect every read and write of that key.
     */
    public static String userType = "userType";
    public static String astroId = "astroId";

    /**
     * The preference key for the push token that both JSON payload builders read; setToken and
     * getToken use the separate key "token".
     */
    public static String TOKEN = "fcmtoken";

    /**
     * The fallback getUserLocation returns when nothing is saved, so the literal "location" comes
     * back instead of an empty string.
     */
    public static String LOCATION = "location";
    public static final String USER_LOCATION_PREF = "userLocationPref";

    /**
     * The extra key under which the three login helpers pass the caller's tag to
     * RevampOTPActivity.
     */
    public static final String TAG = "tag";
    /**
     * Sent as the "update" value in both JSON payloads, using whatever value the field holds when
     * the payload is built.
     */
    public static String UPDATE = "0";

    //Mobikwik Integration
    public static final String MOBI_MERCHANTNAME = "SampleMerchant";
    public static final String MOBI_MERCHANT_ID = "YOUR_MOBIKWIK_MERCHANT_ID";
    public static final String MOBI_MODE = "1";

    /**
     * A request code for an activity result; its value matters only for matching in
     * onActivityResult.
     */
    public static final int MOBIKWIK_WEBPAYMENT_REQUEST_CODE = 7777;

    public static String MOBIKWIK_REDIRECT_TEST_URL = "www.google.com";

    public static String MOBIKWIK_REDIRECT_LIVE_URL = "";

    //Astrologer Listing Test Page
    public static final int ONLINE_FRAGMENT = 100;
    public static final int MOST_RATED_FRAGMENT = 200;

    //Test Server

    public static String MOBIKWIK_TEST_MID = "YOUR_MOBIKWIK_TEST_MID";

    public static String MOBIKWIK_TEST_SECRET_KEY = "YOUR_MOBIKWIK_TEST_SECRET_KEY";

    public static String MOBIKWIK_TEST_POWER_URL = "https://test.mobikwik.com/";

    public static String MOBIKWIK_TEST_WEB_URL = "https://test.mobikwik.com/wallet";

    // Live Server

    public static String MOBIKWIK_LIVE_MID = "";

    public static String MOBIKWIK_LIVE_SECRET_KEY = "";

    public static String MOBIKWIK_LIVE_POWER_URL = "https://walletapi.mobikwik.com/querywallet";

    public static String MOBIKWIK_LIVE_WEB_URL = "https://walletapi.mobikwik.com/wallet";

    public static final String PAY_URL = "payUrl";
    public static final String PAYMENT_TRANSACTION_ID = "paymentTransactionId";
    public static final String PAYMENT_TRANSACTION_URL = "paymentTransactionUrl";
    public static final String PGSEPARATOR = "#*#";
    public static final String PGLISTSEPARATOR = ",";

    public static final String REVENUE = "revenue";

    /**
     * In-memory user and call-party fields; removeUserInfo blanks all of them except
     * remoteDeviceID.
     */
    public static final String ASTRO_ID = "astro_id";
    public static String mUserName = "";
    public static String mUserImage = "";
    public static String remoteName = "";
    public static String remoteID = "";
    public static String localNameAstro = "";
    public static String localIDAstro = "";
    public static String remoteDeviceID = "";

    /**
     * Mutable strings shared through static access; they start empty.
     */
    public static String statusPopup = "";

    /**
     * Private key names for the stored profile. The setters, getters and removeUserInfo all go
     * through these fields, so changing a value orphans any data saved under the old key.
     */
    private static String tourtaken = "tour_taken";

    public static int NAME_LENGTH = 40;

    private static String shared_city = "shared_city";
    private static String shared_email = "shared_email";
    private static String shared_contact = "shared_contact";
    private static String shared_remaining_time = "shared_remaining_time";
    private static String shared_premium_remaining_time = "shared_premium_remaining_time";
    private static String shared_sunsign = "shared_sunsign";

    private static String shared_user_count = "shared_count";
    private static String shared_user_id = "shared_id";
    private static String shared_firstName = "shared_first";
    private static String shared_lastName = "shared_last";
    private static String shared_imgUrl = "shared_imgurl";
    private static String shared_dateOfBirth = "shared_dob";
    private static String shared_astro_cash = "shared_astro_cash";
    private static String shared_gender = "shared_gender";
    private static String shared_birthCountry = "shared_birth_country";
    private static String shared_birthState = "shared_count_birth_state";
    private static String shared_time = "shared_time";

    public static String statusPayment = "";
    public static boolean isForceUpdate = false;
    public static boolean isNormalUpdate = false;
    public static boolean isPremium = false;

    private static String refererCode = "refererCode";
    private static String refererInfo = "refererInfo";
    public static String referralDetails = BASE_URL + "referralDetails?";
    /**
     * Starts as true, and openReferralFragment shows the dialog only when it is false, so other
     * code has to clear it before the dialog can appear.
     */
    public static boolean showReferralPopup = true;

    public static String REDEEMPOINT = BASE_URL + "redeemPoints?";
    /**
     * 30 × 1000 = 30,000 milliseconds, i.e. 30 seconds. The field is non-final, so it can be
     * changed at run time.
     */
    public static int WS_RESPONSE_TIME = 30 * 1000;
    public static boolean statusEndCallTime = false;
    public static boolean checkInitiater = false;
    public static String FROM_GCM = "FROM_GCM";
    public static String FROM_NOTIFICATION = "FROM_NOTIFICATION";
    public static String FROM_SIGNUP = "FromSignup";
    public static final String FROM_HOME_SCREEN = "fromhomescreen";
    public static final String FROMASTROSHOP = "fromAstroShop";
    public static boolean isNewSignUp = false;
    public static int OTP_LOGIN = 200;
    /**
     * Built once, when the class loads, from the primary external storage root, for example
     * "/storage/emulated/0/Android/data/com.welvovik.astrochat/". The audio path adds "audio/" to
     * it.
     */
    public static String baseExternalPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.welvovik.astrochat/";
    public static String baseExternalPathForAudio = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.welvovik.astrochat/audio/";

    public static final String LOGIN_URL = "videoChat/loginRequest";

    public static final String GET_MY_APPOINTMENT = BASE_URL + "premiumUserInfo";
    public static final String SHOW_PACKAGE = "showPackage";

    public static final String MANTRA_NAME = "mantraName";
    public static final String MANTRA_IMAGE = "mantraImage";
    public static final String MANTRA_CHANTING_METHOD = "mantraChantingMethod";
    public static final String MANTRA_MEANING = "mantraMeaning";
    public static final String MANTRA_AUDIO = "mantra_audio";
    public static final String MANTRA_SIGNIFICANCE = "mantraSignificance";

    public static final String CHECK_PAYMENT_STATUS = BASE_URL + "checkPaymentStatus?";
    public static final String USER_NOTIFICATION = "astroNotifications?";
    public static final String COUNT_NOTIFICATION = BASE_URL + "getUnreadNotificationsCount?";
    public static final String GET_STATE_URL = BASE_URL + "locationList?";
    public static final String TRANSACTION_URL = BASE_URL + "transaction";
    public static final String TRANSACTION_URL_V2 = BASE_URL + "transactionV2";
    public static final String TRANSACTION_URL_V3 = BASE_URL + "transactionV3";
    public static final String CANCEL_TRANSACTION_URL = BASE_URL + "canceltransaction?";

    public static final String START_MATCHING_URL = BASE_URL + "matchBasicDetails";
    public static final String GET_DATES_BY_ASTRO = BASE_URL + "idWiseAstro";
    public static final String GET_DATE_WISE_SLOTS = BASE_URL + "dateWiseSlotted";
    public static final String BOOK_SLOTS = BASE_URL + "bookAppointmentByUser";
    public static final String BOOK_SLOTS_BY_ORDERID = BASE_URL + "contactUs";

    public static final String CLEAR_COUPON = BASE_URL + "clearCoupon";
    public static final String CLEAR_NOTIFICATION = BASE_URL + "clearNotification";

    public static final String APPLY_WALLET_COUPON = BASE_URL + "applyWalletCoupon";
    public static final String APPLY_COUPON = BASE_URL + "applyCoupon";
    public static final String APPLY_BOOK_SLOT_COUPON = BASE_URL + "contactUs";
    public static final String APPLY_COUPONON_POPUP = BASE_URL + "applyCouponOnPopup";
    public static final String COUPON_CODE_URL = BASE_URL + "astroCouponList/";
    public static final String GET_WALLET_URL = BASE_URL + "walletInfo";
    public static final String ADD_WALLET_URL = BASE_URL + "walletRecharge";
    public static final String ADD_WALLET_URL_V2 = BASE_URL + "walletRechargeV2";
    public static final String UPDATE_MOBIKWIK_TOKEN = BASE_URL + "updateUserMobikwikToken";
    public static final String CALL_DURATION_DUMMY = "http://restdev.service.example/TestSeriesLive/userCallDuration?";


    public static final String BSNL_HEADER_URL = "http://203.0.113.93/bzhd/headers.aspx";
    public static final String HEADER_URL = "http://203.0.113.92/bzhd/headers.aspx";


    //BSNL DETAILS
    public static final String CHECK_BSNL_USER = BASE_URL + "checkBsnlUser";

    public static final String ASTRO_IMAGE_URL = "astroImageUrl";

    public static final String ZODIAC_HOROSCOPE_LIST = BASE_URL + "zodiacHoroscopeList";


    public static final String CONFIRM_AVAILABILITY_URL = BASE_URL + "updateShipping";

    public static final String GET_MY_STUFF = BASE_URL + "myStuff";

    public static final String GET_TRANSACTION_HISTORY = BASE_URL + "getOrderDetailByTransaction?";
    public static final String UPDATE_PROMO_POPUP_VIEW = BASE_URL + "updatePromotionalPopupView?";
    public static final String GET_PROMOTIONAL_DATA_URL = BASE_URL + "getPromotionalPopup?";
    public static final String REFER = "REFER";

    public static String FROM_USERMANAGEPROFILE = "FromUserManageProfile";

    public static final String BITMAP_BYTE_ARRAY = "bitmapByteArray";


    public static final String VIEW_MANTRA_SCROLL_POS = "viewMantraScrollPos";
    public static final int VIEW_MANTRA_REQUEST = 700;

    //Event Tracking
    public static final String EVENT_TRACKING_JAVA_URL = "https://app.service.example/api/userlog";
    public static String EVENT_TRACKER_SERVICE = "EventTracker/astro_view_tracker/";
    /**
     * Defaults to false. setEventStatus and getEventStatus write and read it directly, and nothing
     * persists it across restarts.
     */
    public static boolean EVENT_SEND;
    public static final String EVENT_USER_MANAGE = "user_manage";
    public static final String EVENT_USER_DETAIL_UPDATED = "user_detail_updated";
    public static final String EVENT_PAYMENT = "payment";
    public static final String EVENT_PURCHASE_HISTORY = "purchase_history";
    public static final String EVENT_REFER_AND_EARN = "refer_and_earn";
    public static final String EVENT_POPUP = "ShowPopUp";
    public static final String EVENT_MANTRA = "eventMantra";
    public static final String EVENT_FOLLOWING = "following";
    public static final String EVENT_MANAGE_ACCOUNT = "manage_account";
    public static final String EVENT_HOME_FOLLOW= "home_follow";
    public static final String EVENT_DETAIL_FOLLOW= "detail_follow";
    public static final String EVENT_HOME_VIDEO_CALL= "home_video_call";
    public static final String EVENT_CATEGORY_VIDEO_CALL= "category_video_call";
    public static final String EVENT_DETAIL_VIDEO_CALL= "detail_video_call";
    public static final String EVENT_CHAT_LIST = "chat_list";
    public static final String EVENT_INSTALL = "Install";
    public static final String EVENT_SIGN_OUT = "sign_out";
    public static final String EVENT_SIGNUP = "SignUp";
    public static final String EVENT_BOOK_SLOT = "bookSlotEvent";
    public static final String EVENT_APPOINTMENT = "eventAppointment";
    public static final String EVENT_VODA_BILLING = "vodaBilling";
    public static final String UPDATE_BLOG_VIEWS_URL = BASE_URL + "updateBlogViews";
    public static final String EVENT_ASTROSHOP = "astroshop";
    public static final String EVENT_HOROSCOPE = "horoscope";
    public static final String EVENT_POST = "post";
    public static final String EVENT_WALLET = "event_wallet";
    public static final String EVENT_NOTIFICATION = "notification";


    public static String NOTIFICATION_ID = "notificationId";
    public static String NOTIFICATION_DATA = "notificationData";
    public static final String DATA_OBJECT = "dataObject";

    public static final String PAYMENT_RESPONSE_STATUS = "paymentResponseStatus";
    public static String coupon_code = "";
    public static String coupon_message = "";
    /**
     * Unlike most strings here, this starts as null rather than "".
     */
    public static String landingScreen;
    public static boolean WALLET_POPUP_SHOWN = false;
    public static boolean WALLET_FROM_ASTROSHOP = false;

    //Mantra
    public static final String MANTRA = "MANTRA";
    public static final String KUNDALI = "KUNDALI";
    public static final String FROM_REDIRECTION = "fromRedirection";


    public static boolean showPromoCodePopUp = false;
    public static final String PURCHASEIDEAEVENTPACKAGE = BASE_URL + "purchaseIdeaEventPackage";
    public static final String PURCHASEINTERNATIONALPAYPALPACKAGE = BASE_URL + "purchaseInternationalPaypalPackage";
    public static final String PURCHASE_IDEA_PACKAGE = BASE_URL+"purchaseIdeaSubscriptionPackage";
    public static final String PURCHASE_VODAFONE_PACKAGE = BASE_URL+"purchaseVodafonePackage";
    public static final String purchasePackagesOnPopup = BASE_URL+"purchasePackagesOnPopup";
    public static final String PAYMENT_PREFERENCE = "paymentPreference";
    public static final String TRANSACTION_TOKEN = "transactionToken";

    public static final String ADD_REVIEW = "review/post";
    public static final String DELETE_REVIEW = "review/delete";
    public static final String EDIT_REVIEW = "review/edit";


    public static final String SPEEDPAYRESPONSE = "https://app.service.example/api/speedPayResponse";
    public static final String PAYUSDK_RESPONSE = "https://app.service.example/api/payusdkresponse";

    public static final String ASTROSHOP = BASE_URL+"astroshop";

    // Show Packages
    public static final String ASTRO_PACKAGES_PAYMENT = BASE_URL + "paymentInfo?";
    public static final String ASTRO_PACKAGES_PAYMENT_V2 = BASE_URL + "paymentInfoV2?";
    public static final String POST_UPDATEORDERSUGGESTER = BASE_URL+"updateOrderSuggester";
    public static final String DAILY_HOROSCOPE = BASE_URL + "dailyHoroscope?";

    /**
     * Updates the static flag directly; no preference is written.
     */
    public static void setEventStatus(boolean status) {
        EVENT_SEND = status;
    }

    public static boolean getEventStatus() {
        return EVENT_SEND;
    }

    /**
     * Formats an absolute millisecond time as clock text in the default time zone, the same way
     * getTimeAgo does for future or non-positive times. A new SimpleDateFormat on each call avoids
     * sharing that non-thread-safe class.
     */
    public static String getTimeFromMilli(long millis) {
        Date date = new Date(millis);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm a");
        return sdf.format(date);
    }

    /**
     * Opens RevampOTPActivity with the tag under TAG and plays a slide-in-from-right transition.
     * overridePendingTransition has to follow startActivity to take effect.
     */
    public static void userLogin(Activity activity, String tag) {
        Intent intent = new Intent(activity, RevampOTPActivity.class);
        intent.putExtra(TAG, tag);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Joins the cart IDs into a comma-separated string and passes it as "cartList"; a null or
     * empty list gives "".
     */
    public static void userLoginWithCart(Activity activity, String tag, ArrayList<Integer> cartList) {
        String cartIds = "";
        if (cartList != null) {
            for (int cartId : cartList) {
                // Each ID is prefixed with a comma, so [3, 7] builds ",3,7".
                cartIds = cartIds + "," + cartId;
            }
        }
        // Removing only the first comma turns ",3,7" into "3,7".
        if (cartIds != null && !cartIds.isEmpty() && cartIds.contains(",")) {
            cartIds = cartIds.replaceFirst(",", "").trim();
        }
        Intent intent = new Intent(activity, RevampOTPActivity.class);
        intent.putExtra(TAG, tag);
        intent.putExtra("cartList", cartIds);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Works like userLoginWithCart but also sets FROM_YANTRA_DETAILS to true and starts for a
     * result with FROM_YANTRA_DETAILS_REQUEST_CODE, so the calling activity receives
     * onActivityResult when the login screen finishes.
     */
    public static void userLoginWithCartFromDetails(Activity activity, String tag, ArrayList<Integer> cartList) {
        String cartIds = "";
        if (cartList != null) {
            for (int cartId : cartList) {
                cartIds = cartIds + "," + cartId;
            }
        }
        if (cartIds != null && !cartIds.isEmpty() && cartIds.contains(",")) {
            cartIds = cartIds.replaceFirst(",", "").trim();
        }
        Intent intent = new Intent(activity, RevampOTPActivity.class);
        intent.putExtra(TAG, tag);
        intent.putExtra("cartList", cartIds);
        intent.putExtra(FROM_YANTRA_DETAILS, true);
        activity.startActivityForResult(intent, FROM_YANTRA_DETAILS_REQUEST_CODE);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Uses the default preference store under the key "tour_taken"; isTourTaken reads false until
     * this method has been called with true.
     */
    public static void setTourTakenStatus(Context context, boolean status) {
        SharedPreferences.Editor spEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        spEditor.putBoolean(tourtaken, status);
        spEditor.commit();
    }

    public static boolean isTourTaken(Context context) {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return mSharedPreferences.getBoolean(tourtaken, false);
    }

    /**
     * Writes the ID and the type together in a single commit.
     */
    public static void setUserInfoAstro(Context context, String id, String type) {
        SharedPreferences.Editor spEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        spEditor.putString(astroId, id);
        spEditor.putString(userType, type);
        spEditor.commit();
    }

    /**
     * The value is stored as a primitive boolean, so passing a null Boolean throws
     * NullPointerException on unboxing; setAstroDNDInfo below behaves the same way.
     */
    public static void setISBackground(Context context, Boolean isBackground) {
        SharedPreferences.Editor spEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        spEditor.putBoolean("isBackground", isBackground);
        spEditor.commit();
    }

    public static boolean isBackground(Context context) {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return mSharedPreferences.getBoolean("isBackground", false);
    }

    public static void setAstroDNDInfo(Context context, Boolean dnd) {
        SharedPreferences.Editor spEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        spEditor.putBoolean("astroDND", dnd);
        spEditor.commit();
    }

    public static boolean getAstroDNDInfo(Context context) {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return mSharedPreferences.getBoolean("astroDND", false);
    }

    /**
     * Writes the same key as the imgUrl argument of setUserProfileInfo, so whichever of the two
     * runs later wins.
     */
    public static void setSharedImageUrl(String imgUrl, Context context) {
        SharedPreferences.Editor spEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        spEditor.putString(shared_imgUrl, imgUrl);
        spEditor.commit();
    }

    /**
     * Saves the whole profile in one commit under the private shared_* keys, and each getter below
     * reads one of them with its own default. astroCash is unboxed for putFloat, so it must not be
     * null.
     */
    public static void setUserProfileInfo(Context context, int count, int userId, String firstName, String lastName,
                                          String imgUrl, String gender, String dateOfBirth, String time,
                                          String birthCountry, String birthState, String city, int sunsign,
                                          String email, String contact, String remainingTime,
                                          String premiumRemainingTime, Float astroCash) {
        SharedPreferences.Editor spEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Prefixing "" yields the same key string.
        spEditor.putInt("" + shared_user_count, count);
        spEditor.putInt("" + shared_user_id, userId);
        spEditor.putString(shared_firstName, firstName);
        spEditor.putString(shared_lastName, lastName);
        spEditor.putString(shared_imgUrl, imgUrl);
        spEditor.putString(shared_gender, gender);
        spEditor.putString(shared_dateOfBirth, dateOfBirth);
        spEditor.putString(shared_time, time);
        spEditor.putString(shared_birthCountry, birthCountry);
        spEditor.putString(shared_birthState, birthState);
        spEditor.putString(shared_city, city);
        spEditor.putInt(shared_sunsign, sunsign);
        spEditor.putString(shared_email, email);
        spEditor.putString(shared_contact, contact);
        spEditor.putString(shared_remaining_time, remainingTime);
        spEditor.putString(shared_premium_remaining_time, premiumRemainingTime);
        spEditor.putFloat(shared_astro_cash, astroCash);
        spEditor.commit();
    }

    /**
     * Each profile getter returns "", or 0 for numbers, when setUserProfileInfo has never run or
     * removeUserInfo has cleared the key.
     */
    public static String getSharedUserCity(Context context) {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return mSharedPreferences.getString(shared_city, "");
    }

    public static String getSharedUserEmail(Context context) {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return mSharedPreferences.getString(shared_email, "");
    }

    public static String getSharedUserContact(Context context) {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return mSharedPreferences.getString(shared_contact, "");
    }

    public static String getSharedRemainingTime(Context context) {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return mSharedPreferences.getString(shared_remaining_time, "");
    }

    public static String getPremiumRemainingTime(Context context) {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return mSharedPreferences.getString(shared_premium_remaining_time, "");
    }

    public static int getSharedUserSunsign(Context context) {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return mSharedPreferences.getInt(shared_sunsign, 0);
    }

    public static int getSharedUserCount(Context context) {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return mSharedPreferences.getInt(shared_user_count, 0);
    }

    /**
     * The ID is stored as an int here, separately from the string "userid" that setUserInfo writes
     * and getUserInfo reads.
     */
    public static int getSharedUserId(Context context) {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return mSharedPreferences.getInt(shared_user_id, 0);
    }

    /**
     * Builds a display name from the stored first name, falls back to a guest label or to the
     * contact number, then title-cases the result.
     */
    public static String getSharedUserCompleteName(Context context) {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String name;
        // A user with no stored "userid" counts as logged out, so a missing first name defaults to
        // the guest string resource. A logged-in user without a first name gets "" and drops to
        // the contact fallback.
        if (getUserInfo(context).isEmpty()) {
            name = mSharedPreferences.getString(shared_firstName, context.getResources().getString(R.string.guest));
        } else {
            name = mSharedPreferences.getString(shared_firstName, "");
        }
        mSharedPreferences.getString(shared_lastName, "user");
        if (name.isEmpty()) {
            // fall back to the contact number without its two-digit prefix
            String contact = getSharedUserContact(context);
            name = contact.substring(2, contact.length());
        }
        // For example, a stored "hello wORLD" is returned as "Hello World".
        return convertToCamelCase(name);
    }

    /**
     * Overwrites only the first-name key; the last name stays as it was stored.
     */
    public static void setSharedUserCompleteName(Context context, String name) {
        SharedPreferences.Editor spEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        spEditor.putString(shared_firstName, name);
        spEditor.commit();
    }

    public static String getSharedUserImgUrl(Context context) {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return mSharedPreferences.getString(shared_imgUrl, "");
    }

    /**
     * Returns a Float with the default 0.0 when no profile has been saved.
     */
    public static Float getSharedUserRemainingCash(Context context) {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return mSharedPreferences.getFloat(shared_astro_cash, 0.0f);
    }

    public static String getSharedUserGender(Context context) {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return mSharedPreferences.getString(shared_gender, "");
    }

    public static String getSharedUserDob(Context context) {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return mSharedPreferences.getString(shared_dateOfBirth, "");
    }

    public static String getSharedUserBirthCountry(Context context) {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return mSharedPreferences.getString(shared_birthCountry, "");
    }

    public static String getSharedUserBirthState(Context context) {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return mSharedPreferences.getString(shared_birthState, "");
    }

    /**
     * Stores the login ID as a string under "userid", which getUserInfo reads as the login check,
     * and saves the social-OTP flag in the same commit.
     */
    public static void setUserInfo(Context context, String userId, boolean socialOtpLogin) {
        SharedPreferences.Editor spEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        spEditor.putString("userid", userId);
        spEditor.putBoolean("socialOtpLogin", socialOtpLogin);
        spEditor.commit();
    }

    public static boolean getOTPSocialLoginInfo(Context context) {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return mSharedPreferences.getBoolean("socialOtpLogin", false);
    }

    public static void setOTPLogin(Context context, boolean isOTPLogin) {
        SharedPreferences.Editor spEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        spEditor.putBoolean("isOTPLogin", isOTPLogin);
        spEditor.commit();
    }

    public static boolean getOTPLogin(Context context) {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return mSharedPreferences.getBoolean("isOTPLogin", false);
    }

    /**
     * FIRST_RUN defaults to true, unlike the other flags, so isFirstTime stays true until
     * setFirstTime(context, false) is called.
     */
    public static void setFirstTime(Context context, boolean firstRun) {
        SharedPreferences.Editor spEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        spEditor.putBoolean("FIRST_RUN", firstRun);
        spEditor.commit();
    }

    public static boolean isFirstTime(Context context) {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return mSharedPreferences.getBoolean("FIRST_RUN", true);
    }

    public static void setUserInfoName(Context context, String name) {
        SharedPreferences.Editor spEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        spEditor.putString("name", name);
        spEditor.commit();
    }

    /**
     * Writes only the user type and leaves the astro ID stored by setUserInfoAstro unchanged.
     */
    public static void setusertype(Context context, String type) {
        SharedPreferences.Editor spEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        spEditor.putString(userType, type);
        spEditor.commit();
    }

    /**
     * Stores the referral code. The raw referrer string is saved separately by setRefererInfo, and
     * getJSONPayloadWithOrWithoutPermission splits that stored string on "&" to pick out its utm
     * fields.
     */
    public static void setRefererCode(Context context, String code) {
        SharedPreferences.Editor spEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        spEditor.putString(refererCode, code);
        spEditor.commit();
    }

    public static String getRefererCode(Context context) {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return mSharedPreferences.getString(refererCode, "");
    }

    public static void setRefererInfo(Context context, String info) {
        SharedPreferences.Editor spEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        spEditor.putString(refererInfo, info);
        spEditor.commit();
    }

    public static String getRefererInfo(Context context) {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return mSharedPreferences.getString(refererInfo, "");
    }

    /**
     * Returns "" when no one is logged in; both payload builders and getSharedUserCompleteName
     * treat that result as logged out.
     */
    public static String getUserInfo(Context context) {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return mSharedPreferences.getString("userid", "");
    }

    public static String getUserInfoName(Context context) {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return mSharedPreferences.getString("name", "");
    }

    public static String getUserInfoAstro(Context context) {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return mSharedPreferences.getString(userType, "");
    }

    public static void setToken(Context context, String token) {
        SharedPreferences.Editor spEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        spEditor.putString("token", token);
        spEditor.commit();
    }

    /**
     * The context argument is not read; the default store of the ApplicationClass context is used
     * instead.
     */
    public static String getToken(Context context) {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(ApplicationClass.getInstance().getContext());
        return mSharedPreferences.getString("token", "");
    }

    /**
     * Logs the user out locally: blanks the in-memory name and ID fields, then removes the login,
     * profile and social keys from the default preference store in a single commit.
     */
    public static void removeUserInfo(Context context) {
        mUserName = "";
        mUserImage = "";
        remoteName = "";
        localNameAstro = "";
        localIDAstro = "";
        remoteID = "";
        SharedPreferences.Editor spEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // "LOGIN_USER" and "couponCode" are removed here, although no method in this class writes
        // them.
        spEditor.remove("LOGIN_USER");
        spEditor.remove("userid");
        spEditor.remove(astroId);
        spEditor.remove(userType);
        spEditor.remove("name");
        spEditor.remove("astroDND");
        spEditor.remove("token");
        spEditor.remove(shared_user_count);
        spEditor.remove(shared_user_id);
        spEditor.remove(shared_firstName);
        spEditor.remove(shared_lastName);
        spEditor.remove(shared_imgUrl);
        spEditor.remove(shared_gender);
        spEditor.remove(shared_dateOfBirth);
        spEditor.remove(shared_time);
        spEditor.remove(shared_birthCountry);
        spEditor.remove(shared_birthState);
        spEditor.remove(shared_city);
        spEditor.remove(shared_sunsign);
        spEditor.remove(shared_email);
        spEditor.remove(shared_contact);
        spEditor.remove(shared_remaining_time);
        spEditor.remove(shared_premium_remaining_time);
        spEditor.remove(ConstantMsg.SOCIAL_LOGIN);
        spEditor.remove(ConstantMsg.SOCIAL_IMG_URL);
        spEditor.remove(ConstantMsg.OLD_USER);
        spEditor.remove("couponCode");
        spEditor.commit();
    }

    /**
     * getUserType reads through the ApplicationClass context, while getUserTypeFCM uses the
     * context passed in; both read the same key.
     */
    public static String getUserType(Context context) {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(ApplicationClass.getInstance().getContext());
        return mSharedPreferences.getString(userType, "");
    }

    public static String getUserTypeFCM(Context context) {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return mSharedPreferences.getString(userType, "");
    }

    /**
     * Falls back to "0" rather than "" when no astro ID is stored.
     */
    public static String getAstroId(Context context) {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return mSharedPreferences.getString(astroId, "0");
    }

    /**
     * A null view leaves the keyboard alone, since there is no window token to close it from.
     */
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Sets the window's soft-input mode to visible, which asks for the keyboard when the window
     * gains focus rather than opening it at once.
     */
    public static void showKeyboard(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * toggleSoftInputFromWindow toggles, so if the keyboard is already showing, this call can hide
     * it instead.
     */
    public static void showKeyboardForcefully(Activity activity, EditText editText) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInputFromWindow(editText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Returns versionName from the package manager, or "" if the package lookup fails.
     */
    public static String getAppVersion(Context context) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            FirebaseCrashlytics.getInstance().log(e.getMessage());
            e.printStackTrace();
            versionName = "";
        }
        return versionName;
    }

    /**
     * Reads the string as a count of seconds and reformats it as "HH:mm:ss". SimpleDateFormat
     * parses leniently by default, so "75" becomes "00:01:15" and "90000" wraps to "01:00:00".
     * Input that does not parse is returned unchanged.
     */
    public static String getFormatedTime(String seconds) {
        try {
            Date date = new SimpleDateFormat("ss", Locale.ENGLISH).parse(seconds);
            seconds = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return seconds;
    }

    /**
     * Upper-cases the first letter of each space-separated word and lower-cases the rest of it;
     * null gives "".
     */
    public static String convertToCamelCase(String text) {
        if (text == null) {
            return "";
        }
        // Splitting on a single space leaves empty entries where spaces repeat. Those entries are
        // skipped, so "a  b" becomes "A B".
        String[] words = text.split(" ");
        StringBuilder builder = new StringBuilder();
        // An empty first word, as with "" or text that starts with a space, means nothing is
        // appended and the result is "".
        if (words[0].length() > 0) {
            builder.append(Character.toUpperCase(words[0].charAt(0)) + words[0].subSequence(1, words[0].length()).toString().toLowerCase());
            for (int i = 1; i < words.length; i++) {
                if (words[i].length() > 0) {
                    builder.append(" ");
                    builder.append(Character.toUpperCase(words[i].charAt(0)) + words[i].subSequence(1, words[i].length()).toString().toLowerCase());
                }
            }
        }
        return builder.toString();
    }

    /**
     * Reads ANDROID_ID from secure settings through the ApplicationClass context. getDeviceInfo
     * stores it as the old device ID, which the payloads send as "deviceId".
     */
    public static String getOldDeviceId(Context context) {
        return Settings.Secure.getString(ApplicationClass.getInstance().getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Fills a DeviceDetailModel from the telephony service, getNetworkType, getMacAddr,
     * getOldDeviceId and Build fields; the IMEI is always set to "".
     */
    public static DeviceDetailModel getDeviceInfo(Context context) {
        DeviceDetailModel deviceDetailModel = new DeviceDetailModel();
        TelephonyManager telephonyManager = (TelephonyManager) ApplicationClass.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
        deviceDetailModel.setImei("");
        deviceDetailModel.setOperatorname(telephonyManager.getNetworkOperatorName());
        deviceDetailModel.setNetworktype(getNetworkType(ApplicationClass.getInstance().getContext()));
        // If any call in this block throws, the fields set before it keep their values, the rest
        // stay unset, and the model is still returned.
        try {
            // The Android ID field and the device ID field both receive the Wi-Fi MAC string,
            // which is "" when it cannot be read.
            deviceDetailModel.setAndroidId(getMacAddr());
            deviceDetailModel.setSoftwareversion(Build.VERSION.SDK_INT);
            deviceDetailModel.setPhoneMANUFACTURER(Build.MANUFACTURER);
            deviceDetailModel.setOldDeviceId(getOldDeviceId(context));
            deviceDetailModel.setDeviceid(getMacAddr());
            deviceDetailModel.setPhoneModel(Build.MODEL);
            deviceDetailModel.setPhoneBOARD(Build.BOARD);
            deviceDetailModel.setPhoneBRAND(Build.BRAND);
            deviceDetailModel.setPhoneDEVICE(Build.DEVICE);
            deviceDetailModel.setPhoneDISPLAY(Build.DISPLAY);
            deviceDetailModel.setPhoneSERIAL(Build.SERIAL);
            deviceDetailModel.setPhonePRODUCT(Build.PRODUCT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceDetailModel;
    }

    /**
     * Performs the same ANDROID_ID lookup as getOldDeviceId, reached through the application
     * context.
     */
    public static String getUniqueIDForSocket(Context context) {
        return Settings.Secure.getString(ApplicationClass.getInstance().getContext().getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Formats the hardware address of the interface named "wlan0" as colon-separated upper-case
     * hex; bytes 0x0A and 0xFF give "0A:FF". Returns "" if there is no such interface, it has no
     * address, or enumeration throws.
     */
    public static String getMacAddr() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only wlan0 is considered; every other interface is skipped.
                if (!networkInterface.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] macBytes = networkInterface.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }
                StringBuilder builder = new StringBuilder();
                for (byte macByte : macBytes) {
                    // Each byte becomes two hex digits followed by ":", and the trailing colon is
                    // dropped below.
                    builder.append(String.format("%02X:", macByte));
                }
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                Log.d("macaddr", builder.toString());
                return builder.toString();
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * Builds a complete DeviceDetailModel on each call just to return one field; getOperator does
     * the same.
     */
    public static String getDeviceId(Context context) {
        return getDeviceInfo(context).getDeviceid();
    }

    public static String getOperator(Context context) {
        return getDeviceInfo(context).getOperatorname();
    }

    /**
     * Builds the device-registration JSON. It holds the user ID, device ID, OS version, operator,
     * model, manufacturer, push token, update flag, network label, phone number, MAC and app
     * version, with a fixed "0" for msisdn and circle and "1" for p.
     */
    public static JSONObject getJSONPayload(Context context) {
        String userId = getUserInfo(context);
        // An empty stored ID becomes null so that the branch below can send the number 0 instead
        // of an empty string.
        if (userId.isEmpty()) {
            userId = null;
        }
        String fcmToken = PreferenceManager.getDefaultSharedPreferences(context).getString(TOKEN, "");
        JSONObject payload = new JSONObject();
        DeviceDetailModel deviceInfo = getDeviceInfo(context);
        try {
            // The types differ: a logged-in user's ID is put as a string, a guest's as the integer
            // 0.
            if (userId != null) {
                payload.put("userId", userId);
            } else {
                payload.put("userId", 0);
            }
            payload.put("deviceId", deviceInfo.getOldDeviceId());
            payload.put("osVersion", String.valueOf(deviceInfo.getSoftwareversion()));
            payload.put("msisdn", "0");
            payload.put("operator", deviceInfo.getOperatorname());
            payload.put("circle", "0");
            payload.put("model", deviceInfo.getPhoneModel());
            payload.put("manufacturer", deviceInfo.getPhoneMANUFACTURER());
            payload.put("gcmId", fcmToken);
            payload.put("update", UPDATE);
            payload.put("network", deviceInfo.getNetworktype());
            payload.put("phoneNumber", getMobileNumber());
            payload.put("macAddress", deviceInfo.getDeviceid());
            payload.put("p", "1");
            // A failed version lookup is caught here, so the payload is still returned, without
            // "appVersion".
            try {
                payload.put("appVersion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            // A JSONException stops filling at that key. The keys put before it remain, and the
            // partial payload is returned.
            FirebaseCrashlytics.getInstance().log(e.getMessage());
            LogConfig.logd("Constants", e.getMessage());
        }
        LogConfig.logd("Constants", "Data sent is-->>" + payload.toString());
        return payload;
    }

    /**
     * Holds the same fields as getJSONPayload, plus empty "imei" and "email" values and three utm
     * values taken from the stored referrer info.
     */
    public static JSONObject getJSONPayloadWithOrWithoutPermission(Context context) {
        String userId = getUserInfo(context);
        if (userId.isEmpty()) {
            userId = null;
        }
        String fcmToken = PreferenceManager.getDefaultSharedPreferences(context).getString(TOKEN, "");
        JSONObject payload = new JSONObject();
        DeviceDetailModel deviceInfo = getDeviceInfo(context);
        try {
            if (userId != null) {
                payload.put("userId", userId);
            } else {
                payload.put("userId", 0);
            }
            payload.put("imei", "");
            payload.put("deviceId", deviceInfo.getOldDeviceId());
            payload.put("osVersion", String.valueOf(deviceInfo.getSoftwareversion()));
            payload.put("msisdn", "0");
            payload.put("operator", deviceInfo.getOperatorname());
            payload.put("circle", "0");
            payload.put("model", deviceInfo.getPhoneModel());
            payload.put("manufacturer", deviceInfo.getPhoneMANUFACTURER());
            payload.put("gcmId", fcmToken);
            payload.put("update", UPDATE);
            payload.put("network", deviceInfo.getNetworktype());
            payload.put("email", "");
            payload.put("phoneNumber", getMobileNumber());
            payload.put("macAddress", deviceInfo.getDeviceid());
            payload.put("p", "1");
            try {
                // The referrer string is split on "&" into parts, and each utm key is looked up
                // among those parts through UtilityClass.getDataOfReferralKey. An empty stored
                // string gives a single empty part.
                String[] referrerParams = getRefererInfo(context).split("&");
                payload.put("utmSource", UtilityClass.getDataOfReferralKey("utm_source", referrerParams));
                payload.put("utmContent", UtilityClass.getDataOfReferralKey("utm_content", referrerParams));
                payload.put("utmCampaign", UtilityClass.getDataOfReferralKey("utm_campaign", referrerParams));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The version lookup has its own catch, so a missing package leaves out only
            // "appVersion".
            try {
                payload.put("appVersion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().log(e.getMessage());
            LogConfig.logd("Constants", e.getMessage());
        }
        LogConfig.logd("#astros", "Data sent is-->>" + payload.toString());
        return payload;
    }

    public static final boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        }
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Returns the current time in epoch milliseconds as a decimal string; the overload that takes
     * a context reads a saved value instead.
     */
    public static String getDateTime() {
        return String.valueOf(new Date().getTime());
    }

    /**
     * Returns the string last saved by setDateTime, or "" if none was saved.
     */
    public static String getDateTime(Context context) {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return mSharedPreferences.getString("dateTime", "");
    }

    public static void setDateTime(Context context, String dateTime) {
        SharedPreferences.Editor spEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        spEditor.putString("dateTime", dateTime);
        spEditor.commit();
    }

    /**
     * Returns the saved location string. When none is saved it returns the value of LOCATION,
     * which is "location" unless reassigned.
     */
    public static String getUserLocation(Context context) {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return mSharedPreferences.getString(USER_LOCATION_PREF, LOCATION);
    }

    public static void setUserLocation(Context context, String location) {
        SharedPreferences.Editor spEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        spEditor.putString(USER_LOCATION_PREF, location);
        spEditor.commit();
    }

    /**
     * Defaults to "IN" when no code has been saved.
     */
    public static String getCountryCode(Context context) {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return mSharedPreferences.getString(COUNTRY_CODE, "IN");
    }

    /**
     * A null context returns without saving, whereas the other setters here would throw on one.
     */
    public static void setCountryCode(Context context, String code) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor spEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        spEditor.putString(COUNTRY_CODE, code);
        spEditor.commit();
    }

    /**
     * Stores a boolean under "IS_MANUAL"; checkManualLocation reads false until it is set.
     */
    public static void setManuallyLocation(Context context, boolean isManual) {
        SharedPreferences.Editor spEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        spEditor.putBoolean("IS_MANUAL", isManual);
        spEditor.commit();
    }

    public static boolean checkManualLocation(Context context) {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return mSharedPreferences.getBoolean("IS_MANUAL", false);
    }

    /**
     * Reads the ApplicationClass store under MOBILE_NUMBER and returns "" if absent; no setter for
     * this key appears in this class.
     */
    public static String getMobileNumber() {
        SharedPreferences mSharedPreferences = ApplicationClass.getInstance().getSharedPreferences();
        return mSharedPreferences.getString(MOBILE_NUMBER, "");
    }

    /**
     * Starts FetchAddressIntentService with the location under LOCATION_DATA_EXTRA. The method
     * returns at once and gives no result itself.
     */
    public static void startIntentService(Context context, Location location) {
        Intent intent = new Intent(context, FetchAddressIntentService.class);
        intent.putExtra(LOCATION_DATA_EXTRA, location);
        context.startService(intent);
    }

    /**
     * Text longer than 100 characters keeps its first 100 characters and gains "...", so 120
     * characters become 103. Null input throws.
     */
    public static String getText(String text) {
        return text.length() > 100 ? text.substring(0, 100) + "..." : text;
    }

    /**
     * Shows a dialog explaining the permissions. Its buttons report back through the activity,
     * which has to implement PermissionFragmentListener. fromScreen must not be null, because
     * getPermissionData calls equalsIgnoreCase on it. message and fragmentManager are not read.
     */
    public static final void showPermissionDialog(String message, final Activity activity, FragmentManager fragmentManager,
                                                  final int fragmentNumber, final String[] requestedPermissions,
                                                  final int stringId, final int requestCode, final String fromScreen) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_permission_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setTitle("");
        dialog.setCancelable(true);
        ListView permissionList = (ListView) dialog.findViewById(R.id.list_permissions);
        // The list shows the rows that getPermissionData chooses from fromScreen; a null
        // permission array is passed with a count of 0.
        permissionList.setAdapter(new PermissionListAdapter(activity,
                getPermissionData(fromScreen, requestedPermissions != null ? requestedPermissions.length : 0, requestedPermissions)));
        dialog.findViewById(R.id.btn_give_permission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the activity does not implement the listener, the cast throws and the catch
                // prints it. The dialog then stays open, because dismiss comes after the call.
                try {
                    ((PermissionFragmentListener) activity).onPermissionDialogOKClick(fragmentNumber, requestedPermissions, stringId, requestCode, fromScreen);
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // "Later" always dismisses the dialog. The cancel callback fires only for the "OTPLogin"
        // or "PowerWallet" screens, ignoring case, and only when exactly one permission was
        // requested.
        dialog.findViewById(R.id.btn_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (requestedPermissions != null) {
                    if (fromScreen != null && fromScreen.equalsIgnoreCase("OTPLogin") && requestedPermissions.length == 1) {
                        ((PermissionFragmentListener) activity).onPermissionDialogCancelClick(fragmentNumber, requestedPermissions, stringId, requestCode, fromScreen);
                    }
                    if (fromScreen != null && fromScreen.equalsIgnoreCase("PowerWallet") && requestedPermissions.length == 1) {
                        ((PermissionFragmentListener) activity).onPermissionDialogCancelClick(fragmentNumber, requestedPermissions, stringId, requestCode, fromScreen);
                    }
                }
                Log.d("perm_dialog", "count is-->>>" + (requestedPermissions != null ? requestedPermissions.length : 0));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The rows depend only on fromScreen: "Home", "Detail" or "Category" give one media row,
     * "PowerWallet" gives one SMS row, and any other screen gives an empty list. count and
     * permissions are not read.
     */
    private static List<OfferItem> getPermissionData(String fromScreen, int count, String[] permissions) {
        List<OfferItem> permissionItems = new ArrayList<>();
        if (fromScreen.equalsIgnoreCase("Home") || fromScreen.equalsIgnoreCase("Detail") || fromScreen.equalsIgnoreCase("Category")) {
            permissionItems.add(new OfferItem("Media & Storage", "Allowing AstroLive to access your Camera, audio, gallery & files enables you to connect   call with astrologers"));
        } else if (fromScreen.equalsIgnoreCase("PowerWallet")) {
            permissionItems.add(new OfferItem("SMS", "It allows us to receive and log you in AstroLive"));
        }
        return permissionItems;
    }

    /**
     * Shows the referral dialog once for each time showReferralPopup is cleared. The flag is set
     * back to true before showing, so repeated calls do nothing until other code sets it to false
     * again.
     */
    public static final void openReferralFragment(FragmentManager fragmentManager) {
        if (!showReferralPopup) {
            try {
                showReferralPopup = true;
                // The dialog is non-cancelable and carries FROM_HOME_SCREEN set to true in its
                // arguments. If showing it throws, the exception is printed and the flag stays
                // true.
                ReferralFragment referralFragment = new ReferralFragment();
                referralFragment.setCancelable(false);
                Bundle bundle = new Bundle();
                bundle.putBoolean(FROM_HOME_SCREEN, true);
                referralFragment.setArguments(bundle);
                referralFragment.show(fragmentManager, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Strips leading commas one at a time through recursion, trimming after each: ", ,a" becomes "
     * ,a", trims to ",a", then becomes "a". null and "" are returned as given.
     */
    public static String getFormattedString(String text) {
        if (text != null && !text.isEmpty() && text.startsWith(",")) {
            text = text.replaceFirst(",", "").trim();
            text = getFormattedString(text);
        }
        return text;
    }

    /**
     * The value is the build's BuildConfig.VERSION_CODE and the context is not read, unlike
     * getAppVersion, which asks the package manager.
     */
    public static int getAppVersionCode(Context context) {
        return BuildConfig.VERSION_CODE;
    }
}
