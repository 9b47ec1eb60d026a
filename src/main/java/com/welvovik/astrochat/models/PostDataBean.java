/*
 * Groups review, rating and id values in public fields, with no accessors or checks.
 */
package com.welvovik.astrochat.models;

public class PostDataBean {

    public String title;
    public String review;
    public int rating;
    public String token;
    public int productType, astroId,userId;
}
