package com.obralix.weather.live.data.models.weather;

/**
 * The weather of one hour.
 */
public class DataHour {
    /** Epoch seconds. */
    public long time;
    public String icon;
    public double temperature;
    public double precipIntensity;
}
