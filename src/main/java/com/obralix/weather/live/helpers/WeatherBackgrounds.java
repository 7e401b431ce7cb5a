/*
 * Maps a forecast icon name to a drawable resource id with a string switch; snow and sleet share
 * one picture, and null or any name not listed gets the cloudy picture.
 */
package com.obralix.weather.live.helpers;

import com.oortcloud.weather.forecast.live.R;

/**
 * The background picture for a weather icon name.
 */
public class WeatherBackgrounds {

    public static int getBackgroundForIcon(String icon) {
        // Switching on a null string throws NullPointerException, so null has to be handled before
        // the switch.
        if (icon == null) {
            return R.drawable.bg_cloudy;
        }
        switch (icon) {
            case "clear-day":
                return R.drawable.bg_clear_day;
            case "clear-night":
                return R.drawable.bg_clear_night;
            case "partly-cloudy-day":
                return R.drawable.bg_partly_cloudy_day;
            case "partly-cloudy-night":
                return R.drawable.bg_partly_cloudy_night;
            case "rain":
                return R.drawable.bg_rain;
            case "snow":
            case "sleet":
                return R.drawable.bg_snow;
            case "fog":
                return R.drawable.bg_fog;
            case "wind":
                return R.drawable.bg_wind;
            default:
                return R.drawable.bg_cloudy;
        }
    }
}
