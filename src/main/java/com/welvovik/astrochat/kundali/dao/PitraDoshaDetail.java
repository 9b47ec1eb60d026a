/*
 * Serializable, read-only pitra dosha result: a status flag, a conclusion and a description, with
 * the flag false unless filled.
 */
package com.welvovik.astrochat.kundali.dao;

import java.io.Serializable;

public class PitraDoshaDetail implements Serializable {
    private boolean status;
    private String conclusion;
    private String description;

    public boolean isStatus() {
        return status;
    }

    public String getConclusion() {
        return conclusion;
    }

    public String getDescription() {
        return description;
    }
}
