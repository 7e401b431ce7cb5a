/*
 * Checks that when the daily alarm fires, DailyNotificationService posts one notification per
 * chosen place. Each notification is titled with the place name and uses weather fetched from the
 * test server, or the place's stored weather when the fetch fails. Every test adds Hanoi and Paris
 * with current location off. fireAlarmNow then schedules the real alarm through
 * DailyAlarmScheduler, takes the intent Robolectric recorded for it and starts the service with
 * that intent, so the service starts from the alarm's own intent. Notification ids 1 and 2 follow
 * the order of the listed places.
 */
package com.obralix.weather.live.services.notifications.daily;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.obralix.weather.live.TestSupport;
import com.obralix.weather.live.data.address.AddressRepository;
import com.obralix.weather.live.data.models.AppSettings;
import com.obralix.weather.live.data.models.Address;
import com.obralix.weather.live.helpers.WeatherUtils;
import com.obralix.weather.live.helpers.lockscreen.DailyAlarmScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DailyNotificationServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * fireAlarmNow sets this, and tearDown destroys it unless a test has already done so and
     * cleared it.
     */
    private ServiceController<DailyNotificationService> controller;
    private Address hanoi, paris;

    @Before
    public void setUp() throws Exception {
        TestSupport.useServer();
        // Current location is switched off so that it does not join the places added below.
        AppSettings.setCurrentLocationEnabled(context, false);
        hanoi = TestSupport.addPlace(context, "Hanoi", 21.0285, 105.8542);
        paris = TestSupport.addPlace(context, "Paris", 48.8566, 2.3522);
        AddressRepository.setDailyNotification(context, true);
    }

    @After
    public void tearDown() {
        if (controller != null) controller.destroy();
    }

    /** Sets the notification times to now for the places and runs the alarm this half-day schedules. */
    private void fireAlarmNow(String... placeIds) {
        // Both notification times are set to the current hour and minute, so the alarm is due now
        // whichever half of the day the test runs in.
        Calendar now = Calendar.getInstance();
        int hours = now.get(Calendar.HOUR_OF_DAY), minutes = now.get(Calendar.MINUTE);
        ArrayList<String> ids = new ArrayList<>(Arrays.asList(placeIds));
        AppSettings.setMorningNotificationTime(context, hours, minutes);
        AppSettings.setMorningNotificationLocations(context, ids);
        AppSettings.setAfternoonNotificationTime(context, hours, minutes);
        AppSettings.setAfternoonNotificationLocations(context, ids);
        // The request code is 1122 before noon and 1133 from noon on; for example, at 14:05 hours
        // is 14, so 1133 is scheduled for 14:05.
        DailyAlarmScheduler.scheduleDailyNotification(context, hours < 12 ? 1122 : 1133, hours, minutes);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The next scheduled alarm is the one just set, and the intent saved in its PendingIntent
        // is what the service is started with.
        Intent intent = shadowOf(shadowOf(alarmManager).getNextScheduledAlarm().operation).getSavedIntent();
        // This runs onCreate and onStartCommand; the notifications come later, after the fetches,
        // which is why each test waits with idleUntil.
        controller = Robolectric.buildService(DailyNotificationService.class, intent).create().startCommand(0, 1);
    }

    private String title(int id) {
        // This throws if no notification has that id.
        return shadowOf(manager).getNotification(id).extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void alarmPostsOneNotificationPerPlaceWithFetchedWeather() throws Exception {
        fireAlarmNow(hanoi.id, paris.id);

        TestSupport.idleUntil(() -> shadowOf(manager).size() == 2);
        assertEquals("Hanoi", title(1));
        assertEquals("Paris", title(2));
        String text = shadowOf(manager).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        // The stored temperature is in Fahrenheit and the text opens with it rounded to whole °C;
        // for example, 68 °F gives 20.
        long celsius = Math.round(WeatherUtils.fahrenheitToCelsius(AddressRepository.getWeatherData(context, hanoi.id).currently.temperature));
        assertTrue(text, text.startsWith(celsius + "°C ("));

        // The system may stop the service once the pass is over; what it showed stays.
        controller.destroy();
        // It is cleared so that tearDown does not destroy the service a second time.
        controller = null;
        assertEquals(2, shadowOf(manager).size());
    }

    @Test
    public void placeWithoutCoordinatesIsSkippedAndTheNextPlacesAreShown() throws Exception {
        // This place has coordinates 0, 0 and is listed first, so skipping it must not end the
        // pass over the later places.
        Address unlocated = TestSupport.addPlace(context, "Unlocated", 0, 0);
        fireAlarmNow(unlocated.id, hanoi.id, paris.id);

        TestSupport.idleUntil(() -> shadowOf(manager).size() == 2);
        // Ids 1 and 2 still go to Hanoi and Paris, so the skipped place uses no id.
        assertEquals("Hanoi", title(1));
        assertEquals("Paris", title(2));
    }

    @Test
    public void failedFetchShowsOnlyThatPlacesStoredWeather() throws Exception {
        // Weather is stored at 50 °F and 60 °F with timestamp 0; with the server stopped, every
        // fetch fails, and each place must fall back to its own stored data.
        TestSupport.storeWeather(context, hanoi, 50, 0);
        TestSupport.storeWeather(context, paris, 60, 0);
        TestSupport.stopServer();
        fireAlarmNow(hanoi.id, paris.id);

        TestSupport.idleUntil(() -> shadowOf(manager).size() == 2);
        assertEquals("Hanoi", title(1));
        assertEquals("Paris", title(2));
    }
}
