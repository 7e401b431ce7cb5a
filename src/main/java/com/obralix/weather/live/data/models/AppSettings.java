/*
 * Holds the user's units, time format and feature toggles as Gson-stored instance fields, and the
 * rest of the app's persisted state through static helpers over SharedPreference keys. The morning
 * and afternoon notification times share one JSON object under DAILY_NOTIFICATION_SETTINGS. Every
 * reader and writer of that object writes the 8:00 and 18:00 defaults the first time it finds the
 * key empty. The two notification location lists are JSON arrays of address ids under their own
 * keys, which the remove helpers filter by id. Failures inside the JSON helpers are logged through
 * DebugLog rather than thrown.
 */
package com.obralix.weather.live.data.models;

import android.content.Context;

import com.obralix.weather.live.data.events.DataEvent;
import com.obralix.weather.live.data.events.DataChangeType;
import com.utility.DebugLog;
import com.utility.SharedPreference;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's settings, stored with Gson; the defaults stand for keys absent from the stored text.
 * The static members keep further settings, each under its own SharedPreferences key; Gson
 * leaves static members out, so they are not part of the stored text.
 */
public class AppSettings {
    /** "C" or "F". */
    public String temperature = "C";
    /** "Kmh" or "Mph". */
    public String windSpeed = "Kmh";
    /** "12h" or "24h". */
    public String timeFormat = "24h";
    /**
     * All five toggles start false, so a new settings object has every feature off until the user
     * turns one on.
     */
    public boolean isLockScreen;
    public boolean isUsingGPS;
    public boolean isOngoingNotification;
    public boolean isDailyNotification;
    public boolean isLiveWallpaper;

    public static void setScreenHeight(Context context, int screenHeight) {
        SharedPreference.setInt(context, "SCREEN_HEIGHT", screenHeight);
    }

    //region First Settings
    public static boolean isFirstTimeUseApp(Context context) {
        // The default of true makes a fresh install report its first use until
        // setFirstTimeUseApp(context, false) is called.
        return SharedPreference.getBoolean(context, "FIRST_TIME_USE_APP", true);
    }

    public static boolean isShowDialogConfirmLocationCorrect(Context context) {
        // Defaults to true, so the confirm-location dialog shows until
        // setShowDialogConfirmLocationCorrect turns it off.
        return SharedPreference.getBoolean(context, "SHOW_DIALOG_CONFIRM_LOCATION_CORRECT", true);
    }

    public static void setShowDialogConfirmLocationCorrect(Context context, boolean isShow) {
        SharedPreference.setBoolean(context, "SHOW_DIALOG_CONFIRM_LOCATION_CORRECT", isShow);
    }

    public static void setFirstTimeUseApp(Context context, boolean value) {
        SharedPreference.setBoolean(context, "FIRST_TIME_USE_APP", value);
    }

    public static void setFirstSettings(Context context, boolean value) {
        SharedPreference.setBoolean(context, "FIRST_SETTINGS", value);
    }
    //endregion


    //region Api Key
    public static void setApiKey(Context context, String apiKey) {
        SharedPreference.setString(context, "API_KEY", apiKey);
    }

    public static String getApiKey(Context context) {
        return SharedPreference.getString(context, "API_KEY", "");
    }
    //endregion

    //region unlock type
    public static void setUnlockType(Context context, String unlockType) {
        SharedPreference.setString(context, "UNLOCK_TYPE", unlockType);
    }

    public static String getUnlockType(Context context) {
        // With no stored choice, the unlock type is slideRight.
        return SharedPreference.getString(context, "UNLOCK_TYPE", "slideRight");
    }
    //endregion

    //region Radar & SharedPreferences

    public static String getRadarType(Context context) {
        // With no stored choice, the radar shows TEMPERATURE.
        return SharedPreference.getString(context, "RADAR_TYPE", "TEMPERATURE");
    }

