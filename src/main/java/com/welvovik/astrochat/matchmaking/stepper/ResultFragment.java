/*
 * Last stepper page: shows both names and the mangal dosh conclusion, and opens a detailed view.
 * It reads data from the host MatchMakingActivity's kundaliResponseModel when the step is
 * selected, so it reflects results produced after the earlier steps. The details button starts
 * MatchMakingPagerActivity with that model as the "dataModel" extra. Completing the step asks the
 * activity to reset the stepper for a new match.
 */
package com.welvovik.astrochat.matchmaking.stepper;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.matchmaking.MatchMakingActivity;
import com.welvovik.astrochat.matchmaking.MatchMakingPagerActivity;
import com.welvovik.astrochat.matchmaking.dao.MangalDoshDetails;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

public class ResultFragment extends Fragment implements BlockingStep {

	private TextView txtBoyName1;
	private TextView txtGirlName1;
	private TextView txtConclusion;

	public ResultFragment() {
		// Required empty public constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_result, container, false);
		txtBoyName1 = (TextView) rootView.findViewById(R.id.txt_boy_name_1);
		txtGirlName1 = (TextView) rootView.findViewById(R.id.txt_girl_name_1);
		txtConclusion = (TextView) rootView.findViewById(R.id.txt_conclusion);
		// The whole model is passed to the pager screen; it must be Serializable or Parcelable for
		// putExtra to accept it.
		rootView.findViewById(R.id.btn_details).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(getActivity(), MatchMakingPagerActivity.class)
				.putExtra("dataModel", ((MatchMakingActivity) getActivity()).kundaliResponseModel));
			}
		});
		return rootView;
	}

	/**
	 * Runs from onSelected rather than onCreateView, so the views show the model as it is when the
	 * page comes into view.
	 */
	private void setData() {
		MangalDoshDetails mangalDoshDetails = ((MatchMakingActivity) getActivity()).kundaliResponseModel.getMangalDoshDetails();
		txtBoyName1.setText(mangalDoshDetails.getMale().getName());
		txtGirlName1.setText(mangalDoshDetails.getFemale().getName());
		txtConclusion.setText(mangalDoshDetails.getConclusion().getReport());
	}

	@Override
	public VerificationError verifyStep() {
		// Returning null lets the stepper accept this step without any check.
		return null;
	}

	@Override
	public void onSelected() {
		setData();
	}

	@Override
	public void onError(VerificationError error) {

	}

	/**
	 * Reached through the "Start New" end button on this page.
	 */
	@Override
	public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {
		((MatchMakingActivity) getActivity()).resetStepperAdapter();
	}

	/**
	 * Left empty: this is the last page, so there is no next step.
	 */
	@Override
	public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {

	}

	@Override
	public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
		callback.goToPrevStep();
	}
}
