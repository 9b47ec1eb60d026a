/*
 * Collects the first person's name, birth date, birth time and birth place as the first
 * matchmaking step. Date and time come from picker dialogs, while the place comes from the host
 * activity's place search, which writes into the place field and keeps coordinates and a time
 * zone. On Next each field is checked in turn; only when all pass is the data handed to the
 * activity's saveData under "boy" and the stepper moves on. The activity's startNewMatch flag
 * decides whether selecting this step clears the form or restores the saved date and time.
 */
package com.welvovik.astrochat.matchmaking.stepper;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.FirebaseTracker;
import com.welvovik.astrochat.Utilities.GoogleTracker;
import com.welvovik.astrochat.Utilities.UtilityClass;
import com.welvovik.astrochat.matchmaking.MatchMakingActivity;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Step1Fragment extends Fragment implements BlockingStep, View.OnClickListener {

	private EditText editBoyName;
	private AutoCompleteTextView txtAutoBoyPlace;
	private TextView txtBoyDate;
	private TextView txtBoyTime;

	/**
	 * Filled only when Next succeeds; onSelected copies these back into the views when the user
	 * returns to this step.
	 */
	private String strBoyDate;
	private String strBoyTime;

	/**
	 * Built as latitude + "-" + longitude, for example 12.9 and 77.6 give "12.9-77.6".
	 */
	private String boyLatLng;
	private String boyTZone;

	/**
	 * These watchers are kept in fields so onSelected can detach and reattach the same instances.
	 */
	private MyTextWatcher nameTextWatcher;
	private MyTextWatcher placeTextWatcher;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_step1, container, false);
		editBoyName = (EditText) rootView.findViewById(R.id.edit_boy_name);
		txtBoyDate = (TextView) rootView.findViewById(R.id.txt_boy_date);
		txtBoyTime = (TextView) rootView.findViewById(R.id.txt_boy_time);
		txtAutoBoyPlace = (AutoCompleteTextView) rootView.findViewById(R.id.txt_auto_boy_place);
		txtBoyDate.setOnClickListener(this);
		txtBoyTime.setOnClickListener(this);
		// The place is picked through the activity's place search, which writes its name here.
		txtAutoBoyPlace.setOnClickListener(this);
		((MatchMakingActivity) getActivity()).boyBirthPlace = txtAutoBoyPlace;
		nameTextWatcher = new MyTextWatcher(editBoyName);
		placeTextWatcher = new MyTextWatcher(txtAutoBoyPlace);
		editBoyName.addTextChangedListener(nameTextWatcher);
		txtAutoBoyPlace.addTextChangedListener(placeTextWatcher);
		return rootView;
	}

	/**
	 * Clearing the views also clears any errors shown on them. boyLatLng becomes empty, so Next
	 * fails until a new place is picked.
	 */
	private void resetData() {
		editBoyName.setText("");
		txtAutoBoyPlace.setText("");
		txtBoyDate.setText("");
		txtBoyTime.setText("");
		boyTZone = "";
		boyLatLng = "";
	}

	@Override
	public VerificationError verifyStep() {
		return null;
	}

	@Override
	public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {

		// Checks run in form order and stop at the first failure, leaving focus and the error on
		// that field and the stepper where it is.
		if (!validateName(editBoyName)) {
			return;
		}

		if (!validateForEmpty(txtBoyDate)) {
			return;
		}
		if (!validateForEmpty(txtBoyTime)) {
			return;
		}

		if (!validateName(txtAutoBoyPlace)) {
			return;
		}

		// The activity keeps the picked place's coordinates and time zone.
		MatchMakingActivity activity = (MatchMakingActivity) getActivity();
		// If the activity holds no coordinates, boyLatLng keeps its previous value, which is empty
		// after a reset or null before any pick, so validateLatLang rejects it.
		if (activity.boyLatLng != null) boyLatLng = activity.boyLatLng.latitude + "-" + activity.boyLatLng.longitude;
		boyTZone = activity.boyTZone;
		if (!validateLatLang(boyLatLng, txtAutoBoyPlace)) {
			return;
		}

		// The date is stored as shown ("dd-MM-yyyy") and restored from here in onSelected.
		strBoyDate = txtBoyDate.getText().toString().trim();
		strBoyTime = txtBoyTime.getText().toString().trim();


		/*Save boy Data*/
		((MatchMakingActivity) getActivity()).saveData(
				"boy",
				UtilityClass.getText(editBoyName.getText()),
				UtilityClass.getText(txtAutoBoyPlace.getText()),
				strBoyDate,
				txtBoyTime.getTag().toString().trim(),
				boyTZone,
				boyLatLng);

		((MatchMakingActivity) getActivity()).startNewMatch=false;

		/*GoogleAnalytics*/
		GoogleTracker.getInstance(getActivity())
				.sendEvent("Matchmaking Screen","Card Matchmaking","Matchmaking Screen step 1");

		/* Firebase event  */
		FirebaseTracker.getInstance(ApplicationClass.getInstance().getContext()).sendEvent("Matchmaking Screen", "Matchmaking Screen step 1");
		callback.goToNextStep();

	}

	@Override
	public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {

	}

	@Override
	public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {

	}

	@Override
	public void onSelected() {
		// The watchers are removed before resetData so that clearing the fields does not make
		// validateName mark every empty field as missing; they are added back afterwards.
		if (((MatchMakingActivity) getActivity()).startNewMatch) {
			txtAutoBoyPlace.setAdapter(null);
			editBoyName.removeTextChangedListener(nameTextWatcher);
			txtAutoBoyPlace.removeTextChangedListener(placeTextWatcher);
			resetData();
			editBoyName.addTextChangedListener(nameTextWatcher);
			txtAutoBoyPlace.addTextChangedListener(placeTextWatcher);
		} else {
			// Puts back the text saved on the last successful Next.
			txtBoyDate.setText(strBoyDate);
			txtBoyTime.setText(strBoyTime);
		}
	}

	@Override
	public void onError(VerificationError error) {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.txt_boy_date:
				showDatePickerDialog((TextView) view);
				break;

			case R.id.txt_boy_time:
				showTimePickerDialog((TextView) view);
				break;

			// Tapping the place field starts the activity's place search; the male request code
			// tells the activity which person the result belongs to.
			case R.id.txt_auto_boy_place:
				((MatchMakingActivity) getActivity()).onSearchCalled(MatchMakingActivity.AUTOCOMPLETE_REQUEST_CODE_MALE);
				break;
		}
	}

	/**
	 * Opens a date picker on today's date and writes the choice as "dd-MM-yyyy". The picker's
	 * month is zero-based, so 1990, month 0, day 5 becomes "05-01-1990".
	 */
	private void showDatePickerDialog(final TextView txtDate) {
		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker datePicker, int y, int m, int d) {
				String monthStr = String.format("%02d", m + 1);
				String dateStr = String.format("%02d", d);
				txtDate.setText(dateStr + "-" + monthStr + "-" + y);
				txtDate.setError(null);
			}
		}, year, month, day);

		// The latest selectable date is now, so no future birth date can be picked.
		datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
		datePickerDialog.show();
	}

	/**
	 * Opens a 12-hour time picker at the current time. The choice is shown as "h:mm a" text and
	 * kept as a 24-hour "HH:mm" tag, so 14 and 5 show "2:05 PM" with tag "14:05".
	 */
	private void showTimePickerDialog(final TextView txtTime) {
		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);

		TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker timePicker, int h, int m) {
				Time time = new Time(h, m, 0);
				SimpleDateFormat format = new SimpleDateFormat("h:mm a");
				txtTime.setText(format.format(time));
				txtTime.setTag(String.format("%02d", h) + ":" + String.format("%02d", m));
				// Clears the mandatory-field error once a value has been picked.
				txtTime.setError(null);
			}
		}, hour, minute, false);

		timePickerDialog.show();
	}

	/**
	 * Re-checks the watched field after each edit, so a missing-field error disappears as soon as
	 * the user types. The switch uses the view id, so one class serves both the name field and the
	 * place field, which is an EditText subclass.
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
			switch (editText.getId()) {
				case R.id.edit_boy_name:
					validateName(editBoyName);
					break;

				case R.id.txt_auto_boy_place:
					validateName(txtAutoBoyPlace);
					break;
			}
		}
	}


	private void requestFocus(View view) {
		view.requestFocus();
	}


	/**
	 * Marks the place field when no coordinates string is present. It only checks for null or
	 * empty, not the format.
	 */
	private boolean validateLatLang(String s, AutoCompleteTextView editText) {
		if (s == null || s.isEmpty()) {
			editText.setError(getString(R.string.err_invalid_latlng));
			requestFocus(editText);
			return false;
		} else {
			editText.setError(null);
			return true;
		}
	}

	/**
	 * Passes when the text is non-empty, or when getText() returns null; only empty text sets the
	 * mandatory error and takes focus. validateName below applies the same rule to EditText
	 * fields.
	 */
	private boolean validateForEmpty(TextView editText) {

		if (editText.getText() == null || !editText.getText().toString().isEmpty()) {
			editText.setError(null);
			return true;
		}

		editText.setError(getString(R.string.err_mandatory_field));
		requestFocus(editText);
		return false;


	}

	private boolean validateName(EditText editText) {

		if (editText.getText() == null || !editText.getText().toString().isEmpty()) {
			editText.setError(null);
			return true;
		}

		editText.setError(getString(R.string.err_mandatory_field));
		requestFocus(editText);
		return false;

	}
}
