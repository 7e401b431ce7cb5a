package com.obralix.weather.live.services;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.obralix.weather.live.receivers.LockScreenReceiver;

/**
 * Runs while the lock screen setting is on. Screen off and on reach only receivers registered at
 * run time, so it keeps LockScreenReceiver registered for them until it is stopped.
 */
public class LockScreenService extends Service {
    private LockScreenReceiver lockScreenReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        lockScreenReceiver = new LockScreenReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(lockScreenReceiver, filter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(lockScreenReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
