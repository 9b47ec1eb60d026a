/*
 * Collects names, birth dates, birth times and birth places for a male and a female person, finds
 * a timezone for each place, and posts the data to a matchmaking endpoint. A successful reply is
 * parsed into a MatchMakingModel and passed to MatchMakingPagerActivity. Picking a place stores
 * its coordinates and a first timezone, then two chained GET lookups replace that timezone.
 * Submission validates field by field and waits until both timezones are non-empty, and the window
 * ignores touches while the POST is pending. A stepper whose adapter receives this activity can
 * also build a request body through saveData.
 */
package com.welvovik.astrochat.matchmaking;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.ConstantMsg;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.FirebaseTracker;
import com.welvovik.astrochat.Utilities.GoogleTracker;
import com.welvovik.astrochat.Utilities.LogConfig;
import com.welvovik.astrochat.Utilities.UtilityClass;
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.activities.AstroChatParentActivity;
import com.welvovik.astrochat.matchmaking.dao.MatchMakingModel;
import com.welvovik.astrochat.matchmaking.stepper.MyStepperAdapter;
import com.welvovik.astrochat.models.NotificationCountModel;
import com.stepstone.stepper.StepperLayout;

import java.sql.Time;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchMakingActivity extends AstroChatParentActivity implements VolleyResponseInterface, View.OnClickListener {

    /**
     * Tag sent with the matchmaking POST and compared in onJsonResponse and onError, so its
     * callbacks are told apart from other replies such as the notification count.
     */
    private static final int START_MATCH_MAKING_TAG = 1000;
    /**
     * Request codes for the place autocomplete screen; onActivityResult uses them to decide
     * whether the chosen place fills the male or the female fields.
     */
    public static final int AUTOCOMPLETE_REQUEST_CODE_MALE = 1234;
    public static final int AUTOCOMPLETE_REQUEST_CODE_FEMALE = 1235;
    /**
     * Request body built by saveData: a male call replaces it, and a female call adds to whatever
     * it holds at that moment.
     */
    public JSONObject jsonRequstBody = new JSONObject();
    public TextView boyBirthPlace;
    public TextView girlBirthPlace;
    public MatchMakingModel kundaliResponseModel;
    /**
     * Set by resetStepperAdapter when the stepper is sent back to its first step.
     */
    public boolean startNewMatch;
    private ProgressBar progressBar;
    private TextView btnStartMatching;
    private EditText editBoyName, editGirlName;
    private TextView txtBoyDate, txtBoyTime, txtGirlDate, txtGirlTime;
    private ApplicationClass mInstance;

    /**
     * Coordinates of the chosen places; validateLatLang blocks submission while either is null,
     * and getTimeZoneId reads them to build its query.
     */
    public LatLng boyLatLng, girlLatLng;
    /**
     * Timezones for each place. UtilityClass.getTimeZoneValue sets them first and setTimeZoneValue
     * overwrites them later; validateAndSubmit refuses to send while either is null or empty.
     */
    public String boyTZone, girlTZone;
    public StepperLayout mStepperLayout;
    /**
     * Per-person spinners that every failed validation hides and the place cases of the text
     * watcher show.
     */
    ProgressBar progressBar_male;
    ProgressBar progressBar_female;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Places must be initialized before onSearchCalled builds an autocomplete intent; the
        // check keeps a recreated activity from initializing it again.
        if (!Places.isInitialized())
            Places.initialize(getApplicationContext(), getString(R.string.google_geo_api_key));
        setMainView(R.layout.activity_matchmaking);
        mInstance = ApplicationClass.getInstance();

        if (ConstantMsg.SCREENSHOT_DISABLE) {
            //if SCREENSHOT_DISABLE variable is true then screenshots of this activity are blocked
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        initViews();
    }


    /**
     * Finds every view and hands this activity to the stepper adapter. Date, time and submit
     * clicks go to onClick, while the place fields open the autocomplete screen directly.
     */
    private void initViews() {
        //Init the views
        progressBar = findViewById(R.id.progressBar);
        btnStartMatching = findViewById(R.id.btn_start_matching);

        editBoyName = findViewById(R.id.edit_boy_name);
        txtBoyDate = findViewById(R.id.txt_boy_date);
        txtBoyTime = findViewById(R.id.txt_boy_time);
        boyBirthPlace = findViewById(R.id.boy_place_birth);
        girlBirthPlace = findViewById(R.id.girl_place_birth);
        progressBar_male = findViewById(R.id.progressBar_male);
        progressBar_female = findViewById(R.id.progressBar_female);

        editGirlName = findViewById(R.id.edit_girl_name);
        txtGirlDate = findViewById(R.id.txt_girl_date);
        txtGirlTime = findViewById(R.id.txt_girl_time);

        mStepperLayout = findViewById(R.id.stepperLayout);
        mStepperLayout.setAdapter(new MyStepperAdapter(getSupportFragmentManager(), this));
        txtBoyDate.setOnClickListener(this);
        txtBoyTime.setOnClickListener(this);
        txtGirlDate.setOnClickListener(this);
        txtGirlTime.setOnClickListener(this);
        btnStartMatching.setOnClickListener(this);

        // Each name field is validated again after every edit, so its error mark clears as soon as
        // text is typed.
        editBoyName.addTextChangedListener(new MyTextWatcher(editBoyName));
        editGirlName.addTextChangedListener(new MyTextWatcher(editGirlName));

        boyBirthPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSearchCalled(AUTOCOMPLETE_REQUEST_CODE_MALE);
            }
        });
        girlBirthPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSearchCalled(AUTOCOMPLETE_REQUEST_CODE_FEMALE);
            }
        });
    }

    /**
     * Only these place fields are requested. The request code comes back unchanged to
     * onActivityResult, which uses it to pick the male or female side.
     */
    public void onSearchCalled(int requestCode) {
        // Set the fields to specify which types of place data to return.
        List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.ADDRESS, Place.Field.ADDRESS_COMPONENTS);
        // Start the autocomplete intent.
        Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields).build(this);
        startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == AUTOCOMPLETE_REQUEST_CODE_MALE) {
            if (resultCode == RESULT_OK) {
                Place place = Autocomplete.getPlaceFromIntent(data);
                Log.i("", "Place: " + place.getName() + ", " + place.getId() + ", " + place.getAddress());
                boyBirthPlace.setText(place.getName());
                // Coordinates are stored before getTimeZoneId runs, because that lookup builds its
                // query from boyLatLng.
                boyLatLng = place.getLatLng();
                // Replaces the timezone of any previously chosen place, so the name, coordinates
                // and timezone always refer to the same place; the lookup then puts the offset of
                // the place's own zone in its place.
                boyTZone = UtilityClass.getTimeZoneValue(place);
                getTimeZoneId("boy");

            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                // TODO: Handle the error.
                Status status = Autocomplete.getStatusFromIntent(data);
                // On an autocomplete error the status is only logged, and any place chosen earlier
                // stays as it was.
                Log.i("", String.valueOf(status.getStatusMessage()));
            }
        } else if (requestCode == AUTOCOMPLETE_REQUEST_CODE_FEMALE) {
            if (resultCode == RESULT_OK) {
                Place place = Autocomplete.getPlaceFromIntent(data);
                Log.i("", "Place: " + place.getName() + ", " + place.getId() + ", " + place.getAddress());
                girlBirthPlace.setText(place.getName());
                // Same sequence as the male branch: name, coordinates, first timezone, then the
                // lookup that overwrites girlTZone.
                girlLatLng = place.getLatLng();
                girlTZone = UtilityClass.getTimeZoneValue(place);
                getTimeZoneId("girl");

            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                // TODO: Handle the error.
                Status status = Autocomplete.getStatusFromIntent(data);
                Log.i("", String.valueOf(status.getStatusMessage()));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTitle.setText(getResources().getString(R.string.matchmaking));
        // Registered here and unregistered in onPause, so the receiver is active only while the
        // screen is in the foreground; the two calls must stay paired, because unregisterReceiver
        // throws for a receiver that is not registered.
        registerReceiver(mInstance.networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // The back key in the slow-network dialog finishes whichever activity is stored here.
        mInstance.setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mInstance != null)
            mInstance.cancelPendingRequests();
        unregisterReceiver(ApplicationClass.getInstance().networkReceiver);
    }

    private void requestFocus(View view) {
        view.requestFocus();
    }

    // Json for Match Making
    private JSONObject getMatchMakingPayload() {
        // Dates come from the date picker as dd-MM-yyyy and the time tags as HH:mm, so 05-03-1990
        // with tag 14:05 gives mDay 05, mMonth 03, mYear 1990, mHour 14, mMin 05. The tag is read,
        // not the text, because the text holds the 12-hour display form. This runs only after
        // validateAndSubmit has passed.
        String boyDate = txtBoyDate.getText().toString().trim();
        String boyHrs = txtBoyTime.getTag().toString().trim();
        String girlDate = txtGirlDate.getText().toString().trim();
        String girlHrs = txtGirlTime.getTag().toString().trim();

        JSONObject jsonObject = new JSONObject();
        try {
            //Boy's Info
            jsonObject.put("userId", Constants.getUserInfo(this));
            jsonObject.put("mName", UtilityClass.getText(editBoyName.getText()));
            jsonObject.put("mPlace", boyBirthPlace.getText());
            jsonObject.put("mDay", boyDate.split("-")[0]);
            jsonObject.put("mMonth", boyDate.split("-")[1]);
            jsonObject.put("mYear", boyDate.split("-")[2]);
            jsonObject.put("mHour", boyHrs.split(":")[0]);
            jsonObject.put("mMin", boyHrs.split(":")[1]);
            jsonObject.put("mTzone", boyTZone);
            // mTime keeps the 12-hour text shown to the user, such as 2:05 PM, next to the 24-hour
            // parts.
            jsonObject.put("mTime", txtBoyTime.getText());
            jsonObject.put("mLat", boyLatLng.latitude);
            jsonObject.put("mLon", boyLatLng.longitude);

            //Girl's Info
            jsonObject.put("fName", UtilityClass.getText(editGirlName.getText()));
            jsonObject.put("fPlace", girlBirthPlace.getText());
            jsonObject.put("fDay", girlDate.split("-")[0]);
            jsonObject.put("fMonth", girlDate.split("-")[1]);
            jsonObject.put("fYear", girlDate.split("-")[2]);
            jsonObject.put("fHour", girlHrs.split(":")[0]);
            jsonObject.put("fMin", girlHrs.split(":")[1]);
            jsonObject.put("fTzone", girlTZone);
            jsonObject.put("fTime", txtGirlTime.getText());
            jsonObject.put("fLat", girlLatLng.latitude);
            jsonObject.put("fLon", girlLatLng.longitude);
        } catch (JSONException e) {
            // A failed put is only logged; the partly filled object is still returned and sent.
            FirebaseCrashlytics.getInstance().log(e.toString());
            LogConfig.logd("Start matching Kundali", e.getMessage());
        }
        return jsonObject;
    }

    @Override
    public void onJsonResponse(JSONObject response, int resultCode) {
        // NOTIFICATION_COUNT_TAG carries notification counts here, not a match result.
        if (resultCode == NOTIFICATION_COUNT_TAG) {
            Gson gson = new GsonBuilder().create();
            setNotification(gson.fromJson(response.toString(), NotificationCountModel.class));
        } else if (resultCode == START_MATCH_MAKING_TAG) {
            if (response != null) {
                try {
                    // Only an explicit success of true opens the result screen. A reply whose text
                    // contains " not found" shows a toast, and any other reply is dropped without
                    // a message.
                    if (response.has("success") && response.getBoolean("success")) {
                        Gson gson = new GsonBuilder().create();
                        MatchMakingModel matchMakingModel = gson.fromJson(response.toString(), MatchMakingModel.class);

                        // The whole reply is deserialized into the model and passed as the
                        // dataModel extra.
                        startActivity(new Intent(this, MatchMakingPagerActivity.class).putExtra("dataModel", matchMakingModel));
                    } else if (response.toString().contains(" not found")) {
                        Toast.makeText(this, "Data not found", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs for every tag, so the spinner and the touch block are also cleared after a
        // notification count reply.
        dismissProgressBar();
    }

    @Override
    public void onJsonArrayResponse(JSONArray response, int resultCode) {
    }

    @Override
    public void onStatusCodeResponse(int statusCode, int resultCode) {
    }

    @Override
    public void onError(VolleyError error, int resultCode) {
        // Clears the touch block first, so the screen is usable again whatever the tag.
        dismissProgressBar();
        if (resultCode == START_MATCH_MAKING_TAG) {
            try {
                // The dialog appears only when the device still reports a connection, so the
                // failure is treated as a slow network; with no connection nothing is shown here.
                if (Constants.isConnected(this)) {
                    final Dialog openSlowNetworkDialog = openSlowNetworkDialog(this);
                    if (openSlowNetworkDialog != null && !openSlowNetworkDialog.isShowing()) {
                        openSlowNetworkDialog.show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStringResponse(String response, int resultCode) {

    }

    /**
     * Besides showing the spinner, this blocks all touches on the window until dismissProgressBar
     * clears the flag, so the form can't be edited or submitted again mid-request.
     */
    private void showProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            setNotTouchableFlag();
        }
    }

    private void dismissProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            clearTouchableFlag();
        }
    }

    private void setNotTouchableFlag() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    private void clearTouchableFlag() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    private Dialog openSlowNetworkDialog(Context context) {
        final Dialog alertDialog = new Dialog(context);
        // The no-title feature has to be requested before setContentView, or the platform throws.
        alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.slow_connection_layout);
        alertDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView whoops = alertDialog.findViewById(R.id.whoops);
        whoops.setTypeface(ApplicationClass.getInstance().ctf, Typeface.BOLD);
        TextView tryTxt = alertDialog.findViewById(R.id.try_again_txt);
        tryTxt.setTypeface(ApplicationClass.getInstance().ctf, Typeface.ITALIC);

        TextView retry = alertDialog.findViewById(R.id.retry);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry clicks the start button again, so validation and submit run once more with
                // the current field values.
                btnStartMatching.performClick();
                alertDialog.dismiss();
            }
        });

        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back finishes the activity that ApplicationClass holds as current, which
                // onResume sets to this screen.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (alertDialog.isShowing()) {
                        ApplicationClass.getInstance().getCurrentActivity().finish();
                        alertDialog.dismiss();
                    }
                }
                // Returning true for every key consumes all key events, so back never closes the
                // dialog in the default way.
                return true;
            }
        });
        return alertDialog;
    }


    private void showDatePickerDialog(final TextView txtDate) {
        Constants.hideKeyboard(this, txtDate);

        // The picker opens on yesterday. Calendar is lenient, so on the first of a month day 0
        // rolls back: 1 March becomes the last day of February.
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        DatePickerDialog datePickerDialog;
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Months are zero-based, hence the +1: 5 March 1990 arrives as month 2 and is
                // written 05-03-1990, the dd-MM-yyyy form that getMatchMakingPayload and saveData
                // split on hyphens.
                txtDate.setText(String.format("%02d", dayOfMonth) + "-" + String.format("%02d", (month + 1)) + "-" + year);
                // Clears any mandatory-field error left by an earlier failed validation.
                txtDate.setError(null);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH) - 1);

        //Latest selectable date is yesterday
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH) - 1);
        // set has already moved the calendar back a day, so this cap is the current time
        // yesterday.
        datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        datePickerDialog.show();
    }

    private void showTimePickerDialog(final TextView txtTime) {
        Constants.hideKeyboard(this, txtTime);

        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // java.sql.Time serves only as a Date holding the chosen hour and minute for the
                // formatter.
                Time time = new Time(hourOfDay, minute, 0);//seconds by default set to zero
                Format formatter = new SimpleDateFormat("h:mm a");
                txtTime.setText(formatter.format(time));
                // The text shows 12-hour form such as 2:05 PM for 14:05, while the tag stores the
                // zero-padded 24-hour 14:05 that the payload splits on the colon.
                txtTime.setTag(String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute));
                txtTime.setError(null);
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
        timePickerDialog.show();

    }


    @Override
    public void onClick(View v) {
        // Both date fields share one picker method and both time fields share another; the tapped
        // view is passed in, so the result lands in the field that was tapped.
        switch (v.getId()) {
            case R.id.txt_boy_date:
                showDatePickerDialog((TextView) v);
                break;
            case R.id.txt_boy_time:
                showTimePickerDialog((TextView) v);
                break;
            case R.id.txt_girl_date:
                showDatePickerDialog((TextView) v);
                break;
            case R.id.txt_girl_time:
                showTimePickerDialog((TextView) v);
                break;
            case R.id.btn_start_matching:
                validateAndSubmit();
                break;

        }
    }

    private void validateAndSubmit() {
        // Checks run in screen order and stop at the first failure, which gets an error mark and
        // focus, so only one field is flagged at a time.
        if (!validateName(editBoyName)) {
            return;
        }

        if (!validateForEmpty(txtBoyDate)) {
            return;
        }

        if (!validateForEmpty(txtBoyTime)) {
            return;
        }

        if (!validatePlace(boyBirthPlace)) {
            return;
        }

        if (!validateLatLang(boyLatLng, boyBirthPlace)) {
            return;
        }

        if (!validateName(editGirlName)) {
            return;
        }

        if (!validateForEmpty(txtGirlDate)) {
            return;
        }

        if (!validateForEmpty(txtGirlTime)) {
            return;
        }

        if (!validatePlace(girlBirthPlace)) {
            return;
        }

        if (!validateLatLang(girlLatLng, girlBirthPlace)) {
            return;
        }

        // Only a non-empty value is required here; submission does not wait for the lookups that
        // may later overwrite it.
        if(boyTZone == null || boyTZone.isEmpty()  || girlTZone == null || girlTZone.isEmpty()){
            UtilityClass.showToast(MatchMakingActivity.this, "Please wait while we are detecting your timezone");
            return;
        }

        // With no connection nothing is sent and no message is shown here, but the tracking events
        // below still fire.
        if (Constants.isConnected(this)) {
            showProgressBar();
            VolleyInvokeWebService volleyInvokeWebService = new VolleyInvokeWebService(this, VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.POST);
            // The payload is built at send time from the current view contents, not from
            // jsonRequstBody.
            volleyInvokeWebService.hitHeaderService("https://app.stargazer.example/api/matchBasicDetails", getMatchMakingPayload(), START_MATCH_MAKING_TAG);
        }

        GoogleTracker.getInstance(this).sendEvent("Matchmaking Screen", "Matchmaking Screen", "Matchmaking Screen");
        FirebaseTracker.getInstance(ApplicationClass.getInstance().getContext()).sendEvent("Matchmaking Screen", "Matchmaking Screen");

    }

    private void setTimeZoneValue(String tzoneId, final String gender) {
        // Second step of the timezone chain: asks the geo-details service about the given zone id
        // with DST off and stores its timezone field on the side named by gender. Callers pass
        // lowercase boy or girl.
        VolleyInvokeWebService volleyInvokeWebService = new VolleyInvokeWebService(this,
                VolleyInvokeWebService.JSON_TYPE_REQUEST,
                new VolleyResponseInterface() {
                    @Override
                    public void onJsonResponse(JSONObject response, int resultCode) {
                        try {
                            if (gender.equals("boy"))
                                boyTZone = response.getString("timezone");
                            else if (gender.equals("girl"))
                                girlTZone = response.getString("timezone");

                            Log.i("#astros", response.getString("timezone"));
                        } catch (JSONException e) {
                            // A reply without a timezone key leaves the value from the previous
                            // step in place.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onJsonArrayResponse(JSONArray response, int resultCode) {

                    }

                    @Override
                    public void onStatusCodeResponse(int statusCode, int resultCode) {

                    }

                    // Failures are ignored, so the timezone set when the place was picked stays in
                    // use.
                    @Override
                    public void onError(VolleyError error, int resultCode) {

                    }

                    @Override
                    public void onStringResponse(String response, int resultCode) {

                    }
                }, Request.Method.GET
        );

        String url = "https://astrologyapi.com/php/getGeoDetails.php?time_zone_id=" + tzoneId + "&isDst=false";
        volleyInvokeWebService.hitHeaderService(url,
                null,
                1);

    }

    private void getTimeZoneId(final String gender) {
        // First step of the timezone chain: queries the Google time zone service with the place's
        // coordinates and the current time in seconds, then passes the returned zone id to
        // setTimeZoneValue.
        String key = getResources().getString(R.string.google_geo_api_key);
        VolleyInvokeWebService volleyInvokeWebService = new VolleyInvokeWebService(this,
                VolleyInvokeWebService.JSON_TYPE_REQUEST,
                new VolleyResponseInterface() {
                    @Override
                    public void onJsonResponse(JSONObject response, int resultCode) {
                        try {
                            // OVER_QUERY_LIMIT shows the service's error message instead. Any
                            // other status goes on to read timeZoneId, and if that key is missing
                            // the exception is only printed.
                            if (!response.getString("status").equals("OVER_QUERY_LIMIT")) {
                                String timeZoneId = response.getString("timeZoneId");
                                setTimeZoneValue(timeZoneId, gender);
                            } else {
                                UtilityClass.showToast(MatchMakingActivity.this, response.getString("errorMessage"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onJsonArrayResponse(JSONArray response, int resultCode) {

                    }

                    @Override
                    public void onStatusCodeResponse(int statusCode, int resultCode) {

                    }

                    @Override
                    public void onError(VolleyError error, int resultCode) {

                    }

                    @Override
                    public void onStringResponse(String response, int resultCode) {

                    }
                }, Request.Method.GET
        );

        // gender picks the coordinates, so a male place at 28.61, 77.2 gives location=28.61,77.2;
        // the timestamp lets the service choose the offset in force now.
        String url = "https://maps.googleapis.com/maps/api/timezone/json?location=" +
                (gender.equalsIgnoreCase("boy") ? boyLatLng.latitude + "," + boyLatLng.longitude : girlLatLng.latitude + "," + girlLatLng.longitude) +
                "&timestamp=" + System.currentTimeMillis() / 1000 +
                "&key=" + key;
        // The tags 1 and 2 on these lookups are never checked, because each lookup has its own
        // listener.
        volleyInvokeWebService.hitHeaderService(url,
                null,
                2);



    }


    private boolean validateLatLang(LatLng latLng, TextView placeView) {
        // Null coordinates and a latitude of exactly 0 both count as no place chosen.
        if (latLng == null || latLng.latitude == 0) {
            placeView.setError(getString(R.string.err_invalid_latlng));
            requestFocus(placeView);
            // Every failed check hides both place spinners, whichever side failed.
            progressBar_male.setVisibility(View.GONE);
            progressBar_female.setVisibility(View.GONE);
            return false;
        }
        placeView.setError(null);
        return true;
    }

    private boolean validateForEmpty(TextView textView) {
        // Null text is treated as filled and passes.
        if (textView.getText() != null) {
            if (textView.getText().toString().isEmpty()) {
                textView.setError(getString(R.string.err_mandatory_field));
                requestFocus(textView);
                progressBar_female.setVisibility(View.GONE);
                progressBar_male.setVisibility(View.GONE);
                return false;
            }
        }
        textView.setError(null);
        return true;
    }

    private boolean validatePlace(TextView textView) {
        // Same rule as validateForEmpty, applied to the birth place name.
        if (textView.getText() != null) {
            if (textView.getText().toString().isEmpty()) {
                textView.setError(getString(R.string.err_mandatory_field));
                requestFocus(textView);
                progressBar_female.setVisibility(View.GONE);
                progressBar_male.setVisibility(View.GONE);
                return false;
            }
        }
        textView.setError(null);
        return true;
    }

    private boolean validateName(EditText editText) {
        // Only an empty string fails; a name of spaces passes, because the text is not trimmed.
        if (editText.getText() != null) {
            if (editText.getText().toString().isEmpty()) {
                editText.setError(getString(R.string.err_mandatory_field));
                requestFocus(editText);
                progressBar_female.setVisibility(View.GONE);
                progressBar_male.setVisibility(View.GONE);
                return false;
            }
        }
        editText.setError(null);
        return true;
    }

    public void saveData(String which, String name, String place, String date, String time, String tzone, String latlon) {
        // Any value other than boy, compared without case, is taken as the female side. The male
        // call starts a new body with userId, so it must come first: calling it after the female
        // one discards the f fields. Dates and times use the same dd-MM-yyyy and HH:mm forms as
        // the pickers.
        if (which.equalsIgnoreCase("boy")) {
            jsonRequstBody = new JSONObject();
            try {
                jsonRequstBody.put("userId", Constants.getUserInfo(this));
                jsonRequstBody.put("mName", name);
                jsonRequstBody.put("mPlace", place);
                jsonRequstBody.put("mDay", date.split("-")[0]);
                jsonRequstBody.put("mMonth", date.split("-")[1]);
                jsonRequstBody.put("mYear", date.split("-")[2]);
                jsonRequstBody.put("mHour", time.split(":")[0]);
                jsonRequstBody.put("mMin", time.split(":")[1]);
                jsonRequstBody.put("mTzone", tzone);
                // latlon holds latitude and longitude joined by "-", split only after a digit so a
                // minus sign stays: "40.71--74.0" gives mLat "40.71" and mLon "-74.0".
                jsonRequstBody.put("mLat", latlon.split("(?<=\\d)-")[0]);
                jsonRequstBody.put("mLon", latlon.split("(?<=\\d)-")[1]);
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().log(e.toString());
                LogConfig.logd("Json of Boy details", e.getMessage());
            }
        } else {
            try {
                jsonRequstBody.put("fName", name);
                jsonRequstBody.put("fPlace", place);
                jsonRequstBody.put("fDay", date.split("-")[0]);
                jsonRequstBody.put("fMonth", date.split("-")[1]);
                jsonRequstBody.put("fYear", date.split("-")[2]);
                jsonRequstBody.put("fHour", time.split(":")[0]);
                jsonRequstBody.put("fMin", time.split(":")[1]);
                jsonRequstBody.put("fTzone", tzone);
                jsonRequstBody.put("fLat", latlon.split("(?<=\\d)-")[0]);
                jsonRequstBody.put("fLon", latlon.split("(?<=\\d)-")[1]);
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().log(e.toString());
                LogConfig.logd("Json of Girl details", e.getMessage());
            }

        }
    }

    public void resetStepperAdapter() {
        startNewMatch = true;
        // Moves the stepper back to its first step after setting the flag that a new match is
        // starting.
        mStepperLayout.setCurrentStepPosition(0);

    }


    /**
     * Validates the watched field again after each edit, choosing the check by the view id the
     * watcher was created with.
     */
    private class MyTextWatcher implements TextWatcher {
        private EditText editText;

        MyTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // In initViews this watcher is attached only to the two name fields; the place cases
            // also show the matching spinner before validating.
            switch (editText.getId()) {
                case R.id.edit_boy_name:
                    validateName(editBoyName);
                    break;
                case R.id.edit_girl_name:
                    validateName(editGirlName);
                    break;
                case R.id.txt_auto_boy_place:
                    progressBar_male.setVisibility(View.VISIBLE);
                    validatePlace(boyBirthPlace);
                    break;
                case R.id.txt_auto_girl_place:
                    progressBar_female.setVisibility(View.VISIBLE);
                    validatePlace(girlBirthPlace);
                    break;
            }

        }
    }


}
