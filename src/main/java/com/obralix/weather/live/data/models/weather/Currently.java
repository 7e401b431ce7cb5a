/*
 * Gson fills this with the current weather; ozone and cloudCover are kept as text, and the other
 * measures are numbers.
 */
package com.obralix.weather.live.data.models.weather;

/**
 * The weather now.
 */
public class Currently {
    /** Epoch seconds. */
    public long time;
    public String summary;
    public String icon;
    public double temperature;
    public double humidity;
    public double pressure;
    public double windSpeed;
    public double windBearing;
    public String ozone;
    public String cloudCover;
}
