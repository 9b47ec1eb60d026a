/*
 * Stand-in for the unserved material-stepper library: supplies the stepper's steps, each a
 * Fragment made once by createStep and then kept (hidden while another step shows).
 */
package com.stepstone.stepper.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.viewmodel.StepViewModel;

public abstract class AbstractFragmentStepAdapter {

    private static final String TAG = "stepper:step:";

    private final FragmentManager fragmentManager;
    protected final Context context;

    public AbstractFragmentStepAdapter(FragmentManager fm, Context context) {
        this.fragmentManager = fm;
        this.context = context;
    }

    public abstract Step createStep(int position);

    public abstract StepViewModel getViewModel(int position);

    public abstract int getCount();

    /**
     * Shows the step at position in the container and hides the others. Step fragments left in
     * another container (by an earlier stepper of a recreated activity) are dropped.
     */
    public Step showStep(int containerId, int position) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment shown = null;
        for (int i = 0; i < getCount(); i++) {
            Fragment fragment = fragmentManager.findFragmentByTag(TAG + i);
            if (fragment != null && fragment.getId() != containerId) {
                transaction.remove(fragment);
                fragment = null;
            }
            if (i == position) {
                if (fragment == null) {
                    fragment = (Fragment) createStep(i);
                    transaction.add(containerId, fragment, TAG + i);
                } else {
                    transaction.show(fragment);
                }
                shown = fragment;
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        transaction.commitNowAllowingStateLoss();
        return (Step) shown;
    }
}
