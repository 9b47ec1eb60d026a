/*
 * Stand-in for the unserved material-stepper library: shows the adapter's current step above a
 * back button and an end button, both labelled from the step's view model (no back label, no
 * back button). The end button asks the step's verifyStep() first and hands an error to its
 * onError(); otherwise it goes to the next step, or on the last step completes. A BlockingStep is
 * handed a callback instead and moves only when it calls it.
 */
package com.stepstone.stepper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.viewmodel.StepViewModel;

public class StepperLayout extends LinearLayout {

    public class OnNextClickedCallback {
        public void goToNextStep() {
            setCurrentStepPosition(currentStepPosition + 1);
        }
    }

    public class OnBackClickedCallback {
        public void goToPrevStep() {
            setCurrentStepPosition(currentStepPosition - 1);
        }
    }

    /** The last step's callback; with no stepper listener there is nothing more to do. */
    public class OnCompleteClickedCallback {
    }

    private final FrameLayout container;
    private final Button backButton;
    private final Button endButton;
    private AbstractFragmentStepAdapter adapter;
    private Step currentStep;
    private int currentStepPosition;

    public StepperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        container = new FrameLayout(context);
        container.setId(View.generateViewId());
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(context);
        backButton = new Button(context);
        endButton = new Button(context);
        buttons.addView(backButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(endButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked();
            }
        });
        endButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onEndClicked();
            }
        });
    }

    public void setAdapter(AbstractFragmentStepAdapter adapter) {
        this.adapter = adapter;
        setCurrentStepPosition(0);
    }

    /**
     * Shows the step and calls its onSelected() once its view exists.
     */
    public void setCurrentStepPosition(int position) {
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            return;
        }
        currentStepPosition = position;
        currentStep = adapter.showStep(container.getId(), position);
        StepViewModel viewModel = adapter.getViewModel(position);
        backButton.setText(viewModel.getBackButtonLabel());
        backButton.setVisibility(viewModel.getBackButtonLabel() == null ? INVISIBLE : VISIBLE);
        endButton.setText(viewModel.getEndButtonLabel());
        final Step step = currentStep;
        if (((Fragment) step).getView() != null) {
            step.onSelected();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    if (step == currentStep) {
                        step.onSelected();
                    }
                }
            });
        }
    }

    private void onBackClicked() {
        if (currentStep instanceof BlockingStep) {
            ((BlockingStep) currentStep).onBackClicked(new OnBackClickedCallback());
        } else {
            new OnBackClickedCallback().goToPrevStep();
        }
    }

    private void onEndClicked() {
        VerificationError error = currentStep.verifyStep();
        if (error != null) {
            currentStep.onError(error);
            return;
        }
        boolean last = currentStepPosition == adapter.getCount() - 1;
        if (currentStep instanceof BlockingStep) {
            if (last) {
                ((BlockingStep) currentStep).onCompleteClicked(new OnCompleteClickedCallback());
            } else {
                ((BlockingStep) currentStep).onNextClicked(new OnNextClickedCallback());
            }
        } else if (!last) {
            new OnNextClickedCallback().goToNextStep();
        }
    }
}
