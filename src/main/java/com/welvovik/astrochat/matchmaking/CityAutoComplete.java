package com.welvovik.astrochat.matchmaking;

public class CityAutoComplete {
    private String place_name;

    public String getPlace_name() {
        return place_name;
    }

    public void setPlace_name(String place_name) {
        this.place_name = place_name;
    }
}
