/*
 * Long-running service that gets the device position from the fused location API and turns it into
 * the stored current address. A start connects the API client, and the connection asks for one
 * high-accuracy fix; each fix is saved and hands the location to an address service chosen by
 * Android version. LocationResultReceiver stores the returned address, or falls back to
 * ReverseGeocoder, whose outcome reaches onSuccess or onError. pendingAddressFetch carries a
 * lookup across these asynchronous steps.
 */
package com.obralix.weather.live.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.ResultReceiver;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.LocationSource;
import com.obralix.weather.live.data.geo.StringCallback;
import com.obralix.weather.live.data.geo.remote.ReverseGeocoder;
import com.obralix.weather.live.data.address.AddressRepository;
import com.obralix.weather.live.data.models.AppSettings;
import com.obralix.weather.live.data.models.Address;
import com.obralix.weather.live.helpers.WeatherUtils;
import com.obralix.weather.live.ads.OverlayPermissionHelper;
import com.obralix.weather.live.ui.widget.WidgetStorage;
import com.utility.DebugLog;

public class LocationService extends Service implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener,
        LocationSource.OnLocationChangedListener, StringCallback {
    protected long lastLocationTime = 0;
    /**
     * Null until the first fix arrives; address services are started only once it is set.
     */
    protected Location lastLocation;
    /**
     * Set by a DETECT_CURRENT_LOCATION start and cleared when the CLOSE_PROGRESS broadcast goes
     * out, so each such request gets at most one broadcast.
     */
    protected boolean detectCurrentLocation = false;
    /**
     * True while a lookup is wanted but unfinished; onConnected retries it while it is still set,
     * and each result callback clears it.
     */
    protected boolean pendingAddressFetch = false;
    private GoogleApiClient googleApiClient;
    private LocationResultReceiver resultReceiver;
    private Context context;
    private Runnable noOpTask = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * When location providers change, a GPS-on state reconnects for a fresh fix, and a GPS-off
     * state resolves an address from the last known coordinates.
     */
    BroadcastReceiver providersChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (WeatherUtils.isGpsEnabled(context)) {
                connectClient();
            } else {
                useCachedLocation();
            }
        }
    };

    BroadcastReceiver serviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // The Handler is bound to the thread running onCreate, which is the main thread for a
        // service, so onReceiveResult runs there.
        resultReceiver = new LocationResultReceiver(new Handler()); // Create the receiver
        buildApiClient();
        registerReceiver(providersChangedReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
        // onDestroy unregisters both receivers, so they must stay registered here for the
        // service's whole lifetime.
        registerReceiver(serviceReceiver, new IntentFilter("RECEIVER_SERVICE"));
    }

    protected synchronized void buildApiClient() {
        googleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    private void connectClient() {
        DebugLog.logd("connectGoogleApiClient");
        // A connected client is dropped first so that connecting triggers onConnected again, which
        // requests a new single fix.
        disconnectClient();
        if (googleApiClient == null) {
            buildApiClient();
        }
        googleApiClient.connect();
    }

    private void disconnectClient() {
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // requestAddress runs before the client has connected, so without a fix it only sets the
        // pending flag, which onConnected then acts on.
        handleIntent(intent);
        connectClient();
        requestAddress();
        return super.onStartCommand(intent, flags, startId);
    }

    private void handleIntent(Intent intent) {
        try {
            // A null intent, such as on a system restart of the service, throws inside the try and
            // is ignored.
            if (intent.getAction() != null) {
                String action = intent.getAction();
                DebugLog.loge("action: " + action);
                if (action.equals("DETECT_CURRENT_LOCATION")) {
                    detectCurrentLocation = true;
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(providersChangedReceiver);
        unregisterReceiver(serviceReceiver);
        disconnectClient();
        super.onDestroy();
    }

    @Override
    public void onConnected(Bundle bundle) {
        DebugLog.logi("onConnected");
        // Without location permission no fix is requested, so lastLocation can stay null and
        // pending lookups never start.
        if (OverlayPermissionHelper.getInstance().hasLocationPermission(context)) {
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setInterval(10000);
            locationRequest.setFastestInterval(5000);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // Only one update arrives per request; any further fix needs a new connection, which
            // connectClient provides.
            locationRequest.setNumUpdates(1);

            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
        } else {
            DebugLog.loge("Location permission not granted");
        }

        if (pendingAddressFetch) {
            requestAddress();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        DebugLog.loge("Connection suspended");
        googleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        DebugLog.loge("Connection failed: ConnectionResult.getErrorCode() = " + connectionResult.getErrorCode());
        disconnectClient();
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            lastLocation = location;
            DebugLog.logd(("onLocationChanged:\nLatitude: " + location.getLatitude() + "\nLongitude: " + location.getLongitude()).trim());
            lastLocationTime = System.currentTimeMillis();
            // Persisting the coordinates lets useCachedLocation resolve an address even when no
            // fix is held in memory.
            AppSettings.saveCurrentLatLng(context, location.getLatitude(), location.getLongitude());
            requestAddress();
        }
    }

    private void fetchAddress(double lat, double lon) {
        DebugLog.logi("getAddressFromLatLng");
        // The service is passed as the callback, so the outcome comes back through onSuccess or
        // onError.
        ReverseGeocoder geocoder = new ReverseGeocoder(this);
        geocoder.resolveAddress(context, lat, lon);
    }

    private void sendCloseProgress(boolean result) {
        // Only requests started with DETECT_CURRENT_LOCATION produce this broadcast, and resetting
        // the flag keeps later results silent.
        if (detectCurrentLocation) {
            Intent intent = new Intent();
            intent.setAction("RECEIVER_APPLICATION");
            intent.putExtra("action", "CLOSE_PROGRESS");
            intent.putExtra("result", result);
            sendBroadcast(intent);
            detectCurrentLocation = false;
        }
    }

    @Override
    public void onSuccess(String result) {
        pendingAddressFetch = false;
        sendCloseProgress(true);
        // The result string is not used here; only the widget tied to the current saved address is
        // notified.
        Address currentAddress = AddressRepository.getCurrentAddress(context);
        if (currentAddress != null) {
            WidgetStorage.notifyWidgetIfSaved(context, currentAddress.id);
        }
    }

    @Override
    public void onError(String error) {
        DebugLog.loge("onError: " + error);
        pendingAddressFetch = false;
        sendCloseProgress(false);
    }

    private void useCachedLocation() {
        double[] last = AppSettings.getCurrentLatLng(context);
        // The in-memory fix is preferred; otherwise the saved pair is read as latitude at index 0
        // and longitude at index 1, and a null or empty array does nothing.
        if (lastLocation != null) {
            requestAddress();
        } else if (last != null && last.length > 0) {
            fetchAddress(last[0], last[1]);
        }
    }

    /**
     * Marks an address lookup as pending and starts it once a location is known.
     */
    public void requestAddress() {
        pendingAddressFetch = true;
        if (lastLocation != null) {
            startAddressService();
        }
    }

    protected void startAddressService() {
        // With the GPS setting off nothing starts, but pendingAddressFetch stays true, so the next
        // onConnected calls requestAddress again.
        if (!AddressRepository.getAppSettings(context).isUsingGPS) {
            return;
        }

        // From Android O on, the work is enqueued through JobIntentService, because starting
        // background services is restricted there; older versions start the IntentService
        // directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Intent intent = new Intent(this, FetchAddressIntentService.class);
            // Pass the result receiver as an extra to the Service.
            intent.putExtra("com.oortcloud.weather.forecast.live.RECEIVER", resultReceiver);
            // Pass the location data as an extra to the Service.
            intent.putExtra("com.oortcloud.weather.forecast.live.LOCATION_DATA_EXTRA", lastLocation);
            // Start the Service.
            startService(intent);
        } else {
            final int UNIQUE_JOB_ID = 442;

            Intent intent = new Intent(this, FetchAddressJobIntentService.class);
            intent.putExtra("com.oortcloud.weather.forecast.live.RECEIVER", resultReceiver);
            intent.putExtra("com.oortcloud.weather.forecast.live.LOCATION_DATA_EXTRA", lastLocation);
            FetchAddressJobIntentService.enqueueWork(context, FetchAddressJobIntentService.class, UNIQUE_JOB_ID, intent);
        }

    }

    class LocationResultReceiver extends ResultReceiver {
        public LocationResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Any reply from the address services ends the pending lookup before it is examined.
            pendingAddressFetch = false;
            // The address string or an error message sent from the intent service.
            String addressOutput = resultData.getString("com.oortcloud.weather.forecast.live.RESULT_DATA_KEY");

            // Code 0 with text saves the address at lastLocation's coordinates and refreshes
            // widgets, using the widget id read before that update; empty text falls back to
            // ReverseGeocoder.
            if (resultCode == 0) {
                if (addressOutput != null && !addressOutput.isEmpty()) {
                    Address currentAddress = AddressRepository.getCurrentAddress(context);
                    if (currentAddress != null) {
                        WidgetStorage.notifyWidgetIfSaved(context, currentAddress.id);
                    }

                    AddressRepository.updateCurrentLocation(context, addressOutput, "", lastLocation.getLatitude(), lastLocation.getLongitude(), true);
                    sendCloseProgress(true);
                    WeatherUtils.updateWidgets(context);
                } else {
                    // Fall back to reverse geocoding
                    fetchAddress(lastLocation.getLatitude(), lastLocation.getLongitude());
                }
            } else {
                // Code 1 means neither the geocoder nor the cache had an address, so
                // ReverseGeocoder is tried with the same coordinates.
                DebugLog.loge("ERROR: " + addressOutput);
                // Fall back to reverse geocoding
                fetchAddress(lastLocation.getLatitude(), lastLocation.getLongitude());
            }
        }
    }
}
