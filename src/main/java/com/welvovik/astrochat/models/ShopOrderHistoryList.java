/*
 * Wraps the list of ShopOrderDetailModel orders; null when not filled.
 */
package com.welvovik.astrochat.models;

import java.util.List;

public class ShopOrderHistoryList {
    private List<ShopOrderDetailModel> myOrderList;

    public List<ShopOrderDetailModel> getMyOrderList() {
        return myOrderList;
    }
}
