package com.welvovik.astrochat.models;

import java.util.List;

public class ShopAddressListModel {
    private List<AstroShopAddressModel> addresses;

    public List<AstroShopAddressModel> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<AstroShopAddressModel> addresses) {
        this.addresses = addresses;
    }
}