    public static void setRadarType(Context context, String radarType) {
        SharedPreference.setString(context, "RADAR_TYPE", radarType);
    }

    public static void saveCurrentLatLng(Context context, double lat, double lng) {
        try {
            // The position is stored as one JSON string with the save time, for example
            // {"updated":1700000000000,"lat":21.03,"lng":105.85}; getCurrentLatLng reads back only
            // lat and lng.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("updated", System.currentTimeMillis());
            jsonObject.put("lat", lat);
            jsonObject.put("lng", lng);
            SharedPreference.setString(context, "CURRENT_LAT_LNG", jsonObject.toString());
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    public static double[] getCurrentLatLng(Context context) {
        try {
            // The "{}" default parses to an empty object without lat, so a never-saved position
            // returns null, as does unreadable text; callers must handle null.
            String json = SharedPreference.getString(context, "CURRENT_LAT_LNG", "{}");
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("lat") && jsonObject.has("lng")) {
                return new double[]{jsonObject.getDouble("lat"), jsonObject.getDouble("lng")};
            }
        } catch (Exception e) {
            DebugLog.loge(e);
        }
        return null;
    }
    //endregion

    //region Daily notification settings (Morning & Afternoon)
    public static DailyNotification getMorningNotification(Context context) {
        // A null context gives null here instead of a notification object.
        if (context == null) {
            return null;
        }
        DailyNotification dailyNotification = new DailyNotification();
        try {
            final String keyNotificationSettings = "DAILY_NOTIFICATION_SETTINGS";
            String json = SharedPreference.getString(context, keyNotificationSettings, "");
            // The first read writes the defaults and then reads them back, so the JSON below
            // always has both the morning and afternoon entries.
            if (json.isEmpty()) {
                initDefaultNotificationSettings(context);
                json = SharedPreference.getString(context, keyNotificationSettings, "");
            }
            JSONObject jsonObject = new JSONObject(json);
            JSONObject morningJsonObject = jsonObject.getJSONObject("morning");
            dailyNotification.hours = morningJsonObject.getInt("hours");
            dailyNotification.minutes = morningJsonObject.getInt("minutes");
            // With the defaults in place, a first call returns hours 8 and minutes 0.
            return dailyNotification;
        } catch (Exception e) {
            DebugLog.loge(e);
        }
        // If parsing fails, the object comes back as constructed, with no stored time in it.
        return dailyNotification;
    }

    public static DailyNotification getAfternoonNotification(Context context) {
        DailyNotification dailyNotification = new DailyNotification();
        try {
            final String keyNotificationSettings = "DAILY_NOTIFICATION_SETTINGS";
            String json = SharedPreference.getString(context, keyNotificationSettings, "");
            if (json.isEmpty()) {
                initDefaultNotificationSettings(context);
                json = SharedPreference.getString(context, keyNotificationSettings, "");
            }
            JSONObject jsonObject = new JSONObject(json);
            // With the defaults in place, a first call returns hours 18 and minutes 0.
            JSONObject afternoonJsonObject = jsonObject.getJSONObject("afternoon");
            dailyNotification.hours = afternoonJsonObject.getInt("hours");
            dailyNotification.minutes = afternoonJsonObject.getInt("minutes");
            return dailyNotification;
        } catch (Exception e) {
            DebugLog.loge(e);
        }
        return dailyNotification;
    }

    public static void setMorningNotificationTime(Context context, int hours, int minutes) {
        try {
            final String keyNotificationSettings = "DAILY_NOTIFICATION_SETTINGS";
            String json = SharedPreference.getString(context, keyNotificationSettings, "");
            if (json.isEmpty()) {
                initDefaultNotificationSettings(context);
                json = SharedPreference.getString(context, keyNotificationSettings, "");
            }
            // Read, change, write back: the whole JSON object is rewritten, so the afternoon entry
            // saved earlier is kept. For example, setting 7:30 gives
            // {"morning":{"hours":7,"minutes":30},"afternoon":{"hours":18,"minutes":0}}.
            JSONObject jsonObjectNotificationSettings = new JSONObject(json);
            JSONObject jsonObjectMorning = jsonObjectNotificationSettings.getJSONObject("morning");
            jsonObjectMorning.put("hours", hours);
            jsonObjectMorning.put("minutes", minutes);

            jsonObjectNotificationSettings.put("morning", jsonObjectMorning);
            SharedPreference.setString(context, keyNotificationSettings, jsonObjectNotificationSettings.toString());
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    public static void setAfternoonNotificationTime(Context context, int hours, int minutes) {
        try {
            final String keyNotificationSettings = "DAILY_NOTIFICATION_SETTINGS";
            String json = SharedPreference.getString(context, keyNotificationSettings, "");
            if (json.isEmpty()) {
                initDefaultNotificationSettings(context);
                json = SharedPreference.getString(context, keyNotificationSettings, "");
            }
            // The same read, change and write as for the morning, so the morning entry is kept
            // untouched.
            JSONObject jsonObjectNotificationSettings = new JSONObject(json);
            JSONObject jsonObjectAfternoon = jsonObjectNotificationSettings.getJSONObject("afternoon");
            jsonObjectAfternoon.put("hours", hours);
            jsonObjectAfternoon.put("minutes", minutes);

            jsonObjectNotificationSettings.put("afternoon", jsonObjectAfternoon);
            SharedPreference.setString(context, keyNotificationSettings, jsonObjectNotificationSettings.toString());
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    /**
     * Overwrites the whole key, which is why callers run it only when the stored text is empty;
     * running it otherwise would reset both times.
     */
    private static void initDefaultNotificationSettings(Context context) {
        try {
            final String keyNotificationSettings = "DAILY_NOTIFICATION_SETTINGS";
            JSONObject jsonObjectNotificationSettings = new JSONObject();
            JSONObject jsonObjectMorning = new JSONObject();
            JSONObject jsonObjectAfternoon = new JSONObject();
            // The defaults are 08:00 for the morning and 18:00 for the afternoon notification.
            jsonObjectMorning.put("hours", 8);
            jsonObjectMorning.put("minutes", 0);
            jsonObjectAfternoon.put("hours", 18);
            jsonObjectAfternoon.put("minutes", 0);

            jsonObjectNotificationSettings.put("morning", jsonObjectMorning);
            jsonObjectNotificationSettings.put("afternoon", jsonObjectAfternoon);
            SharedPreference.setString(context, keyNotificationSettings, jsonObjectNotificationSettings.toString());
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    public static ArrayList<String> getMorningNotificationLocations(Context context) {
        ArrayList<String> addressIds = new ArrayList<>();
        try {
            final String keyMorningLocations = "MORNING_NOTIFICATION_LOCATIONS";
            // The "[]" default makes an unset list come back empty rather than null; the ids keep
            // their stored order.
            String json = SharedPreference.getString(context, keyMorningLocations, "[]");
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                addressIds.add(jsonArray.getString(i));
            }
        } catch (Exception e) {
            DebugLog.loge(e);
        }
        return addressIds;
    }

    public static ArrayList<String> getAfternoonNotificationLocations(Context context) {
        ArrayList<String> addressIds = new ArrayList<>();
        try {
            // The afternoon key ends in a space. Its getter, setter and both remove helpers all
            // spell it the same way, so a change to the key must be made in all four places or the
            // list will look empty.
            final String keyAfternoonLocations = "AFTERNOON_NOTIFICATION_LOCATIONS ";
            String json = SharedPreference.getString(context, keyAfternoonLocations, "[]");
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                addressIds.add(jsonArray.getString(i));
            }
        } catch (Exception e) {
            DebugLog.loge(e);
        }
        return addressIds;
    }

    public static void setMorningNotificationLocations(Context context, ArrayList<String> addressIds) {
        try {
            final String keyMorningLocations = "MORNING_NOTIFICATION_LOCATIONS";
            // Replaces the stored list wholesale, in the given order and with any duplicates kept;
            // an empty list stores "[]".
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < addressIds.size(); i++) {
                jsonArray.put(addressIds.get(i));
            }
            SharedPreference.setString(context, keyMorningLocations, jsonArray.toString());
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    public static void setAfternoonNotificationLocations(Context context, ArrayList<String> addressIds) {
        try {
            final String keyAfternoonLocations = "AFTERNOON_NOTIFICATION_LOCATIONS ";
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < addressIds.size(); i++) {
                jsonArray.put(addressIds.get(i));
            }
            SharedPreference.setString(context, keyAfternoonLocations, jsonArray.toString());
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    /**
     * Each address id is dropped from both the morning and the afternoon list, so a removed
     * address gets no notification at either time.
     */
    public static void removeNotificationLocation(Context context, String addressId) {
        removeLocationFromKey(context, addressId, "MORNING_NOTIFICATION_LOCATIONS");
        removeLocationFromKey(context, addressId, "AFTERNOON_NOTIFICATION_LOCATIONS ");
    }

    public static void removeNotificationLocations(Context context, List<String> addressIds) {
        removeLocationsFromKey(context, addressIds, "MORNING_NOTIFICATION_LOCATIONS");
        removeLocationsFromKey(context, addressIds, "AFTERNOON_NOTIFICATION_LOCATIONS ");
    }

    private static void removeLocationFromKey(Context context, String addressId, String keyLocation) {
        try {
            String json = SharedPreference.getString(context, keyLocation, "[]");
            JSONArray jsonArray = new JSONArray(json);
            // A new array is built from the entries that do not match, so every copy of the id
            // goes. For example, ["a","b","a"] without "a" becomes ["b"], and an absent id leaves
            // the list as it was.
            JSONArray jsonArrayNew = new JSONArray();
            for (int i = 0; i < jsonArray.length(); i++) {
                if (!jsonArray.getString(i).equals(addressId)) {
                    jsonArrayNew.put(jsonArray.getString(i));
                }
            }
            SharedPreference.setString(context, keyLocation, jsonArrayNew.toString());
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    private static void removeLocationsFromKey(Context context, List<String> addressIds, String keyLocation) {
        try {
            String json = SharedPreference.getString(context, keyLocation, "[]");
            JSONArray jsonArray = new JSONArray(json);
            JSONArray jsonArrayNew = new JSONArray();
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each stored id is checked against the whole given list. For example,
                // ["a","b","c"] with ids ["a","c"] leaves ["b"].
                if (!addressIds.contains(jsonArray.getString(i))) {
                    jsonArrayNew.put(jsonArray.getString(i));
                }
            }
            SharedPreference.setString(context, keyLocation, jsonArrayNew.toString());
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }
    //endregion

    //region Detect Current Location
    public static boolean isCurrentLocationEnabled(Context context) {
        // A null context reports true, the same as the stored default, so location detection
        // counts as on when no context is at hand.
        if (context == null) {
            return true;
        }
        return SharedPreference.getBoolean(context, "CURRENT_LOCATION_ENABLE", true);
    }

    public static void setCurrentLocationEnabled(Context context, boolean enabled) {
        if (context == null) {
            // With a null context nothing is stored and no event is posted.
            return;
        }
        SharedPreference.setBoolean(context, "CURRENT_LOCATION_ENABLE", enabled);
        // Two events go out in this order: first the address list change, then the toggle itself,
        // so subscribers to either kind hear of the switch.
        EventBus.getDefault().post(new DataEvent(DataChangeType.ADDRESS_LIST_CHANGED));
        EventBus.getDefault().post(new DataEvent(DataChangeType.CURRENT_LOCATION_ENABLE));
    }
    //endregion

}
