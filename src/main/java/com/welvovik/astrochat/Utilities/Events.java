package com.welvovik.astrochat.Utilities;

/**
 * Events posted on GlobalBus. Each carries the tag of the screen or action that asked for it, so
 * subscribers can tell whether the event is meant for them.
 */
public class Events {

    public static class LoginEvent {
        private String message;

        public LoginEvent(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    public static class LogoutEvent {
        private String message;

        public String getMessage() {
            return message;
        }
    }

    public static class SignUpEvent {
        private String message;

        public SignUpEvent(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}
