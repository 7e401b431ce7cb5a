/*
 * Android Service that acts as the presenter's view: it draws or cancels the ongoing notification
 * and drives a refresh every 30 minutes with a self-rescheduling Handler message. Each tick
 * fetches weather when the network is up and the screen is on, and otherwise shows cached weather.
 * A runtime screen receiver tracks screen state and fetches at once when the screen turns on with
 * network. onDestroy removes the pending message and the receiver and detaches the presenter,
 * which also unregisters it from EventBus.
 */
package com.obralix.weather.live.services.notifications.ongoing;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationManagerCompat;

import com.obralix.weather.live.data.models.AppSettings;
import com.obralix.weather.live.data.models.weather.WeatherEntity;
import com.obralix.weather.live.helpers.WeatherUtils;
import com.obralix.weather.live.ads.OverlayPermissionHelper;
import com.obralix.weather.live.helpers.lockscreen.NotificationHelper;
import com.obralix.weather.live.services.LocationService;
import com.utility.DebugLog;
import com.utility.UtilsLib;

public class OngoingNotificationService extends Service implements Handler.Callback, OngoingNotificationView {
    /**
     * Message code for the refresh tick; removeMessages and handleMessage match on it.
     */
    private final int notificationMessageId = 1412;
    /**
     * 1000 * 60 * 30 = 1,800,000 ms between ticks.
     */
    private final int updateIntervalMillis = 1000 * 60 * 30;// 30 minutes
    private Handler handler;
    private Context context;
    private OngoingNotificationPresenter presenter;
    private boolean screenOff = false;

    @Override
    public void onCreate() {
        super.onCreate();
        context = OngoingNotificationService.this;
        presenter = new OngoingNotificationPresenter(context);
        // attachView must come before init, because init reaches refreshAddress, which calls
        // scheduleNextUpdate and other view methods on this service; that first call creates the
        // Handler on the main thread's Looper.
        presenter.attachView(this);
        presenter.init();

        registerScreenReceiver();
    }

    /**
     * Screen on and off broadcasts reach only receivers registered at runtime, so this
     * registration is what keeps screenOff current.
     */
    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.setPriority(999);
        registerReceiver(screenReceiver, filter);
    }

    private void unregisterScreenReceiver() {
        // Unregistering a receiver that isn't registered throws; the exception is logged instead.
        try {
            unregisterReceiver(screenReceiver);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                screenOff = true;
            }

            if (action.equals(Intent.ACTION_SCREEN_ON)) {
                screenOff = false;
                if (UtilsLib.isNetworkConnect(OngoingNotificationService.this.context)) {
                    presenter.refreshWeather();
                    // Restarts the 30-minute countdown from this fetch.
                    scheduleNextUpdate();
                }
            }
        }
    };

    @Override
    public void showNotification(AppSettings settings, String address, WeatherEntity weather) {
        NotificationHelper.showOngoingNotification(context, address, settings, weather);
    }

    @Override
    public void cancelNotification() {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        notificationManager.cancel(NotificationHelper.NOTIFICATION_ID);
    }

    @Override
    public void stopNotification() {
        cancelNotification();
        // Stopping the service runs onDestroy, which cancels the timer and detaches the presenter.
        stopSelf();
    }

    @Override
    public void startLocationIfNeeded() {
        // Starts LocationService only with location permission and GPS both on; otherwise nothing
        // happens.
        if (OverlayPermissionHelper.getInstance().hasLocationPermission(context)
                && WeatherUtils.isGpsEnabled(context)) {
            Intent locationIntent = new Intent(context, LocationService.class);
            context.startService(locationIntent);
        }
    }

    @Override
    public void scheduleNextUpdate() {
        // new Handler(this) binds to the calling thread's Looper, so the first call must come from a
        // thread that has one.
        if (handler == null)
            handler = new Handler(this);
        if (handler != null) {
            // Removing the pending tick first keeps at most one queued, so each call restarts the
            // full interval.
            handler.removeMessages(notificationMessageId);
        }
        Message msg = new Message();
        msg.what = notificationMessageId;
        handler.sendMessageDelayed(msg, updateIntervalMillis);
    }

    public void cancelScheduledUpdate() {
        if (handler != null) {
            handler.removeMessages(notificationMessageId);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        cancelScheduledUpdate();
        unregisterScreenReceiver();
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == notificationMessageId) {
            // Rescheduling first keeps the cycle going whichever branch runs.
            scheduleNextUpdate();

            if (UtilsLib.isNetworkConnect(context) && !screenOff) {
                presenter.refreshWeather();
            } else {
                presenter.showCachedWeather();
            }
        }
        // Returning false lets the Handler's own handleMessage run too, which is empty for a plain
        // Handler.
        return false;
    }
}
