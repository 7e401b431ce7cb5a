package com.obralix.weather.live.data.models.location;

/**
 * One saved search result; key is "<lat>ll<lng>".
 */
public class SearchAddressEntity {
    public String key;
    public String address_name;
    public String country_name;
    public double latitude;
    public double longitude;
}
