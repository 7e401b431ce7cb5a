package com.obralix.weather.live.ui.main.fragments;

import com.obralix.weather.live.data.models.Address;

import java.io.Serializable;

/**
 * Callbacks from weather details views to their host. As a Serializable type it can be passed
 * where Serializable is required, such as Bundle.putSerializable.
 */
public interface WeatherDetailsListener extends Serializable {
    void onDetailsOpened();

    void onAddressChanged(Address address);

    void onShareWeather(String message, String query, String description);

    void onLockScreenClicked();

    void onShowAlert(String city, String severity, String message);

    void onOpenLink(String title, String message, String url);

    void onMapClicked();

    void onPrecipitationClicked();

    void onWindClicked();

    void onSunMoonClicked();
}
