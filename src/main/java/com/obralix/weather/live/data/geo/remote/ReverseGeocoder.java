/*
 * Turns a latitude and longitude into a readable address through a geocoding URL, saves it as the
 * current location and reports the address text through the StringCallback. Only the first result
 * is used: its formatted address, a short "region, country" name built from its components, and
 * its country name. When GPS is off, the short name replaces the full address. A GeoPlace record
 * with the rounded coordinates and both names is stored for any non-empty response, whether or not
 * a result was found.
 */
package com.obralix.weather.live.data.geo.remote;

import android.content.Context;

import com.obralix.weather.live.data.address.AddressRepository;
import com.obralix.weather.live.data.geo.ObjectCallback;
import com.obralix.weather.live.data.geo.StringCallback;
import com.obralix.weather.live.data.geo.UrlBuilder;
import com.obralix.weather.live.data.geo.VolleyClient;
import com.obralix.weather.live.data.models.AddressLocation;
import com.obralix.weather.live.data.models.CurrentLocation;
import com.obralix.weather.live.data.models.GeoPlace;
import com.obralix.weather.live.helpers.CityHelper;
import com.obralix.weather.live.helpers.JsonParser;
import com.obralix.weather.live.helpers.WeatherUtils;
import com.obralix.weather.live.ui.search.models.Components;
import com.utility.DebugLog;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ReverseGeocoder {
    private final StringCallback callback;

    public ReverseGeocoder(StringCallback callback) {
        this.callback = callback;
    }

    public void resolveAddress(final Context context, final double latitude, final double longitude) {
        VolleyClient client = new VolleyClient();
        String url = UrlBuilder.buildGeocodeUrlByLatLng(latitude, longitude);
        client.fetchUrl(url, "GET_ADDRESS_FROM_LAT_LNG", true, new ObjectCallback() {
            @Override
            public void onResult(Object result) {
                if (result instanceof Exception) {
                    if (callback != null) {
                        callback.onError("");
                    }

                } else {
                    String address = "";
                    String country = "";
                    String shortAddress = "";
                    String resultString = String.valueOf(result);
                    boolean success = false;

                    try {
                        CurrentLocation currentLocation;
                        if (!resultString.isEmpty()) {
                            currentLocation = JsonParser.fromJson(resultString, CurrentLocation.class);
                            // A response with no results leaves success false, but the GeoPlace
                            // below is still saved with empty names.
                            if (currentLocation != null && currentLocation.results != null && !currentLocation.results.isEmpty()) {
                                address = currentLocation.results.get(0).formatted_address;
                                shortAddress = buildRegionName(currentLocation.results.get(0));
                                country = findCountryName(currentLocation.results.get(0));
                                // When GPS is off, both the saved location and the reported
                                // address use the short region name.
                                if (!WeatherUtils.isGpsEnabled(context)) {
                                    address = shortAddress;
                                }
                                success = true;
                            }

                            // The pattern keeps at most four decimals with no trailing zeros and
                            // uses the default locale's symbols, so 21.028511 becomes "21.0285"
                            // and 105.8 stays "105.8".
                            DecimalFormat df = new DecimalFormat("#.####");
                            GeoPlace geoPlace = new GeoPlace();
                            geoPlace.latitude = df.format(latitude);
                            geoPlace.longitude = df.format(longitude);
                            geoPlace.full_address_name = address;
                            geoPlace.short_address_name = shortAddress;
                            CityHelper.saveGeoPlace(context, geoPlace);
                        }
                    } catch (Exception e) {
                        // keep whatever was resolved before the failure
                    }

                    if (success) {
                        // Saved before the callback, so a listener that reads the repository on
                        // success finds the new location.
                        AddressRepository.updateCurrentLocation(context, address, country, latitude, longitude, true);
                        if (callback != null) {
                            callback.onSuccess(address);
                        }
                    } else {
                        if (callback != null) {
                            callback.onError("");
                        }

                    }

                }
            }
        });
    }

    /**
     * Builds "region, country" from the first-level administrative area and country components in
     * their listed order. For example, components for a city, "Ontario"
     * (administrative_area_level_1) and "Canada" (country) give "Ontario, Canada", and with no
     * administrative area only "Canada" remains. Any exception, such as missing components, falls
     * back to the full formatted address.
     */
    private String buildRegionName(AddressLocation addLocation) {
        String fAddress = "";
        try {
            StringBuilder builder = new StringBuilder();
            ArrayList<Components> components = addLocation.address_components;
            for (int i = 0; i < components.size(); i++) {
                if (components.get(i).types.contains("administrative_area_level_1")) {
                    builder.append(components.get(i).long_name);
                }
                if (components.get(i).types.contains("country")) {
                    // The separator goes only before the country, and only when something was
                    // already appended.
                    if (builder.length() > 0) builder.append(", ");
                    builder.append(components.get(i).long_name);
                }
            }
            fAddress = builder.toString().trim();

        } catch (Exception e) {
            DebugLog.loge(e);
            fAddress = addLocation.formatted_address;
        }
        return fAddress;

    }

    /**
     * Returns the long name of the first component typed country; when there is none, or an
     * exception occurs, it returns the full formatted address.
     */
    private String findCountryName(AddressLocation addLocation) {
        try {
            ArrayList<Components> components = addLocation.address_components;
            for (int i = 0; i < components.size(); i++) {
                if (components.get(i).types.contains("country")) {
                    return components.get(i).long_name;
                }
            }
        } catch (Exception e) {
            DebugLog.loge(e);
        }
        return addLocation.formatted_address;
    }


}
