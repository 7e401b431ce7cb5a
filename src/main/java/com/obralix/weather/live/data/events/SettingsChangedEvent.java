package com.obralix.weather.live.data.events;

/**
 * Posted when the settings are saved: DATA_CHANGED on each save, then the setting that changed.
 */
public class SettingsChangedEvent {
    public SettingEventType type;

    public SettingsChangedEvent(SettingEventType type) {
        this.type = type;
    }
}
