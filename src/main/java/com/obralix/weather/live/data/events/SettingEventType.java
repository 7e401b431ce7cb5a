/*
 * The kinds a SettingsChangedEvent carries: each unit, time format and feature toggle of
 * AppSettings, plus DATA_CHANGED.
 */
package com.obralix.weather.live.data.events;

/**
 * Which setting changed.
 */
public enum SettingEventType {
    DATA_CHANGED,
    TEMPERATURE_UNIT_CHANGED,
    WIND_SPEED_UNIT_CHANGED,
    TIME_FORMAT_CHANGED,
    LOCK_SCREEN_ENABLE,
    USING_GPS_ENABLE,
    ONGOING_NOTIFICATION_ENABLE,
    DAILY_NOTIFICATION_ENABLE,
    LIVE_WALLPAPER_ENABLE
}
