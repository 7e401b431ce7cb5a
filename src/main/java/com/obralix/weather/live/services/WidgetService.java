/*
 * Keeps home-screen widgets current while the service runs: a once-a-minute time-tick receiver and
 * a half-hour Handler message both redraw them, and start commands carrying WIDGET_REFRESH or
 * WIDGET_GET_WALLPAPER start a weather or wallpaper load for one address id. refreshWidget chooses
 * between redrawing from stored data, locating the current position and fetching weather. The
 * loaders get this service as callback, and the callback methods redraw widgets and update the
 * WidgetStorage refresh and pending state. onCreate must run before any refresh, since it sets the
 * context and LocationFinder that refreshWidget and the callbacks use.
 */
package com.obralix.weather.live.services;

import android.app.AlarmManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;

import com.obralix.weather.live.ads.OverlayPermissionHelper;
import com.obralix.weather.live.data.address.AddressRepository;
import com.obralix.weather.live.data.geo.AddressCallback;
import com.obralix.weather.live.data.geo.StringCallback;
import com.obralix.weather.live.data.geo.TextCallback;
import com.obralix.weather.live.data.geo.remote.LocationFinder;
import com.obralix.weather.live.data.geo.remote.WallpaperLoader;
import com.obralix.weather.live.data.geo.remote.WeatherLoader;
import com.obralix.weather.live.data.models.Address;
import com.obralix.weather.live.data.models.weather.WeatherEntity;
import com.obralix.weather.live.helpers.WeatherUtils;
import com.obralix.weather.live.ui.widget.WidgetStorage;
import com.utility.DebugLog;
import com.utility.UtilsLib;

