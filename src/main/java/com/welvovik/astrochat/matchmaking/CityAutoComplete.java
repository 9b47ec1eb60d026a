/*
 * Holds one place name suggestion, readable only through its getter.
 */
package com.welvovik.astrochat.matchmaking;

public class CityAutoComplete {
    private String place_name;

    public String getPlace_name() {
        return place_name;
    }
}
