/*
 * Stand-in for org.webrtc.SessionDescription of the WebRTC Android library (google-webrtc, served
 * by no registry): plain data, an SDP text with its type.
 */
package org.webrtc;

public class SessionDescription {

    /** Whether the description opens a negotiation or answers one. */
    public enum Type {
        OFFER, ANSWER
    }

    public final Type type;
    public final String description;

    public SessionDescription(Type type, String description) {
        this.type = type;
        this.description = description;
    }
}
