/*
 * Provides simple entry points over RadarUtils for the radar type list and radar URLs.
 * buildRadarUrl and buildRadarImageUrl run the same steps and return the same URL for the same
 * input. The layer name and unit they compute are not used by radarUrl, so the result depends only
 * on latitude and longitude.
 */
package com.obralix.weather.live.radar;

import android.content.Context;

import com.obralix.weather.live.data.models.AppSettings;
import com.obralix.weather.live.data.models.radar.RadarType;

import java.util.List;

public class RadarRepository {
    public static List<RadarType> getRadarTypes(Context context) {
        return RadarUtils.buildRadarTypes(context);
    }

    public static String buildRadarUrl(String radarType, double lat, double lng,
                                       AppSettings mSettings) {
        String unit = RadarUtils.unitFor(mSettings, radarType);
        String api = RadarUtils.layerToApiName(radarType);

        return RadarUtils.radarUrl(api, lat, lng, unit);
    }

    public static String buildRadarImageUrl(String radarType, double lat, double lng,
                                       AppSettings mSettings) {
        String unit = RadarUtils.unitFor(mSettings, radarType);
        String api = RadarUtils.layerToApiName(radarType);

        return RadarUtils.radarUrl(api, lat, lng, unit);
    }
}
