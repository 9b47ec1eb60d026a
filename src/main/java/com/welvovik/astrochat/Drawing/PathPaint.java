/*
 * Serializable pairing of a CustomPaint and a CustomPath, plus an erase flag exposed as the clear
 * status, so a stroke is written together with its paint settings.
 */
package com.welvovik.astrochat.Drawing;

import android.graphics.Path;

import java.io.Serializable;

public class PathPaint implements Serializable {

    public static final long serialVersionUID = -5974912367682897467L;
    boolean eraseStatus;
    CustomPaint paint;
    CustomPath path;

    public PathPaint(CustomPaint paint, CustomPath path) {

        this.paint = paint;
        this.path = path;

    }

    /**
     * Leaves paint and path null and the flag false until they are set.
     */
    public PathPaint() {
    }

    public boolean isClearStatus() {
        return eraseStatus;
    }

    public void setClearStatus(boolean eraseStatus) {
        this.eraseStatus = eraseStatus;
    }

    /**
     * Returns the stored CustomPath typed as Path.
     */
    public Path getPath() {
        return path;
    }

    public void setPath(CustomPath path) {
        this.path = path;
    }

    public CustomPaint getPaint() {
        return paint;
    }

    public void setPaint(CustomPaint paint) {
        this.paint = paint;
    }
}
