/*
 * Logs screen views and content-selection events to Firebase Analytics. getInstance stores the
 * latest context passed on every call in a static field. Each send looks up the analytics instance
 * from that context and skips the event when no context was stored.
 */
package com.welvovik.astrochat.Utilities;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseTracker {

    private static Context mContext;
    private static FirebaseTracker mInstance;

    private FirebaseTracker() {
    }

    /**
     * The context is replaced even when the instance already exists, so later sends use whichever
     * context was passed last.
     */
    public static FirebaseTracker getInstance(Context context) {
        mContext = context;
        if (mInstance == null) {
            mInstance = new FirebaseTracker();
        }
        return mInstance;
    }

    private FirebaseAnalytics getFireBaseTracker() {

        // Obtain the Firebase Analytics instance.
        if (mContext != null) {
            return FirebaseAnalytics.getInstance(mContext);
        }
        return null;
    }


    public void sendScreenView(String screenName) {

        FirebaseAnalytics firebaseAnalytics = getFireBaseTracker();
        if (firebaseAnalytics != null) {
            Bundle params = new Bundle();
            params.putString("item_category", "screen");
            params.putString("item_name", screenName);
            firebaseAnalytics.logEvent("view_item", params);
        }
    }

    public void sendEvent(String item_id, String event) {

        // Events are sent only when ConstantMsg.SCREENSHOT_DISABLE is true; otherwise the method
        // returns at once.
        if(!ConstantMsg.SCREENSHOT_DISABLE)
            return;


        final String  loginUserId = Constants.getUserInfo(ApplicationClass.getInstance().getContext());

        // The event name gets a _USER or _GUEST suffix, so "login" with a stored user id becomes
        // "login_USER".
        if (loginUserId!=null && !loginUserId.isEmpty()) {
             event = event + "_USER";
            }
        else {
            event = event + "_GUEST";
        }

        FirebaseAnalytics  firebaseAnalytics = getFireBaseTracker();
        if (firebaseAnalytics != null) {
            Bundle params = new Bundle();
            // The item id fills both ITEM_ID and ITEM_NAME, and the suffixed event goes in
            // CONTENT_TYPE.
            params.putString(FirebaseAnalytics.Param.ITEM_ID, item_id);
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, item_id);
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE,  event);

            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
            Log.i("firebase_event",params.toString());
        }
    }


}
