/*
 * Pairs an int id with a PowerWalletData block; data is null when not filled.
 */
package com.welvovik.astrochat.models;

public class SelfWalletModel {
    private int id;
    private PowerWalletData data;

    public int getId() {
        return id;
    }

    public PowerWalletData getData() {
        return data;
    }
}
