/*
 * Stand-in for the unserved material-stepper library: a step's button labels. A step without a
 * back label shows no back button; the title is accepted but not shown.
 */
package com.stepstone.stepper.viewmodel;

import android.content.Context;

public class StepViewModel {

    private final CharSequence endButtonLabel;
    private final CharSequence backButtonLabel;

    private StepViewModel(Builder builder) {
        endButtonLabel = builder.endButtonLabel;
        backButtonLabel = builder.backButtonLabel;
    }

    public CharSequence getEndButtonLabel() {
        return endButtonLabel;
    }

    public CharSequence getBackButtonLabel() {
        return backButtonLabel;
    }

    public static class Builder {

        private CharSequence endButtonLabel;
        private CharSequence backButtonLabel;

        public Builder(Context context) {
        }

        public Builder setTitle(CharSequence title) {
            return this;
        }

        public Builder setEndButtonLabel(CharSequence endButtonLabel) {
            this.endButtonLabel = endButtonLabel;
            return this;
        }

        public Builder setBackButtonLabel(CharSequence backButtonLabel) {
            this.backButtonLabel = backButtonLabel;
            return this;
        }

        public StepViewModel create() {
            return new StepViewModel(this);
        }
    }
}
