/*
 * Stand-in for Google Analytics (play-services-analytics-impl, not served): a product named in an
 * ecommerce hit; toString() lists what was set.
 */
package com.google.android.gms.analytics.ecommerce;

import java.util.LinkedHashMap;
import java.util.Map;

public class Product {

    private final Map<String, String> fields = new LinkedHashMap<>();

    public Product setId(String id) {
        fields.put("id", id);
        return this;
    }

    public Product setName(String name) {
        fields.put("name", name);
        return this;
    }

    public Product setCategory(String category) {
        fields.put("category", category);
        return this;
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
