/*
 * Drives the main screen. It copies the saved addresses and settings from AddressRepository into a
 * MainView, applies the notification and lock-screen settings, and asks LocationFinder for a
 * network fix when the current address has no coordinates. The presenter is registered on the
 * default EventBus from construction until detachView, and it rebuilds its address list whenever
 * an ADDRESS_LIST_CHANGED event arrives on the main thread. Location results come back through
 * onSuccess and onError, which end the loading state on the view. loadData, applySettings,
 * onMessageEvent and updateLockLabels use the view without a null check, so they need an attached
 * view.
 */
package com.obralix.weather.live.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.oortcloud.weather.forecast.live.R;
import com.obralix.weather.live.data.events.DataChangeType;
import com.obralix.weather.live.data.events.DataEvent;
import com.obralix.weather.live.data.address.AddressRepository;
import com.obralix.weather.live.data.geo.StringCallback;
import com.obralix.weather.live.data.geo.remote.LocationFinder;
import com.obralix.weather.live.data.models.Address;
import com.obralix.weather.live.data.models.AppSettings;
import com.obralix.weather.live.helpers.CityHelper;
import com.obralix.weather.live.helpers.WeatherUtils;
import com.obralix.weather.live.helpers.lockscreen.LockScreenManager;
import com.obralix.weather.live.ui.base.BasePresenter;
import com.utility.DebugLog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainPresenter extends BasePresenter<MainView> implements StringCallback {
    private Context context;
    private LocationFinder locationProvider;
    /**
     * Each load, reload or change event replaces this with a new ArrayList copied from the
     * repository list, so the view receives a copy and not the repository's own list.
     */
    private ArrayList<Address> addresses = new ArrayList<>();
    private int selectedIndex = 0;

    /**
     * LocationFinder gets this presenter as its StringCallback, so lookup results arrive in
     * onSuccess or onError.
     */
    public MainPresenter(Context context) {
        this.context = context;
        locationProvider = new LocationFinder(this);
        // Registers MainPresenter for address list change events
        EventBus.getDefault().register(this);
    }

    /**
     * Unregistering before the base class detaches the view means no later ADDRESS_LIST_CHANGED
     * event reaches this presenter. The first-time-use flag is also cleared on every detach.
     */
    @Override
    public void detachView() {
        clearFirstTimeUseFlag();
        EventBus.getDefault().unregister(this);
        super.detachView();
    }


    /**
     * Pushes the address list and settings to the view before the location step, so the pages
     * exist even when no lookup starts. With current location on, the dialog branch is also taken
     * when the current address already has non-zero coordinates.
     */
    public void loadData() {
        addresses = new ArrayList<>(AddressRepository.getAddressList(context));
        applySettings();
        getView().setAddresses(addresses);

        // Locate the current address if it has no coordinates yet
        if (AppSettings.isCurrentLocationEnabled(context)) {
            Address address = AddressRepository.getCurrentAddress(context);
            if (getView() != null) getView().hideLoading();
            // A network fix is requested only when connected, and only when there is no current
            // address or it sits at 0,0. Otherwise the network-required dialog is shown.
            if (getView().isNetworkConnected() && (address == null || (address.latitude == 0 && address.longitude == 0))) {
                requestNetworkLocation();
            } else {
                getView().showNetworkRequiredDialog();
            }
        }

        // The address is read again here because, with current location off, the read inside the
        // branch above never happens.
        Address address = AddressRepository.getCurrentAddress(context);
        if (address != null) {
            CityHelper.updateCountry(getView().getContext(), address.country);
        }

        getView().onDataLoaded();
    }

    public boolean isLockScreen() {
        return AddressRepository.getAppSettings(context).isLockScreen;
    }

    /**
     * Unlike loadData, this neither reapplies settings nor touches location, and it skips the view
     * update when no view is attached.
     */
    public void reloadAddresses() {
        addresses = new ArrayList<>(AddressRepository.getAddressList(context));
        if (getView() != null) getView().setAddresses(addresses);
    }

    /**
     * Only switches features on: a false isOngoingNotification or isLockScreen does nothing here.
     */
    private void applySettings() {
        AppSettings appSettings = AddressRepository.getAppSettings(context);
        if (appSettings.isOngoingNotification) {
            getView().showNotification();
        }
        if (appSettings.isLockScreen) {
            LockScreenManager.startLockScreen(getView().getContext());
        }
    }


    // GET CURRENT LOCATION OR REQUESTED GET CURRENT LOCATION //////////////////////////////////////////////////////////////////////////////////////////////////////////////
    public boolean isCurrentLocationEnabled() {
        return AppSettings.isCurrentLocationEnabled(context);
    }

    /**
     * Does nothing when current location is off. While locationProvider.locating is true, it does
     * not start a second lookup.
     */
    public void requestNetworkLocation() {
        if (!isCurrentLocationEnabled()) return;
        if (!locationProvider.locating) {
            DebugLog.loge("getLocationFromNetwork");
            locationProvider.locate(context);
        }
    }

    /**
     * Returns the first-time-use flag, which clearFirstTimeUseFlag() resets to false.
     */
    public boolean isFirstTimeUseApp() {
        return AppSettings.isFirstTimeUseApp(context);
    }

    /**
     * Reads and clears the confirm-location flag together, so it passes the check at most once
     * until the flag is set again.
     */
    public void checkPendingLocationRequest() {
        if (AppSettings.isShowDialogConfirmLocationCorrect(context)) {
            AppSettings.setShowDialogConfirmLocationCorrect(context, false);
            getView();
        }
    }

    public void clearFirstTimeUseFlag() {
        AppSettings.setFirstTimeUseApp(context, false);
    }

    public void setLockScreen(boolean enabled) {
        AddressRepository.setLockScreenEnabled(context, enabled);
    }


    // LISTENERS //////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DataEvent event) {
        // ThreadMode.MAIN delivers this on the main thread, so the view can be updated directly.
        // Other event types are ignored. Widgets are refreshed from the same change before the
        // pager gets the new list.
        if (event.type == DataChangeType.ADDRESS_LIST_CHANGED) {
            // Update view
            DebugLog.loge("ADDRESS_LIST_CHANGED");
            addresses = new ArrayList<>(AddressRepository.getAddressList(context));
            WeatherUtils.updateWidgets(context);
            getView().setAddresses(addresses);

            updateLockLabels();

        }
    }

    /**
     * Uses the shared WeatherUtils.addressCount, not the size of this presenter's list. The same
     * threshold of 4 is applied where AddressFragment and AddressPagerAdapter create details
     * views, so new and existing pages agree. For example, a count of 3 shows the labels.
     */
    private void updateLockLabels() {
        // An addressCount of 4 or more hides the lock labels. Any lower value shows them.
        if (WeatherUtils.addressCount >= 4) {
            getView().setLockLabelsHidden(true);
        } else {
            getView().setLockLabelsHidden(false);
        }
    }

    /**
     * The addressId argument is unused. The country is read from
     * AddressRepository.getCurrentAddress, which must return a non-null address here.
     */
    @Override
    public void onSuccess(String addressId) {
        if (getView() != null) {
            getView().setLoading(false);
            getView().onLocationFound();
            getView().hideLoading();
            CityHelper.updateCountry(getView().getContext(), AddressRepository.getCurrentAddress(context).country);
        }
    }

    /**
     * Leaves the loading state and then shows the message. Nothing happens when no view is
     * attached.
     */
    @Override
    public void onError(String message) {
        if (getView() != null) {
            getView().setLoading(false);
            getView().hideLoading();
            getView().showError(message);
        }
    }


    /**
     * Only the CLOSE_PROGRESS action is handled. Any exception is logged and swallowed; for
     * example, a null param from an intent without extras.
     */
    public void handleAction(Intent intent) {
        try {
            Bundle param = intent.getExtras();
            String action = param.getString("action");
            if (action != null) {
                DebugLog.loge("action: " + action);
                if (action.equals("CLOSE_PROGRESS") && getView() != null) {
                    getView().hideLoading();
                    getView().setLoading(false);
                    // A missing result extra or a false result counts as failure. Because hasExtra
                    // is checked first, the default of true never decides the branch.
                    if (!intent.hasExtra("result") || !intent.getBooleanExtra("result", true)) {
                        getView().dismissMessageDialog();
                        getView().showMessageDialog(context.getString(R.string.lbl_location_not_found));
                    } else {
                        getView().onLocationFound();
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }
}
