/*
 * Supplies the three matchmaking stepper pages: the first person's form, the second form and the
 * result. createStep builds the page for a position, and getViewModel sets that page's button
 * labels. getCount must stay in step with both switches, because an out-of-range position gives
 * null from createStep and throws from getViewModel.
 */
package com.welvovik.astrochat.matchmaking.stepper;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.viewmodel.StepViewModel;

public class MyStepperAdapter extends AbstractFragmentStepAdapter {


	public MyStepperAdapter(FragmentManager fm, Context context) {
		super(fm, context);
	}

	@Override
	public Step createStep(int position) {
		switch (position) {
			case 0:
				return new Step1Fragment();
			case 1:
				return new Step2Fragment();
			case 2:
				return new ResultFragment();
		}

		// Only reached for a position other than 0 to 2, which getCount() never asks for.
		return null;
	}

	@Override
	public StepViewModel getViewModel(int position) {
		StepViewModel.Builder builder = new StepViewModel.Builder(context)
				.setTitle("");
		//can be a CharSequence instead

		switch (position) {

			case 0:
				builder.setEndButtonLabel("Next");
				break;

			case 1:
				builder
						.setEndButtonLabel("Next")
						.setBackButtonLabel("Prev");
				break;
			// On the last page the end button reads "Start New"; ResultFragment answers it by
			// resetting the stepper.
			case 2:
				builder
						.setBackButtonLabel("Prev")
						.setEndButtonLabel("Start New");
				break;

			default:
				throw new IllegalArgumentException("Unsupported position: " + position);
		}


		return builder.create();
	}

	@Override
	public int getCount() {
		return 3;
	}
}
