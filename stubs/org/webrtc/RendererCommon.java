/*
 * Stand-in for org.webrtc.RendererCommon of the WebRTC Android library (google-webrtc, served by
 * no registry): only the scaling modes a video renderer can be switched between.
 */
package org.webrtc;

public class RendererCommon {

    /** Fit shows the whole frame inside the view; fill crops the frame to cover the view. */
    public enum ScalingType {
        SCALE_ASPECT_FIT, SCALE_ASPECT_FILL
    }
}
