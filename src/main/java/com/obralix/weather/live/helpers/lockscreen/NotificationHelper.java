/*
 * Builds two kinds of weather notification from a WeatherEntity and AppSettings.
 * showOngoingNotification fills a custom RemoteViews layout and posts a persistent notification
 * under NOTIFICATION_ID. When there is no weather data, it shows placeholders instead.
 * showDailyNotification posts a simple notification that can be dismissed, under an id the caller
 * chooses, with sound and vibration. Temperatures are read as Fahrenheit and converted only when
 * the setting asks for Celsius, and tapping either notification opens MainActivity in a new,
 * cleared task.
 */
package com.obralix.weather.live.helpers.lockscreen;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.oortcloud.weather.forecast.live.R;
import com.obralix.weather.live.helpers.WeatherBackgrounds;
import com.obralix.weather.live.helpers.WeatherUtils;
import com.obralix.weather.live.data.models.AppSettings;
import com.obralix.weather.live.data.models.weather.Currently;
import com.obralix.weather.live.data.models.weather.WeatherEntity;
import com.obralix.weather.live.ui.main.MainActivity;
import com.utility.DebugLog;

public class NotificationHelper {
    /**
     * Posting again with this id replaces the existing ongoing notification instead of adding a
     * second one.
     */
    public static int NOTIFICATION_ID = 112233;

    public static void showOngoingNotification(Context context, String selectedAddressName,
                                               AppSettings mSettings, WeatherEntity weatherEntity) {
        // Returns without posting if context or settings is null. After that, nothing is posted
        // unless isOngoingNotification is true.
        if(context == null || mSettings == null)
            return;

        if (mSettings.isOngoingNotification) {
            // Pick a background if none has been chosen yet
            if (WeatherUtils.backgroundRes == 0)
                WeatherUtils.randomizeBackground();

            try {
                String tempNumber, summary;
                // The address name passed in is shown at first, and is overwritten with the
                // entity's formatted address when weather data is present.
                RemoteViews notificationView = new RemoteViews(context.getPackageName(), R.layout.layout_custom_notification);
                notificationView.setTextViewText(R.id.tv_notification_address_name, selectedAddressName);
                notificationView.setTextViewText(R.id.tv_notification_temperature_type, mSettings.temperature);

                Intent notificationIntent = new Intent(context, MainActivity.class);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Both notification types use request code 0 with the same MainActivity intent, so
                // they share a single PendingIntent.
                PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                Notification.Builder builder = new Notification.Builder(context);
                builder.setAutoCancel(true);
                builder.setContentIntent(intent);
                builder.setContent(notificationView);
                builder.setOngoing(true);

                if (weatherEntity != null) {
                    Currently currently = weatherEntity.currently;
                    // currently is used without a null check. If it is missing, the exception is
                    // caught and logged below, and no notification is posted.
                    summary = WeatherUtils.translateSummary(currently.summary, context);
                    int temp;
                    // Negative temperatures use the icon levels after the positive ones
                    if (mSettings.temperature.equals("F")) {
                        temp = (int) Math.round(currently.temperature);
                        tempNumber = String.valueOf(temp);
                        if (temp < 0) {
                            // Example: -7 °F shows the text "-7" but selects icon level 147, so
                            // the shown text keeps its sign while the level is shifted past the
                            // positive range.
                            temp = -temp + 140;
                        }
                    } else {
                        temp = (int) Math.round(WeatherUtils.fahrenheitToCelsius(currently.temperature));
                        tempNumber = String.valueOf(temp);
                        if (temp < 0) {
                            // In Celsius the shift is 60 instead: -3 °C shows "-3" and selects
                            // icon level 63.
                            temp = -temp + 60;
                        }
                    }

                    // The second argument is a drawable level, so the small status-bar icon
                    // changes with the rounded temperature.
                    builder.setSmallIcon(R.drawable.temp_image_f, temp);
                    notificationView.setTextViewText(R.id.tv_notification_weather_summary, summary);
                    notificationView.setTextViewText(R.id.tv_notification_temperature, tempNumber);
                    notificationView.setTextViewText(R.id.tv_notification_address_name, weatherEntity.addressFormatted);
                    notificationView.setImageViewResource(R.id.iv_large_weather, WeatherUtils.getWeatherIcon(currently.icon, true));

                    notificationView.setImageViewResource(R.id.iv_notification_background, WeatherBackgrounds.getBackgroundForIcon(weatherEntity.currently.icon));
                } else {
                    // Without weather data, the texts show "--" and the background is whatever was
                    // chosen earlier, or randomized above if none had been chosen.
                    builder.setSmallIcon(R.drawable.cloudy_mini);
                    notificationView.setTextViewText(R.id.tv_notification_weather_summary, "--");
                    notificationView.setTextViewText(R.id.tv_notification_temperature, "--");
                    notificationView.setImageViewResource(R.id.iv_large_weather, R.drawable.cloudy_detail);
                    notificationView.setImageViewResource(R.id.iv_notification_background, WeatherUtils.backgroundRes);
                }

                NotificationManager notificationManger = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The flags assignment below replaces every flag that build() set, including the
                // auto-cancel flag requested through setAutoCancel.
                Notification notification = builder.build();
                // Keeps the notification through the user's clear-all action, ongoing as the
                // builder set it.
                notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
                notificationManger.notify(NOTIFICATION_ID, notification);
            } catch (Exception e) {
                DebugLog.loge(e);
            }
        }
    }

    /**
     * Returns without posting unless context, settings and weather are all present and
     * isDailyNotification is true. Different ids let several daily notifications exist side by
     * side, while reusing an id replaces one.
     */
    public static void showDailyNotification(Context context, int id, AppSettings appSettings, WeatherEntity weatherEntity) {
        if (context == null || appSettings == null || weatherEntity == null || !appSettings.isDailyNotification) {
            return;
        }

        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Currently currently = weatherEntity.currently;
        // The text is built in Fahrenheit by default; for example, 71.6 gives "72°F (summary)". It
        // is rebuilt in Celsius only when the setting is exactly "C".
        String contentText = Math.round(currently.temperature) + "°F" + " (" +
                WeatherUtils.translateSummary(currently.summary, context) + ")";
        if (appSettings.temperature.equals("C")) {
            contentText = Math.round(WeatherUtils.fahrenheitToCelsius(currently.temperature)) + "°C" + " (" +
                    WeatherUtils.translateSummary(currently.summary, context) + ")";
        }
        // Passing false gives a different icon variant from the large image in the ongoing
        // notification, which passes true.
        int smallIcon = WeatherUtils.getWeatherIcon(currently.icon, false);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification dailyNotification = new NotificationCompat.Builder(context)
                .setContentIntent(contentIntent)
                .setContentTitle(weatherEntity.addressFormatted)
                .setContentText(contentText)
                .setSmallIcon(smallIcon)
                .build();

        // Auto-cancel removes the notification when it is tapped, and sound and vibration use the
        // device defaults.
        dailyNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        dailyNotification.defaults |= Notification.DEFAULT_SOUND;
        dailyNotification.defaults |= Notification.DEFAULT_VIBRATE;
        notificationManager.notify(id, dailyNotification);
    }
}
