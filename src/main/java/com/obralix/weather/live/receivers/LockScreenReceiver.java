/*
 * Reacts to screen on and off broadcasts by showing, hiding or refreshing the weather lock screen.
 * It first records the phone's call state in two flags, then takes one of three paths: it stops
 * the lock screen when the setting is off, stops it when there is no network or a call is ringing
 * or active, and otherwise starts the lock screen on screen-off or broadcasts a refresh request on
 * screen-on.
 */
package com.obralix.weather.live.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.obralix.weather.live.data.address.AddressRepository;
import com.obralix.weather.live.helpers.WeatherUtils;
import com.obralix.weather.live.helpers.lockscreen.LockScreenManager;
import com.obralix.weather.live.ads.OverlayPermissionHelper;
import com.obralix.weather.live.ui.lockscreen.LockScreen;
import com.utility.DebugLog;
import com.utility.UtilsLib;

public class LockScreenReceiver extends BroadcastReceiver {
    /**
     * These flags are read later in the same onReceive, and they change only when overlay
     * permission is granted; without it they keep whatever values they had before.
     */
    public volatile boolean isRinging = false;
    public volatile boolean isOffHook = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Track the call state so the lock screen is not shown during a call
        if (OverlayPermissionHelper.getInstance().hasOverlayPermission(context)) {
            switch (((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getCallState()) {
                case TelephonyManager.CALL_STATE_RINGING:
                    DebugLog.loge("CALL_STATE_RINGING");
                    isRinging = true;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    DebugLog.loge("CALL_STATE_OFFHOOK");
                    isOffHook = true;
                    isRinging = false;
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    DebugLog.loge("CALL_STATE_IDLE");
                    isRinging = false;
                    isOffHook = false;
                    break;
            }
        }

        String action = intent.getAction();

        // The two stop branches use different helpers: a disabled setting goes through
        // LockScreenManager, while no network or an active call goes through WeatherUtils.
        if (!AddressRepository.getAppSettings(context).isLockScreen) {
            LockScreenManager.stopLockScreen(context);
        } else if (!UtilsLib.isNetworkConnect(context) || isOffHook || isRinging) {
            WeatherUtils.stopLockScreen(context);
        } else {
            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                Intent startIntent = new Intent(context, LockScreen.class);
                startIntent.addCategory(Intent.CATEGORY_HOME);
                startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startService(startIntent);
            }

            if (action.equals(Intent.ACTION_SCREEN_ON)) {
                // Screen-on starts nothing; it only asks listeners of the RECEIVER_LOCK_SCREEN
                // action to reload their weather data.
                Intent refreshIntent = new Intent("RECEIVER_LOCK_SCREEN");
                refreshIntent.putExtra("action", "REFRESH_WEATHER_ENTITY");
                context.sendBroadcast(refreshIntent);
            }
        }
    }
}
