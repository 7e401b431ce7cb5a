package com.google.android.gms.location;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Play services' location APIs (the real ones are clients of the Google Play services
 * app, which no machine here has). The fused provider and the settings check hand on to Android's
 * own LocationManager.
 */
public final class LocationServices {

    public static final Object API = new Object();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
    public static final SettingsApi SettingsApi = new SettingsApi();

    private LocationServices() {
    }

    public static final class FusedLocationProviderApi {

        /**
         * Delivers the locations that LocationManager's enabled providers report, on the main thread,
         * until the request's number of updates is reached or the client disconnects.
         */
        public void requestLocationUpdates(final GoogleApiClient client, final LocationRequest request, final LocationListener listener) {
            final LocationManager manager = client.getLocationManager();
            android.location.LocationListener forwarder = new android.location.LocationListener() {
                private int delivered;

                @Override
                public void onLocationChanged(Location location) {
                    if (delivered >= request.numUpdates) return;
                    if (++delivered >= request.numUpdates) {
                        manager.removeUpdates(this);
                    }
                    listener.onLocationChanged(location);
                }
            };
            client.addLocationListener(forwarder);
            for (String provider : manager.getProviders(true)) {
                if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    manager.requestLocationUpdates(provider, request.interval, 0, forwarder, Looper.getMainLooper());
                }
            }
        }
    }

    public static final class SettingsApi {

        /** Success when the GPS or network provider is on; else the location settings screen resolves it. */
        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
            LocationManager manager = client.getLocationManager();
            boolean on = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            Status status = on ? new Status(LocationSettingsStatusCodes.SUCCESS, null)
                    : new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            return new PendingResult<>(new LocationSettingsResult(status));
        }
    }
}
