/*
 * Serializable message carrying an integer id plus up to three optional payloads: a PathPaint
 * stroke, a CustomToggleObject and a CustomClearModeClass. Only the id is set by the constructor;
 * each payload stays null until its setter is called, so readers must check each one.
 */
package com.welvovik.astrochat.Drawing;

import java.io.Serializable;

public class DCStreamData implements Serializable {

    public static final long serialVersionUID = -5974912367682897454L;
    int customId;
    PathPaint pathPaint;
    CustomToggleObject toggleObject;
    CustomClearModeClass customClearModeClass;

    /**
     * All three payload fields start as null.
     */
    public DCStreamData(int customId) {

        this.customId = customId;

    }

    public CustomClearModeClass getCustomClearModeClass() {
        return customClearModeClass;
    }

    public void setCustomClearModeClass(CustomClearModeClass customClearModeClass) {
        this.customClearModeClass = customClearModeClass;
    }

    public int getCustomId() {
        return customId;
    }

    public void setCustomId(int customId) {
        this.customId = customId;
    }

    public PathPaint getPathPaint() {
        return pathPaint;
    }

    public void setPathPaint(PathPaint pathPaint) {
        this.pathPaint = pathPaint;
    }

    public CustomToggleObject getToggleObject() {
        return toggleObject;
    }

    public void setToggleObject(CustomToggleObject toggleObject) {
        this.toggleObject = toggleObject;
    }
}
