package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' marker description (see SupportMapFragment).
 */
public final class MarkerOptions {

    private LatLng position;
    private String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    @Override
    public String toString() {
        return title + " (" + position + ")";
    }
}
