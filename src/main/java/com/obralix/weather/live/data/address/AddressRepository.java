package com.obralix.weather.live.data.address;

import android.content.Context;

import com.google.gson.Gson;
import com.oortcloud.weather.forecast.live.R;
import com.obralix.weather.live.data.events.DataChangeType;
import com.obralix.weather.live.data.events.DataEvent;
import com.obralix.weather.live.data.events.SettingEventType;
import com.obralix.weather.live.data.events.SettingsChangedEvent;
import com.obralix.weather.live.data.models.Address;
import com.obralix.weather.live.data.models.AppSettings;
import com.obralix.weather.live.data.models.FamousCity;
import com.obralix.weather.live.data.models.LocalCity;
import com.obralix.weather.live.data.models.location.SearchAddress;
import com.obralix.weather.live.data.models.location.SearchAddressEntity;
import com.obralix.weather.live.data.models.weather.WeatherEntity;
import com.obralix.weather.live.helpers.JsonParser;
import com.obralix.weather.live.helpers.WeatherUtils;
import com.obralix.weather.live.ui.search.models.AddressComponent;
import com.utility.DebugLog;
import com.utility.SharedPreference;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Repository class for managing all address and weather data operations.
 * Uses SharedPreferences for data persistence.
 */
public class AddressRepository {

    /**
     * Callback interface for address search operations
     */
    public interface AddressSearchCallback {
        void onResult(String searchQuery, List<AddressComponent> results);
    }

    // ==================== ADDRESS OPERATIONS ====================

    /**
     * Adds a new address to the stored list
     *
     * @param context the application context
     * @param address the address to add
     */
    public static void addAddress(Context context, Address address) {
        if (context == null || address == null) {
            return;
        }

        // Only an empty id is replaced. A caller-supplied id is kept as is, and nothing here
        // checks for an existing entry with that id, so adding it twice stores two entries.
        if (address.id.isEmpty()) {
            address.id = WeatherUtils.generateId();
        }
        // Both timestamps are reset on every add, even for an address that already carried values.
        address.created = System.currentTimeMillis();
        address.updated = System.currentTimeMillis();

        List<Address> addresses = getStoredAddressList(context);
        addresses.add(address);
        saveAddressList(context, addresses);
    }

    /**
     * Updates an existing address in the stored list
     *
     * @param context the application context
     * @param address the address with updated data
     */
    public static void updateAddress(Context context, Address address) {
        if (context == null || address == null) {
            return;
        }

        List<Address> addresses = getStoredAddressList(context);

        // Update in main address list
        for (int i = 0; i < addresses.size(); i++) {
            if (addresses.get(i).id.equals(address.id)) {
                addresses.set(i, address);
                saveAddressList(context, addresses);
                return;
            }
        }

        // If it's the current address, update separately
        if (getCurrentAddress(context).id.equals(address.id)) {
            address.isCurrentAddress = true;
            saveCurrentAddress(context, address);
        }
    }

    /**
     * Saves the address list to SharedPreferences
     *
     * @param context the application context
     * @param addresses the list of addresses to save
     */
    public static void saveAddressList(Context context, List<Address> addresses) {
        if (context == null || addresses == null) {
            return;
        }

        // The old size is read before the overwrite because the event fires only when the count
        // changes. Replacing an entry in place (3 entries before and after) saves silently.
        int lastSize = getStoredAddressList(context).size();
        String json = new Gson().toJson(addresses);
        SharedPreference.setString(context, "ADDRESS_LIST", json);

        if (lastSize != addresses.size()) {
            EventBus.getDefault().post(new DataEvent(DataChangeType.ADDRESS_LIST_CHANGED));
        }
    }

