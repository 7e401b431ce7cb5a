package com.obralix.weather.live.ui.mylocation;

import android.content.Context;

import com.obralix.weather.live.data.address.AddressRepository;
import com.obralix.weather.live.data.models.AppSettings;
import com.obralix.weather.live.data.events.DataChangeType;
import com.obralix.weather.live.data.events.DataEvent;
import com.obralix.weather.live.data.models.Address;
import com.obralix.weather.live.ui.base.BasePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of the saved-places screen: lists, deletes and the current-location switch. A removed
 * place also leaves the daily-notification location lists. The list is shown again whenever a save
 * changes its length (ADDRESS_LIST_CHANGED), as after a search adds a place.
 */
public class LocationPresenter extends BasePresenter<LocationView> {
    private Context context;

    public LocationPresenter(Context context) {
        this.context = context;
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        EventBus.getDefault().unregister(this);
        super.detachView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DataEvent event) {
        if (event.type == DataChangeType.ADDRESS_LIST_CHANGED) loadAddresses();
    }

    public void loadAddresses() {
        if (getView() == null) return;
        ArrayList<Address> addresses = new ArrayList<>(AddressRepository.getStoredAddressList(context));
        getView().showAddresses(addresses);
        getView().setCurrentLocationOn(AppSettings.isCurrentLocationEnabled(context));
        getView().setSelectVisible(!addresses.isEmpty());
    }

    public void deleteAddresses(List<String> ids) {
        // Notification lists first: saving the places reloads the list, which clears ids (the
        // adapter's selection).
        AppSettings.removeNotificationLocations(context, ids);
        AddressRepository.removeAddresses(context, ids);
        loadAddresses();
    }

    /**
     * Called from a row's delete confirmation: removes that one place.
     */
    public void deleteAddress(Address address) {
        AddressRepository.removeAddress(context, address);
        AppSettings.removeNotificationLocation(context, address.id);
        loadAddresses();
    }

    public void setCurrentLocation(boolean on) {
        AppSettings.setCurrentLocationEnabled(context, on);
        if (getView() != null) getView().setCurrentLocationOn(on);
    }
}
