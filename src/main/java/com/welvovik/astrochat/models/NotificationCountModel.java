/*
 * Holds a reply with a success flag, the unread notification count and a booked-appointment flag;
 * unfilled values read false or 0.
 */
package com.welvovik.astrochat.models;

public class NotificationCountModel {
    private boolean success;
    private int unreadCount;
    private boolean bookedAppointment;

    public boolean isSuccess() {
        return success;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public boolean isBookedAppointment() {
        return bookedAppointment;
    }
}
