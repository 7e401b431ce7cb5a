/*
 * Starts and stops LockScreenService. startLockScreen always stops the service first, so each
 * start begins from a stopped state. stopLockScreen stops the service only if it is running, logs
 * any error, and still calls WeatherUtils.stopLockScreen afterwards.
 */
package com.obralix.weather.live.helpers.lockscreen;

import android.content.Context;
import android.content.Intent;

import com.obralix.weather.live.helpers.WeatherUtils;
import com.obralix.weather.live.services.LockScreenService;
import com.utility.DebugLog;

public class LockScreenManager {

    public static void startLockScreen(Context context){
        stopLockScreen(context);
        Intent lockScreenServiceIntent = new Intent(context, LockScreenService.class);
        context.startService(lockScreenServiceIntent);
    }

    public static void stopLockScreen(Context context){
        try {
            if (WeatherUtils.isServiceRunning(context, LockScreenService.class))
                context.stopService(new Intent(context, LockScreenService.class));
        } catch (Exception e) {
            DebugLog.loge(e);
        }
        WeatherUtils.stopLockScreen(context);
    }
}
