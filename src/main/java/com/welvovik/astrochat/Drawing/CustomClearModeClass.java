/*
 * Serializable holder of one integer clear state, set at construction and changeable through its
 * setter.
 */
package com.welvovik.astrochat.Drawing;

import java.io.Serializable;

public class CustomClearModeClass implements Serializable {

    public static final long serialVersionUID = -5974912367682897459L;
    int clearState;

    public CustomClearModeClass(int clearState) {
        this.clearState = clearState;
    }


    public int getClearState() {
        return clearState;
    }

    public void setClearState(int clearState) {
        this.clearState = clearState;
    }
}