    /**
     * Removes an address from the stored list
     *
     * @param context the application context
     * @param addressOrId the address object or address ID to remove
     */
    public static void removeAddress(Context context, Object addressOrId) {
        if (context == null || addressOrId == null) {
            return;
        }

        List<Address> addresses = getStoredAddressList(context);
        // Any non-Address value is compared through String.valueOf, so an Integer 5 matches the id
        // "5".
        String id = addressOrId instanceof Address
            ? ((Address) addressOrId).id
            : String.valueOf(addressOrId);

        // Only the first match is removed. The list is saved even when nothing matched, and then
        // the unchanged size means no event.
        for (int i = 0; i < addresses.size(); i++) {
            if (addresses.get(i).id.equals(id)) {
                addresses.remove(i);
                break;
            }
        }

        saveAddressList(context, addresses);
    }

    /**
     * Removes multiple addresses by their IDs
     *
     * @param context the application context
     * @param ids list of address IDs to remove
     */
    public static void removeAddresses(Context context, List<String> ids) {
        if (context == null || ids == null) {
            return;
        }

        List<Address> addresses = getStoredAddressList(context);
        for (int i = 0; i < addresses.size(); i++) {
            if (ids.contains(addresses.get(i).id)) {
                addresses.remove(i);
                // Stepping back keeps the element that shifted into slot i from being skipped when
                // two matching entries are adjacent.
                i--; // Adjust index after removal
            }
        }

        saveAddressList(context, addresses);
    }

    /**
     * Gets an address by its ID
     *
     * @param context the application context
     * @param id the address ID
     * @return the address if found, null otherwise
     */
    public static Address getAddressById(Context context, String id) {
        // The search runs over the full list, so the current-location entry and the ads entry can
        // also be returned.
        List<Address> addresses = getAddressList(context);
        for (int i = 0; i < addresses.size(); i++) {
            if (addresses.get(i).id.equals(id)) {
                return addresses.get(i);
            }
        }
        return null;
    }

