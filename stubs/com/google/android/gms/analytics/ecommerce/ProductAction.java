/*
 * Stand-in for Google Analytics (play-services-analytics-impl, not served): what was done with the
 * products of an ecommerce hit, and the transaction; toString() lists what was set.
 */
package com.google.android.gms.analytics.ecommerce;

import java.util.LinkedHashMap;
import java.util.Map;

public class ProductAction {

    public static final String ACTION_PURCHASE = "purchase";

    private final Map<String, String> fields = new LinkedHashMap<>();

    public ProductAction(String action) {
        fields.put("action", action);
    }

    private ProductAction set(String key, Object value) {
        fields.put(key, String.valueOf(value));
        return this;
    }

    public ProductAction setProductActionList(String list) {
        return set("list", list);
    }

    public ProductAction setTransactionId(String id) {
        return set("transactionId", id);
    }

    public ProductAction setTransactionAffiliation(String affiliation) {
        return set("affiliation", affiliation);
    }

    public ProductAction setTransactionRevenue(double revenue) {
        return set("revenue", revenue);
    }

    public ProductAction setTransactionTax(double tax) {
        return set("tax", tax);
    }

    public ProductAction setTransactionShipping(double shipping) {
        return set("shipping", shipping);
    }

    public ProductAction setTransactionCouponCode(String couponCode) {
        return set("couponCode", couponCode);
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
