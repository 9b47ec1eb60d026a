/*
 * Holds only a success flag, which reads false when not filled.
 */
package com.welvovik.astrochat.models;

public class UserEditReviewModel {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
