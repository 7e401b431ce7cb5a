/*
 * Drives current-location detection under Robolectric. A simulated GPS fix reaches
 * LocationService, which schedules the fetch-address job. The job's result goes back through the
 * service's LocationResultReceiver, which stores the current address as named by the test server
 * and broadcasts the answer to the detect request. The second test uses the GPS-off path. There,
 * both address-fetch services name the place from the device geocoder, which is shadowed to return
 * a fixed three-line address, and each reports only the city and the country.
 */
package com.obralix.weather.live.services;

import android.Manifest;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.obralix.weather.live.TestSupport;
import com.obralix.weather.live.data.address.AddressRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void fixBecomesCurrentPlaceNamedByServerAndAnswersDetectRequest() throws Exception {
        // The server is set up first so that requests made while naming the place are answered;
        // this test installs no geocoder shadow, so "Hanoi, Vietnam" comes from that server.
        TestSupport.useServer();
        ServiceController<LocationService> controller = null;
        try {
            // Permission, enabled provider and the app's GPS setting are all in place before the
            // service is created.
            shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            AddressRepository.setUsingGps(context, true);
            // The DETECT_CURRENT_LOCATION action makes this a detect request, the one answered by
            // the RECEIVER_APPLICATION broadcast checked at the end.
            controller = Robolectric.buildService(LocationService.class, new Intent("DETECT_CURRENT_LOCATION"))
                    .create().startCommand(0, 1);
            // Idling lets the service finish its start-up work before a fix arrives.
            shadowOf(getMainLooper()).idle();

            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(21.0285);
            fix.setLongitude(105.8542);
            fix.setTime(System.currentTimeMillis());
            shadowOf(locationManager).simulateLocation(fix);
            // The simulated fix is handed on through the main looper, so idling lets the service
            // receive it and schedule the job.
            shadowOf(getMainLooper()).idle();

            // The fix was handed to the fetch-address job; the system runs it as it would on a device.
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // The job is looked up by id 442, and its pending entry must name
            // FetchAddressJobIntentService as the service to run.
            assertEquals(FetchAddressJobIntentService.class.getName(),
                    jobScheduler.getPendingJob(442).getService().getClassName());
            // The work is run by hand with the extras the job carries. The receiver is an inner
            // class of the running service instance, so its result reaches that same service.
            Intent work = new Intent()
                    .putExtra("com.oortcloud.weather.forecast.live.LOCATION_DATA_EXTRA", fix)
                    .putExtra("com.oortcloud.weather.forecast.live.RECEIVER",
                            controller.get().new LocationResultReceiver(new Handler(getMainLooper())));
            // onHandleWork is called directly, so the address lookup starts on this thread.
            Robolectric.buildService(FetchAddressJobIntentService.class).create().get().onHandleWork(work);

            // The address is stored later, so the looper is idled until the stored current address
            // carries the server's name.
            TestSupport.idleUntil(() -> "Hanoi, Vietnam".equals(AddressRepository.getCurrentAddress(context).formattedAddress));
            Intent answer = null;
            // The last RECEIVER_APPLICATION broadcast is kept; if none was sent, answer stays null
            // and the next line throws.
            for (Intent broadcast : shadowOf(context).getBroadcastIntents()) {
                if ("RECEIVER_APPLICATION".equals(broadcast.getAction())) answer = broadcast;
            }
            assertEquals("CLOSE_PROGRESS", answer.getStringExtra("action"));
            assertTrue(answer.getBooleanExtra("result", false));
        } finally {
            // The service is destroyed in finally, so it does not outlive the test even when an
            // assertion fails.
            if (controller != null) controller.destroy();
        }
    }

    /** The device's geocoder: a street line, then the city and the country. */
    @Implements(Geocoder.class)
    public static class StreetCityCountryGeocoder {
        @Implementation
        protected List<android.location.Address> getFromLocation(double latitude, double longitude, int maxResults) {
            android.location.Address address = new android.location.Address(Locale.US);
            address.setAddressLine(0, "12 Hang Bac");
            address.setAddressLine(1, "Hanoi");
            address.setAddressLine(2, "Vietnam");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = StreetCityCountryGeocoder.class)
    public void withGpsOffBothFetchAddressServicesSendTheShortAddress() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS is off here, so the address comes from the geocoder shadow above.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(21.0285);
        fix.setLongitude(105.8542);
        List<String> sent = new ArrayList<>();
        Intent work = new Intent()
                .putExtra("com.oortcloud.weather.forecast.live.LOCATION_DATA_EXTRA", fix)
                .putExtra("com.oortcloud.weather.forecast.live.RECEIVER", new ResultReceiver(null) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        sent.add(resultCode + " " + resultData.getString("com.oortcloud.weather.forecast.live.RESULT_DATA_KEY"));
                    }
                });
        // The same work intent is passed to both services, and each runs synchronously in this
        // order.
        Robolectric.buildService(FetchAddressIntentService.class).create().get().onHandleIntent(work);
        Robolectric.buildService(FetchAddressJobIntentService.class).create().get().onHandleWork(work);

        assertEquals(Arrays.asList("0 Hanoi, Vietnam", "0 Hanoi, Vietnam"), sent);
    }
}
