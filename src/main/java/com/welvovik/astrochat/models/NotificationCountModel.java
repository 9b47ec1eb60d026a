package com.welvovik.astrochat.models;

public class NotificationCountModel {
    private boolean success;
    private int unreadCount;
    private boolean bookedAppointment;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public boolean isBookedAppointment() {
        return bookedAppointment;
    }

    public void setBookedAppointment(boolean bookedAppointment) {
        this.bookedAppointment = bookedAppointment;
    }
}
