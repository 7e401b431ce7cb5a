/*
 * Calls the presenter makes on its screen: scheduling a daily alarm and showing address, settings,
 * weather or the empty state, which LockScreen handles by stopping itself.
 */
package com.obralix.weather.live.ui.lockscreen;

import com.obralix.weather.live.data.models.Address;
import com.obralix.weather.live.data.models.AppSettings;
import com.obralix.weather.live.data.models.weather.WeatherEntity;
import com.obralix.weather.live.ui.base.MvpView;

public interface LockScreenView extends MvpView {
    void scheduleAlarm(int id, int hour, int min);
    void showAddress(Address address);
    void showSettings(AppSettings settings);
    void showWeather(WeatherEntity weather);
    void showEmpty();
}
