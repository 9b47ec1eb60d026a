/*
 * Collects a person's name, gender, birth date, birth time and birth place, and opens the kundali
 * pager screen with them. The place comes from the Places autocomplete screen, which also supplies
 * the coordinates and time zone held in fields. The date and time pickers write display text, and
 * the time is also kept as a 24-hour tag. The create button runs the validators in order; once all
 * pass, openKundaliDetails packs the form into a KundaliData with the JSON request, a fixed tab
 * list and a list item, then starts KundaliPagerActivity. SetData fills the same fields back from
 * a saved request object.
 */
package com.welvovik.astrochat.kundali.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.android.volley.VolleyError;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.FirebaseTracker;
import com.welvovik.astrochat.Utilities.GoogleTracker;
import com.welvovik.astrochat.Utilities.LogConfig;
import com.welvovik.astrochat.Utilities.UtilityClass;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.kundali.KundaliPagerActivity;
import com.welvovik.astrochat.kundali.dao.KundaliData;
import com.welvovik.astrochat.kundali.dao.KundaliListItem;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateKundaliFragment extends Fragment implements VolleyResponseInterface {
    private EditText editName;
    private TextView txtDate, txtTime, placeBirth, recentTalkedView;
    private TextView btn_kundali;
    private ProgressBar progressBar;
    private RecyclerView rvSavedKundaliList, rvRecentAstroList;
    private LinearLayout dotsLayout;
    private ImageView[] ivArrayDotsPager;
    private ImageView recentBackgroundLayout;
    private AutoScrollViewPager autoScrollViewPager;
    private RadioGroup radioGender;
    private RadioButton radio_male, radio_female;
    private ProgressBar placeProgressBar;
    /**
     * tZone is null or empty until a place is picked, SetData restores it, or the
     * fromCreateKundali argument resets it; the create button refuses to continue while it is
     * empty.
     */
    private String latLng,tZone;
    private TextView skip;
    private ApplicationClass mInstance;
    private CardView recentTakedCardView;
    /**
     * Passed to startActivityForResult in onSearchCalled and matched in onActivityResult, so both
     * uses must keep the same value.
     */
    private static final int AUTOCOMPLETE_REQUEST_CODE = 22;
    /**
     * Set from the picked place or from SetData; validateLatLang requires it before
     * getKundaliPayload reads latitude and longitude from it.
     */
    private LatLng latlong;
    /**
     * Tag checked in onJsonResponse; a response with this tag also leads to openKundaliDetails.
     */
    private int CALCULATE_KUNDALI_DETAILS_TAG = 301;
    /**
     * The radio listener overwrites this with lowercase "male" or "female"; until a button is
     * checked, the initial value goes into the payload's gender field.
     */
    private String genderString = "Male";
    private AdapterView.OnItemClickListener autoClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Picking an item only hides the place progress bar.
            placeProgressBar.setVisibility(View.GONE);
        }
    };

    private void requestFocus(View view) {
        view.requestFocus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Places is initialised once per process, so the guard skips the call when another screen
        // has already done it.
        View view = inflater.inflate(R.layout.create_kundali, container, false);
        mInstance = ApplicationClass.getInstance();
        if (!Places.isInitialized()) {
            Places.initialize(getActivity(), getString(R.string.google_geo_api_key));
        }
        GoogleTracker.getInstance(getActivity()).sendScreenView("Create Kundali Screen");
        FirebaseTracker.getInstance(getActivity()).sendScreenView("Create Kundali Screen");
        initializeViewsAndListeners(view);

        // Only the two known radio ids change genderString; any other checked id leaves it as it
        // was.
        radioGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_male:
                        genderString = "male";
                        break;
                    case R.id.radio_female:
                        genderString = "female";
                        break;
                }
            }
        });
        btn_kundali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline, no validation runs and only the no-network toast appears. Online, the
                // checks run in this order and the first failure returns at once, so at most one
                // field shows an error per press.
                if(Constants.isConnected(getActivity())) {
                    if (!validateName(editName)) return;
                    if (!validateForEmpty(txtDate)) return;
                    if (!validateForEmpty(txtTime)) return;
                    if (!validatePlace(placeBirth)) return;
                    if (!validateLatLang(latlong, placeBirth)) return;
                    // The place can have a name and coordinates but no time zone yet, so this
                    // separate check stops the request until tZone is filled.
                    if(tZone==null || tZone.isEmpty()){
                        UtilityClass.showToast(getActivity(),"Please wait while we are detecting your timezone");
                        return;
                    }
                    calculateKundaliData();
                }else{
                    UtilityClass.showToast(mInstance.getContext(),getResources().getString(R.string.no_network));
                }
            }
        });

        txtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog((TextView)v);
            }
        });

        txtTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePickerDialog((TextView)v);
            }
        });

        return view;
    }

    private void initializeViewsAndListeners(View view) {
        // Keeps the soft keyboard hidden when the screen opens; the name field still shows it when
        // tapped.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rvSavedKundaliList = view.findViewById(R.id.saved_kundali_list);
        placeBirth = view.findViewById(R.id.place_birth);
        editName = view.findViewById(R.id.edit_boy_name);
        txtDate = view.findViewById(R.id.txt_boy_date);
        txtTime = view.findViewById(R.id.txt_boy_time);
        btn_kundali = view.findViewById(R.id.btn_kundali);
        placeProgressBar = view.findViewById(R.id.placeProgressBar);
        radio_male = view.findViewById(R.id.radio_male);
        radio_female = view.findViewById(R.id.radio_female);
        radioGender = view.findViewById(R.id.radioGender);

        // With fromCreateKundali true, every form value is blanked, including the time tag and the
        // stored time zone and coordinate string, so the form starts empty.
        if(getArguments()!=null && getArguments().getBoolean("fromCreateKundali",false)){
            editName.setText("");
            txtDate.setText("");
            txtTime.setText("");
            txtTime.setTag("");
            placeBirth.setText("");
            tZone = "";
            latLng = "";
        }


        placeBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The place field opens the autocomplete screen instead of accepting typed text;
                // its value is only set through onActivityResult or SetData.
                onSearchCalled();
            }
        });
    }

    /**
     * Opens the place autocomplete screen to pick the place of birth.
     */
    public void onSearchCalled() {
        //  Set the fields to specify which types of place data to
        //  return after the user has made a selection.
        List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME,
                Place.Field.LAT_LNG, Place.Field.ADDRESS, Place.Field.ADDRESS_COMPONENTS);

        //  Start the autocomplete intent.
        Intent intent = new Autocomplete.IntentBuilder(
                AutocompleteActivityMode.FULLSCREEN, fields)
                .build(getActivity());
        startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result for this screen's request code is handled; a cancelled pick falls through
        // both branches and leaves the previous place, coordinates and time zone in place.
        if (requestCode == AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Place place = Autocomplete.getPlaceFromIntent(data);

                placeBirth.setText(place.getName());
                latlong = place.getLatLng();
                // The time zone is derived by UtilityClass from the picked place and becomes the
                // payload's tzone value.
                tZone = UtilityClass.getTimeZoneValue(place);

            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Status status = Autocomplete.getStatusFromIntent(data);
                Log.i("", String.valueOf(status.getStatusMessage()));
            }
        }
    }

    /**
     * Records the click with both trackers, then opens the details screen straight away; no
     * request is sent from here.
     */
    private void calculateKundaliData() {
        GoogleTracker.getInstance(getActivity()).sendEvent("Kundali Screen", "Calculate Kundali Clicked", "Calculate Kundali Clicked");
        FirebaseTracker.getInstance(getActivity()).sendEvent("Kundali Screen", "Calculate Kundali Clicked");

        openKundaliDetails();
    }

    /**
     * Builds the list entry for the new kundali: the random id from openKundaliDetails, the
     * model's user name, the birth date text as shown, and a creation time in epoch milliseconds.
     */
    private void setKundaliListData(KundaliData model, String tempID){
        KundaliListItem kundaliListItem = new KundaliListItem();
        kundaliListItem.setKundaliId(tempID);
        kundaliListItem.setUserName(model.getUserName());
        kundaliListItem.setUserDOB(txtDate.getText().toString().trim());
        kundaliListItem.setCreatedOn(String.valueOf(new Date().getTime()));
        model.setListItem(kundaliListItem);
    }

    /**
     * Depends on validation having run first: the date must be dd-MM-yyyy and the time tag HH:mm.
     * Otherwise the split index goes past the array and throws, and the JSONException catch does
     * not cover that. Example: date "05-03-1990" gives day "05", month "03", year "1990"; tag
     * "14:05" gives hour "14", min "05".
     */
    private JSONObject getKundaliPayload() {
        String date = txtDate.getText().toString().trim();
        String time = txtTime.getTag().toString().trim();
        JSONObject requestJsonObject = new JSONObject(); //json object to send request to the server
        try {
            requestJsonObject.put("userId", Constants.getUserInfo(getActivity()));
            requestJsonObject.put("name", UtilityClass.getText(editName.getText()));
            requestJsonObject.put("place", placeBirth.getText());
            requestJsonObject.put("day", date.split("-")[0]);
            requestJsonObject.put("month", date.split("-")[1]);
            requestJsonObject.put("year", date.split("-")[2]);
            requestJsonObject.put("hour", time.split(":")[0]);
            requestJsonObject.put("min", time.split(":")[1]);
            requestJsonObject.put("tzone", tZone);
            requestJsonObject.put("gender", genderString);
            // timeOfBirth holds the 12-hour display text, while hour and min come from the 24-hour
            // tag, so both forms reach the request.
            requestJsonObject.put("timeOfBirth", txtTime.getText());

            requestJsonObject.put("lat", latlong.latitude);
            requestJsonObject.put("lon", latlong.longitude);
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().log(e.toString());
            LogConfig.logd("Start calculating Kundali", e.getMessage());
        }
        return requestJsonObject;
    }

    private void showDatePickerDialog(final TextView txtDate) {
        Constants.hideKeyboard(getActivity(), txtDate);
        final Calendar c = Calendar.getInstance(Locale.getDefault());
        DatePickerDialog dpd = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int day) {
                // monthOfYear is zero-based, so it is incremented before padding; day 5 of month
                // index 2 shows as 05-03 followed by the four-digit year, the dd-MM-yyyy form the
                // payload splits.
                txtDate.setText(String.format("%02d", day) + "-" + String.format("%02d", (monthOfYear + 1)) + "-" + year);
                txtDate.setError(null);
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH) - 1);
        // The picker can't go past yesterday. Day-of-month minus one on the first of a month is
        // day 0, which a lenient Calendar rolls back to the last day of the previous month.
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), (c.get(Calendar.DAY_OF_MONTH) - 1));
        dpd.getDatePicker().setMaxDate(c.getTimeInMillis());
        dpd.show();
    }

    private void showTimePickerDialog(final TextView txtTime) {
        Constants.hideKeyboard(getActivity(), txtTime);
        final Calendar c = Calendar.getInstance(Locale.getDefault());
        TimePickerDialog tpd = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                // The display and the stored value use different forms. With an English locale,
                // hourOfDay 14 and minute 5 display as "2:05 PM" while the tag becomes "14:05",
                // which getKundaliPayload splits into hour and min.
                Time time = new Time(hourOfDay, minute, 0);
                SimpleDateFormat formatter = new SimpleDateFormat("h:mm a");
                String displayValue = formatter.format(time);
                txtTime.setText(displayValue);
                txtTime.setTag(String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute));
                txtTime.setError(null);
            }
        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);
        tpd.show();
    }

    /**
     * Fails when no place has been picked and also when the latitude is exactly 0.0; the longitude
     * is not checked.
     */
    private boolean validateLatLang(LatLng latLng, TextView textInputLayout) {
        if (latLng != null && !(latLng.latitude == 0.0)) {
            textInputLayout.setError(null);
            return true;
        } else {
            textInputLayout.setError(getString(R.string.err_invalid_latlng));
            placeProgressBar.setVisibility(View.GONE);
            return false;
        }
    }


    /**
     * Only an empty string fails; text made only of spaces passes. A failing check shows the
     * mandatory-field error and hides the place progress bar.
     */
    private boolean validateForEmpty(TextView textInputLayout) {
        if (textInputLayout.getText() != null && textInputLayout.getText().toString().isEmpty()) {
            textInputLayout.setError(getString(R.string.err_mandatory_field));
            placeProgressBar.setVisibility(View.GONE);
            return false;
        } else {
            textInputLayout.setError(null);
        }
        return true;
    }

    /**
     * Same rule as validateForEmpty, but with the place field's error message target; the place
     * text is set only from the autocomplete result or SetData.
     */
    private boolean validatePlace(TextView textInputLayout) {
        if (textInputLayout.getText() != null && textInputLayout.getText().toString().isEmpty()) {
            textInputLayout.setError(getString(R.string.err_mandatory_field));
            placeProgressBar.setVisibility(View.GONE);
            return false;
        } else {
            textInputLayout.setError(null);
        }
        return true;
    }

    /**
     * Same empty-only rule applied to the name field; a name of only spaces is accepted, and the
     * payload takes its text through UtilityClass.getText.
     */
    private boolean validateName(EditText textInputLayout) {
        if (textInputLayout.getText() != null && textInputLayout.getText().toString().isEmpty()) {
            textInputLayout.setError(getString(R.string.err_mandatory_field));
            placeProgressBar.setVisibility(View.GONE);
            return false;
        } else {
            textInputLayout.setError(null);
        }
        return true;
    }

    @Override
    public void onJsonResponse(JSONObject serverResponse, int tag) {
        if (tag == CALCULATE_KUNDALI_DETAILS_TAG){
            openKundaliDetails();
        }
    }

    /**
     * The list id is the absolute value of a random int turned into a string, so it is not checked
     * against existing entries. The tab JSON lists the screens the pager shows, each with an id, a
     * key, display text, an apiUrl name and optional sub-tabs; some entries have an empty apiUrl.
     */
    private void openKundaliDetails(){
        String temp = String.valueOf(Math.abs(new Random().nextInt()));
        KundaliData model = new KundaliData();
        model.setUserName(UtilityClass.getText(editName.getText()));
        model.setRequestParam(getKundaliPayload().toString());
        model.setTabsData("[{\"id\":1,\"key\":\"basic_details\",\"text\":\"Basic Details\",\"apiUrl\":\"getKundaliDetails\",\"subTabList\":[]},{\"id\":2,\"text\":\"Horoscope Chart\",\"key\":\"horoscope_chart\",\"apiUrl\":\"horoscopeCharts\",\"subTabList\":[]},{\"id\":3,\"text\":\"Planetery Details\",\"key\":\"planetery_details\",\"apiUrl\":\"getPlanetaryDetails\",\"subTabList\":[]},{\"id\":4,\"text\":\"Dasha\",\"key\":\"dasha\",\"subTabList\":[{\"id\":41,\"text\":\"Vimshottari Dasha\",\"key\":\"vimshottari_dasha\",\"apiUrl\":\"getVimshottariDashaDetails\"},{\"id\":42,\"text\":\"Yogini Dasha\",\"key\":\"yogini_dasha\",\"apiUrl\":\"getYoginiDashaDetails\"},{\"id\":43,\"text\":\"Char Dasha\",\"key\":\"char_dasha\",\"apiUrl\":\"getCharDashaDetails\"}]},{\"id\":5,\"text\":\"Dosha\",\"key\":\"dosha\",\"apiUrl\":\"\",\"subTabList\":[{\"id\":51,\"text\":\"Kalsarp Report\",\"key\":\"kalsarp_report\",\"apiUrl\":\"getKaalSarpDetails\"},{\"id\":52,\"text\":\"Mangalik Report\",\"key\":\"mangalik_report\",\"apiUrl\":\"getManglikDetails\"},{\"id\":53,\"text\":\"Sadhesati Report\",\"key\":\"sadhesti_report\",\"apiUrl\":\"getSadeSaatiDoshDetail\"},{\"id\":54,\"text\":\"Pitra Dosh Report\",\"key\":\"pitra_dosh_report\",\"apiUrl\":\"getPitraDoshDetail\"}]},{\"id\":6,\"text\":\"Remedies\",\"key\":\"remedies\",\"apiUrl\":\"\",\"subTabList\":[{\"id\":61,\"text\":\"Gemstone\",\"key\":\"gemstone\",\"apiUrl\":\"\"},{\"id\":62,\"text\":\"Rudraksha\",\"key\":\"rudraksha\",\"apiUrl\":\"\"},{\"id\":63,\"text\":\"Sadhesati\",\"key\":\"sadhesti\",\"apiUrl\":\"\"}]}]");
        setKundaliListData(model, temp);
        // The whole model travels to KundaliPagerActivity under the "dataModel" extra; that screen
        // reads the request parameters and tabs from it.
        startActivity(new Intent(getActivity(), KundaliPagerActivity.class).putExtra("dataModel", model));
    }

    @Override
    public void onJsonArrayResponse(JSONArray serverResponse, int tag) {

    }

    @Override
    public void onError(VolleyError error, int tag) {

    }

    @Override
    public void onStatusCodeResponse(int statusCode, int tag) {

    }

    @Override
    public void onStringResponse(String serverResponse, int tag) {

    }

    /**
     * Shows the bar and blocks touches on the whole window; dismissProgressBar must follow to
     * restore input, since the flag stays on the activity window. With no bar assigned, both
     * methods do nothing.
     */
    private void showProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE); //To show ProgressBar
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
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    private void clearTouchableFlag() {
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * Refills the form from a request object shaped like getKundaliPayload's output. Any missing
     * key throws, which the catch only prints, so fields set before that key keep their new values
     * and later ones keep their old ones.
     */
    public void SetData(JSONObject requestJsonObject) {
        try {
            editName.setText(requestJsonObject.getString("name"));
            txtDate.setText(requestJsonObject.getString("day") + "-" + requestJsonObject.getString("month") + "-" + requestJsonObject.getString("year"));
            txtTime.setText(requestJsonObject.getString("timeOfBirth"));
            placeBirth.setText(requestJsonObject.getString("place"));
            placeProgressBar.setVisibility(View.GONE);
            // The saved coordinates go back into latlong, which validateLatLang checks and the
            // payload sends.
            latlong = new LatLng(requestJsonObject.getDouble("lat"), requestJsonObject.getDouble("lon"));
            // The tag is rebuilt from the stored hour and min strings, so a saved "14" and "05"
            // gives "14:05", the form the payload expects.
            txtTime.setTag(requestJsonObject.getString("hour") + ":" + requestJsonObject.getString("min"));
            tZone = requestJsonObject.getString("tzone");
            // Checking a radio button fires the gender listener, which sets genderString; a gender
            // other than male or female leaves both the buttons and genderString unchanged.
            if(requestJsonObject.getString("gender")!=null && requestJsonObject.getString("gender").equalsIgnoreCase("male")){
                radio_male.setChecked(true);
            }else if(requestJsonObject.getString("gender")!=null && requestJsonObject.getString("gender").equalsIgnoreCase("female")){
                radio_female.setChecked(true);
            }
            // Puts the cursor after the last character of the restored name.
            editName.setSelection(requestJsonObject.getString("name").length());
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
}
