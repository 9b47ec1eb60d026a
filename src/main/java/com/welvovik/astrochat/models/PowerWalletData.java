package com.welvovik.astrochat.models;

public class PowerWalletData {
    private String userToken;
    private String mid;
    private String merchantName;
    private String secretKey;
    private String tokenSecretKey;
    private String redirectUrl;
    private PowerWalletActionData[] actionData;

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getTokenSecretKey() {
        return tokenSecretKey;
    }

    public void setTokenSecretKey(String tokenSecretKey) {
        this.tokenSecretKey = tokenSecretKey;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public PowerWalletActionData[] getActionData() {
        return actionData;
    }

    public void setActionData(PowerWalletActionData[] actionData) {
        this.actionData = actionData;
    }
}
