/*
 * Callbacks a weather page presenter sends its view: address, background image, settings, weather
 * data, delayed refresh in milliseconds, location-button visibility, refresh stop and a missing
 * current location.
 */
package com.obralix.weather.live.ui.main.fragments;

import com.obralix.weather.live.data.models.Address;
import com.obralix.weather.live.data.models.AppSettings;
import com.obralix.weather.live.data.models.weather.WeatherEntity;
import com.obralix.weather.live.ui.base.BaseView;

public interface WeatherView extends BaseView {
    void setAddress(Address address);

    void setBackground(String imgName);

    void applySettings(AppSettings appSettings);

    void setWeatherEntity(WeatherEntity weatherEntity);

    void scheduleRefresh(long delayMillis);

    void setCurrentLocationButtonVisible(boolean visible);

    void stopRefreshing();

    void onCurrentLocationMissing();
}
