package com.welvovik.astrochat.other;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.payu.payuui.Utilities.SdkUIConstant;
import com.payu.payuui.model.PendingTransModel;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.UtilityClass;
import com.welvovik.astrochat.activities.RevampOTPActivity;
import com.welvovik.astrochat.fragments.PaymentOnPopupDialogFragment;
import com.welvovik.astrochat.video.ConnectActivity;

import java.util.ArrayList;

/**
 * Shared helpers: signing out when the server reports the session token invalid, the app's
 * message and low-balance dialogs, the pending-transaction list and the socket session id.
 */
public class Utils {

    private static final String SESSION_ID = "sessionId";
    private Context context;

    public Utils(Context context) {
        this.context = context;
    }

    /**
     * Stores the socket session id in the default preferences; null removes it.
     */
    public void storeSessionId(String sessionId) {
        if (sessionId == null) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().remove(SESSION_ID).apply();
        } else {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(SESSION_ID, sessionId).apply();
        }
    }

    /**
     * The session has expired: signs out of Facebook and Google, drops the socket, clears the
     * stored user, then opens the login screen alone in a new task. The login screen is told,
     * through the R.string.invalidToken extra, to go home after a new login.
     */
    public static void astroSignOut(Activity activity) {
        // Each SDK sign-out may fail on its own without stopping the local sign-out.
        try {
            LoginManager.getInstance().logOut();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ApplicationClass.getInstance().getmGoogleSignInClient().signOut();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Constants.showPromoCodePopUp = false;
        ConnectActivity.socketDisconnectLogOut();
        Constants.removeUserInfo(activity);
        UtilityClass.showToast(activity, "Your session has expired. Please login again.");

        Intent intent = new Intent(activity, RevampOTPActivity.class);
        intent.putExtra(activity.getString(R.string.invalidToken), true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * For fragments, whose getActivity() is null once detached; then nothing happens.
     */
    public static void astroSignOutFragment(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            astroSignOut(activity);
        }
    }

    /**
     * The app's one-button message dialog.
     */
    public static void showTextDialog(Activity activity, String message) {
        final Dialog dialog = buildDialog(activity, activity.getString(R.string.alert), message);
        dialog.findViewById(R.id.buttonCancel).setVisibility(View.GONE);
        dialog.findViewById(R.id.buttonOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Low-balance dialog before a call: shows the server's message; Recharge opens the talk-time
     * payment popup, Cancel just closes.
     */
    public static void showDailogPayment(final Activity activity, final String message) {
        final Dialog dialog = buildDialog(activity, activity.getString(R.string.alert), message);
        ((TextView) dialog.findViewById(R.id.buttonOk)).setText("Recharge");
        dialog.findViewById(R.id.buttonOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PaymentOnPopupDialogFragment paymentPopup = new PaymentOnPopupDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("errorText", message);
                bundle.putBoolean("isPremium", Constants.isPremium);
                paymentPopup.setArguments(bundle);
                paymentPopup.show(activity.getFragmentManager(), "");
            }
        });
        dialog.findViewById(R.id.buttonCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private static Dialog buildDialog(Activity activity, String title, String message) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_confirmation_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.txt_dialog_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.txt_dialog_description)).setText(message);
        ((TextView) dialog.findViewById(R.id.buttonOk)).setText(R.string.ok);
        ((TextView) dialog.findViewById(R.id.buttonCancel)).setText(R.string.cancel);
        return dialog;
    }

    /**
     * The transaction's result is known, so it leaves the list of pending transactions the home
     * screen keeps checking.
     */
    public static void updateSavedTransaction(Activity activity, String transactionId) {
        ArrayList<PendingTransModel> pending = SdkUIConstant.getTransactionInfo(activity);
        for (int i = pending.size() - 1; i >= 0; i--) {
            if (pending.get(i).getTxnId() != null && pending.get(i).getTxnId().equals(transactionId)) {
                pending.remove(i);
            }
        }
        SdkUIConstant.setTransactionInfo(activity, pending);
    }
}
