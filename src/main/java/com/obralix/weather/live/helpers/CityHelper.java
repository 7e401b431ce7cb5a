package com.obralix.weather.live.helpers;

import android.content.Context;

import com.google.gson.Gson;
import com.obralix.weather.live.data.address.AddressRepository;
import com.obralix.weather.live.data.models.FamousCity;
import com.obralix.weather.live.data.models.GeoPlace;
import com.obralix.weather.live.data.models.LocalCity;
import com.utility.DebugLog;
import com.utility.SharedPreference;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The city lists the search offers (assets cities/Famous_Cities.txt and cities/&lt;country&gt;.txt,
 * JSON arrays of cities) and the cache of place names found for coordinates.
 */
public class CityHelper {

    /** Stores the famous cities read from the asset text. */
    public static void parseFamousCities(Context context, String text) {
        List<FamousCity> cities = JsonParser.fromJsonList(text, FamousCity.class);
        if (cities != null) {
            AddressRepository.saveFamousCities(context, cities);
        }
    }

    /** Makes the cities of the given country the local cities of the search; none where it has no file. */
    public static void updateCountry(Context context, String country) {
        List<LocalCity> cities = JsonParser.fromJsonList(WeatherUtils.readCityFile(context, country), LocalCity.class);
        AddressRepository.saveLocalCities(context, cities != null ? cities : new ArrayList<LocalCity>());
    }

    /** Caches a place under its "#.####" coordinates, replacing an earlier one. */
    public static void saveGeoPlace(Context context, GeoPlace geoPlace) {
        try {
            JSONObject places = new JSONObject(SharedPreference.getString(context, "GEO_PLACES", "{}"));
            places.put(geoPlace.latitude + "," + geoPlace.longitude, new JSONObject(new Gson().toJson(geoPlace)));
            SharedPreference.setString(context, "GEO_PLACES", places.toString());
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    /** The place cached under the "#.####" coordinates, or null. */
    public static GeoPlace findGeoPlace(Context context, String latitude, String longitude) {
        try {
            JSONObject places = new JSONObject(SharedPreference.getString(context, "GEO_PLACES", "{}"));
            JSONObject place = places.optJSONObject(latitude + "," + longitude);
            return place == null ? null : JsonParser.fromJson(place.toString(), GeoPlace.class);
        } catch (Exception e) {
            DebugLog.loge(e);
            return null;
        }
    }
}
