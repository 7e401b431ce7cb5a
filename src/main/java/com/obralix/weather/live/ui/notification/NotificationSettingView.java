/*
 * Lists the calls the daily-notification presenter makes on its screen: showing the time format,
 * times, locations and switch state, and scheduling or cancelling the alarms.
 */
package com.obralix.weather.live.ui.notification;

import com.obralix.weather.live.ui.base.BaseView;
import com.obralix.weather.live.ui.notification.model.LocationItem;

import java.util.ArrayList;

public interface NotificationSettingView extends BaseView {
    void set24HourFormat(boolean enabled);

    /**
     * The request code keeps the morning alarm apart from the afternoon one.
     */
    void scheduleAlarm(int requestCode, int hour, int minute);

    void cancelDailyNotification();

    void setNotificationEnabled(boolean notificationEnabled);

    void setMorningLocations(ArrayList<LocationItem> locationItems);

    void setAfternoonLocations(ArrayList<LocationItem> locationItems);

    void showMorningTime(int hours, int minutes);

    void showAfternoonTime(int hours, int minutes);
}
