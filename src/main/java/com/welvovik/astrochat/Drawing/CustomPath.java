package com.welvovik.astrochat.Drawing;

import android.app.Activity;
import android.graphics.Path;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Path of the call's drawing board that records each call made on it, so a stroke can be sent to
 * the other side and drawn again there. Path itself is not Serializable: only the recorded
 * actions and the size of the screen they were drawn on are written, and readObject replays them.
 */
public class CustomPath extends Path implements Serializable {

    private static final long serialVersionUID = -5974912367682897470L;
    private static final int MOVE = 0, LINE = 1, QUAD = 2, CIRCLE = 3;

    /**
     * Each action is its type followed by its coordinates, in the drawing screen's pixels.
     */
    private ArrayList<float[]> actions = new ArrayList<>();
    private int screenWidth;
    private int screenHeight;

    public CustomPath(Activity activity) {
        setScreenSize(activity);
    }

    private void setScreenSize(Activity activity) {
        if (activity != null) {
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        }
    }

    @Override
    public void moveTo(float x, float y) {
        actions.add(new float[]{MOVE, x, y});
        super.moveTo(x, y);
    }

    @Override
    public void lineTo(float x, float y) {
        actions.add(new float[]{LINE, x, y});
        super.lineTo(x, y);
    }

    @Override
    public void quadTo(float x1, float y1, float x2, float y2) {
        actions.add(new float[]{QUAD, x1, y1, x2, y2});
        super.quadTo(x1, y1, x2, y2);
    }

    @Override
    public void addCircle(float x, float y, float radius, Direction dir) {
        actions.add(new float[]{CIRCLE, x, y, radius, dir == Direction.CW ? 0 : 1});
        super.addCircle(x, y, radius, dir);
    }

    @Override
    public void reset() {
        // Guards a call made before this class's fields are set up.
        if (actions != null) {
            actions.clear();
        }
        super.reset();
    }

    /**
     * The stroke just finished on this device, ready to send: it records the size of the
     * activity's screen the stroke was drawn on.
     */
    public CustomPath drawPreviousPath(Activity activity) {
        setScreenSize(activity);
        return this;
    }

    /**
     * A stroke received from the other side, as a plain path scaled from the sender's screen to
     * this activity's screen.
     */
    public Path drawThisPath(Activity activity) {
        float scaleX = 1f, scaleY = 1f;
        if (activity != null && screenWidth > 0 && screenHeight > 0) {
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            scaleX = (float) metrics.widthPixels / screenWidth;
            scaleY = (float) metrics.heightPixels / screenHeight;
        }
        Path path = new Path();
        replay(path, scaleX, scaleY);
        return path;
    }

    private void replay(Path path, float sx, float sy) {
        for (float[] a : actions) {
            switch ((int) a[0]) {
                case MOVE:
                    path.moveTo(a[1] * sx, a[2] * sy);
                    break;
                case LINE:
                    path.lineTo(a[1] * sx, a[2] * sy);
                    break;
                case QUAD:
                    path.quadTo(a[1] * sx, a[2] * sy, a[3] * sx, a[4] * sy);
                    break;
                case CIRCLE:
                    path.addCircle(a[1] * sx, a[2] * sy, a[3] * Math.min(sx, sy),
                            a[4] == 0 ? Direction.CW : Direction.CCW);
                    break;
            }
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Rebuilds the native path; super's methods are used so actions are not recorded twice.
        Path rebuilt = new Path();
        replay(rebuilt, 1f, 1f);
        super.set(rebuilt);
    }
}
