/*
 * Routes every server answer by request tag: the profile load and the three location lists come
 * back through onJsonResponse, the save comes back through onStringResponse, and any other tag
 * goes on to the parent activity. One progress dialog serves every request and is dismissed by the
 * answer or error that ends it. Edit mode, the chosen location ids and the name-to-id table are
 * shared by the click handlers and the responses. A state list can only be asked for once a
 * country with a known id is chosen, and a city list once a state is; after a successful save the
 * profile is loaded again.
 */
package com.welvovik.astrochat.activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.view.GravityCompat;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.CustomAsyncTask;
import com.welvovik.astrochat.Utilities.EventTrackerService;
import com.welvovik.astrochat.Utilities.Events;
import com.welvovik.astrochat.Utilities.GlobalBus;
import com.welvovik.astrochat.Utilities.LocationController;
import com.welvovik.astrochat.Utilities.UtilityClass;
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.fragments.LocationListFragment;
import com.welvovik.astrochat.models.LocationListModel;
import com.welvovik.astrochat.models.SignUpData;
import com.welvovik.astrochat.models.UserProfileModel;
import com.welvovik.astrochat.other.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's own profile. It loads getUserProfile and shows the fields read-only; Edit
 * unlocks name, gender, date of birth and birth place, and Save sends them to userSignUp. Birth
 * country, state and city are picked from locationList through LocationListFragment, which
 * answers in setLocation. Without a signed-in user the login screen opens first.
 */
public class UserManageProfileActivity extends AstroChatParentActivity implements View.OnClickListener {

    /**
     * Set by the login screen when the user leaves it without signing in. The next onResume
     * consumes it and, still without a user, closes this screen instead of asking again.
     */
    public static boolean USER_MANAGE = false;

    /**
     * Tag of the profile load, distinct from the location tags 1 to 3 and the save tag 4 so each
     * answer can be told apart.
     */
    private static final int USER_DETAIL_TAG = 101;
    /**
     * CustomAsyncTask tag 4 is the one that sends the profile fields.
     */
    private static final int SAVE_PROFILE_TAG = 4;
    /**
     * Location types, used both as LocationListFragment types and as request tags.
     */
    private static final int TYPE_COUNTRY = 1, TYPE_STATE = 2, TYPE_CITY = 3;

    private ImageView userImage;
    private TextView userName, dob, tob, country, state, city, email, mobile;
    private EditText firstName, lastName;
    private RadioButton male, female;
    private Button editSave;
    private ProgressDialog progressDialog;

    /**
     * Read again from the stored login info on every onResume; empty means nobody is signed in.
     */
    private String userId = "";
    /**
     * Null until the first load succeeds; onResume fetches only while it is null, and saveProfile
     * takes the contact from it.
     */
    private UserProfileModel profile;
    /**
     * Gates the date and location pickers in onClick and decides whether the button means Edit or
     * Save.
     */
    private boolean editing = false;
    /**
     * Ids of the chosen locations; each stays empty until a pick whose name is found in
     * locationIds, so values that only came from the loaded profile have no id.
     */
    private String countryId = "", stateId = "", cityId = "";
    /**
     * locationList ids by "type:name", since LocationListModel carries only the name.
     */
    private HashMap<String, String> locationIds = new HashMap<>();

