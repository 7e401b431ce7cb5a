package com.obralix.weather.live.ui.mylocation;

import android.content.Context;

import com.obralix.weather.live.data.address.AddressRepository;
import com.obralix.weather.live.data.address.AppSettings2;
import com.obralix.weather.live.data.models.Address;
import com.obralix.weather.live.ui.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of the saved-places screen: lists, deletes and the current-location switch. A removed
 * place also leaves the daily-notification location lists.
 */
public class LocationPresenter extends BasePresenter<LocationView> {
    private Context context;

    public LocationPresenter(Context context) {
        this.context = context;
    }

    public void loadAddresses() {
        if (getView() == null) return;
        ArrayList<Address> addresses = new ArrayList<>(AddressRepository.getStoredAddressList(context));
        getView().showAddresses(addresses);
        getView().setCurrentLocationOn(AppSettings2.isCurrentLocationEnabled(context));
        getView().setSelectVisible(!addresses.isEmpty());
    }

    public void deleteAddresses(List<String> ids) {
        AddressRepository.removeAddresses(context, ids);
        AppSettings2.removeNotificationLocations(context, ids);
        loadAddresses();
    }

    /**
     * Called from a row's delete confirmation: removes that one place.
     */
    public void saveAddress(Address address) {
        AddressRepository.removeAddress(context, address);
        AppSettings2.removeNotificationLocation(context, address.id);
        loadAddresses();
    }

    public void setCurrentLocation(boolean on) {
        AppSettings2.setCurrentLocationEnabled(context, on);
        if (getView() != null) getView().setCurrentLocationOn(on);
    }
}
