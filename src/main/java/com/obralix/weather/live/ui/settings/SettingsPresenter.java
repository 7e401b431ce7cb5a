/*
 * Carries the settings screen between its view and the stored settings. The view's choices go
 * straight to AddressRepository. Each SettingsChangedEvent heard on the main thread then rebinds
 * the view from the stored AppSettings. The presenter stays registered with the default EventBus
 * from construction until detachView, so any posted settings change redraws the screen, not only
 * one made through these setters.
 */
package com.obralix.weather.live.ui.settings;

import android.content.Context;

import com.obralix.weather.live.data.address.AddressRepository;
import com.obralix.weather.live.data.events.SettingsChangedEvent;
import com.obralix.weather.live.ui.base.BasePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Presenter for the settings screen. Each setter stores through AddressRepository, whose settings
 * events reach the services; the view is bound again once a change is stored.
 */
public class SettingsPresenter extends BasePresenter<SettingsView> {
    private Context context;

    /**
     * Registers at construction rather than on attach, so an event may arrive before a view is
     * bound; loadSettings checks for that.
     */
    public SettingsPresenter(Context context) {
        this.context = context;
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        // Unregisters first, so no later event calls loadSettings after the presenter is detached.
        EventBus.getDefault().unregister(this);
        super.detachView();
    }

    public void loadSettings() {
        if (getView() != null)
            getView().bindSettings(AddressRepository.getAppSettings(context));
    }

    /**
     * The setters never touch the view; the screen is redrawn only when the repository posts its
     * SettingsChangedEvent and onMessageEventSettings reloads.
     */
    public void setTemperatureUnit(String temperature) {
        AddressRepository.setTemperatureUnit(context, temperature);
    }

    public void setWindSpeedUnit(String windSpeed) {
        AddressRepository.setWindSpeedUnit(context, windSpeed);
    }

    public void setTimeFormat(String timeFormat) {
        AddressRepository.setTimeFormat(context, timeFormat);
    }

    public void setLockScreenEnabled(boolean enabled) {
        AddressRepository.setLockScreenEnabled(context, enabled);
    }

    public void setUsingGps(boolean enabled) {
        AddressRepository.setUsingGps(context, enabled);
    }

    public void setOngoingNotification(boolean enabled) {
        AddressRepository.setOngoingNotification(context, enabled);
    }

    public void setLiveWallpaper(boolean enabled) {
        AddressRepository.setLiveWallpaper(context, enabled);
    }

    /**
     * MAIN mode delivers the event on the main thread whatever thread posted it, so the view is
     * bound from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventSettings(SettingsChangedEvent event) {
        loadSettings();
    }
}
