package com.obralix.weather.live.data.models.weather;

import java.util.ArrayList;

/**
 * A forecast answer, stored with the fields the app adds (id, address_id, addressFormatted, updated, wallpaper_url).
 */
public class WeatherEntity {
    public String id = "";
    public String address_id = "";
    public String addressFormatted = "";
    public String wallpaper_url = "";
    public long updated;
    public double latitude;
    public double longitude;
    public String timezone;
    /** Hours from UTC. */
    public String offset;
    public Currently currently;
    public Daily daily;
    public Hourly hourly;

    public static class Daily {
        public ArrayList<DataDay> data;
    }

    public static class Hourly {
        public ArrayList<DataHour> data;
    }
}
