/*
 * Holds the wallet setup values: userToken, mid, merchantName, secretKey, tokenSecretKey,
 * redirectUrl and an array of PowerWalletActionData.
 */
package com.welvovik.astrochat.models;

public class PowerWalletData {
    private String userToken;
    private String mid;
    private String merchantName;
    private String secretKey;
    private String tokenSecretKey;
    private String redirectUrl;
    /**
     * getActionData returns this array itself, so writing into the returned array changes this
     * object; it is null when not filled.
     */
    private PowerWalletActionData[] actionData;

    public String getUserToken() {
        return userToken;
    }

    public String getMid() {
        return mid;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getTokenSecretKey() {
        return tokenSecretKey;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public PowerWalletActionData[] getActionData() {
        return actionData;
    }
}
