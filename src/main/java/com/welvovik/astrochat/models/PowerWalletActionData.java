/*
 * Holds one wallet action entry: a name, a url and a msgCode, all strings and read-only here.
 */
package com.welvovik.astrochat.models;

public class PowerWalletActionData {
    private String name;
    private String url;
    private String msgCode;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getMsgCode() {
        return msgCode;
    }
}
