/*
 * Maps radar layer keys, which are the names of the RadarLayer values, to the API layer names,
 * display units and labels used by the radar screen. buildRadarTypes produces the list of
 * RadarType entries, and their keys are what later gets passed to layerToApiName, unitFor and
 * getLayerLabel. Keys that match nothing fall back to "temp", "hPa" and an empty label. radarUrl
 * builds the request address from latitude and longitude alone.
 */
package com.obralix.weather.live.radar;

import android.content.Context;

import com.oortcloud.weather.forecast.live.R;
import com.obralix.weather.live.data.geo.UrlBuilder;
import com.obralix.weather.live.data.models.AppSettings;
import com.obralix.weather.live.data.models.radar.RadarType;

import java.util.ArrayList;
import java.util.List;

public class RadarUtils {
    public static int mapWidth = 360;
    public static int mapHeight = 560;

    public static int thumbWidth = 360;
    public static int thumbHeight = 200;

    /**
     * Each constant's toString() is its name, for example "RAIN_SNOW", and that text is the key
     * stored in RadarType and compared by the methods below.
     */
    enum RadarLayer {
        WIND,
        RAIN_SNOW,
        TEMPERATURE,
        CLOUDS,
        HUMIDITY,
        PRESSURE,
        WAVES,
        CURRENTS
    }

    public static String layerToApiName(String radarTypeStr) {
        String radarType = radarTypeStr;
        // WIND is compared case-sensitively while every other layer ignores case, so a lower-case
        // "wind" falls through to the "temp" default.
        if (radarType.equals(RadarLayer.WIND.toString())) {
            radarType = "wind";
        } else if (radarType.equalsIgnoreCase(RadarLayer.RAIN_SNOW.toString())) {
            radarType = "rain";
        } else if (radarType.equalsIgnoreCase(RadarLayer.TEMPERATURE.toString())) {
            radarType = "temp";
        } else if (radarType.equalsIgnoreCase(RadarLayer.CLOUDS.toString())) {
            radarType = "clouds";
        } else if (radarType.equalsIgnoreCase(RadarLayer.HUMIDITY.toString())) {
            radarType = "rh";
        } else if (radarType.equalsIgnoreCase(RadarLayer.PRESSURE.toString())) {
            radarType = "pressure";
        } else if (radarType.equalsIgnoreCase(RadarLayer.WAVES.toString())) {
            radarType = "waves";
        } else if (radarType.equalsIgnoreCase(RadarLayer.CURRENTS.toString())) {
            radarType = "currents";
        } else {
            // Any key that matches no layer is sent as "temp".
            radarType = "temp";
        }

        return radarType;
    }

    /**
     * Only the temperature unit follows the temperature setting. Wind, pressure, clouds and waves
     * all follow the windSpeed setting, where "Mph" in any case selects imperial units. Example:
     * PRESSURE with any other windSpeed value gives "hPa".
     */
    public static String unitFor(AppSettings mSettings, String radarType) {
        if (radarType.equalsIgnoreCase(RadarLayer.TEMPERATURE.toString())) {
            if (mSettings.temperature.equalsIgnoreCase("F")) {
                return "°F";
            } else {
                return "°C";
            }
        } else if (radarType.equalsIgnoreCase(RadarLayer.WIND.toString())) {
            if (mSettings.windSpeed.equalsIgnoreCase("Mph")) {
                return "mph";
            } else {
                return "km/h";
            }
        } else if (radarType.equalsIgnoreCase(RadarLayer.PRESSURE.toString())) {
            if (mSettings.windSpeed.equalsIgnoreCase("Mph")) {
                return "inHg";
            } else {
                return "hPa";
            }
        } else if (radarType.equalsIgnoreCase(RadarLayer.CLOUDS.toString())) {
            if (mSettings.windSpeed.equalsIgnoreCase("Mph")) {
                return "in";
            } else {
                return "mm";
            }
        }else if (radarType.equalsIgnoreCase(RadarLayer.WAVES.toString())) {
            if (mSettings.windSpeed.equalsIgnoreCase("Mph")) {
                return "ft";
            } else {
                return "m";
            }
        }

        // RAIN_SNOW, HUMIDITY, CURRENTS and unknown keys all reach this line and get "hPa".
        return "hPa";
    }

