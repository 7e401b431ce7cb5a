package com.obralix.weather.live.ui.search.models;

import java.util.ArrayList;

/**
 * One result of a geocode search, or a saved or listed city put in the same form.
 */
public class AddressComponent {
    public String formatted_address;
    public ArrayList<Components> address_components;
    public Geometry geometry;

    /** Makes the country the last address part, where the country is read from. */
    public void insertComponents(String countryName) {
        Components country = new Components();
        country.long_name = countryName;
        country.types.add("country");
        address_components = new ArrayList<>();
        address_components.add(country);
    }

    public void insertLocation(double lat, double lng) {
        if (geometry == null) {
            geometry = new Geometry();
        }
        if (geometry.location == null) {
            geometry.location = new Location();
        }
        geometry.location.lat = lat;
        geometry.location.lng = lng;
    }

    public static class Geometry {
        public Location location;
    }

    public static class Location {
        public double lat;
        public double lng;
    }
}
