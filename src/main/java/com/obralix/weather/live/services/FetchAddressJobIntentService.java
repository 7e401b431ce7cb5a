/*
 * Resolves a Location to a readable address as queued JobIntentService work and returns the
 * outcome through the ResultReceiver passed in the intent. The platform Geocoder supplies one
 * address, whose lines become a full and a short string; the GPS state chooses which one goes
 * back, and both are stored as a GeoPlace keyed by coordinates rounded to four decimals. If the
 * geocoder gives nothing or something throws, the stored GeoPlace for those rounded coordinates is
 * returned, or code 1 when there is none.
 */
package com.obralix.weather.live.services;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.JobIntentService;
import android.text.TextUtils;

import com.obralix.weather.live.data.models.GeoPlace;
import com.obralix.weather.live.helpers.CityHelper;
import com.obralix.weather.live.helpers.WeatherUtils;
import com.utility.DebugLog;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FetchAddressJobIntentService extends JobIntentService {
    /**
     * Read fresh from every work intent and used by sendResult; a missing extra leaves it null,
     * and results are then not delivered.
     */
    protected ResultReceiver resultReceiver;

    @Override
    protected void onHandleWork(Intent intent) {
        DebugLog.loge("FetchAddressJobIntentService");

        if (intent == null) return;
        try {
            Location location = intent.getParcelableExtra("com.oortcloud.weather.forecast.live.LOCATION_DATA_EXTRA");
            try {
                List<Address> addresses = null;
                Geocoder geocoder = new Geocoder(this, Locale.getDefault());

                resultReceiver = intent.getParcelableExtra("com.oortcloud.weather.forecast.live.RECEIVER");

                try {
                    // If the geocoder throws, addresses stays null, so the cached lookup below
                    // answers the request.
                    addresses = geocoder.getFromLocation(
                            location.getLatitude(),
                            location.getLongitude(),
                            1); // Get just a single address.
                } catch (IOException ioException) {
                    // Catch network or other I/O problems.
                } catch (IllegalArgumentException illegalArgumentException) {
                    // Catch invalid latitude or longitude values.
                }

                // Rounding to four decimals makes save and lookup keys agree; 48.8566141 formats
                // as "48.8566" and 2.35 stays "2.35".
                DecimalFormat format = new DecimalFormat("#.####");

                // Handle case where no address was found.
                if (addresses == null || addresses.size() == 0) {
                    sendCachedAddress(location);
                } else {
                    Address address = addresses.get(0);
                    ArrayList<String> addressFragments = new ArrayList<>();
                    ArrayList<String> shortFragments = new ArrayList<>();
                    // Collect the address lines after the first one; the short address
                    // uses only the last two of them.
                    try {
                        // The first line, index 0, is left out. Lines [A, B, C] give a full
                        // address of "B, C" and the same "B, C" as the short one, while a single
                        // collected line leaves the short address empty.
                        for (int i = 1; i <= address.getMaxAddressLineIndex(); i++) {
                            addressFragments.add(address.getAddressLine(i));
                        }
                    } catch (Exception e) {
                    }

                    if (addressFragments.size() >= 2) {
                        shortFragments.add(addressFragments.get(addressFragments.size() - 2));
                        shortFragments.add(addressFragments.get(addressFragments.size() - 1));
                    }

                    String fullAddr = TextUtils.join(", ", addressFragments);
                    String shortAddr = TextUtils.join(", ", shortFragments);

                    if (!WeatherUtils.isGpsEnabled(this)) {
                        sendResult(0, shortAddr);
                    } else {
                        sendResult(0, fullAddr);
                    }
                    GeoPlace geoPlace = new GeoPlace();
                    geoPlace.latitude = format.format(location.getLatitude());
                    geoPlace.longitude = format.format(location.getLongitude());
                    geoPlace.full_address_name = fullAddr;
                    geoPlace.short_address_name = shortAddr;
                    // The place is stored after replying so that a later geocoder failure at the
                    // same rounded coordinates can fall back to it.
                    CityHelper.saveGeoPlace(this, geoPlace);
                }
            } catch (Exception e) {
                sendCachedAddress(location);
            }
        } catch (Exception e) {
        }
    }

    // Look up a cached place for the location and send its address to the receiver
    private void sendCachedAddress(Location location) {
        // This matches the save path's rounding so the lookup finds the stored key, and it picks
        // short or full by the same GPS test; a missing place yields code 1 and a fixed message.
        DecimalFormat format = new DecimalFormat("#.####");
        GeoPlace cachedAddress = CityHelper.findGeoPlace(this, format.format(location.getLatitude()), format.format(location.getLongitude()));
        if (cachedAddress != null) {
            if (!WeatherUtils.isGpsEnabled(this)) {
                sendResult(0, cachedAddress.short_address_name);
            } else sendResult(0, cachedAddress.full_address_name);
        } else {
            sendResult(1, "No address found");
        }
    }

    /**
     * Sends a resultCode and message to the receiver.
     */
    private void sendResult(int resultCode, String message) {
        if (resultReceiver != null) {
            Bundle bundle = new Bundle();
            bundle.putString("com.oortcloud.weather.forecast.live.RESULT_DATA_KEY", message);
            resultReceiver.send(resultCode, bundle);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
