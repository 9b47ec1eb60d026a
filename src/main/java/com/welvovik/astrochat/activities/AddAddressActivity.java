/*
 * Collects a delivery address in a form and posts it to an add or an edit endpoint; an
 * "addressModel" intent extra fills the form and switches it to edit mode. Country, state and city
 * are read-only text fields that work as pickers. A tap either reopens a cached list or sends a
 * Volley request, and onJsonResponse branches on the task code, fills the list and opens the
 * picker. Picks are held in selectedCountry, selectedState and selectedCity, and the payload
 * builders read their ids from there. Save runs the validators in a fixed order before submitForm,
 * and each request blocks touches until onJsonResponse or onError calls hideProgressBar.
 */
package com.welvovik.astrochat.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.ConstantMsg;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.LogConfig;
import com.welvovik.astrochat.Utilities.UtilityClass;
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.adapters.CityStateAdapter;
import com.welvovik.astrochat.models.AstroShopAddressModel;
import com.welvovik.astrochat.models.OfferItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements VolleyResponseInterface so that each VolleyInvokeWebService request reports back
 * here, with the task code that was passed to hitHeaderService.
 */
public class AddAddressActivity extends AppCompatActivity implements VolleyResponseInterface {

    /**
     * Result code 1, set after a successful edit, or after a successful add when the caller did
     * not ask for a returned model.
     */
    public final int REFRESH_ADDRESS_LAYOUT = 1;
    /**
     * Result code 10, used only after a successful add when the "returnModel" extra was true.
     */
    private static final int NEW_ADDRESS_ADDED = 10;
    /**
     * spinnerCity, spinnerCountry and spinnerState are EditTexts made non-typeable by
     * manageEditTextView; their text only changes through showDialog, setAddressData or a reset
     * when the country or state changes.
     */
    private EditText inputName, inputMobile, inputAltMobile, inputEmail, inputArea, inputFlat, inputPincode, inputLandmark,spinnerCity, spinnerCountry, spinnerState;

    private TextInputLayout inputLayoutName, inputLayoutMobile, inputLayoutAltMobile, inputLayoutEmail, inputLayoutArea, inputLayoutFlat, inputLayoutPincode, inputLayoutLandmark,inputLayoutCity, inputLayoutState;
    private ProgressBar progressBar;
    /**
     * Task codes tag each request so that onJsonResponse can tell the responses apart; the values
     * must stay distinct from one another.
     */
    private static final int ADD_ADDRESS = 1021;
    private static final int EDIT_ADDRESS = 1022;
    private static final int GET_COUNTRY_TAG = 1035;
    private static final int GET_STATE_TAG = 1030;
    private static final int GET_CITY_TAG = 1031;

    /**
     * The current pick for each level, or null when nothing is picked; getCoupon_code supplies the
     * value sent as the id in lookups and payloads.
     */
    private OfferItem selectedCountry, selectedCity, selectedState;
    /**
     * Lists from the latest lookup at each level, reused when a picker is reopened while a pick
     * exists; each new lookup replaces its list.
     */
    private List<OfferItem> cityList, stateList, countryList;
    /**
     * Non-null means edit mode: save calls submitForm(false), and getEditAddressPayload reads its
     * id.
     */
    private AstroShopAddressModel addressModel;
    /**
     * The picker most recently built by showDialog; its item listener dismisses it through this
     * field.
     */
    private AlertDialog alertDialog;

