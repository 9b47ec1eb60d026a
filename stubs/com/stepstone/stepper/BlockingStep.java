/*
 * Stand-in for the unserved material-stepper library: a step that decides itself when to move,
 * by calling the callback it is handed (or not).
 */
package com.stepstone.stepper;

public interface BlockingStep extends Step {

    void onNextClicked(StepperLayout.OnNextClickedCallback callback);

    void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback);

    void onBackClicked(StepperLayout.OnBackClickedCallback callback);
}