    /**
     * Checks if a formatted address already exists in user addresses
     *
     * @param context the application context
     * @param formattedAddress the address string to check
     * @return true if address exists, false otherwise
     */
    public static boolean hasFormattedAddress(Context context, String formattedAddress) {
        // The list still includes the current-location entry, so its label also counts as an
        // existing address.
        List<Address> addresses = getUserAddressList(context);
        for (int i = 0; i < addresses.size(); i++) {
            if (addresses.get(i).formattedAddress.equals(formattedAddress)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gets the complete address list including current location and ads address
     *
     * @param context the application context
     * @return list of addresses
     */
    public static List<Address> getAddressList(Context context) {
        if (context == null) {
            return new ArrayList<>();
        }

        String json = SharedPreference.getString(context, "ADDRESS_LIST", "");
        List<Address> addresses = JsonParser.fromJsonList(json, Address.class);

        if (addresses == null) {
            addresses = new ArrayList<>();
        }

        // The current location goes first when enabled, which is the default. The ads entry is
        // always last. With 2 stored addresses that gives 4 items and addressCount 3.
        if (SharedPreference.getBoolean(context, "CURRENT_LOCATION_ENABLE", true)) {
            addresses.add(0, getCurrentAddress(context));
        }

        addresses.add(getAdsAddress(context));

        WeatherUtils.addressCount = addresses.size() - 1;
        return addresses;
    }

    /**
     * Gets the advertisement address placeholder
     */
    private static Address getAdsAddress(Context context) {
        if (context == null) {
            return null;
        }

        // The ads entry is persisted the first time it is built, so later reads return the same
        // generated id.
        Address data = JsonParser.fromJson(
            SharedPreference.getString(context, "ADVERTISEMENT_PAGE", ""),
            Address.class
        );

        if (data == null) {
            Address address = new Address();
            address.id = WeatherUtils.generateId();
            address.isAds = true;
            address.created = System.currentTimeMillis();
            address.updated = System.currentTimeMillis();
            address.formattedAddress = context.getString(R.string.lbl_add_location);
            // The ads entry takes priority 3 and the default current location takes priority 1.
            address.priority = 3;

            String json = new Gson().toJson(address);
            if (json != null) {
                SharedPreference.setString(context, "ADVERTISEMENT_PAGE", json);
            }
            return address;
        }

        return data;
    }

    /**
     * Gets the stored address list without adding current location or ads address
     */
    public static List<Address> getStoredAddressList(Context context) {
        if (context == null) {
            return new ArrayList<>();
        }

        String json = SharedPreference.getString(context, "ADDRESS_LIST", "");
        List<Address> addresses = JsonParser.fromJsonList(json, Address.class);
        return addresses == null ? new ArrayList<>() : addresses;
    }

    /**
     * Gets the list of user-added addresses (excluding current location and ads)
     */
    public static List<Address> getUserAddressList(Context context) {
        if (context == null) {
            return new ArrayList<>();
        }

        List<Address> addresses = getAddressList(context);
        // This drops the last element, which getAddressList always appends as the ads entry. The
        // remaining size equals the addressCount value getAddressList just set.
        addresses.remove(addresses.size() - 1); // Remove ads address
        WeatherUtils.addressCount = addresses.size();
        return addresses;
    }

    // ==================== CURRENT ADDRESS OPERATIONS ====================

    /**
     * Saves the current location address
     */
    public static void saveCurrentAddress(Context context, Address address) {
        if (context == null || address == null) {
            return;
        }

        // The weather copy is refreshed only when serialization succeeds, but the change event
        // fires either way.
        String json = new Gson().toJson(address);
        if (json != null) {
            SharedPreference.setString(context, "CURRENT_ADDRESS", json);
            updateWeatherCoordinates(context, address);
        }

        EventBus.getDefault().post(new DataEvent(DataChangeType.CURRENT_LOCATION_DATA_CHANGED));
    }

    /**
     * Updates the current location
     *
     * @param context the application context
     * @param formattedAddress the formatted address string
     * @param country the country name
     * @param latitude the latitude
     * @param longitude the longitude
     * @param force whether to update even when coordinates are already set
     */
    public static void updateCurrentLocation(Context context, String formattedAddress,
                                           String country, double latitude,
                                           double longitude, boolean force) {
        // formattedAddress and country must be non-null. A name equal to the stored one is skipped
        // even when force is set. Without force, any non-zero stored coordinate blocks the update:
        // (0, 0) accepts, (10.5, 0) does not.
        if (context == null) {
            return;
        }

        Address currentAddress = getCurrentAddress(context);

        // Skip if the name is empty or unchanged, or if coordinates are already set (unless force flag is set)
        if (formattedAddress.isEmpty() ||
            currentAddress.formattedAddress.equals(formattedAddress) ||
            (!force && (currentAddress.latitude != 0 || currentAddress.longitude != 0))) {
            return;
        }

        currentAddress.formattedAddress = formattedAddress;
        currentAddress.latitude = latitude;
        currentAddress.longitude = longitude;
        currentAddress.updated = System.currentTimeMillis();

        // An empty country keeps the previously stored one.
        if (!country.isEmpty()) {
            currentAddress.country = country;
        }

        saveCurrentAddress(context, currentAddress);
    }

    /**
     * Gets the current location address
     */
    public static Address getCurrentAddress(Context context) {
        if (context == null) {
            return null;
        }

        String json = SharedPreference.getString(context, "CURRENT_ADDRESS", "");
        Address data = JsonParser.fromJson(json, Address.class);

        // The first read creates and persists a default entry with a fresh id. Saving it also
        // fires CURRENT_LOCATION_DATA_CHANGED.
        if (data == null) {
            Address address = new Address();
            address.id = WeatherUtils.generateId();
            address.created = System.currentTimeMillis();
            address.updated = System.currentTimeMillis();
            address.isCurrentAddress = true;
            address.formattedAddress = context.getString(R.string.lbl_current_location);
            address.priority = 1;

            saveCurrentAddress(context, address);

            return address;
        }

        return data;
    }

    // ==================== WEATHER DATA OPERATIONS ====================

    /**
     * Saves weather data for a specific address
     */
    public static void saveWeatherData(Context context, String addressId, WeatherEntity weatherData) {
        if (context == null || weatherData == null) {
            return;
        }

        // All weather records share one JSON object keyed by address id. The whole object is
        // rewritten on each save, and put replaces any earlier record for the same id.
        JSONObject jsonObject = loadWeatherJson(context);
        try {
            // Fields that are already filled are kept. The address_id from an earlier save is not
            // replaced by the id this record is now stored under.
            if (weatherData.id.isEmpty()) {
                weatherData.id = WeatherUtils.generateId();
            }
            if (weatherData.address_id.isEmpty()) {
                weatherData.address_id = addressId;
            }
            // An id missing from the address list (a removed place) leaves the name empty.
            if (weatherData.addressFormatted.isEmpty()) {
                Address address = getAddressById(context, addressId);
                weatherData.addressFormatted = address == null ? "" : address.formattedAddress;
            }

            String docToSave = new Gson().toJson(weatherData);
            jsonObject.put(addressId, new JSONObject(docToSave));
            SharedPreference.setString(context, "WEATHER_DATA", jsonObject.toString());

            DataEvent event = new DataEvent(DataChangeType.WEATHER_DATA_CHANGED);
            event.setAddressId(addressId);
            EventBus.getDefault().post(event);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets weather data for a specific address
     */
    public static WeatherEntity getWeatherData(Context context, String addressId) {
        if (context == null || addressId == null) {
            return null;
        }

        JSONObject jsonObject = loadWeatherJson(context);
        // A missing key returns null, and so does an entry that fails to parse, after its error is
        // printed.
        if (jsonObject.has(addressId)) {
            try {
                return JsonParser.fromJson(
                    String.valueOf(jsonObject.getJSONObject(addressId)),
                    WeatherEntity.class
                );
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Updates weather coordinates when address location changes
     */
    private static void updateWeatherCoordinates(Context context, Address address) {
        if (context == null || address == null) {
            return;
        }

        WeatherEntity weatherData = getWeatherData(context, address.id);
        if (weatherData != null) {
            weatherData.addressFormatted = address.formattedAddress;

            // Coordinates are copied only when both are non-zero. They are compared at two
            // decimals, so 21.0281 against 21.0349 (both 21.03) keeps the updated time, while
            // 21.0281 against 21.0451 resets it to 0.
            if (address.latitude != 0 && address.longitude != 0) {
                DecimalFormat df = new DecimalFormat("#.00");
                if (!df.format(address.latitude).equals(df.format(weatherData.latitude)) ||
                    !df.format(address.longitude).equals(df.format(weatherData.longitude))) {
                    weatherData.updated = 0;
                }
                weatherData.latitude = address.latitude;
                weatherData.longitude = address.longitude;
            }

            // Saving always fires WEATHER_DATA_CHANGED for this address, even when only the name
            // changed.
            saveWeatherData(context, address.id, weatherData);
        }
    }

    /**
     * Loads weather JSON object from SharedPreferences
     */
    private static JSONObject loadWeatherJson(Context context) {
        if (context == null) {
            return new JSONObject();
        }

        // Unparsable stored text yields an empty object. The next saveWeatherData then writes back
        // only its own record, dropping the rest.
        String weatherData = SharedPreference.getString(context, "WEATHER_DATA", "{}");
        try {
            return new JSONObject(weatherData);
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    // ==================== HOURLY WEATHER OPERATIONS ====================

    /**
     * Saves hourly weather data with time and location key
     */
    public static void saveHourlyWeather(Context context, long timestamp, WeatherEntity weatherData) {
        if (context == null || weatherData == null) {
            return;
        }

        try {
            String json = SharedPreference.getString(context, "HOURLY_WEATHER_DATA_BY_TIME", "{}");
            JSONObject rootData = new JSONObject(json);

            // Keys combine time and position, so each distinct timestamp adds an entry. Nothing
            // here removes older keys.
            String locationKey = WeatherUtils.buildLocationKey(
                timestamp, weatherData.latitude, weatherData.longitude
            );
            DebugLog.logd("saveWeatherData: " + locationKey);

            String docToSave = new Gson().toJson(weatherData);
            rootData.put(locationKey, new JSONObject(docToSave));
            SharedPreference.setString(context, "HOURLY_WEATHER_DATA_BY_TIME", rootData.toString());
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    /**
     * Gets hourly weather data by time and location key
     */
    public static WeatherEntity getHourlyWeather(Context context, String timeAndLocationKey) {
        if (context == null) {
            return null;
        }

        // Any failure, including corrupt stored JSON, ends in null rather than an exception.
        try {
            String json = SharedPreference.getString(context, "HOURLY_WEATHER_DATA_BY_TIME", "{}");
            JSONObject rootData = new JSONObject(json);

            if (rootData.has(timeAndLocationKey)) {
                DebugLog.logd("Exist data for: " + timeAndLocationKey);
                return JsonParser.fromJson(
                    String.valueOf(rootData.get(timeAndLocationKey)),
                    WeatherEntity.class
                );
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    // ==================== WALLPAPER OPERATIONS ====================

    /**
     * Updates wallpaper URL for an address
     */
    public static void updateWallpaper(Context context, String addressId, String wallpaperUrl) {
        if (context == null || addressId == null) {
            return;
        }

        // Update address entity
        Address address = getAddressById(context, addressId);
        if (address != null) {
            address.wallpaper_url = wallpaperUrl;
            updateAddress(context, address);
        }

        // Update weather data
        WeatherEntity weatherData = getWeatherData(context, addressId);
        if (weatherData != null) {
            weatherData.wallpaper_url = wallpaperUrl;
            saveWeatherData(context, addressId, weatherData);
        }
    }

    // ==================== APP SETTINGS OPERATIONS ====================

    /**
     * Gets the app settings
     */
    public static AppSettings getAppSettings(Context context) {
        if (context == null) {
            return new AppSettings();
        }

        String json = SharedPreference.getString(context, "APP_SETTINGS", "");

        // An empty stored value counts as first run: the defaults are persisted, which also fires
        // a DATA_CHANGED settings event.
        if (json.isEmpty()) {
            AppSettings settings = new AppSettings();
            saveAppSettings(context, settings);
            return settings;
        }

        return JsonParser.fromJson(json, AppSettings.class);
    }

    /**
     * Saves app settings
     */
    public static void saveAppSettings(Context context, AppSettings settings) {
        if (context == null || settings == null) {
            return;
        }

        String json = new Gson().toJson(settings);
        if (json != null) {
            SharedPreference.setString(context, "APP_SETTINGS", json);
            EventBus.getDefault().post(new SettingsChangedEvent(SettingEventType.DATA_CHANGED));
        }
    }

    /**
     * Sets temperature unit
     */
    public static void setTemperatureUnit(Context context, String temperature) {
        if (context == null || temperature == null) {
            return;
        }

        // Each setter below produces two events, DATA_CHANGED from saveAppSettings and then the
        // specific one.
        AppSettings settings = getAppSettings(context);
        settings.temperature = temperature;
        saveAppSettings(context, settings);
        EventBus.getDefault().post(new SettingsChangedEvent(SettingEventType.TEMPERATURE_UNIT_CHANGED));
    }

    /**
     * Sets wind speed unit
     */
    public static void setWindSpeedUnit(Context context, String windSpeed) {
        if (context == null || windSpeed == null) {
            return;
        }

        AppSettings settings = getAppSettings(context);
        settings.windSpeed = windSpeed;
        saveAppSettings(context, settings);
        EventBus.getDefault().post(new SettingsChangedEvent(SettingEventType.WIND_SPEED_UNIT_CHANGED));
    }

    /**
     * Sets time format
     */
    public static void setTimeFormat(Context context, String timeFormat) {
        if (context == null || timeFormat == null) {
            return;
        }

        AppSettings settings = getAppSettings(context);
        settings.timeFormat = timeFormat;
        saveAppSettings(context, settings);
        EventBus.getDefault().post(new SettingsChangedEvent(SettingEventType.TIME_FORMAT_CHANGED));
    }

    /**
     * Enables or disables the lock screen
     */
    public static void setLockScreenEnabled(Context context, boolean enabled) {
        if (context == null) {
            return;
        }

        AppSettings settings = getAppSettings(context);
        settings.isLockScreen = enabled;
        saveAppSettings(context, settings);
        EventBus.getDefault().post(new SettingsChangedEvent(SettingEventType.LOCK_SCREEN_ENABLE));
    }

    /**
     * Enables or disables GPS usage
     */
    public static void setUsingGps(Context context, boolean enabled) {
        if (context == null) {
            return;
        }

        AppSettings settings = getAppSettings(context);
        settings.isUsingGPS = enabled;
        saveAppSettings(context, settings);
        EventBus.getDefault().post(new SettingsChangedEvent(SettingEventType.USING_GPS_ENABLE));
    }

    /**
     * Enables or disables ongoing notification
     */
    public static void setOngoingNotification(Context context, boolean enabled) {
        if (context == null) {
            return;
        }

        AppSettings settings = getAppSettings(context);
        settings.isOngoingNotification = enabled;
        saveAppSettings(context, settings);
        EventBus.getDefault().post(new SettingsChangedEvent(SettingEventType.ONGOING_NOTIFICATION_ENABLE));
    }

    /**
     * Enables or disables daily notification
     */
    public static void setDailyNotification(Context context, boolean enabled) {
        if (context == null) {
            return;
        }

        AppSettings settings = getAppSettings(context);
        settings.isDailyNotification = enabled;
        saveAppSettings(context, settings);
        EventBus.getDefault().post(new SettingsChangedEvent(SettingEventType.DAILY_NOTIFICATION_ENABLE));
    }

    /**
     * Enables or disables live wallpaper
     */
    public static void setLiveWallpaper(Context context, boolean enabled) {
        if (context == null) {
            return;
        }

        AppSettings settings = getAppSettings(context);
        settings.isLiveWallpaper = enabled;
        saveAppSettings(context, settings);
        EventBus.getDefault().post(new SettingsChangedEvent(SettingEventType.LIVE_WALLPAPER_ENABLE));
    }

    // ==================== SEARCH OPERATIONS ====================

    /**
     * Saves search results
     */
    public static void saveSearchResults(Context context, SearchAddress searchAddress) {
        try {
            if (context == null || searchAddress == null || searchAddress.results == null) {
                return;
            }

            JSONObject searchedJson = new JSONObject(
                SharedPreference.getString(context, "ADDRESS_SEARCHED", "{}")
            );
            JSONObject mapNameSearchJson = new JSONObject(
                SharedPreference.getString(context, "ADDRESS_NAME_SEARCH", "{}")
            );
            JSONObject mapKeySearchJson = new JSONObject(
                SharedPreference.getString(context, "ADDRESS_KEY_SEARCH", "{}")
            );

            // Three maps are kept. The lat/lng key maps to the full result, the plain address name
            // maps to lat/lng, and the plain query maps to lat/lng. Every result of one query
            // writes the same query key, so for results A then B the query maps only to B.
            for (int i = 0; i < searchAddress.results.size(); i++) {
                String strAddress = new Gson().toJson(searchAddress.results.get(i));
                StringBuilder keyLatLng = new StringBuilder();
                keyLatLng.append(searchAddress.results.get(i).latitude)
                         .append("ll")
                         .append(searchAddress.results.get(i).longitude);

                // Results at the same coordinates overwrite each other's stored entry.
                searchedJson.put(keyLatLng.toString().trim(), new JSONObject(strAddress));
                mapNameSearchJson.put(
                    WeatherUtils.removeDiacritics(searchAddress.results.get(i).address_name),
                    keyLatLng.toString().trim()
                );
                mapKeySearchJson.put(
                    WeatherUtils.removeDiacritics(searchAddress.key),
                    keyLatLng.toString().trim()
                );
            }

            DebugLog.logd("rootData: " + searchedJson);
            DebugLog.logd("mapAddressName: " + mapNameSearchJson);
            DebugLog.logd("mapKeySearch: " + mapKeySearchJson);

            SharedPreference.setString(context, "ADDRESS_SEARCHED", searchedJson.toString());
            SharedPreference.setString(context, "ADDRESS_NAME_SEARCH", mapNameSearchJson.toString());
            SharedPreference.setString(context, "ADDRESS_KEY_SEARCH", mapKeySearchJson.toString());
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    /**
     * Gets searched addresses as JSON
     */
    public static JSONObject getSearchedJson(Context context) {
        if (context == null) {
            return new JSONObject();
        }

        try {
            String json = SharedPreference.getString(context, "ADDRESS_SEARCHED", "{}");
            return new JSONObject(json);
        } catch (Exception ignored) {
        }
        return new JSONObject();
    }

    /**
     * Saves local cities data
     */
    public static void saveLocalCities(Context context, List<LocalCity> localCities) {
        if (context == null || localCities == null) {
            return;
        }

        String json = new Gson().toJson(localCities);
        SharedPreference.setString(context, "LOCAL_CITIES_DATA", json);
    }


    /**
     * The whole list is stored as one JSON array, replacing any earlier one. It is read back by
     * getFamousCities.
     */
    public static void saveFamousCities(Context context, List<FamousCity> famousCities) {
        if (context == null || famousCities == null) {
            return;
        }

        String json = new Gson().toJson(famousCities);
        SharedPreference.setString(context, "FAMOUS_CITIES_DATA", json);
        DebugLog.logd("cities: " + famousCities.size());
    }

    /**
     * Gets local cities
     */
    public static List<LocalCity> getLocalCities(Context context) {
        if (context != null) {
            String json = SharedPreference.getString(context, "LOCAL_CITIES_DATA", "");

            // Nothing stored gives an empty list; otherwise the parser result is returned as is.
            if (!json.isEmpty()) {
                return JsonParser.fromJsonList(json, LocalCity.class);
            }
        }
        return new ArrayList<>();
    }

    /**
     * Gets famous cities
     */
    public static List<FamousCity> getFamousCities(Context context) {
        if (context != null) {
            String json = SharedPreference.getString(context, "FAMOUS_CITIES_DATA", "");

            if (!json.isEmpty()) {
                return JsonParser.fromJsonList(json, FamousCity.class);
            }
        }
        return new ArrayList<>();
    }

    /**
     * Searches for address components with callback.
     * Runs on a background thread and delivers results on the main thread.
     *
     * @param context        the application context
     * @param searchQuery    the search query string
     * @param searchCallback the callback to receive results
     */
    public static void searchAddressComponents(Context context, String searchQuery, AddressSearchCallback searchCallback) {
        // The subscription is not kept, so a search cannot be cancelled. The query is passed back
        // with the results so callers can discard answers to older queries. Errors arrive as an
        // empty list.
        Observable<List<AddressComponent>> searchObservable = createSearchObservable(context, searchQuery);

        searchObservable
            .subscribeOn(Schedulers.io())           // Chạy logic search trên IO thread
            .observeOn(AndroidSchedulers.mainThread())  // Nhận kết quả trên main thread
            .subscribe(
                new Consumer<List<AddressComponent>>() {
                    @Override
                    public void accept(List<AddressComponent> results) {
                        if (searchCallback != null) {
                            searchCallback.onResult(searchQuery, results);
                        }
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (searchCallback != null) {
                            searchCallback.onResult(searchQuery, new ArrayList<AddressComponent>());
                        }
                    }
                }
            );
    }

    /**
     * Creates an Observable for address search
     */
    private static Observable<List<AddressComponent>> createSearchObservable(final Context context, final String searchQuery) {
        return Observable.create(new ObservableOnSubscribe<List<AddressComponent>>() {
            @Override
            public void subscribe(ObservableEmitter<List<AddressComponent>> emitter) throws Exception {
                // Results come in order: saved searches, then famous cities, then local cities.
                // Nothing removes a place found by more than one source.
                List<AddressComponent> results = new ArrayList<>();

                collectSavedSearchResults(context, searchQuery, results);
                List<FamousCity> famousCities = getFamousCities(context);
                List<LocalCity> localCities = getLocalCities(context);

                // Add famous cities
                for (int i = 0; i < famousCities.size(); i++) {
                    // Only the query has diacritics removed here. The stored search_name is
                    // matched as it stands.
                    if (matchesSearch(famousCities.get(i).search_name,
                        WeatherUtils.removeDiacritics(searchQuery))) {
                        AddressComponent component = new AddressComponent();
                        component.formatted_address = famousCities.get(i).address_name;
                        component.insertComponents(famousCities.get(i).country_name);
                        component.insertLocation(
                            famousCities.get(i).latitude,
                            famousCities.get(i).longitude
                        );
                        results.add(component);
                    }
                }

                // Add local cities
                for (int i = 0; i < localCities.size(); i++) {
                    if (matchesSearch(localCities.get(i).search_name,
                        WeatherUtils.removeDiacritics(searchQuery))) {
                        AddressComponent component = new AddressComponent();
                        component.formatted_address = localCities.get(i).address_name;
                        component.insertComponents(localCities.get(i).country_name);
                        component.insertLocation(
                            localCities.get(i).latitude,
                            localCities.get(i).longitude
                        );
                        results.add(component);
                    }
                }

                emitter.onNext(results);
                emitter.onComplete();
            }
        });
    }

    /**
     * Collects saved search results from SharedPreferences
     *
     * @param context      the application context
     * @param searchQuery  the search query
     * @param results      list to add results to
     */
    private static void collectSavedSearchResults(Context context, String searchQuery,
                                                 List<AddressComponent> results) {
        try {
            JSONObject searchedJson = getSearchedJson(context);
            // The set merges lat/lng keys matched through both the name map and the query map, so
            // each saved place appears once. Its iteration order is not defined, so these results
            // come in no fixed order.
            HashSet<String> hashSet = new HashSet<>();

            String nameSearchStr = SharedPreference.getString(context, "ADDRESS_NAME_SEARCH", "{}");
            String keySearchStr = SharedPreference.getString(context, "ADDRESS_KEY_SEARCH", "{}");

            JSONObject mapNameSearchJson = new JSONObject(nameSearchStr);
            JSONObject mapKeySearchJson = new JSONObject(keySearchStr);

            // Match against saved address names
            for (Iterator<String> iterator = mapNameSearchJson.keys(); iterator.hasNext(); ) {
                String key = iterator.next();
                if (matchesSearch(key, WeatherUtils.removeDiacritics(searchQuery))) {
                    hashSet.add(mapNameSearchJson.getString(key));
                }
            }

            // Match against saved search keys
            for (Iterator<String> iterator = mapKeySearchJson.keys(); iterator.hasNext(); ) {
                String key = iterator.next();
                if (matchesSearch(key, WeatherUtils.removeDiacritics(searchQuery))) {
                    hashSet.add(mapKeySearchJson.getString(key));
                }
            }

            DebugLog.loge("hashSet: " + hashSet);

            for (String id : hashSet) {
                // One bad stored entry is skipped without losing the others. A failure in the
                // outer block keeps whatever was added before it.
                try {
                    SearchAddressEntity result = JsonParser.fromJson(
                        String.valueOf(searchedJson.getJSONObject(id)),
                        SearchAddressEntity.class
                    );
                    AddressComponent component = new AddressComponent();
                    component.formatted_address = result.address_name;
                    component.insertLocation(result.latitude, result.longitude);
                    component.insertComponents(result.country_name);
                    results.add(component);
                } catch (JSONException e) {
                    DebugLog.loge(e);
                }
            }
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    /**
     * Checks whether the query occurs in the search key at the start of a word, ignoring case
     */
    private static boolean matchesSearch(String searchKey, String query) {
        // The leading space limits matches to word starts: " ho chi minh" contains " chi" but not
        // " hi". Only the query is trimmed. An empty query becomes " ", which every key matches.
        return (" " + searchKey.toLowerCase()).contains(" " + query.toLowerCase().trim());
    }
}
