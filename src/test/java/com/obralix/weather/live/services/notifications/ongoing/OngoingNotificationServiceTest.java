/*
 * Tests the persistent weather notification kept by OngoingNotificationService: the place and
 * temperature it shows, how it follows setting changes made through AddressRepository while it
 * runs, its half-hourly refresh, and a single lookup for a current place that has no location yet.
 * Each test switches the setting on, creates the service, and reads the result by inflating the
 * notification's RemoteViews in shown. setUp switches current location off; the last test turns it
 * back on.
 */
package com.obralix.weather.live.services.notifications.ongoing;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.obralix.weather.live.BaseApplication;
import com.obralix.weather.live.TestSupport;
import com.obralix.weather.live.data.address.AddressRepository;
import com.obralix.weather.live.data.models.AppSettings;
import com.obralix.weather.live.data.models.Address;
import com.obralix.weather.live.data.models.weather.WeatherEntity;
import com.obralix.weather.live.helpers.WeatherUtils;
import com.obralix.weather.live.helpers.lockscreen.NotificationHelper;
import com.oortcloud.weather.forecast.live.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OngoingNotificationServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * tearDown destroys this after each test that created the service.
     */
    private ServiceController<OngoingNotificationService> controller;

    @Before
    public void setUp() {
        AppSettings.setCurrentLocationEnabled(context, false);
    }

    @After
    public void tearDown() {
        if (controller != null) controller.destroy();
    }

    private String shown(int viewId) {
        Notification notification = shadowOf(manager).getNotification(NotificationHelper.NOTIFICATION_ID);
        // apply inflates the RemoteViews the service built into a real view tree, so a text field
        // can be found by its id.
        View view = notification.contentView.apply(context, new FrameLayout(context));
        return ((TextView) view.findViewById(viewId)).getText().toString();
    }

    @Test
    public void showsFirstPlaceInChosenUnitAndFollowsSettingEvents() {
        // Hanoi is added first and is the place shown; Paris is a second place that must not be
        // picked.
        Address place = TestSupport.addPlace(context, "Hanoi", 21.0285, 105.8542);
        TestSupport.addPlace(context, "Paris", 48.8566, 2.3522);
        // 68 °F is stored with the current time, and in the default unit C it shows as 20, because
        // (68 − 32) × 5 / 9 = 20.
        TestSupport.storeWeather(context, place, 68, System.currentTimeMillis());
        AddressRepository.setOngoingNotification(context, true);
        controller = Robolectric.buildService(OngoingNotificationService.class).create();

        assertEquals("Hanoi", shown(R.id.tv_notification_address_name));
        assertEquals("20", shown(R.id.tv_notification_temperature));
        assertEquals("C", shown(R.id.tv_notification_temperature_type));

        // Changing the unit while the service runs redraws the notification without any looper
        // idle and shows the stored 68 as it is.
        AddressRepository.setTemperatureUnit(context, "F");
        assertEquals("68", shown(R.id.tv_notification_temperature));
        assertEquals("F", shown(R.id.tv_notification_temperature_type));

        // Switching the setting off removes the notification and makes the service stop itself.
        AddressRepository.setOngoingNotification(context, false);
        assertNull(shadowOf(manager).getNotification(NotificationHelper.NOTIFICATION_ID));
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void halfHourTickFetchesFreshWeather() throws Exception {
        TestSupport.useServer();
        Address place = TestSupport.addPlace(context, "Hanoi", 21.0285, 105.8542);
        // 200 °F with timestamp 0 shows as 93, since (200 − 32) × 5 / 9 = 93.3, so a change away
        // from 93 shows that new weather arrived.
        TestSupport.storeWeather(context, place, 200, 0);
        AddressRepository.setOngoingNotification(context, true);
        // Uptime is read before create so that the wait below is measured from just before
        // onCreate.
        long created = SystemClock.uptimeMillis();
        controller = Robolectric.buildService(OngoingNotificationService.class).create();
        assertEquals("93", shown(R.id.tv_notification_temperature));

        // The tick is due 30 minutes after onCreate. create() may already have moved the clock on
        // (its idle runs frames of views left by earlier tests), so the looper is run to the tick
        // and no further: 10 s past it, the fetch's timeout would cancel the request.
        ShadowLooper.idleMainLooper(created + TimeUnit.MINUTES.toMillis(30) - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        // The tick only starts the fetch, and the answer lands later, so the looper is idled until
        // the value shown leaves 93.
        TestSupport.idleUntil(() -> !"93".equals(shown(R.id.tv_notification_temperature)));
    }

    @Test
    public void anUnlocatedCurrentPlaceIsLookedUpOnceThenItsWeatherIsShown() throws Exception {
        TestSupport.useServer();
        AppSettings.setCurrentLocationEnabled(context, true);
        // The id is read before the service runs, so the forecast tag built from it matches the
        // tag of the request the service queues.
        String currentId = AddressRepository.getCurrentAddress(context).id;
        AtomicInteger lookups = new AtomicInteger();
        AtomicInteger forecasts = new AtomicInteger();
        // This counts queued requests by tag, so a repeated address lookup or forecast would raise
        // a count to 2 and fail the asserts below.
        BaseApplication.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            String tag = String.valueOf(request.getTag());
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && tag.equals("GET_ADDRESS_FROM_NETWORK")) lookups.incrementAndGet();
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && tag.equals("GET_WEATHER_DATA" + currentId)) forecasts.incrementAndGet();
        });
        AddressRepository.setOngoingNotification(context, true);
        controller = Robolectric.buildService(OngoingNotificationService.class).create();

        // "--" stays in the field until the place has weather to show.
        TestSupport.idleUntil(() -> !"--".equals(shown(R.id.tv_notification_temperature)));
        // One more second of idling gives any repeated lookup or forecast time to be queued before
        // the counts are read.
        long settled = System.currentTimeMillis() + 1000;
        TestSupport.idleUntil(() -> System.currentTimeMillis() > settled);
        assertEquals(1, lookups.get());
        assertEquals(1, forecasts.get());
        Address current = AddressRepository.getCurrentAddress(context);
        WeatherEntity weather = AddressRepository.getWeatherData(context, current.id);
        // Name and temperature are checked against the stored address and weather, with the
        // temperature in Celsius, the unit shown by default.
        assertEquals(current.formattedAddress, shown(R.id.tv_notification_address_name));
        assertEquals(String.valueOf(Math.round(WeatherUtils.fahrenheitToCelsius(weather.currently.temperature))),
                shown(R.id.tv_notification_temperature));
    }
}
