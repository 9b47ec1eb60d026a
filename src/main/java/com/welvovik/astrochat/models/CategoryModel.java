package com.welvovik.astrochat.models;

import java.io.Serializable;

public class CategoryModel implements Serializable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
