package com.obralix.weather.live.ui.notification.model;

/**
 * One saved place offered for a daily notification, with whether it is chosen.
 */
public class LocationItem {
    public String name;
    public double latitude;
    public double longitude;
    public String id;
    public boolean selected;
}
