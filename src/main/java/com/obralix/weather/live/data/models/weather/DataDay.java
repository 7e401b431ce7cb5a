/*
 * Holds one day of a daily forecast as Gson reads it; sunriseTime and sunsetTime are long fields
 * like time, and precipIntensity and cloudCover are kept as text.
 */
package com.obralix.weather.live.data.models.weather;

/**
 * The weather of one day.
 */
public class DataDay {
    /** Epoch seconds. */
    public long time;
    public String icon;
    public double temperatureMax;
    public double temperatureMin;
    public double apparentTemperatureMax;
    public double dewPoint;
    public double windSpeed;
    public double windBearing;
    public String precipIntensity;
    public String cloudCover;
    public double humidity;
    public double pressure;
    public double moonPhase;
    public long sunriseTime;
    public long sunsetTime;
}
