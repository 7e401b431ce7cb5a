/*
 * Presenter for the first-run settings screen. It stores each choice through AddressRepository and
 * pushes the stored settings back to the attached view. It registers with the default EventBus
 * when constructed and unregisters in detachView; any SettingsChangedEvent in between reloads the
 * settings and calls showSettings. detectLocation passes this object to LocationFinder as its
 * callback, and on success the current address's country code can switch the temperature to
 * Fahrenheit and the wind speed to mph. appSettings caches the last loaded snapshot.
 */
package com.obralix.weather.live.ui.firstmenu;

import android.content.Context;

import com.obralix.weather.live.data.events.SettingsChangedEvent;
import com.obralix.weather.live.data.geo.StringCallback;
import com.obralix.weather.live.data.geo.remote.LocationFinder;
import com.obralix.weather.live.data.address.AddressRepository;
import com.obralix.weather.live.data.models.AppSettings;
import com.obralix.weather.live.data.models.DailyNotification;
import com.obralix.weather.live.data.models.FamousCity;
import com.obralix.weather.live.helpers.CityHelper;
import com.obralix.weather.live.helpers.WeatherUtils;
import com.obralix.weather.live.helpers.lockscreen.DailyAlarmScheduler;
import com.obralix.weather.live.ads.CountryCodes;
import com.obralix.weather.live.ui.base.BasePresenter;
import com.utility.DebugLog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FirstMenuSettingPresenter extends BasePresenter<FirstMenuSettingView>
        implements StringCallback {
    private Context context;
    private AppSettings appSettings;

    public FirstMenuSettingPresenter(Context context) {
        this.context = context;
        // Registering in the constructor pairs with unregistering in detachView, so a presenter
        // that is never detached stays registered.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        EventBus.getDefault().unregister(this);
        super.detachView();
    }

    public void initDefaultSettings() {
        appSettings = AddressRepository.getAppSettings(context);
        // GPS use is written only when it is currently off, so an existing "on" value is left
        // untouched.
        if (!appSettings.isUsingGPS)
            AddressRepository.setUsingGps(context, true);
    }

    public void refreshSettings() {
        appSettings = AddressRepository.getAppSettings(context);
        // The view may be detached, so the null check skips the callback instead of throwing.
        if (getView() != null)
            getView().showSettings(appSettings);
    }

    public void markSettingsDone() {
        AppSettings.setFirstSettings(context, false);
    }

    public void setTemperatureUnit(String unit) {
        AddressRepository.setTemperatureUnit(context, unit);
    }

    public void setWindSpeedUnit(String unit) {
        AddressRepository.setWindSpeedUnit(context, unit);
    }

    public void setTimeFormat(String timeFormat) {
        AddressRepository.setTimeFormat(context, timeFormat);
    }

    public void setLockScreenEnabled(boolean isChecked) {
        AddressRepository.setLockScreenEnabled(context, isChecked);
    }

    public void setOngoingEnabled(boolean isChecked) {
        AddressRepository.setOngoingNotification(context, isChecked);
    }

    public void setDailyNotificationEnabled(boolean checked) {
        AddressRepository.setDailyNotification(context, checked);
        // The morning and afternoon alarms follow the setting, as on the daily-notification screen.
        if (checked) {
            // Both alarms are rescheduled from their stored hours and minutes every time the
            // setting turns on, while a single cancel call handles turning it off.
            DailyNotification morning = AppSettings.getMorningNotification(context);
            DailyNotification afternoon = AppSettings.getAfternoonNotification(context);
            DailyAlarmScheduler.scheduleDailyNotification(context, 1122, morning.hours, morning.minutes);
            DailyAlarmScheduler.scheduleDailyNotification(context, 1133, afternoon.hours, afternoon.minutes);
        } else {
            DailyAlarmScheduler.cancelDailyNotification(context);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventSettings(SettingsChangedEvent eventSettings) {
        appSettings = AddressRepository.getAppSettings(context);
        if (getView() != null)
            getView().showSettings(appSettings);
    }

    public void detectLocation() {
        LocationFinder finder = new LocationFinder(this);
        finder.locate(context);
    }

    @Override
    public void onSuccess(String message) {
        // Any exception, such as a missing current address, is swallowed, so a failed lookup
        // leaves the units and country as they were.
        try {
            String countryCode = AddressRepository.getCurrentAddress(context).country_code;
            // Matching is an exact string comparison, and the loop stops at the first match. Units
            // are only ever switched to the imperial ones here; a code found in neither list
            // leaves the stored units unchanged.
            for (int i = 0; i < CountryCodes.fahrenheitCountryCodes.length; i++)
                if (CountryCodes.fahrenheitCountryCodes[i].equals(countryCode)) {
                    setTemperatureUnit("F");
                    break;
                }
            for (int i = 0; i < CountryCodes.mphCountryCodes.length; i++)
                if (CountryCodes.mphCountryCodes[i].equals(countryCode)) {
                    setWindSpeedUnit("Mph");
                    break;
                }

            // The country is stored only while a view is attached, because CityHelper is given the
            // view's context.
            if (getView() != null) {
                String country = AddressRepository.getCurrentAddress(context).country;
                CityHelper.updateCountry(getView().getContext(), country);
            }

        } catch (Exception e) {
        }

    }

    /**
     * The bundled Famous_Cities file is read and parsed only when the repository returns null or
     * an empty list, and only while a view is attached. Any failure is logged and otherwise
     * ignored.
     */
    public void loadFamousCities() {
        try {
            if (getView() != null) {
                List<FamousCity> cities = AddressRepository.getFamousCities(context);
                if (cities == null || cities.isEmpty()) {
                    String strCities = WeatherUtils.readCityFile(getView().getContext(), "Famous_Cities");
                    CityHelper.parseFamousCities(getView().getContext(), strCities);
                }
            }
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    /**
     * Location failures do nothing, so the units stay as stored.
     */
    @Override
    public void onError(String message) {

    }
}