    /**
     * Only binds views and listeners; the profile itself is loaded from onResume, after the
     * sign-in check has run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainView(R.layout.activity_user_manage_profile);
        userImage = findViewById(R.id.user_image);
        userName = findViewById(R.id.user_name);
        firstName = findViewById(R.id.first_name_user);
        lastName = findViewById(R.id.last_name_user);
        male = findViewById(R.id.radio_male);
        female = findViewById(R.id.radio_female);
        dob = findViewById(R.id.dob_user);
        tob = findViewById(R.id.tob_user);
        country = findViewById(R.id.user_country);
        state = findViewById(R.id.user_state);
        city = findViewById(R.id.user_city);
        email = findViewById(R.id.user_email);
        mobile = findViewById(R.id.user_mobile);
        editSave = findViewById(R.id.btn_edit);
        editSave.setOnClickListener(this);
        dob.setOnClickListener(this);
        country.setOnClickListener(this);
        state.setOnClickListener(this);
        city.setOnClickListener(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading....");
        // Touching outside does not close the dialog, so it stays until the answer or error that
        // dismisses it.
        progressDialog.setCanceledOnTouchOutside(false);
        EventTrackerService.getInstance().sendMappingEventForJavaEnd(this, Constants.USER_MANAGE, Constants.USER_MANAGE_OPEN);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApplicationClass.getInstance().setCurrentActivity(this);
        mTitle.setText("My Profile");
        userId = Constants.getUserInfo(this);
        if (USER_MANAGE) {
            USER_MANAGE = false;
            if (TextUtils.isEmpty(userId)) {
                finish();
                return;
            }
        }
        // Without a user the login screen opens; with one, the profile is fetched only while none
        // is loaded yet, so later resumes keep unsaved edits on screen.
        if (TextUtils.isEmpty(userId)) {
            Constants.userLogin(this, Constants.EVENT_USER_MANAGE);
        } else if (profile == null) {
            fetchUserProfileData();
        }
    }

    @Override
    public void onBackPressed() {
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
            // Called after super.onBackPressed, which starts the finish this transition animates.
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    private void fetchUserProfileData() {
        // Without a connection nothing is sent and the dialog is never shown, so nothing is left
        // to dismiss.
        if (!Constants.isConnected(this)) {
            UtilityClass.showToast(this, getString(R.string.no_network));
            return;
        }
        progressDialog.show();
        // The answer arrives in onJsonResponse under USER_DETAIL_TAG.
        new VolleyInvokeWebService(this, VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET)
                .hitWebService("https://app.service.example/api/getUserProfile?id=" + userId, null, USER_DETAIL_TAG);
    }

    /**
     * Countries need nothing; states need the chosen country and cities the chosen state.
     */
    private void fetchLocations(int type) {
        String url;
        if (type == TYPE_COUNTRY) {
            url = Constants.GET_COUNTRY_URL;
        } else if (type == TYPE_STATE && !countryId.isEmpty()) {
            url = Constants.GET_STATE_URL + "countryId=" + countryId;
        } else if (type == TYPE_CITY && !stateId.isEmpty()) {
            // The city list is asked for with both the country id and the state id.
            url = Constants.GET_STATE_URL + "countryId=" + countryId + "&stateId=" + stateId;
        } else {
            UtilityClass.showToast(this, type == TYPE_STATE ? "Please select the country first" : "Please select the state first");
            return;
        }
        // The order check runs before the connection check, so a missing country or state is
        // reported even offline.
        if (!Constants.isConnected(this)) {
            UtilityClass.showToast(this, getString(R.string.no_network));
            return;
        }
        progressDialog.show();
        // The location type doubles as the request tag, so onJsonResponse knows which list it got
        // and which level the picker must open for.
        new VolleyInvokeWebService(this, VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET)
                .hitWebService(url, null, type);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_edit:
                // The same button first switches into edit mode and then saves; the first name is
                // the only field that must not be empty.
                if (!editing) {
                    EventTrackerService.getInstance().sendMappingEventForJavaEnd(this, Constants.USER_MANAGE, Constants.USER_MANAGE_EDIT);
                    setEditing(true);
                } else if (firstName.getText().toString().trim().isEmpty()) {
                    firstName.setError(getString(R.string.err_mandatory_field));
                } else {
                    saveProfile();
                }
                break;
            case R.id.dob_user:
                // These fields always take clicks, so each one checks edit mode here and ignores
                // the click outside it.
                if (editing) showDatePicker();
                break;
            case R.id.user_country:
                if (editing) fetchLocations(TYPE_COUNTRY);
                break;
            case R.id.user_state:
                if (editing) fetchLocations(TYPE_STATE);
                break;
            case R.id.user_city:
                if (editing) fetchLocations(TYPE_CITY);
                break;
        }
    }

    /**
     * Only names and gender are enabled or disabled here; the date and location fields rely on the
     * editing check in onClick instead.
     */
    private void setEditing(boolean editing) {
        this.editing = editing;
        firstName.setEnabled(editing);
        lastName.setEnabled(editing);
        male.setEnabled(editing);
        female.setEnabled(editing);
        editSave.setText(editing ? getString(R.string.save) : getString(R.string.edit));
    }

    /**
     * Dates up to today, written "dd-MM-yyyy" like the app's other date fields.
     */
    private void showDatePicker() {
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).parse(dob.getText().toString()));
        } catch (Exception e) {
            // No date yet, or another format: the picker opens on today.
        }
        DatePickerDialog picker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // The callback's month is 0-based, hence the +1: 5 March 1990 is written
                // 05-03-1990.
                dob.setText(String.format(Locale.ENGLISH, "%02d-%02d-%d", day, month + 1, year));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getDatePicker().setMaxDate(System.currentTimeMillis());
        picker.show();
    }

    private void showLocationList(ArrayList<LocationListModel> locations, int type) {
        LocationListFragment fragment = new LocationListFragment();
        Bundle args = new Bundle();
        // The list travels in the fragment's arguments, which Android keeps if the fragment is
        // recreated.
        args.putSerializable("locationlist", locations);
        args.putInt("type", type);
        args.putString("from", Constants.FROM_USERMANAGEPROFILE);
        fragment.setArguments(args);
        fragment.show(getSupportFragmentManager(), "location");
    }

    /**
     * Answer of LocationListFragment. A new country clears state and city, a new state clears
     * city. A null location (Done without a choice) changes nothing.
     */
    public void setLocation(LocationListModel location, int type) {
        if (location == null) {
            return;
        }
        // Names are looked up under "type:name" as filled in onJsonResponse, so a country shown as
        // A is found under 1:A; a name not in the table leaves the id empty.
        String id = locationIds.get(type + ":" + location.getName());
        if (id == null) {
            id = "";
        }
        if (type == TYPE_COUNTRY) {
            country.setText(location.getName());
            countryId = id;
            clearLocation(TYPE_STATE);
            clearLocation(TYPE_CITY);
        } else if (type == TYPE_STATE) {
            state.setText(location.getName());
            stateId = id;
            clearLocation(TYPE_CITY);
        } else if (type == TYPE_CITY) {
            city.setText(location.getName());
            cityId = id;
        }
    }

    private void clearLocation(int type) {
        // Besides the text and id, LocationController's category and final list for this type are
        // cleared too.
        LocationController.getInstance().clearCategory(type);
        LocationController.getInstance().clearFinalCategoryList(type);
        if (type == TYPE_STATE) {
            state.setText("");
            stateId = "";
        } else {
            city.setText("");
            cityId = "";
        }
    }

    private void saveProfile() {
        if (!Constants.isConnected(this)) {
            UtilityClass.showToast(this, getString(R.string.no_network));
            return;
        }
        EventTrackerService.getInstance().sendMappingEventForJavaEnd(this, Constants.USER_MANAGE, Constants.USER_MANAGE_SAVE);
        SignUpData data = new SignUpData();
        data.setUserId(userId);
        data.setUserType(Constants.getUserType(this));
        data.setfName(firstName.getText().toString().trim());
        data.setlName(lastName.getText().toString().trim());
        // Gender is Male, Female, or empty when neither radio is checked.
        data.setGender(male.isChecked() ? "Male" : female.isChecked() ? "Female" : "");
        data.setDob(dob.getText().toString());
        data.setBirthCountry(country.getText().toString());
        data.setBirthState(state.getText().toString());
        // Location names go as shown, each with the id from its last pick, or an empty id if it
        // was never picked on this screen.
        data.setBirthCity(city.getText().toString());
        data.setCountryId(countryId);
        data.setStateId(stateId);
        data.setCityId(cityId);
        // The contact is sent back unchanged; it is edited on the account screen.
        data.setContact(profile != null && profile.getContact() != null ? profile.getContact() : "");
        data.setPassword("");
        progressDialog.setMessage("Saving Data");
        progressDialog.show();
        // The result comes back as a string to onStringResponse under SAVE_PROFILE_TAG.
        new CustomAsyncTask(this, this, Constants.MANAGE_ACCOUNT, data, 2, null, SAVE_PROFILE_TAG).execute();
    }

    @Override
    public void onJsonResponse(JSONObject response, int requestTag) {
        // Only the profile and location tags are handled here; the rest go to the parent unchanged
        // and keep the dialog as it is.
        if (requestTag != USER_DETAIL_TAG && requestTag != TYPE_COUNTRY && requestTag != TYPE_STATE && requestTag != TYPE_CITY) {
            super.onJsonResponse(response, requestTag);
            return;
        }
        progressDialog.dismiss();
        // An invalid token signs the user out and nothing else is shown.
        if (response.optBoolean("invalidToken", false)) {
            Utils.astroSignOut(this);
            return;
        }
        if (requestTag == USER_DETAIL_TAG) {
            // Gson maps the whole answer onto UserProfileModel; a null result leaves the screen as
            // it was.
            profile = new GsonBuilder().create().fromJson(response.toString(), UserProfileModel.class);
            if (profile != null) {
                populateUserData(profile);
            }
            return;
        }
        JSONArray cat = response.optJSONArray("cat");
        // A failed answer, or a missing or empty list, shows a server-problem toast and opens no
        // picker.
        if (!response.optBoolean("success", false) || cat == null || cat.length() == 0) {
            UtilityClass.showToast(this, getString(R.string.problem_with_server));
            return;
        }
        ArrayList<LocationListModel> locations = new ArrayList<>();
        for (int i = 0; i < cat.length(); i++) {
            JSONObject item = cat.optJSONObject(i);
            // Entries that are not JSON objects are skipped.
            if (item == null) continue;
            LocationListModel location = new LocationListModel();
            location.setName(item.optString("name"));
            // Each id is stored under the request tag and name, e.g. a state named B with id 10
            // becomes 2:B mapped to 10; a later entry with the same type and name replaces the
            // earlier id.
            locationIds.put(requestTag + ":" + location.getName(), item.optString("id"));
            locations.add(location);
        }
        showLocationList(locations, requestTag);
    }

    private void populateUserData(UserProfileModel model) {
        // The header joins the camel-cased first and last names and trims, so a missing first name
        // leaves no leading space; the edit fields get the raw values.
        String name = TextUtils.isEmpty(model.getFirstName()) ? "" : Constants.convertToCamelCase(model.getFirstName());
        if (!TextUtils.isEmpty(model.getLastName())) {
            name = (name + " " + Constants.convertToCamelCase(model.getLastName())).trim();
        }
        userName.setText(name);
        firstName.setText(model.getFirstName());
        lastName.setText(model.getLastName());
        // Gender matches in either case; any other value leaves both radios unchecked.
        male.setChecked("male".equalsIgnoreCase(model.getGender()));
        female.setChecked("female".equalsIgnoreCase(model.getGender()));
        dob.setText(model.getDateOfBirth());
        // The time of birth arrives as epoch milliseconds; it is shown, not edited here.
        String time = "";
        try {
            if (!TextUtils.isEmpty(model.getTime())) {
                // Formatted in 12-hour time with AM or PM in the device's time zone; a value that
                // is not a number leaves the field empty.
                time = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH).format(new Date(Long.parseLong(model.getTime())));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        tob.setText(time);
        country.setText(model.getBirthCountry());
        state.setText(model.getBirthState());
        city.setText(model.getBirthCity());
        email.setText(model.getEmail());
        mobile.setText(model.getContact());
        if (!TextUtils.isEmpty(model.getImgUrl())) {
            // A 200x200 centre-cropped copy is loaded, showing the placeholder until it arrives;
            // the placeholder also stands in when there is no image.
            Picasso.with(this).load(model.getImgUrl()).placeholder(R.drawable.profile_unselected)
                    .centerCrop().resize(200, 200).into(userImage);
        } else {
            userImage.setImageResource(R.drawable.profile_unselected);
        }
    }

    @Override
    public void onStringResponse(String response, int requestTag) {
        // Only the save answer is handled here; every other string answer goes to the parent.
        if (requestTag != SAVE_PROFILE_TAG) {
            super.onStringResponse(response, requestTag);
            return;
        }
        progressDialog.dismiss();
        try {
            JSONObject obj = new JSONObject(response);
            if (obj.optBoolean("invalidToken", false)) {
                Utils.astroSignOut(this);
            } else if (obj.optBoolean("success", false)) {
                UtilityClass.showToast(this, getString(R.string.save_success));
                // After success the screen leaves edit mode and loads the profile again, so the
                // fields show what the server stored.
                setEditing(false);
                // The home screen reloads the stored profile on this event.
                GlobalBus.getBus().post(new Events.LoginEvent(Constants.EVENT_USER_DETAIL_UPDATED));
                fetchUserProfileData();
            } else {
                UtilityClass.showToast(this, getString(R.string.problem_with_server));
            }
        } catch (JSONException e) {
            // An answer that is not JSON is reported as a server problem.
            UtilityClass.showToast(this, getString(R.string.problem_with_server));
        }
    }

    @Override
    public void onError(VolleyError error, int requestTag) {
        // The dialog is dismissed for every failed request, including those the parent then
        // handles.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onError(error, requestTag);
    }
}
