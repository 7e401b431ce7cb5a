package com.obralix.weather.live.data.models;

/**
 * The user's settings, stored with Gson; the defaults stand for keys absent from the stored text.
 */
public class AppSettings {
    /** "C" or "F". */
    public String temperature = "C";
    /** "Kmh" or "Mph". */
    public String windSpeed = "Kmh";
    /** "12h" or "24h". */
    public String timeFormat = "24h";
    public boolean isLockScreen;
    public boolean isUsingGPS;
    public boolean isOngoingNotification;
    public boolean isDailyNotification;
    public boolean isLiveWallpaper;
}
