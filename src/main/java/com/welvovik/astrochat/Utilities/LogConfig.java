/*
 * Routes app log messages to Firebase Crashlytics as log lines attached to crash reports. logd and
 * logv build the same line, joining the tag directly to APP_VER, so tag "Chat" with text "hi"
 * gives "[ Chat<APP_VER> ] hi[ AstroLive ]". loge sends the text alone, without the tag.
 */
package com.welvovik.astrochat.Utilities;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class LogConfig {
    /**
     * Computed once when the class is first loaded, so ApplicationClass must already hold its
     * context by then.
     */
    public static String APP_VER = Constants.getAppVersion(ApplicationClass.getInstance().getContext());

    public static void logd(String tag, String string) {
        String templog = "[ " + (tag + APP_VER) + " ] " + string;
        templog += "[ AstroLive ]";
        FirebaseCrashlytics.getInstance().log(templog);
    }

    public static void logv(String tag, String string) {
        String templog = "[ " + (tag + APP_VER) + " ] " + string;
        templog += "[ AstroLive ]";
        FirebaseCrashlytics.getInstance().log(templog);
    }

    public static void loge(String tag, String string) {
        FirebaseCrashlytics.getInstance().log(string);
    }

    @SuppressWarnings("unused")
    public static void longInfo(String tag, String str) {
    }

}
