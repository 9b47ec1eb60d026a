package com.welvovik.astrochat.other;

/**
 * One line of the in-call chat, or one suggested question: who sent it, the text, and whether it
 * is shown on the right-hand (own) side.
 */
public class Message {

    private String fromName;
    private String message;
    private boolean isSelf;

    public Message(String fromName, String message, boolean isSelf) {
        this.fromName = fromName;
        this.message = message;
        this.isSelf = isSelf;
    }

    public String getFromName() {
        return fromName;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSelf() {
        return isSelf;
    }
}
