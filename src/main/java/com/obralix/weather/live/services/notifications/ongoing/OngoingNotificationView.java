/*
 * Declares the steps the presenter can trigger in the notification service, from showing the
 * weather with its address and settings to ending the notification and planning the next refresh;
 * the service implements each one.
 */
package com.obralix.weather.live.services.notifications.ongoing;

import com.obralix.weather.live.data.models.AppSettings;
import com.obralix.weather.live.data.models.weather.WeatherEntity;
import com.obralix.weather.live.ui.base.MvpView;

/**
 * What OngoingNotificationPresenter asks of the service that shows the ongoing notification.
 */
public interface OngoingNotificationView extends MvpView {
    void showNotification(AppSettings settings, String address, WeatherEntity weather);

    void cancelNotification();

    void stopNotification();

    void startLocationIfNeeded();

    void scheduleNextUpdate();
}
