/*
 * Runs one morning or afternoon pass of daily weather notifications. A pass starts only when the
 * clock is within four minutes of the configured time and that time has not been pushed today; it
 * then queues the configured location ids, or the first user address, and fetches weather for them
 * one at a time. Each result or final failure goes to the attached listener through onWeatherReady
 * before the next id is taken, so addressIds, currentAddressId, its coordinates and retryCount
 * describe the single fetch in flight. The constructor registers with EventBus and detachView
 * unregisters; a settings event that turns daily notifications off makes the listener end
 * scheduling.
 */
package com.obralix.weather.live.services.notifications.daily;

import android.app.AlarmManager;
import android.content.Context;

import com.obralix.weather.live.data.address.AddressRepository;
import com.obralix.weather.live.data.geo.AddressCallback;
import com.obralix.weather.live.data.geo.remote.WeatherLoader;
import com.obralix.weather.live.data.events.SettingEventType;
import com.obralix.weather.live.data.events.SettingsChangedEvent;
import com.obralix.weather.live.data.models.Address;
import com.obralix.weather.live.data.models.AppSettings;
import com.obralix.weather.live.data.models.DailyNotification;
import com.obralix.weather.live.data.models.weather.WeatherEntity;
import com.obralix.weather.live.ui.base.BasePresenter;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DailyNotificationScheduler extends BasePresenter<DailyNotificationListener> implements AddressCallback {
    /**
     * Read once in the constructor; isDailyNotificationEnabled and onWeatherReady use this copy,
     * while the settings event reads fresh settings from the repository.
     */
    private AppSettings settings;
    /**
     * Passed this scheduler as callback; onAddress and onAddressError continue the queue from its
     * results.
     */
    private WeatherLoader weatherFetcher;
    private Context context;

    /**
     * Ids still to notify, taken from the front; the head is removed as soon as it is fetched.
     */
    private ArrayList<String> addressIds = new ArrayList<>();
    private String currentAddressId = "";
    private double currentLatitude = 0;
    private double currentLongitude = 0;

    /**
     * Retries made for currentAddressId, reset to 0 for each new id.
     */
    private int retryCount = 0;
    /**
     * Keys of the last morning and afternoon passes, in the form built by isPushTimeDue and
     * updatePushTime; they last only as long as this instance.
     */
    private String pushMorningTime = "", pushAfternoonTime = "";

    public DailyNotificationScheduler(Context context) {
        this.context = context;
        settings = AddressRepository.getAppSettings(context);
        weatherFetcher = new WeatherLoader(this, null);
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        EventBus.getDefault().unregister(this);
        super.detachView();
    }

    public boolean isDailyNotificationEnabled() {
        return settings.isDailyNotification;
    }

    public void scheduleMorningNotification(Context context) {
        if (!isPushTimeDue(context, true)) {
            return;
        }
        // Recording the key before any fetch means a second start within the same four-minute
        // window returns early even while the first pass is still running.
        updatePushTime(context, true);

        addressIds.clear();
        addressIds.addAll(AppSettings.getMorningNotificationLocations(context));
        // With no configured locations the first user address is used; if that list is empty too,
        // sendNextNotification finds nothing and no notification follows.
        if (addressIds.isEmpty()) {
            addDefaultAddress(context);
        }
        sendNextNotification(context);
    }

    public void scheduleAfternoonNotification(Context context) {
        if (!isPushTimeDue(context, false)) {
            return;
        }
        updatePushTime(context, false);

        addressIds.clear();
        addressIds.addAll(AppSettings.getAfternoonNotificationLocations(context));

        if (addressIds.isEmpty()) {
            addDefaultAddress(context);
        }
        sendNextNotification(context);
    }

    public void addDefaultAddress(Context context) {
        List<Address> userAddresses = AddressRepository.getUserAddressList(context);
        if (userAddresses != null && !userAddresses.isEmpty()) {
            Address address = userAddresses.get(0);
            DebugLog.loge("address: " + address.formattedAddress);
            addressIds.add(address.id);
        }
    }

    private void updatePushTime(Context context, boolean isAm) {
        DailyNotification dailyNotification;
        if (isAm) {
            dailyNotification = AppSettings.getMorningNotification(context);
        } else {
            dailyNotification = AppSettings.getAfternoonNotification(context);
        }
        StringBuilder pushTimeBuilder = new StringBuilder();
        // Must build exactly the same string as isPushTimeDue, or the already-pushed check never
        // matches; hours and minutes are unpadded, so 7 and 5 give today's date followed by 7:5.
        pushTimeBuilder.append(UtilsLib.getDateTime(System.currentTimeMillis(), "yyyy-MM-dd")).append(" ").append(dailyNotification.hours).append(":").append(dailyNotification.minutes);
        if (isAm) {
            pushMorningTime = pushTimeBuilder.toString().trim();
        } else {
            pushAfternoonTime = pushTimeBuilder.toString().trim();
        }
    }

    public void sendNextNotification(Context context) {
        if (!addressIds.isEmpty()) {
            retryCount = 0;
            // Taking a new head resets retryCount, so each id gets its own five retries.
            currentAddressId = addressIds.get(0);
            Address address = AddressRepository.getAddressById(context, currentAddressId);
            addressIds.remove(0);
            if (address != null) {
                currentLatitude = address.latitude;
                currentLongitude = address.longitude;
                // With a zero coordinate nothing is fetched and the pass moves straight on to the
                // next id.
                if (currentLatitude != 0 && currentLongitude != 0) {
                    weatherFetcher.fetchWeather(context, currentAddressId, currentLatitude, currentLongitude, false);
                } else {
                    sendNextNotification(context);
                }
            } else {
                // An id with no stored address is skipped the same way; each skipped id adds one
                // level of recursion.
                sendNextNotification(context);
            }
        }
    }

    // Due when within four minutes of the configured time and not yet pushed for it today
    private boolean isPushTimeDue(Context context, boolean isAm) {
        DailyNotification dailyNotification;
        if (isAm) {
            dailyNotification = AppSettings.getMorningNotification(context);
        } else {
            dailyNotification = AppSettings.getAfternoonNotification(context);
        }
        // Now and the setting are both turned into milliseconds from midnight, so only the time of
        // day is compared; 23:58 and 00:01 count as almost a day apart.
        int currentHours = Integer.parseInt(UtilsLib.getDateTime(System.currentTimeMillis(), "HH"));
        int currentMinutes = Integer.parseInt(UtilsLib.getDateTime(System.currentTimeMillis(), "mm"));

        long notifyTime = toMilliseconds(dailyNotification.hours, dailyNotification.minutes);
        long currentTime = toMilliseconds(currentHours, currentMinutes);

        long different = Math.abs(notifyTime - currentTime);
        DebugLog.loge("different: " + different);
        StringBuilder pushTimeBuilder = new StringBuilder();
        pushTimeBuilder.append(UtilsLib.getDateTime(System.currentTimeMillis(), "yyyy-MM-dd")).append(" ").append(dailyNotification.hours).append(":").append(dailyNotification.minutes);

        boolean isPushTime = true;
        if (isAm) {
            DebugLog.loge("pushTime: " + pushTimeBuilder.toString().trim());
            DebugLog.loge("pushMorningTime: " + pushMorningTime);
            isPushTime = !pushMorningTime.equals(pushTimeBuilder.toString().trim());
        } else {
            DebugLog.loge("pushTime: " + pushTimeBuilder.toString().trim());
            DebugLog.loge("pushAfternoonTime: " + pushAfternoonTime);
            isPushTime = !pushAfternoonTime.equals(pushTimeBuilder.toString().trim());
        }
        // 4 * INTERVAL_HOUR / 60 is 240,000 ms. Example: a 7:30 setting at 7:33 differs by 180,000
        // and is due; at 7:35 the 300,000 difference is not.
        return (different >= 0 && different <= (4 * AlarmManager.INTERVAL_HOUR / 60)) && isPushTime;
    }

    public WeatherEntity getWeatherEntity(Context context, String address_id) {
        return AddressRepository.getWeatherData(context, address_id);
    }

    @Override
    public void onAddress(String address) {
        if (getView() != null) {
            getView().onWeatherReady(settings, getWeatherEntity(context, currentAddressId));
            sendNextNotification(context);
        }
    }

    @Override
    public void onAddressError(String address) {
        // The first failure plus up to five retries gives at most six fetches; then whatever
        // entity is stored for the id, possibly none, is reported and the queue moves on.
        if (retryCount < 5) {
            retryCount++;
            weatherFetcher.fetchWeather(context, currentAddressId, currentLatitude, currentLongitude, false);
        } else {
            if (getView() != null) {
                getView().onWeatherReady(settings, getWeatherEntity(context, currentAddressId));
            }
            sendNextNotification(context);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventSettings(SettingsChangedEvent event) {
        if (event == null || context == null || getView() == null) {
            return;
        }
        if (event.type == SettingEventType.DAILY_NOTIFICATION_ENABLE) {
            if (!AddressRepository.getAppSettings(context).isDailyNotification) {
                getView().onSchedulingFinished();
            }
        }
    }

    private long toMilliseconds(int hours, int minutes) {
        // Int arithmetic is enough: the largest time, 23:59, gives 86,340,000 ms.
        return (hours * 60 * 60 * 1000 + minutes * 60 * 1000);
    }
}
