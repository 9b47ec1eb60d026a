/*
 * Stand-in for the unserved material-stepper library: a page of the stepper. verifyStep() returns
 * null to let the stepper move on, or the error handed to onError(); onSelected() runs each time
 * the step is shown.
 */
package com.stepstone.stepper;

public interface Step {

    VerificationError verifyStep();

    void onSelected();

    void onError(VerificationError error);
}
