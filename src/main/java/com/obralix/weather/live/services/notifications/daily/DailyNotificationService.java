/*
 * Hosts a DailyNotificationScheduler with this service attached as its listener, starts a morning
 * or afternoon pass on each start command, and posts one notification per weather result. The ids
 * it posts are kept so they can be cancelled when the daily setting is off or scheduling finishes.
 */
package com.obralix.weather.live.services.notifications.daily;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationManagerCompat;

import com.obralix.weather.live.data.address.AddressRepository;
import com.obralix.weather.live.data.models.AppSettings;
import com.obralix.weather.live.data.models.weather.WeatherEntity;
import com.obralix.weather.live.helpers.lockscreen.NotificationHelper;
import com.utility.UtilsLib;

import java.util.ArrayList;

public class DailyNotificationService extends Service implements DailyNotificationListener {
    private DailyNotificationScheduler scheduler;
    private Context context;

    private ArrayList<Integer> notificationIds = new ArrayList<>();
    private int notificationCount = 0;

    public DailyNotificationService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        scheduler = new DailyNotificationScheduler(context);
        scheduler.attachView(this);
    }

    @Override
    public void onWeatherReady(AppSettings appSettings, WeatherEntity weatherEntity) {
        if (notificationIds == null) {
            notificationIds = new ArrayList<>();
        }
        // A null appSettings still shows the notification; only a setting that is present and off
        // cancels those already shown and skips this one.
        if (appSettings != null && !appSettings.isDailyNotification) {
            cancelNotifications();
            return;
        }
        // Ids count up from 1 within this instance, so a recreated service starts again at 1 and
        // replaces notifications still carrying those ids.
        notificationCount++;
        notificationIds.add(notificationCount);
        NotificationHelper.showDailyNotification(context, notificationCount, appSettings, weatherEntity);
    }

    @Override
    public void onSchedulingFinished() {
        // Every notification shown by this instance is cancelled here, and again in onDestroy while
        // the setting stays off.
        cancelNotifications();
        scheduler.detachView();
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (scheduler.isDailyNotificationEnabled()) {
            // Device hour 11 picks the morning pass and 12 the afternoon one; whether anything is
            // sent still depends on the scheduler's four-minute check.
            if (Integer.parseInt(UtilsLib.getDateTime(System.currentTimeMillis(), "HH")) < 12) {
                scheduler.scheduleMorningNotification(context);
            } else {
                scheduler.scheduleAfternoonNotification(context);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void cancelNotifications() {
        if (notificationIds == null) {
            return;
        }
        // Each cancel is guarded on its own, so one failure does not stop the rest.
        for (int i = 0; i < notificationIds.size(); i++) {
            try {
                NotificationManagerCompat nm = NotificationManagerCompat.from(this);
                nm.cancel(notificationIds.get(i));
            } catch (Exception ex) {

            }
        }
    }

    @Override
    public void onDestroy() {
        // Shown notifications outlive the service; they go only with the daily setting.
        if (!AddressRepository.getAppSettings(context).isDailyNotification) {
            cancelNotifications();
        }
        scheduler.detachView();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
