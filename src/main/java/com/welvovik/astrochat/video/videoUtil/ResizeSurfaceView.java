package com.welvovik.astrochat.video.videoUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewGroup;

/**
 * Video surface that sizes itself to show the whole video inside a given area without distorting
 * it: it takes the full width or the full height of the area, whichever keeps the aspect ratio.
 */
public class ResizeSurfaceView extends SurfaceView {

    public ResizeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fits a videoWidth x videoHeight picture into a surfaceWidth x surfaceHeight area; a 1280x720
     * video in a 1080x1920 area becomes 1080x607. Does nothing while any size is unknown (0).
     */
    public void adjustSize(int surfaceWidth, int surfaceHeight, int videoWidth, int videoHeight) {
        if (surfaceWidth <= 0 || surfaceHeight <= 0 || videoWidth <= 0 || videoHeight <= 0) {
            return;
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        if ((long) surfaceWidth * videoHeight > (long) surfaceHeight * videoWidth) {
            // The area is wider than the video: full height, narrower width.
            params.height = surfaceHeight;
            params.width = (int) ((long) surfaceHeight * videoWidth / videoHeight);
        } else {
            params.width = surfaceWidth;
            params.height = (int) ((long) surfaceWidth * videoHeight / videoWidth);
        }
        setLayoutParams(params);
    }
}
