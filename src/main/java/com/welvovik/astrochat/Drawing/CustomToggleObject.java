/*
 * Serializable holder of one boolean toggle state, set at construction and changeable through its
 * setter.
 */
package com.welvovik.astrochat.Drawing;

import java.io.Serializable;

public class CustomToggleObject implements Serializable {

    public static final long serialVersionUID = -5974912367682897462L;
    boolean toggleState;

    public CustomToggleObject(boolean toggleState) {
        this.toggleState = toggleState;
    }

    public boolean isToggleState() {
        return toggleState;
    }

    public void setToggleState(boolean toggleState) {
        this.toggleState = toggleState;
    }
}
