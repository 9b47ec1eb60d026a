/*
 * Collects the second person's name, birth date, birth time and birth place for a blocking stepper
 * step, then posts the hosting MatchMakingActivity's jsonRequstBody and moves on only when the
 * reply reports success. onNextClicked keeps the stepper callback and runs fetchResult.
 * fetchResult validates the fields in order, copies the place coordinates and time zone from the
 * activity, calls saveData and sends the request when a connection exists. onJsonResponse stores
 * the parsed model on the activity before calling the kept callback, while onError offers a retry
 * dialog that reruns fetchResult. A progress bar and a not-touchable window flag block input from
 * the send until a reply or error arrives.
 */
package com.welvovik.astrochat.matchmaking.stepper;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.FirebaseTracker;
import com.welvovik.astrochat.Utilities.GoogleTracker;
import com.welvovik.astrochat.Utilities.UtilityClass;
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.matchmaking.MatchMakingActivity;
import com.welvovik.astrochat.matchmaking.dao.MatchMakingModel;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Step2Fragment extends Fragment implements BlockingStep, View.OnClickListener, VolleyResponseInterface {
    /**
     * Tags this fragment's matching request so that onJsonResponse and onError act only on its
     * result; any other tag just hides the progress bar.
     */
    private final static int START_MATCHING_TAG = 1000;

    private TextView txtGirlDate;
    private TextView txtGirlTime;
    private EditText editGirlName;
    private AutoCompleteTextView txtAutoGirlPlace;
    private String girlTZone;
    /**
     * Holds "latitude-longitude" joined by a hyphen, for example 28.6 and 77.2 give "28.6-77.2";
     * it is filled in fetchResult and emptied by resetData.
     */
    private String girlLatLng;
    private ProgressBar progressBar;

    /**
     * Kept as fields so that onSelected can detach and reattach the same watcher instances around
     * a reset.
     */
    private MyTextWatcher nameTextWatcher;
    private MyTextWatcher placeTextWatcher;

    /**
     * Set only in onNextClicked and used later by onJsonResponse, so a successful reply advances
     * the step that asked for it.
     */
    private StepperLayout.OnNextClickedCallback callback;

    public Step2Fragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_step2, container, false);
        progressBar = view.findViewById(R.id.progressBar);
        editGirlName = view.findViewById(R.id.edit_girl_name);
        txtGirlDate = view.findViewById(R.id.txt_girl_date);
        txtGirlTime = view.findViewById(R.id.txt_girl_time);
        txtAutoGirlPlace = view.findViewById(R.id.txt_auto_girl_place);

        txtGirlDate.setOnClickListener(this);
        txtGirlTime.setOnClickListener(this);
        // The place is picked through the activity's place search, which writes its name here.
        txtAutoGirlPlace.setOnClickListener(this);
        ((MatchMakingActivity) getActivity()).girlBirthPlace = txtAutoGirlPlace;
        
        // Each watcher revalidates its field on every edit, so a mandatory-field error clears as
        // soon as text is typed.
        nameTextWatcher = new MyTextWatcher(editGirlName);
        placeTextWatcher = new MyTextWatcher(txtAutoGirlPlace);

        editGirlName.addTextChangedListener(nameTextWatcher);
        txtAutoGirlPlace.addTextChangedListener(placeTextWatcher);

        return view;
    }
    /**
     * Clears the visible fields and the stored coordinate and time-zone strings; callers detach
     * the watchers first, because emptying the text would otherwise flag name and place as errors.
     */
    private void resetData() {

        editGirlName.setText("");
        txtAutoGirlPlace.setText("");
        txtGirlDate.setText("");
        txtGirlTime.setText("");
        girlTZone="";
        girlLatLng="";
    }

    @Nullable
    @Override
    public VerificationError verifyStep() {
        // Always reports the step as valid; as a BlockingStep it moves on only when fetchResult's
        // request succeeds and onJsonResponse calls goToNextStep.
        return null;
    }

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
        this.callback=callback;
       // txtGirlDate serves only as the anchor view for hiding the soft keyboard.
       Constants.hideKeyboard(getActivity(),txtGirlDate);

       fetchResult();
    }

    private void fetchResult() {
        // Checks run in the order name, date, time, place. The first failure marks and focuses its
        // field and stops, so each click shows at most one error.
        if (!validateName(editGirlName)) {
            return;
        }
        if (!validateForEmpty(txtGirlDate)) {
            return;
        }
        if (!validateForEmpty(txtGirlTime)) {
            return;
        }
        if (!validateName(txtAutoGirlPlace)) {
            return;
        }
        // The activity keeps the picked place's coordinates and time zone.
        MatchMakingActivity activity = (MatchMakingActivity) getActivity();
        // If the activity has no coordinates, girlLatLng keeps its earlier value, which is null
        // before any pick and empty after resetData, and both are rejected just below.
        if (activity.girlLatLng != null) girlLatLng = activity.girlLatLng.latitude + "-" + activity.girlLatLng.longitude;
        girlTZone = activity.girlTZone;
        // Once this passes, saveData receives the time from the view's tag in 24-hour "HH:mm" form
        // rather than the 12-hour text shown.
        if (!validateLatLang(girlLatLng, txtAutoGirlPlace)) {
            return;
        }
        ((MatchMakingActivity) getActivity()).saveData("girl", UtilityClass.getText(editGirlName.getText()),
                UtilityClass.getText(txtAutoGirlPlace.getText()),
                txtGirlDate.getText().toString().trim(),txtGirlTime.getTag().toString().trim(), girlTZone, girlLatLng);

        // Offline, nothing is sent and no progress bar appears, yet the two tracking events below
        // still fire.
        if (Constants.isConnected(getActivity()))
        {
            showProgressBar();
            // The reply comes back to onJsonResponse or onError with START_MATCHING_TAG.
            new VolleyInvokeWebService(getActivity(),VolleyInvokeWebService.JSON_TYPE_REQUEST, this,Request.Method.POST).hitHeaderService("https://app.starchat.example/starchat/matchBasicDetails", ((MatchMakingActivity) getActivity()).jsonRequstBody,START_MATCHING_TAG);
        }
        GoogleTracker.getInstance(getActivity()).sendEvent("Matchmaking Screen", "Card Matchmaking", "Matchmaking Screen step 2");

        FirebaseTracker.getInstance(ApplicationClass.getInstance().getContext()).sendEvent("Matchmaking Screen","Matchmaking Screen step 2");
    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        // Going back needs no validation.
        callback.goToPrevStep();
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {
    }

    @Override
    public void onError(VerificationError error) {
    }

    @Override
    public void onSelected() {
        // Runs each time the step is shown. The form is cleared only when the request body's text
        // does not contain "fName".
        String jData = ((MatchMakingActivity) getActivity()).jsonRequstBody.toString();
        if (!jData.contains("fName")) {
            // The watchers come off before the reset and go back on afterwards, so clearing the
            // text flags no errors.
            txtAutoGirlPlace.setAdapter(null);
            editGirlName.removeTextChangedListener(nameTextWatcher);
            txtAutoGirlPlace.removeTextChangedListener(placeTextWatcher);

            resetData();

            editGirlName.addTextChangedListener(nameTextWatcher);
            txtAutoGirlPlace.addTextChangedListener(placeTextWatcher);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
            {
                case R.id.txt_girl_date:
                    showDatePickerDialog((TextView) v);
                    break;
                case R.id.txt_girl_time:
                    showTimePickerDialog((TextView)v);
                    break;
                case R.id.txt_auto_girl_place:
                    ((MatchMakingActivity) getActivity()).onSearchCalled(MatchMakingActivity.AUTOCOMPLETE_REQUEST_CODE_FEMALE);
                    break;
            }
    }

    private void showDatePickerDialog(final TextView txtDate) {
        // Holds the current moment, used both as the picker's starting date and as its maximum, so
        // future dates cannot be chosen.
        final Calendar c = Calendar.getInstance(Locale.getDefault());

        DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker dpDate, int selectedYear,
                                  int selectedMonth, int selectedDay) {
                // The month arrives zero-based, hence the +1; 5 March 1995 is shown as
                // "05-03-1995".
                txtDate.setText(String.format("%02d", selectedDay) + "-" + String.format("%02d", (selectedMonth + 1)) + "-" + (selectedYear));
                txtDate.setError(null);

            }
        };

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), datePickerListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
        datePickerDialog.show();
    }

    private void showTimePickerDialog(final TextView txtTime){
        final Calendar c = Calendar.getInstance(Locale.getDefault());
        // Launch Time Picker Dialog
        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(),
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {
                            // The Time object exists only to be formatted; its date part is
                            // irrelevant.
                            Time time = new Time(hourOfDay, minute, 0);
                            // Shows 12-hour text, e.g. hour 14, minute 5 gives "2:05" followed by
                            // the locale's PM marker.
                            txtTime.setText(new SimpleDateFormat("h:mm a").format(time));
                            // The tag keeps the 24-hour value, "14:05" in that example, which
                            // fetchResult sends.
                            txtTime.setTag(String.format("%02d", hourOfDay)+":"+String.format("%02d", minute));
                            txtTime.setError(null);

                    }
                }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
                false);
        timePickerDialog.show();
    }
    private void requestFocus(View view)
    {
        view.requestFocus();
    }
    private boolean validateLatLang(String s, AutoCompleteTextView view) {
        // Both null, before any place was picked, and empty, after a reset, count as missing
        // coordinates.
        if (s == null || s.isEmpty()) {
            view.setError(getString(R.string.err_invalid_latlng));
            requestFocus(view);
            return false;
        } else {
            view.setError(null);
        }

        return true;
    }

    private boolean validateForEmpty(TextView view) {
        // Only truly empty text fails: whitespace-only passes, and a null getText is treated as
        // filled.
        if (view.getText() != null && view.getText().toString().isEmpty()) {
            view.setError(getString(R.string.err_mandatory_field));
            requestFocus(view);
            return false;
        } else {
            view.setError(null);
        }
        return true;
    }
    /**
     * Same check as validateForEmpty. The place field can use it because AutoCompleteTextView is
     * an EditText.
     */
    private boolean validateName(EditText view) {
        if (view.getText() != null && view.getText().toString().isEmpty()) {
            view.setError(getString(R.string.err_mandatory_field));
            requestFocus(view);
            return false;
        } else {
            view.setError(null);
        }
        return true;
    }


    /**
     * One instance is created per watched field. afterTextChanged picks the field to revalidate by
     * view id, and other ids do nothing.
     */
    private class MyTextWatcher implements TextWatcher {
        private EditText editText;

        MyTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            switch (editText.getId()) {
                case R.id.edit_girl_name:
                    validateName(editGirlName);
                    break;
                case R.id.txt_auto_girl_place:
                    validateName(txtAutoGirlPlace);
                    break;
            }
        }

    }
    private void showProgressBar() {
        // The null check covers calls made before onCreateView has set the bar.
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
        // While set, the window ignores touches. The flag stays until dismissProgressBar runs from
        // onJsonResponse or onError.
        getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
    private void clearTouchableFlag() {
        getActivity().getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
    private Dialog openSlowNetworkDialog(Context context)
    {
        final Dialog slowNetDialog;
        // Each call builds a fresh untitled dialog, so it is never already showing when onError
        // checks it.
        slowNetDialog=new Dialog(context);
        // requestFeature has to come before setContentView, or Android throws.
        slowNetDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        slowNetDialog.setContentView(R.layout.slow_connection_layout);
        slowNetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView)slowNetDialog.findViewById(R.id.whoops)).setTypeface(ApplicationClass.getInstance().ctf,Typeface.BOLD);
        ((TextView)slowNetDialog.findViewById(R.id.try_again_txt)).setTypeface(ApplicationClass.getInstance().ctf,Typeface.ITALIC);
        ((TextView)slowNetDialog.findViewById(R.id.retry)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reruns the full validation and send using the callback kept from the last
                // Next click.
                fetchResult();
                slowNetDialog.dismiss();
            }
        });
        slowNetDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                // Back finishes the current activity as well as the dialog. Returning true
                // consumes every key, so other keys do nothing.
                if (keyCode == KeyEvent.KEYCODE_BACK && slowNetDialog.isShowing()) {
                    ApplicationClass.getInstance().getCurrentActivity().finish();
                    slowNetDialog.dismiss();
                }
                return true;
            }
        });

        return slowNetDialog;
    }
    @Override
    public void onJsonResponse(JSONObject response, int responseTag) {
        if (responseTag==START_MATCHING_TAG) {

            if (response != null) {
                try {
                    // A missing or false "success" leaves the user on this step with the server's
                    // errorMsg, shown as an empty toast if that key is absent.
                    if (response.has("success") && response.getBoolean("success")) {
                        ((MatchMakingActivity) getActivity()).kundaliResponseModel =
                                new GsonBuilder().create().fromJson(response.toString(), MatchMakingModel.class);
                        callback.goToNextStep();
                    } else {
                        Toast.makeText(getActivity(), response.optString("errorMsg"), Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs for every tag and for parse failures, so touch input is always restored after a
        // reply.
        dismissProgressBar();
    }

    @Override
    public void onStringResponse(String response, int responseTag) {

    }

    @Override
    public void onJsonArrayResponse(JSONArray response, int responseTag) {

    }

    @Override
    public void onStatusCodeResponse(int response, int responseTag) {

    }

    @Override
    public void onError(VolleyError error, int errorResponseCode) {
        // Hidden first so touch input comes back even if building the dialog fails.
        dismissProgressBar();
        if (errorResponseCode == START_MATCHING_TAG) {
            try {
                // The retry dialog appears only while a connection still exists. Offline, the
                // error just ends the progress state.
                if (Constants.isConnected(getActivity())) {
                    Dialog slowNetworkDialog = openSlowNetworkDialog(getActivity());
                    if (slowNetworkDialog != null && !slowNetworkDialog.isShowing()) {
                        slowNetworkDialog.show();
                    }
                }
            } catch (Exception e) {
                // Failures while building or showing the dialog are only logged.
                e.printStackTrace();
            }
        }
    }
}
