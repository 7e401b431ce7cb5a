package com.obralix.weather.live.services.notifications.daily;

import com.obralix.weather.live.data.models.AppSettings;
import com.obralix.weather.live.data.models.weather.WeatherEntity;
import com.obralix.weather.live.ui.base.MvpView;

/**
 * What DailyNotificationScheduler asks of the service that shows the daily notifications.
 */
public interface DailyNotificationListener extends MvpView {
    void onWeatherReady(AppSettings settings, WeatherEntity weather);

    void onSchedulingFinished();
}
