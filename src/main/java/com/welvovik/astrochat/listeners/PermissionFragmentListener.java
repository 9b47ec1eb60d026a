/*
 * Declares two callbacks with the same parameters, for the OK and Cancel choices of a permission
 * dialog.
 */
package com.welvovik.astrochat.listeners;

public interface PermissionFragmentListener {
    void onPermissionDialogOKClick(int requestCode, String[] permissions, int grantResult, int requestID, String userEmail);

    void onPermissionDialogCancelClick(int requestCode, String[] permissions, int grantResult, int requestID, String userEmail);
}
