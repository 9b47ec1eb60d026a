/*
 * Shows the manage-profile layout and, while the screenshot setting is on, marks the window secure
 * so its content cannot be captured.
 */
package com.welvovik.astrochat.activities;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ConstantMsg;

public class UserManageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_user_manage_profile);
        if (ConstantMsg.SCREENSHOT_DISABLE)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }
}
