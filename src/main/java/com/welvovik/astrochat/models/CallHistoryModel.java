/*
 * Pairs a success flag with a list of CallDetailModel records. success is false and userCalls is
 * null until set, and getUserCalls returns the stored list, so edits reach the model.
 */
package com.welvovik.astrochat.models;

import java.io.Serializable;
import java.util.ArrayList;

public class CallHistoryModel implements Serializable {
    private boolean success;

    private ArrayList<CallDetailModel> userCalls;


    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public ArrayList<CallDetailModel> getUserCalls() {
        return userCalls;
    }

    public void setUserCalls(ArrayList<CallDetailModel> userCalls) {
        this.userCalls = userCalls;
    }
}