    // layer and unit are not sent with the request
    public static String radarUrl(String layer, double lat, double lng, String unit) {
        // The coordinates are appended using Java's default double formatting. For example, 10.5
        // and -0.25 give lat=10.5&lng=-0.25, and very small values such as 0.0001 appear as
        // 1.0E-4.
        return UrlBuilder.host("https://radar.weather.example")
                + "/radar-mobile?lat=" + lat + "&lng=" + lng;
    }

    /**
     * Builds the eight radar choices in enum order, each with a display label, its key, and a
     * normal and an active icon.
     */
    public static List<RadarType> buildRadarTypes(Context context) {
        List<RadarType> radarTypes = new ArrayList<RadarType>();
        radarTypes.add(new RadarType(context.getString(R.string.lbl_wind), RadarLayer.WIND.toString(), R.drawable.ic_wind, R.drawable.ic_wind_active));
        radarTypes.add(new RadarType(context.getString(R.string.lbl_rain_snow), RadarLayer.RAIN_SNOW.toString(), R.drawable.ic_rain, R.drawable.ic_rain_active));
        radarTypes.add(new RadarType(context.getString(R.string.lbl_temperature), RadarLayer.TEMPERATURE.toString(), R.drawable.ic_temperature_radar, R.drawable.ic_temperature_radar_active));
        radarTypes.add(new RadarType(context.getString(R.string.lbl_clouds), RadarLayer.CLOUDS.toString(), R.drawable.ic_clouds_radar, R.drawable.ic_clouds_radar_active));
        // The humidity label reuses a detail string with every colon removed, so a text such as
        // "X:" becomes "X".
        radarTypes.add(new RadarType(context.getString(R.string.details_weather_humidity).replaceAll("\\:", ""), RadarLayer.HUMIDITY.toString(), R.drawable.ic_humidity, R.drawable.ic_humidity_active));
        radarTypes.add(new RadarType(context.getString(R.string.lbl_pressure), RadarLayer.PRESSURE.toString(), R.drawable.ic_perssure, R.drawable.ic_perssure_active));
        radarTypes.add(new RadarType(context.getString(R.string.lbl_waves), RadarLayer.WAVES.toString(), R.drawable.ic_waves, R.drawable.ic_waves_active));
        radarTypes.add(new RadarType(context.getString(R.string.lbl_currents), RadarLayer.CURRENTS.toString(), R.drawable.ic_currents, R.drawable.ic_currents_active));
        return radarTypes;
    }

    /**
     * Returns the label buildRadarTypes uses for the same key, or an empty string when nothing
     * matches. As in layerToApiName, WIND alone is matched case-sensitively.
     */
    public static String getLayerLabel(Context context, String radarType) {
        String retLbl = "";
        if (radarType.equals(RadarLayer.WIND.toString())) {
            retLbl = context.getString(R.string.lbl_wind);
        } else if (radarType.equalsIgnoreCase(RadarLayer.RAIN_SNOW.toString())) {
            retLbl = context.getString(R.string.lbl_rain_snow);
        } else if (radarType.equalsIgnoreCase(RadarLayer.TEMPERATURE.toString())) {
            retLbl = context.getString(R.string.lbl_temperature);
        } else if (radarType.equalsIgnoreCase(RadarLayer.CLOUDS.toString())) {
            retLbl = context.getString(R.string.lbl_clouds);
        } else if (radarType.equalsIgnoreCase(RadarLayer.HUMIDITY.toString())) {
            retLbl = context.getString(R.string.details_weather_humidity).replaceAll("\\:", "");
        } else if (radarType.equalsIgnoreCase(RadarLayer.PRESSURE.toString())) {
            retLbl = context.getString(R.string.lbl_pressure);
        } else if (radarType.equalsIgnoreCase(RadarLayer.WAVES.toString())) {
            retLbl = context.getString(R.string.lbl_waves);
        } else if (radarType.equalsIgnoreCase(RadarLayer.CURRENTS.toString())) {
            retLbl = context.getString(R.string.lbl_currents);
        } else {
            retLbl = "";
        }

        return retLbl;
    }
}
