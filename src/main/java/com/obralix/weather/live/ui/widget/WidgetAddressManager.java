/*
 * Maps each home-screen widget to one entry of the user's address list, and moves that mapping
 * forward or backward on request. selectAddress clamps a stored position into the list and writes
 * the chosen address id and position back through WidgetStorage. showNextAddress and
 * showPreviousAddress read the stored position, wrap it around the ends of the list, save the new
 * pair and then ask every widget to redraw. The address list is re-read from AddressRepository on
 * each call, so a position is only an index into whatever list exists at that moment.
 */
package com.obralix.weather.live.ui.widget;

import android.content.Context;

import com.obralix.weather.live.data.address.AddressRepository;
import com.obralix.weather.live.helpers.WeatherUtils;
import com.obralix.weather.live.data.models.Address;
import com.obralix.weather.live.data.models.AppSettings;
import com.obralix.weather.live.data.models.weather.WeatherEntity;
import com.utility.DebugLog;

import java.util.List;

public class WidgetAddressManager {

    public WeatherEntity getWeatherEntity(Context context, String addressId){
        return AddressRepository.getWeatherData(context, addressId);
    }

    public AppSettings getAppSettings(Context context){
        return AddressRepository.getAppSettings(context);
    }

    /**
     * Clamps position into 0..size-1 and persists the result. For example, a stored -1 (no saved
     * entry) becomes 0, and 7 in a 3-item list becomes 2. With an empty list it saves an empty id
     * at position 0 and returns null, which the provider treats as having no address.
     */
    public Address selectAddress(Context context, int position,
                                 int widgetId){
        List<Address> addresses = AddressRepository.getUserAddressList(context);
        if(!addresses.isEmpty()){
            if(position < 0){
                position = 0;
            }
            if(position >= addresses.size()){
                position = addresses.size() - 1;
            }
            Address address = addresses.get(position);
            WidgetStorage.saveWidgetAddress(context, widgetId, address.id, position);
            return address;
        }
        WidgetStorage.saveWidgetAddress(context, widgetId, "", 0);
        return null;
    }

    public void showNextAddress(Context context, int appWidgetId){
        List<Address> addresses = AddressRepository.getUserAddressList(context);
        int position = WidgetStorage.getWidgetAddressPosition(context, appWidgetId);
        DebugLog.logd("[" + appWidgetId + "]: " + position);
        if(!addresses.isEmpty()){
            // Wraps to the first address when the position is at or past the last index, so a
            // stale position beyond the end of the list also lands here. With 3 addresses,
            // position 2 goes to 0 and position 0 goes to 1.
            if(position >= addresses.size() - 1){
                WidgetStorage.saveWidgetAddress(context, appWidgetId,
                        addresses.get(0).id, 0);
            }else{
                position++;
                WidgetStorage.saveWidgetAddress(context, appWidgetId,
                        addresses.get(position).id, position);
            }
        }
        // Runs whether or not a new position was saved.
        WeatherUtils.updateWidgets(context);
        DebugLog.logd("-> [" + appWidgetId + "]: " +
                WidgetStorage.getWidgetAddressPosition(context, appWidgetId));
    }

    public void showPreviousAddress(Context context, int appWidgetId){
        List<Address> addresses = AddressRepository.getUserAddressList(context);
        int position = WidgetStorage.getWidgetAddressPosition(context, appWidgetId);
        DebugLog.logd("[" + appWidgetId + "]: " + position);
        if(!addresses.isEmpty()){
            // Wraps to the last address from position 0, from -1 (no saved entry) or from a stale
            // position past the end. Otherwise it steps back one, so position 2 goes to 1.
            if(position <= 0 || position > addresses.size() - 1){
                WidgetStorage.saveWidgetAddress(context, appWidgetId,
                        addresses.get(addresses.size() - 1).id, addresses.size() - 1);
            }else{
                position--;
                WidgetStorage.saveWidgetAddress(context, appWidgetId,
                        addresses.get(position).id, position);
            }
        }
        WeatherUtils.updateWidgets(context);
        DebugLog.logd("-> [" + appWidgetId + "]: " +
                WidgetStorage.getWidgetAddressPosition(context, appWidgetId));
    }
}
