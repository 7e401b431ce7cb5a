/*
 * Hides the weather lock screen whenever the phone is ringing or in a call, reading the live call
 * state from TelephonyManager rather than from the broadcast's extras; the idle state is only
 * logged, and nothing here brings the lock screen back.
 */
package com.obralix.weather.live.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.obralix.weather.live.helpers.WeatherUtils;
import com.utility.DebugLog;

public class PhoneStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        switch (((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getCallState()) {
            case TelephonyManager.CALL_STATE_RINGING:
                DebugLog.loge("CALL_STATE_RINGING");
                WeatherUtils.stopLockScreen(context);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                DebugLog.loge("CALL_STATE_OFFHOOK");
                WeatherUtils.stopLockScreen(context);
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                DebugLog.loge("CALL_STATE_IDLE");
                break;
        }
    }
}
