/*
 * Static helpers and process-wide state for the SDK UI: a device description filled into a
 * DeviceDetailModel, screen size and density buckets, network type and connectivity checks. It
 * also holds static getters and setters for order, user, product and transaction values, which
 * last only as long as the process. Two values are stored in the default SharedPreferences: a
 * date-time string, and a JSON list of pending transactions under OFFLINE_TXN_INFO.
 * saveOfflineTransaction reads that whole list, appends an INITIATED entry stamped with the
 * current time and writes the whole list back.
 */
package com.payu.payuui.Utilities;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.payu.payuui.model.DeviceDetailModel;
import com.payu.payuui.model.PendingTransModel;
import com.payu.payuui.model.TransactionStatus;

import java.lang.reflect.Type;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class SdkUIConstant {

    /**
     * These statics are shared by every caller in the process and are not saved, so they reset to
     * null or 0 when the process restarts.
     */
    private static int mOrderId;
    private static String mPrice;
    private static String mToken;
    private static String mUserId;
    private static String mTransactionId;
    private static String mAppVersion;
    private static String mUserType;
    private static String mProductName;
    private static String mProductId;
    private static String mCouponCode;
    private static int mAppVersionCode;
    /**
     * SharedPreferences key for the pending transaction list in JSON form.
     */
    public static final String OFFLINE_TXN_INFO = "offlineTxnId";


    public static DeviceDetailModel getDeviceInfo(Context context) {
        DeviceDetailModel deviceDetailModel = new DeviceDetailModel();
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Both the Android id and device id fields get the wlan0 MAC address, which is empty when
        // it cannot be read. The IMEI is always empty, and the old device id is
        // Settings.Secure.ANDROID_ID.
        deviceDetailModel.setAndroidId(getMacAddr());
        deviceDetailModel.setImei("");
        deviceDetailModel.setSoftwareversion(Build.VERSION.SDK_INT);
        deviceDetailModel.setOperatorname(telephonyManager.getNetworkOperatorName());
        deviceDetailModel.setPhoneMANUFACTURER(Build.MANUFACTURER);
        deviceDetailModel.setOldDeviceId(getOldDeviceId(context));
        deviceDetailModel.setDeviceid(getMacAddr());
        deviceDetailModel.setNetworktype(getNetworkType(context));
        deviceDetailModel.setPhoneModel(Build.MODEL);
        deviceDetailModel.setPhoneBOARD(Build.BOARD);
        deviceDetailModel.setPhoneBRAND(Build.BRAND);
        deviceDetailModel.setPhoneDEVICE(Build.DEVICE);
        deviceDetailModel.setPhoneDISPLAY(Build.DISPLAY);
        deviceDetailModel.setPhoneSERIAL(Build.SERIAL);
        deviceDetailModel.setPhonePRODUCT(Build.PRODUCT);

        return deviceDetailModel;
    }


    /**
     * Returns a screen size factor from the smallest screen side in dp
     *
     * @return 10, 7 or 1
     */
    public static int getPhoneSpecification() {
        // Reads the system display metrics, so no context is needed; the smaller side makes the
        // result the same in either orientation.
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        // Example: 1080x1920 px at density 3.0 gives 360x640 dp, so the minimum is 360 and the
        // result is 1. 1600x2560 px at density 2.0 gives 800 and the result is 10.
        float minWidth = Math.min(width / displayMetrics.density, height / displayMetrics.density);

        if (minWidth >= 720) {
            //factor screen size +3
            return 10;
        } else if (minWidth >= 600) {
            //factor screen size +2
            return 7;
        }
        return 1;
    }

    /**
     * get the density of the screen
     *
     * @param context is the current activity
     * @return density of the screen
     */
    public static String getScreenDensityType(Context context) {

        // A null context gives DENSITY_XHIGH, which no case lists, so it ends as "xhdpi". Screens
        // with factor 7 or 10 report "xxxhdpi" whatever their real density.
        int densityType = 320;
        if (context == null) {
            densityType = DisplayMetrics.DENSITY_XHIGH;
        } else if (getPhoneSpecification() > 6) {
            //600-800dp screen  factor screen size +2 or +3
            densityType = DisplayMetrics.DENSITY_XXXHIGH;
        } else {
            densityType = context.getResources().getDisplayMetrics().densityDpi;
        }
        // Values not listed, such as 320 or 280 dpi, fall through to "xhdpi". Example: 480 gives
        // "xxhdpi" and 240 gives "hdpi".
        switch (densityType) {
            case DisplayMetrics.DENSITY_MEDIUM:
                return "mdpi";
            case DisplayMetrics.DENSITY_TV:
            case DisplayMetrics.DENSITY_HIGH:
                return "hdpi";
            case DisplayMetrics.DENSITY_360:
            case DisplayMetrics.DENSITY_400:
            case DisplayMetrics.DENSITY_420:
            case DisplayMetrics.DENSITY_XXHIGH:
                return "xxhdpi";
            case DisplayMetrics.DENSITY_560:
            case DisplayMetrics.DENSITY_XXXHIGH:
                return "xxxhdpi";
        }
        return "xhdpi";
    }

    public static String getUniqueID(Context context) {
        // The device id is read only when READ_PHONE_STATE is granted; otherwise, or when it is
        // null, the result is a single space rather than an empty string.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm.getDeviceId() != null) {
                return tm.getDeviceId();
            }
        }
        return " ";
    }

    /**
     * fetch the wlan0 mac address of the device
     *
     * @return mac address of the device, or an empty string
     */
    public static String getMacAddr() {
        String res1 = "";
        try {
            // Only the interface named wlan0, in any letter case, is used; with no such interface,
            // or on any exception, the empty string is returned.
            for (NetworkInterface netInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!netInterface.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }

                byte[] macBytes = netInterface.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two uppercase hex digits and a colon, negative bytes
                    // included; six bytes give 18 characters before the trailing colon is removed
                    // below.
                    res.append(String.format("%02X:", b));
                }

                if (res.length() > 0) {
                    res.deleteCharAt(res.length() - 1);
                }
                Log.d("pk", res.toString());

                return res.toString();
            }
        } catch (Exception ignored) {
        }
        return res1;
    }

    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Not connected returns "". Wi-Fi returns "Wifi", and mobile subtypes map to "2G", "3G" or
        // "4G". Other connection types return "0", and an unlisted mobile subtype leaves the
        // switch and returns "".
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "Wifi";
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return "2G";
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        return "3G";
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return "4G";
                }
            } else {
                return "0";
            }
        }
        return "";
    }

    public static String getOldDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void setUserId(String userId) {
        mUserId = userId;
    }

    public static String getUserId() {
        return mUserId;
    }

    public static void setAppVersion(String appVersion) {
        mAppVersion = appVersion;
    }

    public static String getAppVersion() {
        return mAppVersion;
    }

    public static void setAppVersionCode(int appVersion) {
        mAppVersionCode = appVersion;
    }

    public static int getAppVersionCode() {
        return mAppVersionCode;
    }

    public static void setToken(String token) {
        mToken = token;
    }

    public static String getToken() {
        return mToken;
    }

    public static void setUserType(String userType) {
        mUserType = userType;
    }

    public static String getUserType() {
        return mUserType;
    }

    public static void setProductName(String productName) {
        mProductName = productName;
    }

    public static String getProductName() {
        return mProductName;
    }

    public static void setProductId(String id) {
        mProductId = id;
    }

    public static String getmProductId() {
        return mProductId;
    }

    public static void setCouponCode(String code) {
        mCouponCode = code;
    }

    public static int getOrderId() {
        return mOrderId;
    }

    public static void setOrderId(int orderId) {
        mOrderId = orderId;
    }

    public static String getCouponCode() {
        return mCouponCode;
    }

    public static String getTransactionId() {
        return mTransactionId;
    }

    public static void setTransactionId(String transactionId) {
        mTransactionId = transactionId;
    }

    public static String getTotalAmount() {
        return mPrice;
    }

    public static void setTotalAmount(String mPrice) {
        SdkUIConstant.mPrice = mPrice;
    }

    public static String getDateTime(Context context) {
        // Returns "" when no date-time has been saved yet.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("dateTime", "");
    }


    public static void setDateTime(Context context, String dateTime) {
        SharedPreferences.Editor sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context).edit();
        sharedPreferences.putString("dateTime", dateTime);
        // commit writes synchronously, so a getDateTime call right after sees the new value.
        sharedPreferences.commit();
    }

    /**
     * Check connectivity of the device
     *
     * @param context is the context
     * @return true is device is connected with internet
     * else return false
     */
    public static boolean isConnected(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // Counts as connected only when an active network exists and is both available and
            // connected; any exception gives false.
            return activeNetworkInfo != null
                    && activeNetworkInfo.isAvailable()
                    && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void setTransactionInfo(Context context, ArrayList<PendingTransModel> transactionInfo)
    {
        SharedPreferences.Editor sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context).edit();
        Gson gson = new Gson();
        // The whole list is serialized and replaces the stored value; a null list throws at the
        // log line below.
        String trnxJson = gson.toJson(transactionInfo);
        Log.i("TXN_INFO","Saved transaction " + transactionInfo.size() );
        sharedPreferences.putString(OFFLINE_TXN_INFO, trnxJson);
        sharedPreferences.commit();
    }

    public static ArrayList<PendingTransModel> getTransactionInfo(Context context)
    {
        String jsonString = PreferenceManager.getDefaultSharedPreferences(context).getString(OFFLINE_TXN_INFO, "");

        // A missing key gives "", which becomes a new empty list, so callers can add to the result
        // without checking for null.
        if(jsonString.isEmpty()) {
            return new ArrayList<>();
        }else {
            Gson gson = new Gson();
            Type type = new TypeToken<List<PendingTransModel>>() {
            }.getType();
            // Gson builds an ArrayList for a List type, so returning the result as an ArrayList
            // holds.
            return gson.fromJson(jsonString, type);
        }
    }

    public static void saveOfflineTransaction(Context context, String txnId)
    {
        // The stored list is read, extended by one entry and written back whole, so the new entry
        // comes after the entries saved earlier.
        ArrayList<PendingTransModel> pendingTrnxList = getTransactionInfo(context);

        pendingTrnxList.add(new PendingTransModel(txnId, TransactionStatus.INITIATED, new Date()));

        setTransactionInfo(context,pendingTrnxList);
    }

}
