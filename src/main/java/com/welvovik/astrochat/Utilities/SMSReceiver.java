/*
 * Listens for two kinds of broadcast. For an incoming SMS, each PDU is decoded, and its body and
 * sender are sent as a local "otp" broadcast for in-app listeners. For the Play Store install
 * referrer, the referrer string is split on "&", the utm_content value is saved as the referral
 * code along with the raw referrer, and the same intent is then handed to Google Analytics'
 * CampaignTrackingReceiver.
 */
package com.welvovik.astrochat.Utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.analytics.CampaignTrackingReceiver;

public class SMSReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

            if (intent != null) {

                Bundle extras = intent.getExtras();
                if (extras != null) {
                    String action = intent.getAction();
                    // The action is compared without a null check, so an intent with extras but no
                    // action fails here.
                    if (action.equals( Telephony.Sms.Intents.SMS_RECEIVED_ACTION )) {
                        Object[] messages = (Object[]) extras.get("pdus");
                        // A long SMS comes as several PDUs, and each part becomes its own "otp"
                        // broadcast, not one joined message.
                        for (int i = 0; i < messages.length; i++) {
                            SmsMessage sms = SmsMessage.createFromPdu((byte[]) messages[i]);
                            String mobile = sms.getDisplayOriginatingAddress();
                            String message = sms.getDisplayMessageBody();
                            // Parts with no body are skipped and produce no broadcast.
                            if(message != null){
                                Intent otpIntent = new Intent("otp");
                                otpIntent.putExtra("message", message);
                                otpIntent.putExtra("sender", mobile);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(otpIntent);
                            }

                        }
                    } else if (action.equals("com.android.vending.INSTALL_REFERRER")) {
                        // A missing referrer or a failed lookup is only logged, and nothing is
                        // saved for that install.
                        try{
                            String referrer = intent.getStringExtra("referrer");
                            String arr[] = referrer.split("&");
                            String code = UtilityClass.getDataOfReferralKey("utm_content",arr);
                            Constants.setRefererCode(context,code);
                            Constants.setRefererInfo(context,referrer);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        // Runs even when parsing failed, so Analytics campaign tracking still
                        // receives the original intent.
                        CampaignTrackingReceiver receiver = new CampaignTrackingReceiver();
                        receiver.onReceive(context, intent);
                    }
                }
            }

    }
}
