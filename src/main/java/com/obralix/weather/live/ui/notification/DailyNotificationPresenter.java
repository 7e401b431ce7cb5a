/*
 * Loads the daily-notification settings into a view, saves the user's changes, and keeps the
 * morning and afternoon alarms in step with them. loadSettings must run first: it caches the app
 * settings that both time savers read, sets the time format, times and switch state on the view,
 * and then builds the two location lists. A settings event from the EventBus refreshes the cached
 * settings and cancels the alarms when the feature is turned off. Alarm scheduling and cancelling
 * go through the view, using the morning and afternoon times stored in AppSettings.
 */
package com.obralix.weather.live.ui.notification;

import android.content.Context;

import com.oortcloud.weather.forecast.live.R;
import com.obralix.weather.live.data.events.SettingEventType;
import com.obralix.weather.live.data.events.SettingsChangedEvent;
import com.obralix.weather.live.data.address.AddressRepository;
import com.obralix.weather.live.data.models.Address;
import com.obralix.weather.live.data.models.AppSettings;
import com.obralix.weather.live.data.models.DailyNotification;
import com.obralix.weather.live.ui.base.BasePresenter;
import com.obralix.weather.live.ui.notification.model.LocationItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DailyNotificationPresenter extends BasePresenter<NotificationSettingView> {

    private Context context;

    /**
     * Set by loadSettings and refreshed on each DAILY_NOTIFICATION_ENABLE event. saveMorningTime
     * and saveAfternoonTime read it, so loadSettings must run before either of them.
     */
    private AppSettings appSettings;

    public DailyNotificationPresenter(Context context) {
        this.context = context;

        // Registration happens here, before attachView. An event that arrives while no view is
        // attached is dropped by the null check in onMessageEventSettings.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        // Unregisters before the base class releases the view, so no settings event reaches this
        // presenter once its view is gone.
        EventBus.getDefault().unregister(this);

        super.detachView();
    }

    public void loadSettings() {
        appSettings = AddressRepository.getAppSettings(context);

        DailyNotification morningNotification = AppSettings.getMorningNotification(context);
        DailyNotification afternoonNotification = AppSettings.getAfternoonNotification(context);

        // The format is pushed first because showMorningTime and showAfternoonTime read it when
        // they build their text.
        getView().set24HourFormat(appSettings.timeFormat.equals("24h"));
        getView().setNotificationEnabled(appSettings.isDailyNotification);
        getView().showMorningTime(morningNotification.hours, morningNotification.minutes);
        getView().showAfternoonTime(afternoonNotification.hours, afternoonNotification.minutes);

        // Needs an attached view, because toLocationItems reads the view's context for the
        // current-location label.
        loadAddresses();
    }

    private void loadAddresses() {
        List<Address> addresses = AddressRepository.getUserAddressList(context);
        // With no stored addresses, neither list is pushed and the view keeps the lists it already
        // holds. toLocationItems runs once for each period, so the two lists hold separate
        // LocationItem objects and marking one period never marks the other.
        if (addresses != null && !addresses.isEmpty()) {
            // Mark morning locations
            markMorningLocations(toLocationItems(addresses));

            // Mark afternoon locations
            markAfternoonLocations(toLocationItems(addresses));
        }
    }

    /**
     * Marks every item whose id is in the stored morning list. With items a, b and c and a stored
     * list of [b], only b is marked; ids that match no address are ignored.
     */
    private void markMorningLocations(ArrayList<LocationItem> locationItems) {
        ArrayList<LocationItem> selectedItems = new ArrayList<>();
        // The copy is shallow: the flags are set on the caller's LocationItem objects, and those
        // same objects reach the view.
        selectedItems.addAll(locationItems);
        ArrayList<String> morningLocationIds = AppSettings.getMorningNotificationLocations(context);
        for (LocationItem item : selectedItems) {
            for (String id : morningLocationIds) {
                if (item.id.equals(id)) {
                    item.selected = true;
                    break;
                }
            }
        }
        getView().setMorningLocations(selectedItems);
    }

    private void markAfternoonLocations(ArrayList<LocationItem> locationItems) {
        ArrayList<LocationItem> selectedItems = new ArrayList<>();
        selectedItems.addAll(locationItems);
        ArrayList<String> afternoonLocationIds = AppSettings.getAfternoonNotificationLocations(context);
        for (LocationItem item : selectedItems) {
            for (String id : afternoonLocationIds) {
                if (item.id.equals(id)) {
                    item.selected = true;
                    break;
                }
            }
        }
        getView().setAfternoonLocations(selectedItems);
    }

    /**
     * Turns addresses into selectable rows in their original order, copying the id that the stored
     * selections are matched against.
     */
    private ArrayList<LocationItem> toLocationItems(List<Address> addresses) {
        if (addresses == null || addresses.isEmpty())
            return new ArrayList<>();

        ArrayList<LocationItem> locationItems = new ArrayList<>();

        for (Address address : addresses) {
            // Ad placeholder entries are left out, so they never appear as locations.
            if (address.isAds)
                continue;

            LocationItem locationItem = new LocationItem();
            locationItem.name = address.formattedAddress;

            // The device-location entry shows a fixed localized label instead of its formatted
            // address.
            if (address.isCurrentAddress)
                locationItem.name = getView().getContext().getString(R.string.lbl_current_location);

            locationItem.latitude = address.latitude;
            locationItem.longitude = address.longitude;
            locationItem.id = address.id;

            locationItems.add(locationItem);
        }

        return locationItems;
    }

    /**
     * Replaces the stored morning selection with the ids of the items currently marked selected.
     */
    public void saveMorningLocations(ArrayList<LocationItem> locationItems) {
        AppSettings.setMorningNotificationLocations(context, extractSelectedIds(locationItems));
    }

    public void saveAfternoonLocations(ArrayList<LocationItem> locationItems) {
        AppSettings.setAfternoonNotificationLocations(context, extractSelectedIds(locationItems));
    }

    /**
     * Keeps list order. An empty or all-unselected list yields an empty id list, which clears the
     * stored selection.
     */
    private ArrayList<String> extractSelectedIds(ArrayList<LocationItem> locationItems) {
        ArrayList<String> selectedIds = new ArrayList<>();

        for (LocationItem locationItem : locationItems) {
            if (locationItem.selected)
                selectedIds.add(locationItem.id);
        }

        return selectedIds;
    }

    /**
     * Reads both times from AppSettings, not from the view, so a time saved just before is the one
     * scheduled.
     */
    public void scheduleNotifications() {
        DailyNotification morningNotification = AppSettings.getMorningNotification(context);
        DailyNotification afternoonNotification = AppSettings.getAfternoonNotification(context);

        // Request codes of the morning and afternoon alarms
        getView().scheduleAlarm(1122,
                morningNotification.hours, morningNotification.minutes);
        getView().scheduleAlarm(1133,
                afternoonNotification.hours, afternoonNotification.minutes);
    }

    public void saveNotificationEnabled(boolean enabled) {
        AddressRepository.setDailyNotification(context, enabled);
    }

    public void saveMorningTime(int hours, int minutes) {
        AppSettings.setMorningNotificationTime(context, hours, minutes);

        // While the feature is on, the existing alarms are cancelled and both are scheduled again,
        // so the new time takes effect. While it is off, only the time is stored.
        if (appSettings.isDailyNotification) {
            getView().cancelDailyNotification();
            scheduleNotifications();
        }
    }

    public void saveAfternoonTime(int hours, int minutes) {
        AppSettings.setAfternoonNotificationTime(context, hours, minutes);

        if (appSettings.isDailyNotification) {
            getView().cancelDailyNotification();
            scheduleNotifications();
        }
    }

    /**
     * Delivered on the main thread, so the view can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventSettings(SettingsChangedEvent event) {
        if (getView() == null) return;

        if (event.type == SettingEventType.DAILY_NOTIFICATION_ENABLE) {
            appSettings = AddressRepository.getAppSettings(context);
            getView().setNotificationEnabled(appSettings.isDailyNotification);

            // Turning the feature on schedules nothing here. The activity schedules the alarms
            // before it saves the enabled flag.
            if (!appSettings.isDailyNotification)
                getView().cancelDailyNotification();
        }
    }
}
