package com.welvovik.astrochat.models;

public class SelfWalletModel {
    private int id;
    private PowerWalletData data;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public PowerWalletData getData() {
        return data;
    }

    public void setData(PowerWalletData data) {
        this.data = data;
    }
}
