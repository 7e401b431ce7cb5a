/*
 * Schedules and cancels daily repeating alarms that start DailyNotificationService. Each alarm is
 * identified by the request code of its PendingIntent. cancelDailyNotification clears only the
 * alarms with codes 1122 and 1133, so an alarm scheduled under any other code keeps running.
 */
package com.obralix.weather.live.helpers.lockscreen;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.obralix.weather.live.services.notifications.daily.DailyNotificationService;
import com.utility.DebugLog;

import java.util.Calendar;

public class DailyAlarmScheduler {

    public static void scheduleDailyNotification(Context context, int requestCode, int hourOfDay, int minute) {
        DebugLog.loge(hourOfDay + ":" + minute);
        Intent serviceIntent = new Intent(context, DailyNotificationService.class);
        AlarmManager alarmManager = ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // Scheduling again with the same request code replaces the earlier alarm, because
        // AlarmManager first cancels any alarm that has an equal PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getService(context, requestCode, serviceIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // The calendar starts at the current moment with today's date, and milliseconds are not
        // reset. A time of day that has already passed therefore gives a trigger time in the past,
        // and AlarmManager fires such an alarm right away.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);

        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    public static void cancelDailyNotification(Context context) {
        Intent serviceIntent = new Intent(context, DailyNotificationService.class);
        AlarmManager alarmManager = ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // Cancelling only works if this intent matches the one used when scheduling, with the same
        // class and request code.
        PendingIntent pendingIntent1 = PendingIntent.getService(context, 1122, serviceIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent1);

        PendingIntent pendingIntent2 = PendingIntent.getService(context, 1133, serviceIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent2);
    }
}
