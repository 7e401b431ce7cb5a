/*
 * Callbacks a weather details page makes to its host, such as opening radar, hourly or daily
 * screens, locating the user or blocking pager swipes. Implementations must be Serializable.
 */
package com.obralix.weather.live.ui.main.fragments;

import com.obralix.weather.live.data.models.Address;

import java.io.Serializable;

public interface WeatherDetailsListener extends Serializable {
    void showNetworkRequiredDialog();

    void onRadarClicked(Address address);

    void onHourlyClicked(String addressId, String addressName, String timeZoneId);

    void detectCurrentLocation();

    void onDailyClicked(String addressId, String addressName, String timeZoneId);

    void onHourClicked(String hourlyDataId, String addressName, String timeZoneId);

    void onNavigationMenuClicked();

    void disallowPagerIntercept();

    void onMyLocationsClicked();

    void requestOverlayPermission();
}
