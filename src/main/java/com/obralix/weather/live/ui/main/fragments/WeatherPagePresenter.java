package com.obralix.weather.live.ui.main.fragments;

import android.content.Context;

import com.obralix.weather.live.data.address.AddressRepository;
import com.obralix.weather.live.data.events.DataChangeType;
import com.obralix.weather.live.data.events.DataEvent;
import com.obralix.weather.live.data.events.SettingEventType;
import com.obralix.weather.live.data.events.SettingsChangedEvent;
import com.obralix.weather.live.data.geo.AddressCallback;
import com.obralix.weather.live.data.geo.TextCallback;
import com.obralix.weather.live.data.geo.remote.WeatherLoader;
import com.obralix.weather.live.data.models.Address;
import com.obralix.weather.live.data.models.weather.WeatherEntity;
import com.obralix.weather.live.helpers.WeatherUtils;
import com.obralix.weather.live.ui.base.BasePresenter;
import com.utility.DebugLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Presenter of one weather page. It pushes the page's address, the settings and the stored weather
 * to the view, fetches weather through WeatherLoader (which also fetches the wallpaper when live
 * wallpaper is on) and follows the weather and settings events. A failed fetch never pushes a null
 * entity: the view answers null with another refresh.
 */
public class WeatherPagePresenter extends BasePresenter<WeatherView> implements AddressCallback, TextCallback {
    /**
     * Set on clone pages, which show the stored weather and leave fetching to the real page.
     */
    boolean clonePage = false;
    /**
     * Set when the address is the "add location" entry, which has no weather.
     */
    boolean isAddLocationPage = false;
    private final Context context;
    private final WeatherLoader weatherLoader;
    private String addressId = "";
    private int position;
    private Address address;
    private boolean loading = false;

    public WeatherPagePresenter(Context context) {
        this.context = context;
        weatherLoader = new WeatherLoader(this, this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        EventBus.getDefault().unregister(this);
        super.detachView();
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Shows what is stored and fetches the weather when the stored one is missing or older than
     * 30 minutes. A current location without coordinates asks the view to locate it instead.
     */
    public void loadData() {
        address = AddressRepository.getAddressById(context, addressId);
        if (address == null || getView() == null) {
            return;
        }
        isAddLocationPage = address.isAds;
        getView().applySettings(AddressRepository.getAppSettings(context));
        getView().setAddress(address);
        if (isAddLocationPage) {
            return;
        }
        getView().setCurrentLocationButtonVisible(address.isCurrentAddress);
        boolean stored = loadWeather();
        if (address.isCurrentAddress && address.latitude == 0 && address.longitude == 0) {
            getView().onCurrentLocationMissing();
        } else if (!clonePage && !loading) {
            if (!stored) {
                getView().showLoading();
            }
            loading = true;
            weatherLoader.fetchWeatherCached(context, addressId, address.latitude, address.longitude);
        }
    }

    /**
     * Fetches the weather from the network. The address is read again, since a located current
     * address gets its coordinates and name later.
     */
    public void updateWeather() {
        if (getView() == null || loading) {
            return;
        }
        address = AddressRepository.getAddressById(context, addressId);
        if (address == null || address.isAds || (address.latitude == 0 && address.longitude == 0)) {
            getView().stopRefreshing();
            return;
        }
        getView().setAddress(address);
        loading = true;
        weatherLoader.fetchWeather(context, addressId, address.latitude, address.longitude, false);
    }

    public void resetWeather() {
        loading = false;
    }

    public void setLockScreen(boolean enabled) {
        AddressRepository.setLockScreenEnabled(context, enabled);
    }

    /**
     * Pushes the stored weather, if any.
     */
    private boolean loadWeather() {
        WeatherEntity entity = AddressRepository.getWeatherData(context, addressId);
        if (entity != null && getView() != null) {
            getView().setWeatherEntity(entity);
        }
        return entity != null;
    }

    private void onFetchDone() {
        loading = false;
        WeatherUtils.dismissProgress();
        loadWeather();
        if (getView() != null) {
            getView().stopRefreshing();
        }
    }

    @Override
    public void onAddress(String id) {
        DebugLog.logd("[" + position + "]: weather loaded");
        onFetchDone();
    }

    @Override
    public void onAddressError(String error) {
        DebugLog.logd("[" + position + "]: weather not loaded " + error);
        onFetchDone();
    }

    @Override
    public void onText(String url) {
        if (getView() != null) {
            getView().setBackground(url);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DataEvent event) {
        if (event.type == DataChangeType.WEATHER_DATA_CHANGED && addressId.equals(event.addressId)) {
            loadWeather();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventSettings(SettingsChangedEvent event) {
        if (event.type == SettingEventType.DATA_CHANGED && getView() != null) {
            getView().applySettings(AddressRepository.getAppSettings(context));
        }
    }
}
