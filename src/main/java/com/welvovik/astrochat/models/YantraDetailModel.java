/*
 * Read-only holder for a product-detail reply: top-level currency, delivery date, description and
 * offer name, a feature array, and a nested Product with its text prices, validity and image list.
 * Each getter returns its field exactly as stored, so any field that was never set comes back
 * null.
 */
package com.welvovik.astrochat.models;

import java.util.List;

/**
 * The product details reply. Prices and validity are text; an absent offerPrice means no offer.
 */
public class YantraDetailModel {
    private String currency;
    private String deliveryDate;
    private String description;
    private String offerName;
    /**
     * May be null when the reply carried no features.
     */
    private YantraFeatureModel[] features;
    private Product product;

    public String getCurrency() {
        return currency;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public String getDescription() {
        return description;
    }

    public String getOfferName() {
        return offerName;
    }

    public YantraFeatureModel[] getFeatures() {
        return features;
    }

    public Product getProduct() {
        return product;
    }

    public static class Product {
        private String name;
        private String title;
        private String actualPrice;
        /**
         * Null means there is no offer price.
         */
        private String offerPrice;
        private String validity;
        private List<Image> images;

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public String getActualPrice() {
            return actualPrice;
        }

        public String getOfferPrice() {
            return offerPrice;
        }

        public String getValidity() {
            return validity;
        }

        /**
         * Returns the stored list itself, not a copy, so a caller's changes to it also change this
         * model.
         */
        public List<Image> getImages() {
            return images;
        }
    }

    public static class Image {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
