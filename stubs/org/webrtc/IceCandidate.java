/*
 * Stand-in for org.webrtc.IceCandidate of the WebRTC Android library (google-webrtc, served by no
 * registry): plain data, one ICE candidate line with the media stream id and m-line index it
 * belongs to.
 */
package org.webrtc;

public class IceCandidate {
    public final String sdpMid;
    public final int sdpMLineIndex;
    public final String sdp;

    public IceCandidate(String sdpMid, int sdpMLineIndex, String sdp) {
        this.sdpMid = sdpMid;
        this.sdpMLineIndex = sdpMLineIndex;
        this.sdp = sdp;
    }
}
