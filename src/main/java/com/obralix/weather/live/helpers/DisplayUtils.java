/*
 * Reads screen width, height and density from the context's display metrics, and the status bar
 * height from the platform's dimension resource; it also passes the stored key straight through
 * from AppSettings.
 */
package com.obralix.weather.live.helpers;

import android.content.Context;

import com.obralix.weather.live.data.models.AppSettings;

/**
 * Screen measures in pixels.
 */
public class DisplayUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's own status_bar_height dimension; getIdentifier returns 0 when no
        // such resource exists, so the method then returns 0 instead of throwing.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The stored IP-lookup key. */
    public static String getApiKey(Context context) {
        return AppSettings.getApiKey(context);
    }
}
