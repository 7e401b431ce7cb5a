package com.obralix.weather.live.data.models;

/**
 * Time of day of a daily notification.
 */
public class DailyNotification {
    public int hours;
    public int minutes;
}
