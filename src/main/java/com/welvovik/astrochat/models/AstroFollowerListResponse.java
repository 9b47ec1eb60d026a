package com.welvovik.astrochat.models;

import java.io.Serializable;

/**
 * Only its nested category type is used; category lists travel in fragment arguments, so it is
 * Serializable.
 */
public class AstroFollowerListResponse {

    public static class CategoryDetailModel implements Serializable {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
