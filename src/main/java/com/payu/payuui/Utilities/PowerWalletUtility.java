/*
 * Builds and shows a title-less dialog with a transparent background that lists why permissions
 * are needed, and routes its two buttons to a PermissionFragmentListener. The list rows come from
 * getPermissionData, which yields one SMS row when the screen name is "PowerWallet" in any letter
 * case and an empty list otherwise. The grant button reports to onPermissionDialogOKClick and then
 * dismisses. The later button reports to onPermissionDialogCancelClick only for the PowerWallet
 * screen with exactly one permission, and it always dismisses.
 */
package com.payu.payuui.Utilities;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.payu.payuui.Adapter.PermissionListAdapter;
import com.payu.payuui.R;
import com.payu.payuui.model.OfferItem;

import java.util.ArrayList;
import java.util.List;

public class PowerWalletUtility {

    public static final void showPermissionDialog(final Activity activity,
                                                  final PermissionFragmentListener listener,
                                                  final int fragmentNumber,
                                                  final String[] permissionRequiredToReadBanks,
                                                  final int viewId, final int requestId, final String fromScreen) {
        final Dialog dialog = new Dialog(activity);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_permission_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setTitle("");
        dialog.setCancelable(true);

        ListView listView = (ListView) dialog.findViewById(R.id.list_permissions);

        // A null permission array is allowed here and passes count 0. getPermissionData calls
        // equalsIgnoreCase on fromScreen, so a null screen name throws.
        if (permissionRequiredToReadBanks != null)
            listView.setAdapter(new PermissionListAdapter(activity,
                    getPermissionData(fromScreen, permissionRequiredToReadBanks.length, permissionRequiredToReadBanks)));
        else
            listView.setAdapter(new PermissionListAdapter(activity,
                    getPermissionData(fromScreen, 0, permissionRequiredToReadBanks)));

        dialog.findViewById(R.id.btn_give_permission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the listener throws, the exception is printed and the dialog stays open,
                // because dismiss comes after the callback.
                try {
                    listener.onPermissionDialogOKClick(fragmentNumber, permissionRequiredToReadBanks, viewId, requestId, fromScreen);
                    dialog.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        dialog.findViewById(R.id.btn_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (permissionRequiredToReadBanks != null && fromScreen != null) {
                    if (fromScreen.equalsIgnoreCase("PowerWallet")) {
                        if (permissionRequiredToReadBanks.length == 1) {
                            listener.onPermissionDialogCancelClick(fragmentNumber, permissionRequiredToReadBanks, viewId, requestId, fromScreen);
                        }
                    }
                }
                // Logs the number of requested permissions, or 0 when the array is null.
                Log.d("#sampleapp", "count is-->>>" + (permissionRequiredToReadBanks != null ? permissionRequiredToReadBanks.length : 0));
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * The result depends only on fromScreen; count and the permission array do not change the
     * list.
     */
    private static List<OfferItem> getPermissionData(String fromScreen, int count, String[] permissionRequiredToReadBanks) {
        List<OfferItem> itemList = new ArrayList<>();
        if (fromScreen.equalsIgnoreCase("PowerWallet")) {
            itemList.add(new OfferItem("SMS", "It allows us to receive SMS and log you in SampleApp"));
        }

        return itemList;
    }

}
