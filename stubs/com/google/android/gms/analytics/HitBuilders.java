/*
 * Stand-in for Google Analytics (play-services-analytics-impl, not served): builders of the hits
 * a Tracker sends, each hit a map of readable keys to values.
 */
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.LinkedHashMap;
import java.util.Map;

public class HitBuilders {

    static class HitBuilder<T extends HitBuilder<T>> {

        /**
         * Keys are readable names such as "type", "category" and "product1", unlike Google
         * Analytics, whose hit builders fill the map with its own protocol parameter names.
         */
        private final Map<String, String> hit = new LinkedHashMap<>();

        HitBuilder(String type) {
            hit.put("type", type);
        }

        @SuppressWarnings("unchecked")
        T set(String key, Object value) {
            hit.put(key, String.valueOf(value));
            return (T) this;
        }

        /** Key of the next numbered entry, e.g. "product1". */
        String next(String key) {
            int n = 1;
            while (hit.containsKey(key + n)) {
                n++;
            }
            return key + n;
        }

        public Map<String, String> build() {
            return new LinkedHashMap<>(hit);
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {

        public EventBuilder() {
            super("event");
        }

        public EventBuilder setCategory(String category) {
            return set("category", category);
        }

        public EventBuilder setAction(String action) {
            return set("action", action);
        }

        public EventBuilder setLabel(String label) {
            return set("label", label);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {

        public ScreenViewBuilder() {
            super("screenview");
        }

        public ScreenViewBuilder addImpression(Product product, String impressionList) {
            return set(next("impression"), impressionList + ": " + product);
        }

        public ScreenViewBuilder addProduct(Product product) {
            return set(next("product"), product);
        }

        public ScreenViewBuilder setProductAction(ProductAction action) {
            return set("productAction", action);
        }
    }
}