    /**
     * Read from the "returnModel" extra; it only decides which result code a successful add sets.
     */
    private boolean returnAddressModel = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        // FLAG_SECURE stops screenshots and screen recording of this window while the constant is
        // on.
        if (ConstantMsg.SCREENSHOT_DISABLE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        SetupToolBar();
        // Must run before setAddressData, which writes into the views this binds; otherwise those
        // fields would still be null.
        initializeControls();

        addressModel = (AstroShopAddressModel) getIntent().getSerializableExtra("addressModel");
        setAddressData();

        returnAddressModel = getIntent().getBooleanExtra("returnModel", false);

        // Each picker listener acts only on ACTION_UP and returns false, so the touch still
        // reaches the view's own handling and focus behaves as usual.
        spinnerCountry.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Constants.hideKeyboard(AddAddressActivity.this, v);
                    requestFocus(inputLayoutState);

                    // The cache is used only when a country is already picked and a list exists.
                    // On the first tap, and in edit mode where selectedCountry comes from the
                    // model but countryList is still null, a lookup is sent instead.
                    if (selectedCountry != null && countryList != null && countryList.size() > 0) {
                        showDialog("Select Country", countryList);
                    } else {
                        if (Constants.isConnected(AddAddressActivity.this)) {
                            showProgressBar();

                            // The lookup's result comes back in onJsonResponse under
                            // GET_COUNTRY_TAG, which builds countryList and opens the picker.
                            VolleyInvokeWebService volleyInvokeWebService = new VolleyInvokeWebService(AddAddressActivity.this, VolleyInvokeWebService.JSON_TYPE_REQUEST, AddAddressActivity.this, Request.Method.GET);
                            volleyInvokeWebService.hitHeaderService("https://app.shop-service.example/api/locationList?", null, GET_COUNTRY_TAG);
                        } else {
                            Toast.makeText(AddAddressActivity.this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                return false;
            }
        });

        // A state lookup needs a picked country, because its id is the query value.
        spinnerState.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Constants.hideKeyboard(AddAddressActivity.this, v);
                    requestFocus(inputLayoutState);

                    // A country change nulls selectedState, so this check then fails and states
                    // are fetched again. For example, after picking state S under country A and
                    // then switching to country B, the next tap refetches rather than showing A's
                    // cached states.
                    if (selectedState != null && stateList != null && stateList.size() > 0) {
                        showDialog("Select State", stateList);
                    } else {
                        if (selectedCountry != null) {
                            if (Constants.isConnected(AddAddressActivity.this)) {
                                showProgressBar();

                                VolleyInvokeWebService volleyInvokeWebService = new VolleyInvokeWebService(AddAddressActivity.this, VolleyInvokeWebService.JSON_TYPE_REQUEST, AddAddressActivity.this, Request.Method.GET);
                                volleyInvokeWebService.hitHeaderService("https://app.shop-service.example/api/locationList?countryId=" + selectedCountry.getCoupon_code(), null, GET_STATE_TAG);
                            } else {
                                Toast.makeText(AddAddressActivity.this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(AddAddressActivity.this, "Please Select Country", Toast.LENGTH_SHORT).show();
                            // Stops here after the prompt, without a request or a progress bar.
                            return false;
                        }
                    }
                }
                return false;
            }
        });

        // A city lookup needs a picked state and sends both the country and the state ids.
        spinnerCity.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Constants.hideKeyboard(AddAddressActivity.this, v);

                    // As with states, a new state nulls selectedCity, so this forces a fresh city
                    // lookup after the state changes.
                    if (selectedCity != null && cityList != null && cityList.size() > 0) {
                        showDialog("Select City", cityList);
                    } else {
                        if (selectedState != null) {
                            if (Constants.isConnected(AddAddressActivity.this)) {
                                showProgressBar();

                                VolleyInvokeWebService volleyInvokeWebService = new VolleyInvokeWebService(AddAddressActivity.this, VolleyInvokeWebService.JSON_TYPE_REQUEST, AddAddressActivity.this, Request.Method.GET);
                                // The state id comes from selectedState and the country id from
                                // selectedCountry.
                                volleyInvokeWebService.hitHeaderService("https://app.shop-service.example/api/locationList?countryId=" + selectedCountry.getCoupon_code() + "&stateId=" + selectedState.getCoupon_code(), null, GET_CITY_TAG);
                            } else {
                                Toast.makeText(AddAddressActivity.this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(AddAddressActivity.this, "Please Select State", Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                }
                return false;
            }
        });

        // Validators run in order and stop at the first failure, which leaves the error and focus
        // on that field. Country and landmark are not checked here; alternate mobile and email
        // pass when empty.
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!validateForEmpty(inputName, inputLayoutName)) {
                    return;
                }

                if (!validateForEmpty(inputMobile, inputLayoutMobile)) {
                    return;
                }

                // Mobile must be exactly 10 characters long: 9 fails, and so does 11.
                if (!validateLengthOfInput(inputMobile, inputLayoutMobile, 10)) {
                    return;
                }

                // Runs after the required mobile checks so that the primary number's errors are
                // shown first.
                if (!validateAltMobile()) {
                    return;
                }

                if (!validateEmail()) {
                    return;
                }

                if (!validateForEmpty(inputArea, inputLayoutArea)) {
                    return;
                }

                if (!validateForEmpty(inputFlat, inputLayoutFlat)) {
                    return;
                }

                if (!validateForEmpty(spinnerState, inputLayoutState)) {
                    return;
                }

                if (!validateForEmpty(spinnerCity, inputLayoutCity)) {
                    return;
                }

                if (!validateForEmpty(inputPincode, inputLayoutPincode)) {
                    return;
                }

                // Pincode must be exactly 6 characters long, checked after the empty check so an
                // empty field shows the mandatory message instead.
                if (!validateLengthOfInput(inputPincode, inputLayoutPincode, 6)) {
                    return;
                }

                // A null addressModel means a new address, so the add endpoint is used; otherwise
                // the edit endpoint is used.
                submitForm(addressModel == null);
            }
        });
    }

    /**
     * Replaces the default title with the toolbar's own TextView, which shows "Add address" in
     * both add and edit mode.
     */
    private void SetupToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_detail);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView textViewTitle = (TextView) toolbar.findViewById(R.id.toolbar_text);
        textViewTitle.setText("Add address");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back navigation finishes without setting a result.
                finish();
            }
        });
    }

    /**
     * Binds every form view; the three location fields are made read-only so that only the pickers
     * can change them.
     */
    private void initializeControls() {
        inputLayoutName = (TextInputLayout) findViewById(R.id.input_layout_name);
        inputLayoutMobile = (TextInputLayout) findViewById(R.id.input_layout_mobile);
        inputLayoutAltMobile = (TextInputLayout) findViewById(R.id.input_layout_alt_mobile);
        inputLayoutEmail = (TextInputLayout) findViewById(R.id.input_layout_email);
        inputLayoutArea = (TextInputLayout) findViewById(R.id.input_layout_area);
        inputLayoutFlat = (TextInputLayout) findViewById(R.id.input_layout_flat);
        inputLayoutPincode = (TextInputLayout) findViewById(R.id.input_layout_pincode);
        inputLayoutLandmark = (TextInputLayout) findViewById(R.id.input_layout_land_mark);
        inputLayoutState = (TextInputLayout) findViewById(R.id.input_layout_state);
        inputLayoutCity = (TextInputLayout) findViewById(R.id.input_layout_city);

        inputName = (EditText) findViewById(R.id.user_name);
        inputMobile = (EditText) findViewById(R.id.user_mobile);
        inputAltMobile = (EditText) findViewById(R.id.user_alt_mobile);
        inputEmail = (EditText) findViewById(R.id.user_email);
        inputArea = (EditText) findViewById(R.id.user_areaof_street);
        inputFlat = (EditText) findViewById(R.id.user_flat_no);
        inputPincode = (EditText) findViewById(R.id.user_pincode);
        inputLandmark = (EditText) findViewById(R.id.user_landmark);

        spinnerCity = (EditText) findViewById(R.id.user_city);
        spinnerCountry = findViewById(R.id.user_country);
        spinnerState = findViewById(R.id.user_state);

        progressBar = (ProgressBar) findViewById(R.id.progress);

        manageEditTextView(spinnerCountry);
        manageEditTextView(spinnerCity);
        manageEditTextView(spinnerState);

        // On API 21 and below, each field gets the bottom-line drawable as its background.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            inputName.setBackgroundDrawable(getResources().getDrawable(R.drawable.edttxt_line_bottom));
            inputMobile.setBackgroundDrawable(getResources().getDrawable(R.drawable.edttxt_line_bottom));
            inputAltMobile.setBackgroundDrawable(getResources().getDrawable(R.drawable.edttxt_line_bottom));
            inputEmail.setBackgroundDrawable(getResources().getDrawable(R.drawable.edttxt_line_bottom));
            inputArea.setBackgroundDrawable(getResources().getDrawable(R.drawable.edttxt_line_bottom));
            inputFlat.setBackgroundDrawable(getResources().getDrawable(R.drawable.edttxt_line_bottom));
            inputPincode.setBackgroundDrawable(getResources().getDrawable(R.drawable.edttxt_line_bottom));
            inputLandmark.setBackgroundDrawable(getResources().getDrawable(R.drawable.edttxt_line_bottom));
            spinnerCountry.setBackgroundDrawable(getResources().getDrawable(R.drawable.edttxt_line_bottom));
            spinnerCity.setBackgroundDrawable(getResources().getDrawable(R.drawable.edttxt_line_bottom));
            spinnerState.setBackgroundDrawable(getResources().getDrawable(R.drawable.edttxt_line_bottom));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers the shared network receiver on each resume; onPause unregisters it, and the
        // pair must stay balanced, since Android throws when asked to unregister a receiver that
        // is not registered.
        Constants.showKeyboard(this);
        // Marks this activity as the application's current one, as kept by ApplicationClass.
        ApplicationClass.getInstance().setCurrentActivity(this);
        registerReceiver(ApplicationClass.getInstance().networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(ApplicationClass.getInstance().networkReceiver);
        // Dismisses the application's slow-network dialog when leaving the screen.
        ApplicationClass.getInstance().dismissSlowNetworkDialog(null);
    }

    /**
     * Add mode leaves the form empty; edit mode copies each model field into its view.
     */
    private void setAddressData() {
        if (addressModel == null) {
            return;
        }

        inputName.setText(addressModel.getContactName());
        // Puts the cursor after the prefilled name.
        inputName.setSelection(inputName.getText().toString().length());
        inputMobile.setText(addressModel.getContact());
        inputAltMobile.setText(addressModel.getAlternateContact());
        inputEmail.setText(addressModel.getEmail());
        inputArea.setText(addressModel.getAddress1());
        inputFlat.setText(addressModel.getAddress2());

        spinnerState.setText(addressModel.getState());
        spinnerCountry.setText(addressModel.getCountry());
        spinnerCity.setText(addressModel.getCity());

        inputPincode.setText(addressModel.getPinCode());
        inputLandmark.setText(addressModel.getLandmark());

        // Builds the picks from the model's ids, turned into strings with + "", so that saving an
        // unchanged address can parse ids without reopening any picker.
        selectedCountry = new OfferItem(addressModel.getCountryId() + "", addressModel.getCountry());
        selectedCity = new OfferItem(addressModel.getCityId() + "", addressModel.getCity());
        selectedState = new OfferItem(addressModel.getStateId() + "", addressModel.getState());
    }

    /**
     * A null key listener blocks typing, and a hidden cursor and no long-click hide the editing
     * cues. Focusable stays true so that requestFocus and validation errors still reach these
     * fields.
     */
    private void manageEditTextView(EditText editTextView) {
        editTextView.setCursorVisible(false);
        editTextView.setLongClickable(false);
        editTextView.setClickable(false);
        editTextView.setFocusable(true);
        editTextView.setSelected(false);
        editTextView.setKeyListener(null);
    }

    /**
     * The title decides which pick is updated, through contains("City"), ("State") or ("Country")
     * checked in that order, so callers must pass titles that contain those words.
     */
    private void showDialog(String title, List<OfferItem> listItems) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);

        final CityStateAdapter adapter = new CityStateAdapter(AddAddressActivity.this, listItems);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the adapter position, so it indexes the same list the adapter was built
                // from.
                OfferItem selectedItem = listItems.get(which);

                if (title.contains("City")) {
                    selectedCity = selectedItem;
                    spinnerCity.setText(selectedItem.getOffer_string());
                } else if (title.contains("State")) {
                    selectedState = selectedItem;
                    // Clears the city only when the chosen state's name differs from the one
                    // shown. Picking the same state again keeps the city, while picking a
                    // different one empties it.
                    if (!selectedState.getOffer_string().equals(spinnerState.getText().toString())) {
                        selectedCity = null;
                        spinnerCity.setText("");
                    }
                    spinnerState.setText(selectedItem.getOffer_string());
                } else if (title.contains("Country")) {
                    selectedCountry = selectedItem;
                    // A different country invalidates everything below it, so state, city and
                    // pincode are all cleared before the new name is shown.
                    if (!selectedCountry.getOffer_string().equals(spinnerCountry.getText().toString())) {
                        selectedCity = null;
                        spinnerCity.setText("");

                        selectedState = null;
                        spinnerState.setText("");

                        inputPincode.setText("");
                    }
                    spinnerCountry.setText(selectedItem.getOffer_string());
                }

                // Refers to the dialog assigned below; the listener only runs after that
                // assignment, once the dialog is showing.
                alertDialog.dismiss();
            }
        });

        alertDialog = builder.create();
        // Any exception thrown by show is printed and swallowed, so no picker appears but the
        // activity carries on.
        try{
            alertDialog.show();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows the progress bar, and so blocks touches, just before either request; without a network
     * only a toast appears and nothing is blocked.
     */
    private void submitForm(boolean isAddAddress) {
        if (Constants.isConnected(AddAddressActivity.this)) {
            VolleyInvokeWebService volleyInvokeWebService = new VolleyInvokeWebService(this, VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.POST);
            if(!isAddAddress){
                showProgressBar();
                volleyInvokeWebService.hitHeaderService("https://app.shop-service.example/api/editUserAddress", getEditAddressPayload(), EDIT_ADDRESS);
            }else {
                showProgressBar();
                volleyInvokeWebService.hitHeaderService("https://app.shop-service.example/api/addUserAddress", getAddAddressPayload(), ADD_ADDRESS);
            }
        } else {
            Toast.makeText(AddAddressActivity.this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The add payload puts the user info at the root and nests the address under "orderAddress",
     * while the edit payload is flat and carries the address id.
     */
    private JSONObject getAddAddressPayload() {
        JSONObject rootObject = new JSONObject();
        JSONObject orderAddressObj = new JSONObject();

        try {
            rootObject.put("userId", Constants.getUserInfo(this));

            orderAddressObj.put("contactName", UtilityClass.getText(inputName.getText()));
            orderAddressObj.put("email", UtilityClass.getText(inputEmail.getText()));
            orderAddressObj.put("address1", UtilityClass.getText(inputArea.getText()));
            orderAddressObj.put("address2", UtilityClass.getText(inputFlat.getText()));
            orderAddressObj.put("contact", UtilityClass.getText(inputMobile.getText()));
            orderAddressObj.put("alternateContact", UtilityClass.getText(inputAltMobile.getText()));
            orderAddressObj.put("pinCode", UtilityClass.getText(inputPincode.getText()));
            // Ids are sent as integers parsed from the picks' getCoupon_code strings; a pick made
            // in the picker carries the "id" string from the lookup response.
            orderAddressObj.put("cityId", Integer.parseInt(selectedCity.getCoupon_code()));
            orderAddressObj.put("stateId", Integer.parseInt(selectedState.getCoupon_code()));
            orderAddressObj.put("countryId", Integer.parseInt(selectedCountry.getCoupon_code()));
            orderAddressObj.put("landmark", UtilityClass.getText(inputLandmark.getText()));

            rootObject.put("orderAddress", orderAddressObj);
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().log(e.getMessage());
            LogConfig.logd("AddAddress", e.getMessage());
        }

        return rootObject;
    }

    /**
     * Called only from submitForm(false), which save reaches only when addressModel is non-null.
     */
    private JSONObject getEditAddressPayload() {
        JSONObject rootObject = new JSONObject();
        try {
            rootObject.put("id", addressModel.getId());
            rootObject.put("contactName", UtilityClass.getText(inputName.getText()));
            rootObject.put("email", UtilityClass.getText(inputEmail.getText()));
            rootObject.put("address1", UtilityClass.getText(inputArea.getText()));
            rootObject.put("address2", UtilityClass.getText(inputFlat.getText()));
            rootObject.put("contact", UtilityClass.getText(inputMobile.getText()));
            rootObject.put("alternateContact", UtilityClass.getText(inputAltMobile.getText()));
            rootObject.put("pinCode", UtilityClass.getText(inputPincode.getText()));
            rootObject.put("cityId", Integer.parseInt(selectedCity.getCoupon_code()));
            rootObject.put("stateId", Integer.parseInt(selectedState.getCoupon_code()));
            rootObject.put("countryId", Integer.parseInt(selectedCountry.getCoupon_code()));
            rootObject.put("landmark", UtilityClass.getText(inputLandmark.getText()));
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().log(e.getMessage());
            LogConfig.logd("EditAddress", e.getMessage());
        }

        return rootObject;
    }

    /**
     * On API 21 and below the error goes on the EditText itself; newer versions use the
     * TextInputLayout. setErrorEnabled(false) clears the message and its reserved space.
     */
    private boolean validateForEmpty(EditText editText, TextInputLayout textInputLayout) {
        if (UtilityClass.getText(editText.getText()).isEmpty()) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                editText.setError(getString(R.string.err_mandatory_field));
            } else {
                textInputLayout.setError(getString(R.string.err_mandatory_field));
            }
            requestFocus(editText);
            return false;
        } else {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                editText.setError(null);
            } else {
                textInputLayout.setErrorEnabled(false);
            }
        }

        return true;
    }

    /**
     * Email is optional: empty passes and clears any earlier error, and only a non-empty value
     * must match Patterns.EMAIL_ADDRESS.
     */
    private boolean validateEmail() {
        String email = UtilityClass.getText(inputEmail.getText());
        if (email.isEmpty()) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                inputEmail.setError(null);
            } else {
                inputLayoutEmail.setErrorEnabled(false);
            }
        } else {
            if (!isValidEmail(email)) {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                    inputEmail.setError(getString(R.string.err_msg_email));
                } else {
                    inputLayoutEmail.setError(getString(R.string.err_msg_email));
                }
                requestFocus(inputEmail);
                return false;
            } else {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                    inputEmail.setError(null);
                } else {
                    inputLayoutEmail.setErrorEnabled(false);
                }
            }
        }

        return true;
    }

    /**
     * Unlike the other validators, this one always reports through the TextInputLayout, whatever
     * the API level. Empty passes; otherwise exactly 10 characters are required.
     */
    private boolean validateAltMobile() {
        String altMobile = UtilityClass.getText(inputAltMobile.getText());
        if (altMobile.isEmpty()) {
            inputLayoutAltMobile.setErrorEnabled(false);
        } else {
            if (altMobile.length() != 10) {
                inputLayoutAltMobile.setError(getString(R.string.err_msg_length_of_data));
                requestFocus(inputAltMobile);
                return false;
            } else {
                inputLayoutAltMobile.setErrorEnabled(false);
            }
        }

        return true;
    }

    /**
     * Compares character count only, not content: "12345a" passes a length of 6.
     */
    private boolean validateLengthOfInput(EditText editText, TextInputLayout textInputLayout, int length) {
        String inputData = UtilityClass.getText(editText.getText());
        if (inputData.length() != length) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                editText.setError(getString(R.string.err_msg_length_of_data));
            } else {
                textInputLayout.setError(getString(R.string.err_msg_length_of_data));
            }
            requestFocus(editText);
            return false;
        } else {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                editText.setError(null);
            } else {
                textInputLayout.setErrorEnabled(false);
            }
        }

        return true;
    }

    private static boolean isValidEmail(String email) {
        // The TextUtils check returns false for null or empty before the pattern runs.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private void requestFocus(View view) {
        view.requestFocus();
    }

    @Override
    public void onJsonResponse(JSONObject response, int taskcode) {
        if (ADD_ADDRESS == taskcode) {
            try {
                // optBoolean yields false when "success" is missing, so the screen stays open and
                // only the message toast appears.
                if (response.optBoolean("success")) {
                    if(returnAddressModel){
                        // Sends back a newly constructed AstroShopAddressModel under
                        // "addressModel" together with result 10.
                        setResult(NEW_ADDRESS_ADDED, new Intent().putExtra("addressModel", new AstroShopAddressModel()));
                    }else {
                        setResult(REFRESH_ADDRESS_LAYOUT);
                    }

                    finish();
                }
                // Shown in both outcomes, after finish on success; optString gives an empty string
                // when "msg" is absent.
                Toast.makeText(this, response.optString("msg"), Toast.LENGTH_SHORT).show();
                // getString throws when "success" is absent; the catch logs it, and by then the
                // toast and any finish have already happened.
                LogConfig.logd("#uzz", "Response of Add address-->>>" + response.getString("success"));
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().log(e.getMessage());
                LogConfig.logd("#uzz", "exception - > " + e.getMessage());
            }
        }else if(EDIT_ADDRESS == taskcode){
            try {
                if (response.optBoolean("success")) {
                    setResult(REFRESH_ADDRESS_LAYOUT);
                    finish();
                }
                Toast.makeText(this, response.optString("msg"), Toast.LENGTH_SHORT).show();
                LogConfig.logd("#uzz", "Response of Edit address-->>>" + response.getString("success"));
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().log(e.getMessage());
                LogConfig.logd("#uzz", "exception - > " + e.getMessage());
            }
        }else if(GET_COUNTRY_TAG == taskcode) {
            try {
                // A new list is made on each lookup. A missing "cat" array leaves it empty, and
                // then no picker opens.
                countryList = new ArrayList<>();
                JSONArray jsonArray = response.optJSONArray("cat");
                for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                    // Each element is read as an object, with "id" and "name" becoming the pick's
                    // two strings.
                    JSONObject obj = (JSONObject) jsonArray.get(i);
                    countryList.add(new OfferItem(obj.optString("id"), obj.optString("name")));
                }
                if (countryList != null && countryList.size() > 0) {
                    showDialog("Select Country", countryList);
                }
                LogConfig.logd("#uzz", "Response of Country address-->>>" + response.getString("success"));
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().log(e.getMessage());
                LogConfig.logd("#uzz", "exception - > " + e.getMessage());
            }
        } else if (GET_STATE_TAG == taskcode) {
            try {
                stateList = new ArrayList<>();
                JSONArray jsonArray = response.optJSONArray("cat");
                for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                    JSONObject obj = (JSONObject) jsonArray.get(i);
                    stateList.add(new OfferItem(obj.optString("id"), obj.optString("name")));
                }
                if (stateList != null && stateList.size() > 0) {
                    showDialog("Select State", stateList);
                }
                LogConfig.logd("#uzz", "Response of State address-->>>" + response.getString("success"));
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().log(e.getMessage());
                LogConfig.logd("#uzz", "exception - > " + e.getMessage());
            }
        } else if (GET_CITY_TAG == taskcode) {
            try {
                cityList = new ArrayList<>();
                JSONArray jsonArray = response.optJSONArray("cat");
                for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                    JSONObject obj = (JSONObject) jsonArray.get(i);
                    cityList.add(new OfferItem(obj.optString("id"), obj.optString("name")));
                }
                // Unlike the country and state branches, this one opens the picker without
                // checking the list size.
                showDialog("Select City", cityList);
                LogConfig.logd("#uzz", "Response of City address-->>>" + response.getString("success"));
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().log(e.getMessage());
                LogConfig.logd("#uzz", "exception - > " + e.getMessage());
            }
        }

        // Runs after every branch, including caught JSON errors, because the catches don't return;
        // this is what lifts the touch block after a lookup or save.
        hideProgressBar();
    }

    private void showProgressBar() {
        // FLAG_NOT_TOUCHABLE blocks every touch on the window while a request is in flight, so a
        // second tap cannot send a duplicate request. Only hideProgressBar clears it, and that
        // runs at the end of onJsonResponse and in onError.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the touch block and hides the spinner.
     */
    private void hideProgressBar() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onStringResponse(String result, int taskCode) {

    }

    @Override
    public void onJsonArrayResponse(JSONArray response, int taskCode) {

    }

    @Override
    public void onError(VolleyError error, int taskCode) {
        hideProgressBar();
        Toast.makeText(this, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStatusCodeResponse(int statusCode, int taskCode) {

    }
}
