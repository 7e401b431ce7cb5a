/*
 * Drives an ongoing weather notification for the first entry of the stored user address list
 * through an attached OngoingNotificationView. init loads the addresses and settings from
 * AddressRepository. refreshAddress then copies that entry's fields and calls updateNotification,
 * which draws from cached weather and starts a fetch when none is stored. Fetched weather is not
 * handed back directly: a WEATHER_DATA_CHANGED event makes the presenter re-read the store and
 * redraw, and ADDRESS_LIST_CHANGED restarts from the new first address. Call attachView, then
 * init, before anything else, because init sets settings and weatherLoader and reaches the view.
 */
package com.obralix.weather.live.services.notifications.ongoing;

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
import com.obralix.weather.live.data.models.weather.WeatherEntity;
import com.obralix.weather.live.ui.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OngoingNotificationPresenter extends BasePresenter<OngoingNotificationView> implements StringCallback, AddressCallback {
    private Context context;
    private WeatherEntity currentWeather;
    private WeatherLoader weatherLoader;
    private List<Address> addresses = new ArrayList<>();
    private boolean isCurrentAddress = false;
    /**
     * Empty means no address is selected, which makes refreshWeather and updateNotification do
     * nothing.
     */
    private String addressId = "";
    private String formattedAddress = "";
    /**
     * Both coordinates at 0 on a current-location address mean its position isn't known yet, so
     * refreshWeather locates the device.
     */
    private double latitude = 0;
    private double longitude = 0;
    private AppSettings settings;

    public OngoingNotificationPresenter(Context context) {
        this.context = context;
        // Stays registered until detachView unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        EventBus.getDefault().unregister(this);
        super.detachView();
    }

    public void init() {
        addresses = AddressRepository.getUserAddressList(context);
        settings = AddressRepository.getAppSettings(context);
        weatherLoader = new WeatherLoader(this, null);
        refreshAddress();
    }

    public void refreshAddress() {
        // Both branches call the view without a null check, so a view must be attached.
        if (!addresses.isEmpty()) {
            Address address = addresses.get(0);
            addressId = address.id;
            formattedAddress = address.formattedAddress;
            latitude = address.latitude;
            longitude = address.longitude;
            isCurrentAddress = address.isCurrentAddress;
            updateNotification();
            getView().scheduleNextUpdate();

        } else {
            getView().cancelNotification();
        }
    }

    public void refreshWeather() {
        if (!addressId.isEmpty()) {
            // The location result comes back through this presenter's callbacks, which reload the
            // list and run refreshAddress again.
            if (latitude == 0 && longitude == 0 && isCurrentAddress) {
                LocationFinder locationFinder = new LocationFinder(this);
                locationFinder.locate(context);
                getView().startLocationIfNeeded();
            } else {
                weatherLoader.fetchWeatherCached(context, addressId, latitude, longitude);
            }
        }
    }

    public void updateNotification() {
        if (settings.isOngoingNotification
                && !addressId.isEmpty()) {
            currentWeather = AddressRepository.getWeatherData(context, addressId);
            // With nothing cached a fetch starts, but the notification is still drawn now with
            // null weather; the fetched data is drawn later by the WEATHER_DATA_CHANGED handler.
            if (currentWeather == null) {
                refreshWeather();
            }
            if (getView() != null) {
                getView().showNotification(settings, formattedAddress, currentWeather);
            }
        }
    }

    /**
     * Never fetches or locates; with nothing cached the notification is left as it is.
     */
    public void showCachedWeather() {
        currentWeather = AddressRepository.getWeatherData(context, addressId);
        if (currentWeather != null) {
            getView().showNotification(settings, formattedAddress, currentWeather);
        }
    }

    @Override
    public void onSuccess(String location) {
        // The location string is unused; the found place is read back from storage, so the
        // notification and the next fetch use its coordinates.
        if (getView() == null) return;
        addresses = AddressRepository.getUserAddressList(context);
        refreshAddress();
    }

    /**
     * Errors are ignored, so the notification keeps what it last showed.
     */
    @Override
    public void onError(String message) {
    }

    /**
     * MAIN delivery keeps view calls on the main thread. The current address's weather is re-read
     * on every weather change but redrawn only when the event's address id matches it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DataEvent event) {
        if (event.type == DataChangeType.WEATHER_DATA_CHANGED) {
            currentWeather = AddressRepository.getWeatherData(context, addressId);
            if (event.addressId != null && event.addressId.equals(addressId) && getView() != null) {
                getView().showNotification(settings, formattedAddress, currentWeather);
            }
        } else if (event.type == DataChangeType.ADDRESS_LIST_CHANGED) {
            addresses = AddressRepository.getUserAddressList(context);
            refreshAddress();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventSettings(SettingsChangedEvent event) {
        // Settings are reloaded before branching so the stop check and the redraw see the new
        // values; a unit change redraws the last weather without fetching.
        settings = AddressRepository.getAppSettings(context);
        if (event.type == SettingEventType.ONGOING_NOTIFICATION_ENABLE) {
            if (!settings.isOngoingNotification && getView() != null) {
                getView().stopNotification();
            }
        } else if (event.type == SettingEventType.TEMPERATURE_UNIT_CHANGED && getView() != null) {
            getView().showNotification(settings, formattedAddress, currentWeather);
        }
    }

    @Override
    public void onAddress(String addressString) {
        updateNotification();
    }

    @Override
    public void onAddressError(String message) {
    }
}
