/*
 * Carries a single category name, read through its getter and null until filled.
 */
package com.welvovik.astrochat.models;

import java.io.Serializable;

public class CategoryModel implements Serializable {
    private String name;

    public String getName() {
        return name;
    }
}
