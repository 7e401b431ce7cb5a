/*
 * Keeps widget state in memory and on disk. In memory, static fields hold a wallpaper bitmap
 * cache, a map of which widget is refreshing which address, and a pending address list, all lost
 * when the process ends. On disk, a JSON object in shared preferences maps each widget id to its
 * chosen address id and list position. Each JSON helper rereads and reparses the whole stored
 * string; saveWidgetAddress rewrites it with one widget's entry replaced and the others kept.
 * clearWidgetState empties the stored JSON and two of the static maps but leaves pendingAddressIds
 * as it is.
 */
package com.obralix.weather.live.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.request.target.SimpleTarget;
import com.oortcloud.weather.forecast.live.R;
import com.obralix.weather.live.helpers.WeatherUtils;
import com.utility.SharedPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WidgetStorage {
    /**
     * Keyed by widget id joined with the wallpaper URL as a string; for example, widget 12 with
     * url u gives "12" + u.
     */
    private static Map<String, Bitmap> bitmapCache = new HashMap<>();
    /**
     * Maps a widget id to the address id being refreshed. An empty string means not refreshing, so
     * entries are blanked rather than removed.
     */
    private static Map<Integer, String> refreshingWidgets = new HashMap<>();
    public static List<String> pendingAddressIds = new ArrayList<>();

    public static Bitmap getCachedBitmap(String key){
        if(bitmapCache.containsKey(key)){
            return bitmapCache.get(key);
        }
        return null;
    }

    public static boolean isRefreshing(int widgetId){
        return refreshingWidgets.containsKey(widgetId) && !refreshingWidgets.get(widgetId).isEmpty();
    }

    /**
     * Only the first matching entry, in HashMap iteration order, is blanked. Other widgets showing
     * the same address keep their spinner.
     */
    public static void stopRefreshing(String id){
        for(Integer key : refreshingWidgets.keySet()){
            if(refreshingWidgets.get(key).equals(id)){
                refreshingWidgets.put(key, "");
                break;
            }
        }
    }

    public static void setRefreshing(int widgetId, String id){
        refreshingWidgets.put(widgetId, id);
    }

    /**
     * Returns early when a bitmap is already cached for this widget and URL. Otherwise it loads
     * asynchronously with background1 as placeholder, and on success it caches the bitmap and
     * redraws every widget, so getCachedBitmap finds it on the next draw. Repeated calls before
     * the first load finishes each start another load.
     */
    public static void loadWallpaper(Context context, int widgetId, String url){
        if(bitmapCache.containsKey(widgetId + url))
            return;
        WeatherUtils.loadBitmap(context, url,
                R.drawable.background1, new SimpleTarget<Bitmap>(){
                            // Cache the loaded wallpaper for this widget and redraw the widgets
                            @Override
                            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition){
                                bitmapCache.put(widgetId + url, resource);
                                WeatherUtils.updateWidgets(context);
                            }
                        }
        );
    }

    /**
     * Redraws when the id appears anywhere in the stored JSON text; this is a plain substring
     * test, not a key lookup, so it can match widget ids, address ids or field names.
     */
    public static void notifyWidgetIfSaved(Context context, String id){
        if(context != null && id != null){
            String widgetIds = SharedPreference
                    .getString(context, "com.oortcloud.weather.forecast.live.WIDGET_APP_IDS", "");
            if(widgetIds.contains(id)){
                WeatherUtils.updateWidgets(context);
            }
        }
    }

    public static void clearWidgetState(Context context){
        try{
            SharedPreference.setString(context, "com.oortcloud.weather.forecast.live.WIDGET_APP_IDS", "");
            bitmapCache.clear();
            refreshingWidgets.clear();
        }catch(Exception e){}
    }

    /**
     * Saving widget 12 with address "a1" at position 2 turns {} into
     * {"12":{"address_id":"a1","address_position":2}}. Any failure, including stored text that
     * does not parse, is swallowed and nothing is written.
     */
    public static void saveWidgetAddress(Context context, int appWidgetId, String addressId,
                                         int pos){
        try{
            String keyWidgetAppIds = "com.oortcloud.weather.forecast.live.WIDGET_APP_IDS";
            String prevSaved = SharedPreference
                    .getString(context, keyWidgetAppIds, "");
            String prev = prevSaved.isEmpty() ? "{}" : prevSaved;
            JSONObject jObject = new JSONObject(prev);
            JSONObject currentWidget = new JSONObject();
            currentWidget.put("address_id", addressId);
            currentWidget.put("address_position", pos);
            jObject.put(String.valueOf(appWidgetId), currentWidget);
            SharedPreference.setString(context, keyWidgetAppIds, jObject.toString());
        }catch(Exception e){}
    }

    public static String getWidgetAddressId(Context context, int appWidgetId){
        try{
            String keyWidgetAppIds = "com.oortcloud.weather.forecast.live.WIDGET_APP_IDS";
            String prevSaved = SharedPreference
                    .getString(context, keyWidgetAppIds, "");
            String prev = prevSaved.isEmpty() ? "{}" : prevSaved;
            JSONObject jObject = new JSONObject(prev);
            // getJSONObject throws when the widget has no entry, so an unknown widget yields the
            // catch value, an empty string.
            JSONObject currentWidget = jObject.getJSONObject(String.valueOf(appWidgetId));
            return currentWidget.getString("address_id");
        }catch(Exception e){
            return "";
        }
    }

    public static int getWidgetAddressPosition(Context context, int appWidgetId){
        try{
            String keyWidgetAppIds = "com.oortcloud.weather.forecast.live.WIDGET_APP_IDS";
            String prevSaved = SharedPreference
                    .getString(context, keyWidgetAppIds, "");
            String prev = prevSaved.isEmpty() ? "{}" : prevSaved;
            JSONObject jObject = new JSONObject(prev);
            // A missing widget or field yields -1. Callers treat that as no position:
            // selectAddress clamps it to 0, and showPreviousAddress wraps it to the last address.
            JSONObject currentWidget = jObject.getJSONObject(String.valueOf(appWidgetId));
            return currentWidget.getInt("address_position");
        }catch(Exception e){
            return -1;
        }
    }
}
