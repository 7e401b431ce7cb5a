/*
 * Loads the first saved address, the app settings and that address's weather, and pushes them to
 * an attached LockScreenView. Weather is read from AddressRepository's cache first; a network
 * fetch starts when nothing is cached or on a "REFRESH_WEATHER_ENTITY" action, and an address with
 * both coordinates at 0 gets a location lookup instead. The constructor registers with EventBus,
 * so address-list, weather and settings events re-sync the view until detachView unregisters it.
 * Every push checks getView() first, so nothing is sent without an attached view.
 */
package com.obralix.weather.live.ui.lockscreen;

import android.content.Context;

import com.obralix.weather.live.data.events.DataChangeType;
import com.obralix.weather.live.data.events.DataEvent;
import com.obralix.weather.live.data.events.SettingEventType;
import com.obralix.weather.live.data.events.SettingsChangedEvent;
import com.obralix.weather.live.data.geo.AddressCallback;
import com.obralix.weather.live.data.geo.StringCallback;
import com.obralix.weather.live.data.geo.remote.LocationFinder;
import com.obralix.weather.live.data.geo.remote.WeatherLoader;
import com.obralix.weather.live.data.address.AddressRepository;
import com.obralix.weather.live.data.models.Address;
import com.obralix.weather.live.data.models.AppSettings;
import com.obralix.weather.live.data.models.DailyNotification;
import com.obralix.weather.live.data.models.weather.WeatherEntity;
import com.obralix.weather.live.ui.base.BasePresenter;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LockScreenPresenter extends BasePresenter<LockScreenView> implements StringCallback, AddressCallback {
    /**
     * Ordered user addresses; only the entry at index 0 is shown.
     */
    private List<Address> addresses = new ArrayList<>();
    private Address address;
    private Context context;
    private WeatherEntity weather;
    private final WeatherLoader weatherFetcher;
    private final LocationFinder locationFetcher;
    private AppSettings settings;
    /**
     * Id of the shown address; empty until loadData or an address-list event finds at least one
     * address.
     */
    private String addressId = "";
    private boolean loading = false;

    public LockScreenPresenter(Context context) {
        this.context = context;
        // Both loaders report back through the callback interfaces this presenter implements.
        weatherFetcher = new WeatherLoader(this, null);
        locationFetcher = new LocationFinder(this);
        // Registration starts here, so each presenter must later be detached to stop receiving
        // events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        EventBus.getDefault().unregister(this);
        super.detachView();
    }

    public void loadData() {
        addresses = AddressRepository.getUserAddressList(context);
        settings = AddressRepository.getAppSettings(context);
        if (getView() != null) {
            getView().showSettings(settings);
            // With no saved address the view is told to go empty; otherwise index 0 becomes the
            // shown address.
            if (addresses.size() > 0) {
                address = addresses.get(0);
                addressId = address.id;
                getView().showAddress(address);
                refreshWeather();
            } else {
                getView().showEmpty();
            }
        }
    }

    public void handleAction(String action) {
        if (action != null) {
            // Shows the cached entry at once, then fetches anyway; any other action is ignored.
            if (action.equals("REFRESH_WEATHER_ENTITY")) {
                loadWeather();
                fetchWeather();
            }
        }
    }

    private void loadWeather() {
        try {
            // Sets weather to null when nothing is cached; a repository error is logged and leaves
            // the previous value.
            weather = AddressRepository.getWeatherData(context, addressId);
            if (weather != null && getView() != null) {
                getView().showWeather(weather);
            }
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    public void pushReminderTimes() {
        DailyNotification morning = AppSettings.getMorningNotification(context);
        DailyNotification afternoon = AppSettings.getAfternoonNotification(context);
        if (getView() != null) {
            // Fixed alarm ids, one per reminder, with hours and minutes from the stored morning
            // and afternoon settings.
            getView().scheduleAlarm(1122, morning.hours, morning.minutes);
            getView().scheduleAlarm(1133, afternoon.hours, afternoon.minutes);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DataEvent dataEvent) {
        if (dataEvent.type == DataChangeType.ADDRESS_LIST_CHANGED) {
            if (getView() != null) {
                addresses = AddressRepository.getUserAddressList(context);
                if (addresses.size() > 0) {
                    // Weather reloads only when the head of the list changed, e.g. after the first
                    // address is removed; the view still gets the head, or null when the list is
                    // empty.
                    if (!addressId.equals(addresses.get(0).id)) {
                        address = addresses.get(0);
                        addressId = address.id;
                        refreshWeather();
                    }
                    getView().showAddress(addresses.get(0));
                } else {
                    getView().showAddress(null);
                }
            }
        } else if (dataEvent.type == DataChangeType.WEATHER_DATA_CHANGED) {
            // Events for other addresses are ignored; if the cache is empty after the change, a
            // fetch starts instead of pushing null.
            if (dataEvent.addressId != null && dataEvent.addressId.equals(addressId)) {
                if (getView() != null) {
                    weather = AddressRepository.getWeatherData(context, addressId);
                    if (weather == null) {
                        fetchWeather();
                        return;
                    }
                    getView().showWeather(weather);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventSettings(SettingsChangedEvent e) {
        if (e.type == SettingEventType.DATA_CHANGED) {
            if (getView() != null) {
                // Settings are reloaded from the repository, not taken from the event.
                settings = AddressRepository.getAppSettings(context);
                getView().showSettings(settings);
            }
        }
    }

    public void setLockScreenEnabled(boolean isEnable) {
        AddressRepository.setLockScreenEnabled(context, isEnable);
    }

    public void setDailyNotificationEnabled(boolean isEnable) {
        AddressRepository.setDailyNotification(context, isEnable);
    }

    public void setOngoingNotificationEnabled(boolean isEnable) {
        AddressRepository.setOngoingNotification(context, isEnable);
    }

    private void refreshWeather() {
        loadWeather();
        // The network is used only when the cache is empty.
        if (weather == null) {
            fetchWeather();
        }
    }

    public void fetchWeather() {
        DebugLog.loge("");
        loading = true;
        // Both coordinates exactly 0 are treated as no location, so the device is located first;
        // e.g. (0, 12.5) fetches weather directly.
        if (address != null && address.longitude == 0 && address.latitude == 0) {
            locationFetcher.locate(context);
        } else if (address != null) {
            weatherFetcher.fetchWeatherCached(context, addressId, address.latitude, address.longitude);
        }
    }

    @Override
    public void onSuccess(String result) {
        DebugLog.loge("Get location onSuccess");
        if (getView() != null) {
            // Re-reads the shown address by id from the repository, then shows it and loads its
            // weather, fetching again if nothing is cached.
            address = AddressRepository.getAddressById(context, addressId);
            if (address != null) {
                getView().showAddress(address);
                refreshWeather();
            }
        }
    }

    @Override
    public void onError(String result) {
        DebugLog.loge("Get location onError");
    }

    @Override
    public void onAddress(String result) {
        DebugLog.loge("onGetWeatherSuccess");
        // Pushes whatever the cache now holds for the address.
        loading = false;
        loadWeather();
    }

    @Override
    public void onAddressError(String result) {
        DebugLog.loge("onGetWeatherError");
        loading = false;
        loadWeather();
        // With no cached weather to fall back on, the view is told to go empty, which stops the
        // lock screen service.
        if (weather == null) {
            if (getView() != null)
                getView().showEmpty();
        }
    }
}
