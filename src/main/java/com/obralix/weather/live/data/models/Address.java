package com.obralix.weather.live.data.models;

/**
 * A place the app shows weather for. Stored with Gson; the IP lookup's JSON is read into it too,
 * so the names of city, country, country_code, latitude and longitude follow that JSON.
 */
public class Address {
    public String id = "";
    public String formattedAddress = "";
    public String city;
    public String country = "";
    public String country_code;
    public String timezone;
    public String wallpaper_url = "";
    public double latitude;
    public double longitude;
    public boolean isCurrentAddress;
    public boolean isAds;
    public long created;
    public long updated;
    public int priority;
}
