/*
 * Displays one user's profile, chosen by the "userid" intent extra. onCreate binds the views in
 * init, then, if online, shows a progress dialog and requests the profile through
 * fetchUserProfileData. onJsonResponse dismisses the dialog, signs the user out on a true
 * invalidToken, and otherwise parses the response with Gson into a UserProfileModel that
 * populateUserData copies into the views. onError dismisses the dialog and shows a toast. Pending
 * requests are cancelled on pause.
 */
package com.welvovik.astrochat.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GravityCompat;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.ConstantMsg;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.models.UserProfileModel;
import com.welvovik.astrochat.other.Utils;
import com.squareup.picasso.Picasso;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileActivity extends AstroChatParentActivity implements VolleyResponseInterface {


    /**
     * Request tag used to match the profile response and error to this request.
     */
    int USER_DETAIL_TAG = 1;

    /**
     * Null when the intent has no "userid" extra; the value is sent in the request unchanged.
     */
    String userId;

    TextView userName, userFirstName, userLastName;
    TextView userGender, userPob, userTob, userDob;

    ImageView userImage;

    ProgressDialog progressDialog;

    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
            // The slide animation is applied only when the activity actually closes, not when back
            // merely closes the drawer.
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != ApplicationClass.getInstance())
            ApplicationClass.getInstance().cancelPendingRequests();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainView(R.layout.activity_user_profile);
        init();
        Intent intent = getIntent();
        if (null != intent) {
            userId = intent.getStringExtra("userid");
        }
        // When offline, neither the dialog nor the request is started, so the views keep their
        // layout defaults.
        if (Constants.isConnected(UserProfileActivity.this)) {
            showProgressDialog();
            fetchUserProfileData();
        }
        if (ConstantMsg.SCREENSHOT_DISABLE)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTitle.setText("View Profile");
    }

    private void init() {
        userName = findViewById(R.id.user_name);
        userFirstName = findViewById(R.id.first_name_user);
        userLastName = findViewById(R.id.last_name_user);
        userDob = findViewById(R.id.dob_user);
        userPob = findViewById(R.id.pob_user);
        userTob = findViewById(R.id.tob_user);
        userGender = findViewById(R.id.gender_user);
        userImage = findViewById(R.id.user_image);
    }


    private void showProgressDialog() {
        progressDialog = new ProgressDialog(UserProfileActivity.this);
        progressDialog.setMessage("Loading....");
        // Outside touches do not close the dialog; only onJsonResponse or onError dismisses it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    private void fetchUserProfileData() {
        if (Constants.isConnected(UserProfileActivity.this)) {
            VolleyInvokeWebService object = new VolleyInvokeWebService(this,
                    VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET);
            String mLink = "https://app.service-host.example/api/getUserProfile" + "?id=" + userId;
            object.hitWebService(mLink, null, USER_DETAIL_TAG);
        }
    }

    @Override
    public void onJsonResponse(JSONObject response, int requestCode) {
        // The dialog is dismissed before the tag is checked, so any JSON response closes it.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (requestCode == USER_DETAIL_TAG) {
            // Same rule as the chat list: a missing or false invalidToken shows the profile, true
            // signs out, and a non-boolean value is printed and ignored.
            if (response.has("invalidToken")) {
                boolean isInvalidToken = false;
                try {
                    isInvalidToken = response.getBoolean("invalidToken");
                    if (!isInvalidToken) {
                        GsonBuilder builder = new GsonBuilder();
                        Gson gson = builder.create();
                        UserProfileModel userModel = gson.fromJson(response.toString(), UserProfileModel.class);
                        if (null != userModel) {
                            populateUserData(userModel);
                        }
                    } else {
                        Utils.astroSignOut(UserProfileActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.create();
                UserProfileModel userModel = gson.fromJson(response.toString(), UserProfileModel.class);
                if (null != userModel) {
                    populateUserData(userModel);
                }
            }
        }
    }

    private void populateUserData(UserProfileModel userModel) {
        // The last name is added only after a non-empty first name; with an empty first name the
        // heading stays empty and the last name view is not set even if a last name exists.
        String name = "";
        if (!TextUtils.isEmpty(userModel.getFirstName())) {
            name += Constants.convertToCamelCase(userModel.getFirstName());
            userFirstName.setText(userModel.getFirstName());
            if (!TextUtils.isEmpty(userModel.getLastName())) {
                name = name + " " + Constants.convertToCamelCase(userModel.getLastName());
                userLastName.setText(userModel.getLastName());
            }
        }
        userName.setText(name);

        if (!TextUtils.isEmpty(userModel.getGender()))
            userGender.setText(userModel.getGender());

        if (!TextUtils.isEmpty(userModel.getDateOfBirth()))
            userDob.setText(userModel.getDateOfBirth());


        String time = "";
        try {
            if (!TextUtils.isEmpty(userModel.getTime())) {
                // The timestamp starts at the current time but is immediately overwritten, so the
                // shown value is the profile's time field read as epoch milliseconds and formatted
                // as a 12-hour clock with an English AM/PM marker.
                Timestamp ts = new Timestamp(Calendar.getInstance().getTimeInMillis());
                ts.setTime(Long.parseLong(userModel.getTime()));
                time = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH).format(ts.getTime());
            }
        } catch (Exception e) {
            // A non-numeric time makes Long.parseLong throw; the message is logged to Crashlytics
            // and the time view is set to an empty string.
            FirebaseCrashlytics.getInstance().log(e.getMessage());
            e.printStackTrace();
        }
        userTob.setText(time);

        String place = "";
        // Each part is added only if the previous one was, so country "India", empty state and
        // city "Pune" give "India".
        if (!TextUtils.isEmpty(userModel.getBirthCountry())) {
            place += userModel.getBirthCountry();
            if (!TextUtils.isEmpty(userModel.getBirthState())) {
                place = place + ", " + userModel.getBirthState();
                if (!TextUtils.isEmpty(userModel.getBirthCity())) {
                    place = place + ", " + userModel.getBirthCity();
                }
            }
        }
        userPob.setText(place);

        // The image is fetched only for a non-empty URL, shown center-cropped at 200 by 200 with a
        // placeholder while it loads; otherwise the layout's image stays.
        if ((userModel.getImgUrl() != null) && (!userModel.getImgUrl().isEmpty())) {
            Picasso.with(this)
                    .load(userModel.getImgUrl())
                    .placeholder(R.drawable.profile_unselected)
                    .centerCrop()
                    .resize(200, 200)
                    .into(userImage);
        }
    }


    @Override
    public void onJsonArrayResponse(JSONArray response, int requestCode) {

    }

    @Override
    public void onStringResponse(String response, int requestCode) {

    }

    @Override
    public void onStatusCodeResponse(int response, int requestCode) {

    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        // The dialog is dismissed for any failed request, but the toast is shown only for the
        // profile tag.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (requestCode == USER_DETAIL_TAG) {
            Toast.makeText(UserProfileActivity.this, "Unable to load profile", Toast.LENGTH_SHORT).show();
        }
    }
}
