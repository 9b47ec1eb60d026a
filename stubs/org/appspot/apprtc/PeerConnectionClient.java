/*
 * Stand-in for the WebRTC peer connection and camera device (the apprtc PeerConnectionClient over
 * google-webrtc, which no registry serves). There is no media and no network here: it keeps the
 * call's negotiation state, makes the local offer or answer with one local ICE candidate, takes
 * the remote description and candidates, and reports the connection as up once both sides'
 * descriptions are set. Microphone, camera, capture format and data channel are kept as settings
 * and counters that getStats() reports. Events are delivered on the calling thread.
 */
package org.appspot.apprtc;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

import java.util.ArrayList;
import java.util.List;

public class PeerConnectionClient {

    public interface PeerConnectionEvents {
        void onLocalDescription(SessionDescription sdp);

        void onIceCandidate(IceCandidate candidate);

        void onIceConnected();

        void onPeerConnectionError(String description);

        void onDataReceived(byte[] data);
    }

    private final PeerConnectionEvents events;
    private final boolean videoCallEnabled;
    private final long sessionId = System.currentTimeMillis();
    private int sdpVersion;
    private SessionDescription localSdp;
    private SessionDescription remoteSdp;
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private boolean connected;
    private boolean closed;
    private boolean audioEnabled = true;
    private boolean videoEnabled = true;
    private boolean frontCamera = true;
    private int captureWidth;
    private int captureHeight;
    private int captureFps;
    private long bytesSent;

    public PeerConnectionClient(PeerConnectionEvents events, boolean videoCallEnabled,
                                int videoWidth, int videoHeight, int videoFps) {
        this.events = events;
        this.videoCallEnabled = videoCallEnabled;
        changeCaptureFormat(videoWidth, videoHeight, videoFps);
    }

    /** Starts a (new) negotiation: a later remote ANSWER completes it. */
    public synchronized void createOffer() {
        if (closed) return;
        localSdp = new SessionDescription(SessionDescription.Type.OFFER, sdpText());
        remoteSdp = null;
        remoteCandidates.clear();
        connected = false;
        events.onLocalDescription(localSdp);
        events.onIceCandidate(localCandidate());
    }

    /** Answers the remote OFFER set before. */
    public synchronized void createAnswer() {
        if (closed) return;
        if (remoteSdp == null || remoteSdp.type != SessionDescription.Type.OFFER) {
            events.onPeerConnectionError("createAnswer: no remote offer");
            return;
        }
        localSdp = new SessionDescription(SessionDescription.Type.ANSWER, sdpText());
        events.onLocalDescription(localSdp);
        events.onIceCandidate(localCandidate());
        connectIfReady();
    }

    public synchronized void setRemoteDescription(SessionDescription sdp) {
        if (closed) return;
        if (sdp.type == SessionDescription.Type.ANSWER
                && (localSdp == null || localSdp.type != SessionDescription.Type.OFFER)) {
            events.onPeerConnectionError("setRemoteDescription: answer without a local offer");
            return;
        }
        remoteSdp = sdp;
        if (sdp.type == SessionDescription.Type.OFFER) {
            // A remote offer (also an ICE restart) starts a new negotiation that our answer ends.
            localSdp = null;
            remoteCandidates.clear();
            connected = false;
        }
        connectIfReady();
    }

    public synchronized void addRemoteIceCandidate(IceCandidate candidate) {
        if (!closed) remoteCandidates.add(candidate);
    }

    public synchronized void setAudioEnabled(boolean enable) {
        audioEnabled = enable;
    }

    public synchronized void setVideoEnabled(boolean enable) {
        videoEnabled = enable;
    }

    public synchronized void switchCamera() {
        if (videoCallEnabled) frontCamera = !frontCamera;
    }

    /** fps 0 means the camera's default of 30. */
    public synchronized void changeCaptureFormat(int width, int height, int framerate) {
        captureWidth = width;
        captureHeight = height;
        captureFps = framerate > 0 ? framerate : 30;
    }

    /** Data channel send; with no remote peer the bytes are only counted. */
    public synchronized void sendData(byte[] data) {
        if (!closed) bytesSent += data.length;
    }

    public synchronized String getStats() {
        return (connected ? "connected" : "connecting")
                + ", audio " + (audioEnabled ? "on" : "off")
                + ", video " + (videoCallEnabled && videoEnabled ? "on" : "off")
                + ", camera " + (frontCamera ? "front" : "back")
                + ", capture " + captureWidth + "x" + captureHeight + "@" + captureFps
                + ", remote candidates " + remoteCandidates.size()
                + ", data sent " + bytesSent + " B";
    }

    public synchronized void close() {
        closed = true;
        connected = false;
    }

    private void connectIfReady() {
        if (localSdp != null && remoteSdp != null && !connected) {
            connected = true;
            events.onIceConnected();
        }
    }

    private String sdpText() {
        sdpVersion++;
        return "v=0\r\no=- " + sessionId + " " + sdpVersion + " IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
                + "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=mid:audio\r\n"
                + (videoCallEnabled ? "m=video 9 UDP/TLS/RTP/SAVPF 96\r\na=mid:video\r\n" : "");
    }

    private IceCandidate localCandidate() {
        return new IceCandidate("audio", 0, "candidate:1 1 udp 2122260223 127.0.0.1 9 typ host");
    }
}
