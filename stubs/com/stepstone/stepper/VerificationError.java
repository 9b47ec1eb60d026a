/*
 * Stand-in for the unserved material-stepper library: why a step refused to move on (the type a
 * step's verifyStep() returns; the app's steps return none).
 */
package com.stepstone.stepper;

public class VerificationError {
}
