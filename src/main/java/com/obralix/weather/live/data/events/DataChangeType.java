/*
 * The kinds of stored-data change a DataEvent carries.
 */
package com.obralix.weather.live.data.events;

/**
 * What stored data changed.
 */
public enum DataChangeType {
    ADDRESS_LIST_CHANGED,
    CURRENT_LOCATION_DATA_CHANGED,
    CURRENT_LOCATION_ENABLE,
    WEATHER_DATA_CHANGED
}
