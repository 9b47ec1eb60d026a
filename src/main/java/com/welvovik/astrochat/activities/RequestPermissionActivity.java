/*
 * Base activity that asks for a batch of runtime permissions and reports success to subclasses
 * through onPermissionsGranted. requestAppPermissions stores an error string id per request code
 * and the calling screen tag. It then either reports a grant at once or asks the system, showing a
 * rationale snackbar first for the splash screen when needed. The system result arrives in
 * onRequestPermissionsResult, which uses the stored tag and string to call onPermissionsGranted
 * or, for the splash screen, to offer the app settings page.
 */
package com.welvovik.astrochat.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.welvovik.astrochat.R;

public abstract class RequestPermissionActivity extends AppCompatActivity {

    /**
     * Maps each request code to the string resource shown on denial; it is created in onCreate, so
     * subclasses must call super.onCreate before requesting.
     */
    private SparseIntArray mErrorString;
    /**
     * Holds only the most recent screen tag, shared by every request code, so overlapping requests
     * see the last one passed.
     */
    private String fromScreen;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mErrorString = new SparseIntArray();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Granted is 0 and denied is -1, so the sum is 0 only when all are granted; for example
        // [0, -1] sums to -1.
        int result = 0;
        for (int i : grantResults) {
            result += i;
        }
        // An empty result array, as when the request is interrupted, counts as not granted.
        if ((grantResults.length) > 0 && result == 0) {
            onPermissionsGranted(requestCode, fromScreen);
        } else if (fromScreen != null && fromScreen.equalsIgnoreCase(getResources().getString(R.string.from_splash))) {
            Snackbar.make(findViewById(android.R.id.content), mErrorString.get(requestCode), Snackbar.LENGTH_INDEFINITE)
                    .setAction(getResources().getString(R.string.enable),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    // Opens this app's page in the system settings, where the user
                                    // can grant the permissions by hand.
                                    intent.setData(Uri.parse("package:" + getPackageName()));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    startActivity(intent);
                                }
                            }).show();

        }

    }

    public abstract void onPermissionsGranted(int requestCode,String fromScreen);

    public void requestAppPermissions(final String[] requestedPermissions,
                                      final int stringId, final int requestCode, String fromScreen) {
        mErrorString.put(requestCode, stringId);
        this.fromScreen=fromScreen;
        // Uses the same sum rule: it starts at granted (0), and each missing permission pushes it
        // negative.
        int permissionCheck = PackageManager.PERMISSION_GRANTED;
        boolean shouldShowRequestPermissionRationale = false;
        for (String permission : requestedPermissions) {
            permissionCheck = permissionCheck
                    + ContextCompat.checkSelfPermission(this, permission);
            // Becomes true if any one permission calls for a rationale.
            shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale
                    || ActivityCompat.shouldShowRequestPermissionRationale(
                    this, permission);
        }
        if ((permissionCheck != PackageManager.PERMISSION_GRANTED)) {
          // fromScreen must be non-null whenever a permission is missing, since it is compared
          // directly here.
          if (fromScreen.equalsIgnoreCase(getResources().getString(R.string.from_splash))) {
            if (shouldShowRequestPermissionRationale) {
                // The snackbar stays until acted on, and the system dialog is only requested when
                // Grant is tapped.
                Snackbar.make(findViewById(android.R.id.content), stringId,
                        Snackbar.LENGTH_INDEFINITE).setAction(getResources().getString(R.string.grant),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivityCompat.requestPermissions(
                                        RequestPermissionActivity.this, requestedPermissions,
                                        requestCode);
                            }
                        }).show();
            } else {
                ActivityCompat.requestPermissions(this, requestedPermissions,
                        requestCode);
            }
        } else {
              ActivityCompat.requestPermissions(this, requestedPermissions,
                      requestCode);
          }
        } else {
            // All permissions are already held, so the callback runs right away without a system
            // dialog or onRequestPermissionsResult.
            onPermissionsGranted(requestCode,fromScreen);
        }
    }
    /**
     * Only offers the system location settings screen; it does not check whether location services
     * are on.
     */
    public void requestLocation() {
                Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.onlocation_service),
                        Snackbar.LENGTH_INDEFINITE).setAction(getResources().getString(R.string.enable),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Intent intent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                startActivity(intent);
                            }
                        }).show();


    }


}
