/*
 * Reacts to phone-call state broadcasts so that an in-app call is refused once the device call is
 * answered. onReceive ignores ringing, cancels any pending delayed rejection on idle, and on
 * off-hook shows a toast and calls callReject. callReject builds a JSON reject event from the peer
 * names and IDs kept in Constants and sends it through ConnectActivity.
 */
package com.welvovik.astrochat.Utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.welvovik.astrochat.video.ConnectActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PhoneStateReciever extends BroadcastReceiver {
    /**
     * Both fields are set only by startCallTimeHandler and are read when a pending rejection has
     * to be cancelled.
     */
    private Runnable callRunnable;
    private Handler callHandler;

    @Override
    public void onReceive(Context ctx, Intent intent) {
        try {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            String incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            // A missing state extra makes state null, and the NullPointerException here is caught
            // by the outer catch and only logged.
            if (!state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                    try {
                        removeStartCallTimeCallback();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                    Toast.makeText(ctx, "Offhook State Number is - " + incomingNumber,
                            Toast.LENGTH_SHORT).show();
                    try {
                        callReject();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Schedules one rejection 10000 ms (10 s) later on a Handler for the current thread, and the
     * runnable removes itself after sending.
     */
    private void startCallTimeHandler() {
        callHandler = new Handler();
        callRunnable = new Runnable() {
            @Override
            public void run() {
                callReject();
                removeStartCallTimeCallback();
            }
        };
        callHandler.postDelayed(callRunnable, 10000);
    }

    /**
     * Both null checks make this a no-op when no delayed rejection was ever scheduled.
     */
    private void removeStartCallTimeCallback() {
        if (callHandler != null) {
            if (callRunnable != null) {
                callHandler.removeCallbacks(callRunnable);
            }
        }
    }

    /**
     * Produces {"event":"reject","type":"call","params":{...}}, where params carries the
     * destination name, sender name and ID, and the remote user and device IDs, all read from
     * Constants at send time.
     */
    public void callReject() {
        Map message = new HashMap();
        message.put("event", "reject");
        message.put("type", "call");
        Map messageData = new HashMap<>();
        messageData.put("destination", Constants.remoteName);
        messageData.put("from", Constants.localNameAstro);
        messageData.put("ID", Constants.localNameAstro);
        messageData.put("fromID", Constants.localIDAstro);
        messageData.put("toID", Constants.remoteID);
        messageData.put("toDeviceID", Constants.remoteDeviceID);

        message.put("params", new JSONObject(messageData));
        String jsonMessage = new JSONObject(message).toString();
        ConnectActivity.sendMessageToServer(jsonMessage);
    }
}
