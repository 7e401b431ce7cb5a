/*
 * Holds the radar screen's state: the saved address list, the index and id of the shown address,
 * its coordinates and the app settings. It turns that state into RadarView calls and radar URLs.
 * The activity calls loadAddresses once after attaching and later calls next, previous or
 * selectAddressByText. Every selection passes through selectAddress, which stores the coordinates,
 * reloads the URL and shows the address. EventBus events for address-list and settings changes
 * update the same state on the main thread, so the constructor's registration must be paired with
 * detachView.
 */
package com.obralix.weather.live.ui.radar;

import android.content.Context;

import com.obralix.weather.live.data.events.DataChangeType;
import com.obralix.weather.live.data.events.DataEvent;
import com.obralix.weather.live.data.events.SettingEventType;
import com.obralix.weather.live.data.events.SettingsChangedEvent;
import com.obralix.weather.live.data.geo.StringCallback;
import com.obralix.weather.live.data.geo.remote.LocationFinder;
import com.obralix.weather.live.data.address.AddressRepository;
import com.obralix.weather.live.data.models.Address;
import com.obralix.weather.live.data.models.AppSettings;
import com.obralix.weather.live.radar.RadarRepository;
import com.obralix.weather.live.ui.base.BasePresenter;
import com.utility.DebugLog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RadarPresenter extends BasePresenter<RadarView> implements StringCallback
{
    /**
     * Id of the shown address. Empty means none was requested, in which case the first address is
     * chosen.
     */
    private String addressId = "";
    private Context context;
    private List<Address> addressList;
    private AppSettings settings;
    private LocationFinder locationFinder;

    private double latitude = 0;
    private double longitude = 0;
    /**
     * Position of the shown address in addressList, kept in step with addressId by selectAddress.
     */
    private int addressIndex = 0;

    /**
     * Units from the last settings read; settings events compare against them to decide whether
     * the radar page must be reloaded.
     */
    private String temperatureUnit = "";
    private String windSpeedUnit = "";

    public RadarPresenter(Context context, String addressId)
    {
        this.addressId = addressId;
        this.context = context;
        this.locationFinder = new LocationFinder(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView()
    {
        EventBus.getDefault().unregister(this);
        super.detachView();
    }

    public void loadRadarUrl()
    {
        // The URL combines the radar type stored in AppSettings, the selected coordinates and the
        // current settings; the view must be attached.
        getView().loadUrl(RadarRepository.buildRadarUrl(AppSettings.getRadarType(context), latitude, longitude, settings));
    }

    public void loadAddresses()
    {
        // Settings are loaded before updateViews because selecting the first address builds the
        // radar URL from them. When an id was passed, the loop below selects the matching address
        // instead, and if no id matches, no address is selected here.
        addressList = AddressRepository.getUserAddressList(context);
        loadSettings();
        updateViews();

        if (!addressId.isEmpty() && addressList != null)
        {
            for (int i = 0; i < addressList.size(); i++)
            {
                if (addressList.get(i).id.equals(addressId))
                {
                    addressIndex = i;
                    selectAddress();
                    break;
                }
            }
        }
    }

    public void updateViews()
    {
        if (getView() != null)
        {
            // With an empty or missing list, the add-location state shows and a network lookup
            // starts if current location is enabled. Otherwise the first address is selected only
            // when no id was requested, and the next and previous buttons show only when there are
            // at least two addresses.
            if (addressList == null || addressList.isEmpty())
            {
                getView().setAddLocationState(true);

                if (AppSettings.isCurrentLocationEnabled(context))
                {
                    requestLocationFromNetwork();
                }
            }
            else
            {
                getView().setAddLocationState(false);
                if (addressId.isEmpty())
                {
                    addressIndex = 0;
                    selectAddress();
                }

                if (addressList.size() > 1)
                {
                    getView().setNavigationButtonsVisible(true);
                }
                else
                {
                    getView().setNavigationButtonsVisible(false);
                }
            }
        }
    }

    public String getFirstAddressText() {
        return addressList.get(0).formattedAddress;
    }

    public void selectAddress()
    {
        // An out-of-range index or a null list makes the get throw before any state changes, and
        // the exception is swallowed.
        try
        {
            Address address = addressList.get(addressIndex);
            // addressId is updated first so checkSelectedAddress can later compare it with the id
            // at addressIndex.
            addressId = address.id;
            this.latitude = address.latitude;
            this.longitude = address.longitude;
            loadRadarUrl();

            if (getView() != null)
            {
                getView().showAddress(address);
            }
        }
        catch (Exception ignored)
        {
        }
    }

    /**
     * Selects the address whose formatted text equals the given value.
     */
    public void selectAddressByText(String value) {
        if (addressList == null || value == null || getView() == null) {
            return;
        }

        // The first address whose text matches wins; with no match, the current selection is kept.
        for (int i = 0; i < addressList.size(); i++) {
            if (addressList.get(i).formattedAddress.equals(value)) {
                addressIndex = i;
                selectAddress();
                return;
            }
        }

    }

    public void nextAddress()
    {
        if (addressList == null || addressList.isEmpty() || getView() == null)
        {
            return;
        }

        // Steps forward and wraps around: with three addresses, index 2 goes to 0.
        if (addressIndex < addressList.size() - 1)
        {
            addressIndex++;
        }
        else
        {
            addressIndex = 0;
        }
        selectAddress();
    }

    public void previousAddress()
    {
        if (addressList == null || addressList.isEmpty() || getView() == null)
        {
            return;
        }

        // Steps back and wraps around: with three addresses, index 0 goes to 2.
        if (addressIndex > 0)
        {
            addressIndex--;
        }
        else
        {
            addressIndex = addressList.size() - 1;
        }
        selectAddress();
    }

    private void loadSettings()
    {
        // The units are cached so onMessageEventSettings can tell whether they changed. The view
        // also gets the settings for its temperature overlay right away.
        settings = AddressRepository.getAppSettings(context);

        temperatureUnit = settings.temperature;
        windSpeedUnit = settings.windSpeed;

        getView().showTemperature(settings);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DataEvent event)
    {
        if (getView() == null)
        {
            return;
        }

        // When the list changes, a previously chosen address keeps its index if its id still sits
        // there; otherwise checkSelectedAddress reselects. Button visibility is recomputed from
        // the new size.
        if (event.type == DataChangeType.ADDRESS_LIST_CHANGED)
        {
            addressList = AddressRepository.getUserAddressList(context);

            if (addressList.isEmpty())
            {
                getView().setAddLocationState(true);
            }
            else
            {
                getView().setAddLocationState(false);
                if (addressId.isEmpty())
                {
                    addressIndex = 0;
                    selectAddress();
                }
                else
                {
                    checkSelectedAddress();
                }

                if (addressList.size() > 1)
                {
                    getView().setNavigationButtonsVisible(true);
                }
                else
                {
                    getView().setNavigationButtonsVisible(false);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventSettings(SettingsChangedEvent event)
    {
        if (event.type == SettingEventType.DATA_CHANGED)
        {
            if (getView() == null)
            {
                return;
            }
            settings = AddressRepository.getAppSettings(context);
            getView().showTemperature(settings);

            // The overlay is always refreshed, but the radar page is reloaded only when the
            // temperature or wind speed unit differs from the cached value; a change in either one
            // is enough.
            if (!temperatureUnit.equals(settings.temperature) || !windSpeedUnit.equals(settings.windSpeed))
            {
                temperatureUnit = settings.temperature;
                windSpeedUnit = settings.windSpeed;
                loadRadarUrl();
            }
        }
    }

    private void checkSelectedAddress()
    {
        // For example, index 2 in a list that shrank to two addresses is out of range, so it
        // resets to 0. If the id there isn't the shown one, that address is selected and the page
        // reloads.
        if (!addressList.isEmpty())
        {
            if (addressIndex > addressList.size() - 1)
            {
                addressIndex = 0;
            }
            if (!addressList.get(addressIndex).id.equals(addressId))
            {
                selectAddress();
            }
        }
    }

    /****** LOCATION *********/

    public boolean isLocationEnabled()
    {
        return AppSettings.isCurrentLocationEnabled(context);
    }

    public void requestLocationFromNetwork()
    {
        if (isLocationEnabled())
        {
            // A lookup already in progress is not started again.
            if (!locationFinder.locating)
            {
                DebugLog.loge("getLocationFromNetwork");
                locationFinder.locate(context.getApplicationContext());
            }
        }
    }

    @Override
    public void onSuccess(String responseJSon)
    {
    }

    @Override
    public void onError(String error)
    {
    }
}
