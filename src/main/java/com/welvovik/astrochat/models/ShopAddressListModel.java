/*
 * Wraps the list of AstroShopAddressModel addresses; null when not filled.
 */
package com.welvovik.astrochat.models;

import java.util.List;

public class ShopAddressListModel {
    private List<AstroShopAddressModel> addresses;

    public List<AstroShopAddressModel> getAddresses() {
        return addresses;
    }
}
