/*
 * Restarts the app's background work once the device finishes booting: it starts the location
 * service, then starts the ongoing notification service and the lock screen, each only if its
 * saved setting is on.
 */
package com.obralix.weather.live.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obralix.weather.live.data.address.AddressRepository;
import com.obralix.weather.live.data.models.AppSettings;
import com.obralix.weather.live.helpers.lockscreen.LockScreenManager;
import com.obralix.weather.live.services.LocationService;
import com.obralix.weather.live.services.notifications.ongoing.OngoingNotificationService;

public class BootUpReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A null action is checked before the case-insensitive comparison, and any other
            // broadcast sent to this receiver does nothing.
            if (intent.getAction() != null && intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)) {
                context.startService(new Intent(context, LocationService.class));
                AppSettings appSettings = AddressRepository.getAppSettings(context);
                if (appSettings.isOngoingNotification) {
                    context.startService(new Intent(context, OngoingNotificationService.class));
                }
                if (appSettings.isLockScreen) {
                    LockScreenManager.startLockScreen(context);
                }
            }
        } catch (Exception e) {
            // Any exception stops the remaining start steps and is only logged, so nothing after
            // the failing step runs and nothing is retried.
            Log.d("BootUpReceiver_ERROR", "BootUpReceiver_ERROR: " + e.getMessage());
        }
    }
}
