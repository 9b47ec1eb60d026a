/*
 * Callbacks for the permission dialog's two buttons, each given the fragment number, permission
 * names, view id, request id and screen name.
 */
package com.payu.payuui.Utilities;

public interface PermissionFragmentListener {
    void onPermissionDialogCancelClick(int fragmentInsatance, String[] requiredPermissions,
                                       int permissionId, int requestId, String fromScreenName);

    void onPermissionDialogOKClick(int fragmentInsatance, String[] requiredPermissions,
                                   int permissionId, int requestId, String fromScreenName);
}
