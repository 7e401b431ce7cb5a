/*
 * Draws the weather home-screen widget and reacts to taps on it. updateWidget resolves the
 * widget's address through WidgetAddressManager, copies the app settings into fields, and fills
 * RemoteViews from the stored weather data; it shows an empty layout when no address exists.
 * Button taps come back as broadcasts to this same class carrying an action extra, and onReceive
 * turns them into address changes or a refresh. Refresh and wallpaper work is handed to
 * WidgetService through startService. Refresh flags, cached wallpapers and saved positions are
 * kept in WidgetStorage statics and shared preferences rather than in this object.
 */
package com.obralix.weather.live.ui.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.oortcloud.weather.forecast.live.R;
import com.obralix.weather.live.ads.TimeFormatter;
import com.obralix.weather.live.helpers.WeatherBackgrounds;
import com.obralix.weather.live.helpers.WeatherUtils;
import com.obralix.weather.live.data.models.Address;
import com.obralix.weather.live.data.models.AppSettings;
import com.obralix.weather.live.data.models.weather.WeatherEntity;
import com.obralix.weather.live.services.WidgetService;
import com.obralix.weather.live.ui.firstmenu.FirstMenuSettingActivity;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class WidgetProvider extends AppWidgetProvider {
    /**
     * Created lazily in both updateWidget and onReceive, since either may run first on this
     * instance.
     */
    private WidgetAddressManager addressManager;

    /**
     * Defaults used until updateWidget copies the current AppSettings in. createEmptyViews reads
     * timeFormat, so it relies on that copy having happened first.
     */
    private String temperatureUnit = "C";
    private String timeFormat = "24h";
    private String windSpeedUnit = "Kmh";
    private boolean liveWallpaper = false;

    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId){
        if(addressManager == null){
            addressManager = new WidgetAddressManager();
        }
        RemoteViews views;
        // The stored position may be -1 when no entry is saved yet. selectAddress clamps it and
        // rewrites the mapping, so each draw also corrects a stale position.
        int pos = WidgetStorage.getWidgetAddressPosition(context, appWidgetId);
        Address address = addressManager.selectAddress(context, pos, appWidgetId);
        AppSettings appSettings = addressManager.getAppSettings(context);
        temperatureUnit = appSettings.temperature;
        timeFormat = appSettings.timeFormat;
        windSpeedUnit = appSettings.windSpeed;
        liveWallpaper = appSettings.isLiveWallpaper;

        // The full layout is built first and replaced by the empty layout when no address is
        // available.
        views = new RemoteViews(context.getPackageName(), R.layout.view_widget);
        if(address == null){
            views = createEmptyViews(context, appWidgetId);
        }else{
            WeatherEntity entity = addressManager.getWeatherEntity(context, address.id);
            // Device-local date and time are a fallback; when weather data exists they are
            // replaced by values in the address's own time zone.
            String date = new SimpleDateFormat("EEE, dd MMMM").format(Calendar.getInstance().getTime()); // example: Mon, 01 April
            String time = UtilsLib.getDateTime(System.currentTimeMillis(), "HH:mm");
            if(timeFormat.equals("12h")){
                time = UtilsLib.getDateTime(System.currentTimeMillis(), "hh:mm a");
            }
            views.setTextViewText(R.id.tv_address_widget, address.formattedAddress);
            // Default background, kept until weather data supplies one for the current icon.
            views.setImageViewResource(R.id.iv_default_background_widget, WeatherUtils.backgroundRes);
            if(entity != null){
                String addressTimeZone = entity.timezone;
                int offset = 0;
                try{
                    // entity.offset is an hour offset stored as text. For example, "5.5" gives 5.5
                    // × 3,600,000 = 19,800,000 ms. If parsing fails, the offset stays 0 and the
                    // error is only logged.
                    offset = (int) (Float.parseFloat(entity.offset) * 60 * 60 * 1000);
                }catch(Exception e){
                    DebugLog.loge(e);
                }
                time = TimeFormatter.formatCurrentTime(offset, "HH:mm");
                if(timeFormat.equals("12h")){
                    time = TimeFormatter.formatCurrentTime(offset, "hh:mm a");
                }
                // The date comes from the first daily entry. Its time is in seconds, so it is
                // multiplied by 1000 and then formatted in the address time zone.
                date = WeatherUtils.formatDateWithPattern(entity.daily.data.get(0).time * 1000L, addressTimeZone, "EEE, dd MMMM");

                views.setTextViewText(R.id.tv_address_widget, entity.addressFormatted);
                views.setTextViewText(R.id.tv_summary_widget, WeatherUtils.translateSummary(entity.currently.summary, context));
                views.setImageViewResource(R.id.iv_weather_status_widget, WeatherUtils.getWeatherIcon(entity.currently.icon, false));
                views.setImageViewResource(R.id.iv_default_background_widget, WeatherBackgrounds.getBackgroundForIcon(entity.currently.icon));
                // The stored temperature is labelled Fahrenheit in the else branch. For Celsius it
                // is rounded before and after conversion, so 50.4 is first rounded to 50.
                if(temperatureUnit.equals("C")){
                    views.setTextViewText(R.id.tv_temperature_widget, "" + Math.round(
                            WeatherUtils.fahrenheitToCelsius(Math.round(entity.currently.temperature))));
                    views.setTextViewText(R.id.tv_temperature_type, "O C");
                }else{
                    views.setTextViewText(R.id.tv_temperature_widget, "" + Math.round(
                            entity.currently.temperature));
                    views.setTextViewText(R.id.tv_temperature_type, "O F");
                }
                // With live wallpaper on, a known URL starts an asynchronous load that caches the
                // bitmap under widgetId + url and redraws later. An empty URL asks WidgetService
                // to fetch one instead. The bitmap set below is whatever the cache holds right
                // now, so the first draw after a new URL shows no wallpaper until the load
                // finishes.
                if(liveWallpaper){// Load bitmap for widget
                    if(!entity.wallpaper_url.isEmpty()){
                        WidgetStorage.loadWallpaper(context, appWidgetId, entity.wallpaper_url);
                    }else{
                        requestWallpaper(context, address.id);
                    }
                    views.setImageViewBitmap(R.id.iv_background_widget,
                            WidgetStorage.getCachedBitmap(appWidgetId + entity.wallpaper_url));
                }else{
                    views.setImageViewBitmap(R.id.iv_background_widget,
                            null);
                }
                // 30 * 60 * 1000 = 1,800,000 ms. entity.updated is compared directly with
                // currentTimeMillis, so it must be in milliseconds.
                if(System.currentTimeMillis() - entity.updated >= 30 * 60 * 1000){
                    // Data older than 30 minutes: ask WidgetService to refresh it
                    requestRefresh(context, address.id);
                }
            }else{
                // No data yet: ask WidgetService to load it
                if(!WidgetStorage.pendingAddressIds.contains(address.id)){
                    // The pending-id check above skips marking and requesting again for an address
                    // already listed as pending. Marking the widget makes the spinner show on this
                    // same draw.
                    WidgetStorage.setRefreshing(appWidgetId, address.id);
                    requestRefresh(context, address.id);
                }
                // Placeholders fill the layout until data for this address arrives.
                views.setTextViewText(R.id.tv_address_widget, "--");
                views.setTextViewText(R.id.tv_summary_widget, "--");
                views.setImageViewResource(R.id.iv_weather_status_widget,
                        WeatherUtils.getWeatherIcon("", false));
                views.setImageViewResource(R.id.iv_default_background_widget, WeatherBackgrounds.getBackgroundForIcon(""));
                views.setTextViewText(R.id.tv_temperature_widget, "");
                views.setTextViewText(R.id.tv_temperature_type, "");
            }
            views.setTextViewText(R.id.tv_date_time, time);
            views.setTextViewText(R.id.tv_day_widget, date);

            // Each button gets its own Intent action string, built in createActionIntent. This
            // keeps the three PendingIntents of one widget, and those of other widgets, from
            // replacing each other under FLAG_UPDATE_CURRENT, since extras do not distinguish
            // PendingIntents.
            PendingIntent pendingIntentNext = createActionIntent(context, appWidgetId,
                    "WIDGET_NEXT");
            PendingIntent pendingIntentPrevious = createActionIntent(context, appWidgetId,
                    "WIDGET_PREVIOUS");
            PendingIntent pendingIntentRefresh = createActionIntent(context, appWidgetId,
                    "WIDGET_REFRESH");

            views.setOnClickPendingIntent(R.id.iv_next_widget, pendingIntentNext);
            views.setOnClickPendingIntent(R.id.iv_previous_widget, pendingIntentPrevious);
            views.setOnClickPendingIntent(R.id.iv_refresh_widget, pendingIntentRefresh);

            // addressCount is read from WeatherUtils, not from the list selectAddress used. With
            // exactly one address the arrows are hidden.
            if(WeatherUtils.addressCount == 1){
                views.setViewVisibility(R.id.iv_next_widget, View.GONE);
                views.setViewVisibility(R.id.iv_previous_widget, View.GONE);
            }else{
                views.setViewVisibility(R.id.iv_next_widget, View.VISIBLE);
                views.setViewVisibility(R.id.iv_previous_widget, View.VISIBLE);
            }

            DebugLog.loge("isWidgetRefreshing: " + WidgetStorage.isRefreshing(appWidgetId));
            // The spinner shows while a non-empty address id is recorded for this widget;
            // WidgetStorage.stopRefreshing blanks it.
            if(WidgetStorage.isRefreshing(appWidgetId)){
                views.setViewVisibility(R.id.iv_refresh_widget, View.GONE);
                views.setViewVisibility(R.id.iv_refresh_widget_animation, View.VISIBLE);
            }else{
                views.setViewVisibility(R.id.iv_refresh_widget, View.VISIBLE);
                views.setViewVisibility(R.id.iv_refresh_widget_animation, View.GONE);
            }

            Intent configIntent = new Intent(context, FirstMenuSettingActivity.class);
            // Using the widget id as the action keeps the activity PendingIntents of different
            // widgets distinct despite the shared request code 0. FLAG_UPDATE_CURRENT then
            // refreshes the address_name extra on each draw.
            configIntent.setAction(String.valueOf(appWidgetId));
            configIntent.putExtra("address_name", address.formattedAddress);
            configIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            PendingIntent pendingIntentMain =
                    PendingIntent.getActivity(context, 0, configIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.ll_widget, pendingIntentMain);
        }
        // Pushes whichever layout was built, in both branches.
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * Layout shown when the user has no saved address. Tapping the whole widget opens the settings
     * activity, with the widget id given both as the action and as the standard widget-id extra.
     */
    public RemoteViews createEmptyViews(Context context, int appWidgetId){
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.view_widget_empty);
        String date = UtilsLib.getDateTime(System.currentTimeMillis(), "EEE, dd MMMM"); // example: Mon, 01 April
        views.setTextViewText(R.id.tv_day_widget_empty, date);
        views.setImageViewResource(R.id.iv_background_widget_empty, WeatherUtils.backgroundRes);
        // Uses the timeFormat field, so the 12h/24h choice is whatever updateWidget last copied
        // from the settings.
        if(timeFormat.equals("12h")){
            views.setTextViewText(R.id.tv_time_widget_empty,
                    UtilsLib.getDateTime(System.currentTimeMillis(), "hh:mm a"));
        }else{
            views.setTextViewText(R.id.tv_time_widget_empty,
                    UtilsLib.getDateTime(System.currentTimeMillis(), "HH:mm"));
        }
        Intent configIntent = new Intent(context, FirstMenuSettingActivity.class);
        configIntent.setAction(String.valueOf(appWidgetId));
        configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        configIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent pendingIntentMain =
                PendingIntent.getActivity(context, 0, configIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.ll_widget_empty, pendingIntentMain);
        return views;
    }

    /**
     * Builds a broadcast back to this provider class. The action name goes into an extra that
     * onReceive reads, and action plus widget id (for example "WIDGET_NEXT12") becomes the Intent
     * action, so each widget and button pair gets its own PendingIntent.
     */
    private PendingIntent createActionIntent(Context context, int appWidgetId, String action){
        Intent intent = new Intent(context, this.getClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.putExtra("com.oortcloud.weather.forecast.liveWIDGET_ACTION", action);
        intent.setAction(action + appWidgetId);
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Asks WidgetService to reload weather for one address; the request is marked by the
     * WIDGET_REFRESH extra and carries address_id.
     */
    public void requestRefresh(Context context, String addressId){
        Intent intent = new Intent(context, WidgetService.class);
        intent.putExtra("WIDGET_REFRESH", "WIDGET_REFRESH");
        intent.putExtra("address_id", addressId);
        context.startService(intent);
    }

    /**
     * Same as requestRefresh, but the extra asks the service to fetch a wallpaper for the address.
     */
    public void requestWallpaper(Context context, String addressId){
        Intent intent = new Intent(context, WidgetService.class);
        intent.putExtra("WIDGET_GET_WALLPAPER", "WIDGET_GET_WALLPAPER");
        intent.putExtra("address_id", addressId);
        context.startService(intent);
    }

    @Override
    public void onEnabled(Context context){
        super.onEnabled(context);
        // Start WidgetService
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            context.startService(new Intent(context, WidgetService.class));
        }else{
            ContextCompat.startForegroundService(context, new Intent(context, WidgetService.class));
        }
    }

    @Override
    public void onDisabled(Context context){
        // When the last widget is removed, clear the stored widget state.
        WidgetStorage.clearWidgetState(context);
        // Any error from the running check or from stopService is swallowed, so super.onDisabled
        // still runs.
        try{
            if(WeatherUtils.isServiceRunning(context, WidgetService.class)){
                context.stopService(new Intent(context, WidgetService.class));
            }
        }catch(Exception e){}
        super.onDisabled(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds){
        // There may be multiple widgets active, so update all of them
        for(int appWidgetId : appWidgetIds){
            // A failure on one widget is logged and skipped so the remaining widgets are still
            // drawn.
            try{
                updateWidget(context, appWidgetManager, appWidgetId);
            }catch(Exception e){
                DebugLog.loge(e);
            }
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onReceive(Context context, Intent intent){
        // super.onReceive dispatches the standard widget broadcasts, such as updates to onUpdate.
        // The code below handles only the custom button broadcasts that carry the action extra;
        // any other broadcast leaves action empty and does nothing more here.
        super.onReceive(context, intent);
        if(intent != null && intent.getExtras() != null){
            Bundle extras = intent.getExtras();
            // Stays -1 if the extra is missing, and the manager then reads and writes position
            // state under the key "-1".
            int appWidgetId = -1;
            String action = "";

            if(extras.containsKey("com.oortcloud.weather.forecast.liveWIDGET_ACTION")){
                action = extras.getString("com.oortcloud.weather.forecast.liveWIDGET_ACTION", "");
            }
            if(extras.containsKey(AppWidgetManager.EXTRA_APPWIDGET_ID)){
                appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            }
            if(!action.isEmpty()){
                DebugLog.loge("[" + appWidgetId + "]: " + action);
                if(addressManager == null){
                    addressManager = new WidgetAddressManager();
                }
                if(action.equals("WIDGET_NEXT")){
                    addressManager.showNextAddress(context, appWidgetId);
                }
                if(action.equals("WIDGET_PREVIOUS")){
                    addressManager.showPreviousAddress(context, appWidgetId);
                }
                if(action.equals("WIDGET_REFRESH")){
                    // Save ID to set refreshing
                    String id = WidgetStorage.getWidgetAddressId(context, appWidgetId);
                    // Dropping the id from the pending list lets the no-data branch of
                    // updateWidget request this address again on a later draw.
                    if(WidgetStorage.pendingAddressIds.contains(id)){
                        WidgetStorage.pendingAddressIds.remove(id);
                    }
                    WidgetStorage.setRefreshing(appWidgetId, id);
                    // Redraws before sending the request, so the spinner appears at once. It stays
                    // until stopRefreshing blanks the id.
                    WeatherUtils.updateWidgets(context);
                    // Call requestRefresh
                    requestRefresh(context, id);
                }
            }
        }
    }
}
