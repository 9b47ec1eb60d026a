package com.welvovik.astrochat.matchmaking.dao;

import java.io.Serializable;

public class MangalDoshDetails implements Serializable {
    private Male male;
    private Male female;
    private Conclusion conclusion;

    public Male getMale() {
        return male;
    }

    public void setMale(Male male) {
        this.male = male;
    }

    public Male getFemale() {
        return female;
    }

    public void setFemale(Male female) {
        this.female = female;
    }

    public Conclusion getConclusion() {
        return conclusion;
    }

    public void setConclusion(Conclusion conclusion) {
        this.conclusion = conclusion;
    }
}
