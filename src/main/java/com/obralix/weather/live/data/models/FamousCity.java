package com.obralix.weather.live.data.models;

/**
 * A city offered by the search without a network lookup; read from the assets in cities/.
 */
public class FamousCity {
    public String search_name;
    public String address_name;
    public String country_name;
    public double latitude;
    public double longitude;
}