public class WidgetService extends Service implements Handler.Callback, StringCallback, TextCallback, AddressCallback {
    /**
     * The what value of the only message this service posts to refreshHandler; scheduleRefresh and
     * cancelRefresh remove pending messages by this value.
     */
    private final int refreshMessageId = 22;
    private Handler refreshHandler;
    private LocationFinder locationFinder;
    private Context context;
    /**
     * ACTION_TIME_TICK is delivered once a minute and only to receivers registered in code, so the
     * widgets' clock is redrawn each minute between onCreate and onDestroy.
     */
    private BroadcastReceiver clockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DebugLog.logd("Refresh clock");
            WeatherUtils.updateWidgets(WidgetService.this.context);
        }
    };

    public WidgetService() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        locationFinder = new LocationFinder(this);
        // Starts the self-rescheduling cycle: handleMessage redraws after 1,800,000 ms (30
        // minutes) and posts the next message.
        scheduleRefresh(AlarmManager.INTERVAL_HALF_HOUR);

        try {
            // A failed registration is swallowed, leaving only the half-hour redraws; onDestroy
            // likewise ignores a failed unregister.
            registerReceiver(clockReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        } catch (Exception ex) {

        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Both keys may be present in one intent, and then the weather refresh is started before
        // the wallpaper load; each reads the same address_id extra.
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();

            if (bundle.containsKey("WIDGET_REFRESH")) {
                String address_id = bundle.getString("address_id");
                DebugLog.logd("WIDGET_REFRESH MANUAL: " + address_id);
                refreshWidget(address_id);
            }

            if (bundle.containsKey("WIDGET_GET_WALLPAPER")) {
                String address_id = bundle.getString("address_id");
                loadWallpaper(address_id);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Removing the pending half-hour message first stops handleMessage from redrawing after
        // the service is gone.
        cancelRefresh();
        try {
            unregisterReceiver(clockReceiver);
        } catch (Exception ex) {

        }
        super.onDestroy();
    }

    /**
     * Does nothing without a network connection or while the screen is off. address_id must be
     * non-null because isEmpty is called on it, and an empty id is ignored.
     */
    public void refreshWidget(String address_id) {
        DebugLog.logd("address_id: " + address_id);

        if (!UtilsLib.isNetworkConnect(context)) {
            return;
        }
        // Defaults to true, so a PowerManager failure lets the refresh go ahead; isInteractive is
        // used from API 21 on, isScreenOn before.
        boolean isScreenOn = true;
        try {
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                isScreenOn = powerManager.isInteractive();
            } else {
                isScreenOn = powerManager.isScreenOn();
            }
        } catch (Exception ex) {
        }

        if (isScreenOn) {
            if (!address_id.isEmpty()) {
                // An id with no stored address stops here without a redraw.
                Address address = AddressRepository.getAddressById(context, address_id);
                if (address == null) {
                    return;
                }
                // Current location without coordinates yet: detect it first
                if (address.longitude == 0 && address.latitude == 0 && address.isCurrentAddress) {
                    // Both locate and, with location permission, a LocationService start with
                    // DETECT_CURRENT_LOCATION are issued; no weather fetch follows in this branch.
                    locationFinder.locate(context);
                    if (OverlayPermissionHelper.getInstance().hasLocationPermission(context)) {
                        Intent service = new Intent(context, LocationService.class);
                        service.setAction("DETECT_CURRENT_LOCATION");
                        context.startService(service);
                    }
                } else {
                    // Only addresses with both coordinates non-zero are fetched; one with exactly
                    // one zero coordinate, or both zero while not the current location, gets
                    // neither a fetch nor a redraw.
                    WeatherEntity weatherEntity = AddressRepository.getWeatherData(context, address_id);
                    if (address.latitude != 0 && address.longitude != 0) {
                        if (weatherEntity != null) {
                            // Data is still fresh, only redraw the widgets
                            if (System.currentTimeMillis() - weatherEntity.updated < AlarmManager.INTERVAL_HALF_HOUR) {
                                // Example: updated 10 minutes ago gives 600,000 ms, under
                                // 1,800,000, so the refresh flag is cleared and widgets redraw one
                                // second later; at 31 minutes a fetch follows instead.
                                WidgetStorage.stopRefreshing(address_id);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        WeatherUtils.updateWidgets(context);
                                    }
                                }, 1000);
                                return;
                            }
                        }
                        // This service is passed as the loader's callbacks, so the outcome comes
                        // back through onSuccess, onAddress or their error methods.
                        new WeatherLoader(this, this).fetchWeatherCached(context, address_id, address.latitude, address.longitude);
                    }
                }
            }
        }
    }

    private void loadWallpaper(String address_id) {
        // Runs only with the live-wallpaper setting on, the network up and weather already stored
        // for the id, since the hour, summary and coordinates are read from that entity.
        if (!AddressRepository.getAppSettings(context).isLiveWallpaper) return;
        if (!UtilsLib.isNetworkConnect(context)) return;
        DebugLog.loge("getWallpaper: " + address_id);
        WeatherEntity weatherEntity = AddressRepository.getWeatherData(context, address_id);
        if (weatherEntity != null) {
            // The hour is computed from the current observation's time together with the stored
            // entity's timezone.
            int day_hour = WeatherUtils.getHourOfDay(weatherEntity.currently.time, weatherEntity.timezone, true);
            new WallpaperLoader(this).loadWallpaper(context, weatherEntity.address_id, day_hour, weatherEntity.currently.summary, WeatherUtils.getCountryName(context, address_id), weatherEntity.latitude, weatherEntity.longitude);
        }
    }

    @Override
    public void onSuccess(String address_id) {
        WeatherUtils.updateWidgets(context);
        refreshWidget(address_id);
    }

    @Override
    public void onError(String error) {

    }

    @Override
    public void onText(String url) {
        DebugLog.loge("url: " + url);
        if (!url.isEmpty()) {
            WeatherUtils.updateWidgets(context);
        }
    }

    @Override
    public void onAddress(String address) {
        WidgetStorage.stopRefreshing(address);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                WeatherUtils.updateWidgets(context);
            }
        }, 1000);
        if (WidgetStorage.pendingAddressIds.contains(address)) {
            WidgetStorage.pendingAddressIds.remove(address);
        }
    }

    @Override
    public void onAddressError(String address) {
        WeatherEntity weatherEntity = AddressRepository.getWeatherData(context, address);
        if (weatherEntity == null) {
            WidgetStorage.pendingAddressIds.add(address);
        }
        WidgetStorage.stopRefreshing(address);
        WeatherUtils.updateWidgets(context);
    }

    /**
     * Removing earlier messages first keeps at most one refresh pending. The Handler is created
     * lazily on the calling thread's Looper, which is the main thread when called from onCreate.
     */
    public void scheduleRefresh(long delayMilliseconds) {
        if (refreshHandler == null) {
            refreshHandler = new Handler(this);
        }
        refreshHandler.removeMessages(refreshMessageId);
        Message message = new Message();
        message.what = refreshMessageId;
        refreshHandler.sendMessageDelayed(message, delayMilliseconds);
    }

    public void cancelRefresh() {
        if (refreshHandler != null) {
            refreshHandler.removeMessages(refreshMessageId);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == refreshMessageId) {
            WeatherUtils.updateWidgets(context);
            if (context != null) {
                scheduleRefresh(AlarmManager.INTERVAL_HALF_HOUR);
            }
        }
        return false;
    }
}
