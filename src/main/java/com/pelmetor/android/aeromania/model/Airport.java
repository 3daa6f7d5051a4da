package com.pelmetor.android.aeromania.model;

import android.support.annotation.NonNull;

public class Airport implements Comparable<Airport> {

    public int index;
    public String name;
    public String url;
    public String urlArrivals;
    public String urlDepartures;
    public boolean isFavorite = false;

    public Airport() {
    }

    public Airport(int index, String name, String url, String urlArrivals, String urlDepartures, boolean isFavorite) {
        this.index = index;
        this.name = name;
        this.url = url;
        this.urlArrivals = urlArrivals;
        this.urlDepartures = urlDepartures;
        this.isFavorite = isFavorite;
    }

    /**
     * Equality and the hash code use name only; index, URLs and the favorite flag are ignored. name
     * must be non-null on both sides.
     */
    @Override
    public boolean equals(Object otherObject) {
        if (otherObject instanceof Airport) {
            return ((Airport) otherObject).name.equals(name);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    /**
     * Ordering uses String.compareTo on name, so it is case-sensitive.
     */
    @Override
    public int compareTo(@NonNull Airport otherAirport) {
        return this.name.compareTo(otherAirport.name);
    }
}
