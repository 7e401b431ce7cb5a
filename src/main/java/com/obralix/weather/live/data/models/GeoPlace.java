package com.obralix.weather.live.data.models;

/**
 * A place name found for coordinates, cached by CityHelper under the "#.####" coordinates.
 */
public class GeoPlace {
    public String latitude;
    public String longitude;
    public String full_address_name;
    public String short_address_name;
}
