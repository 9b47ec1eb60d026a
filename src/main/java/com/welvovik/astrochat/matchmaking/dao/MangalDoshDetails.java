/*
 * Serializable holder of a mangal dosh match result: one Male-typed record per partner, the female
 * one included, plus a Conclusion.
 */
package com.welvovik.astrochat.matchmaking.dao;

import java.io.Serializable;

public class MangalDoshDetails implements Serializable {
    private Male male;
    private Male female;
    private Conclusion conclusion;

    public Male getMale() {
        return male;
    }

    public Male getFemale() {
        return female;
    }

    public Conclusion getConclusion() {
        return conclusion;
    }
}
