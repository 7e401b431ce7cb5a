/*
 * Tests the first-run settings screen. Each test opens the activity with the given extras and
 * checks the unit highlights, what gets stored, the alarms scheduled, and whether the main screen
 * is opened. A unit counts as highlighted only when its background was made from btn_on. The tests
 * cover the stored defaults, the units set from the detected country arriving later, taps on
 * units, and Done. When the first-run flag is already cleared, the screen forwards straight on to
 * the main screen.
 */
package com.obralix.weather.live.ui.firstmenu;

import static com.obralix.weather.live.TestSupport.idleUntil;
import static com.obralix.weather.live.TestSupport.useServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.oortcloud.weather.forecast.live.R;
import com.obralix.weather.live.data.address.AddressRepository;
import com.obralix.weather.live.data.models.AppSettings;
import com.obralix.weather.live.data.models.DailyNotification;
import com.obralix.weather.live.services.notifications.daily.DailyNotificationService;
import com.obralix.weather.live.ui.main.MainActivity;
import com.utility.SharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FirstMenuSettingActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each activity starts with the same server set-up.
        useServer();
    }

    @Test
    public void firstRunShowsTheStoredUnitsThenTheDetectedCountrysUnits() throws Exception {
        // Right after start-up the screen shows the stored defaults: Celsius, km/h and the 24-hour
        // clock.
        FirstMenuSettingActivity activity = open(new Intent());
        assertTrue(chosen(activity, R.id.tv_temperature_c_setting));
        assertFalse(chosen(activity, R.id.tv_temperature_f_settings));
        assertTrue(chosen(activity, R.id.tv_wind_kmh_setting));
        assertTrue(chosen(activity, R.id.btn_time_24));

        // The server's IP lookup places this machine in New York.
        idleUntil(() -> chosen(activity, R.id.tv_wind_mph_setting) && chosen(activity, R.id.tv_temperature_f_settings));
        // The detected units must be stored as well as shown, and the default highlights must be
        // gone.
        assertEquals("F", AddressRepository.getAppSettings(context).temperature);
        assertEquals("Mph", AddressRepository.getAppSettings(context).windSpeed);
        assertFalse(chosen(activity, R.id.tv_temperature_c_setting));
        assertFalse(chosen(activity, R.id.tv_wind_kmh_setting));
    }

    @Test
    public void tappingAUnitStoresItAndMovesTheHighlight() {
        FirstMenuSettingActivity activity = open(new Intent());
        // A single tap must save the unit at once, with no Done needed, and move the highlight off
        // Celsius.
        activity.findViewById(R.id.tv_temperature_f_settings).performClick();
        assertEquals("F", AddressRepository.getAppSettings(context).temperature);
        assertTrue(chosen(activity, R.id.tv_temperature_f_settings));
        assertFalse(chosen(activity, R.id.tv_temperature_c_setting));
    }

    @Test
    public void doneStoresThatSettingsAreDoneAndOpensTheMainScreen() {
        FirstMenuSettingActivity activity = open(new Intent());
        // The shadow alarm manager records every alarm set, so the test can read the scheduled
        // times afterwards.
        ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
        View daily = activity.findViewById(R.id.tg_daily_notification_settings);
        // Two clicks bring the toggle back to where it started, and they must not schedule
        // anything on their own. The third click leaves it changed, and Done then stores daily
        // notifications as on.
        daily.performClick();
        daily.performClick();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        daily.performClick();
        activity.findViewById(R.id.tv_done_setting).performClick();

        // Builds "service class hour:minute" strings for the morning time and then the afternoon
        // time. For example, a 7:00 time gives "...DailyNotificationService 7:0", because the
        // numbers are joined without padding. The scheduled alarms are put in the same format, so
        // the list comparison checks the count, the order, the target and the hour and minute.
        List<String> expected = new ArrayList<>();
        for (DailyNotification time : new DailyNotification[]{AppSettings.getMorningNotification(context), AppSettings.getAfternoonNotification(context)}) {
            expected.add(DailyNotificationService.class.getName() + " " + time.hours + ":" + time.minutes);
        }
        List<String> scheduled = new ArrayList<>();
        Calendar at = Calendar.getInstance();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            at.setTimeInMillis(alarm.getTriggerAtMs());
            scheduled.add(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName() + " "
                    + at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));
        }
        assertTrue(AddressRepository.getAppSettings(context).isDailyNotification);
        assertEquals(expected, scheduled);
        // The flag is read with a default of true, so false proves that Done wrote it.
        assertFalse(SharedPreference.getBoolean(context, "FIRST_SETTINGS", true));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void secondStartPassesOnToTheMainScreenWithItsExtras() {
        // With the first-run flag cleared, the activity must not stay open. It has to start the
        // main screen, pass on its extras and finish.
        AppSettings.setFirstSettings(context, false);
        FirstMenuSettingActivity activity = open(new Intent().putExtra("address_name", "Paris, France"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Paris, France", next.getStringExtra("address_name"));
        assertTrue(activity.isFinishing());
    }

    /**
     * Merges the given extras into an explicit intent for the activity and runs it through
     * start-up.
     */
    private FirstMenuSettingActivity open(Intent extras) {
        Intent intent = new Intent(context, FirstMenuSettingActivity.class).putExtras(extras);
        return Robolectric.buildActivity(FirstMenuSettingActivity.class, intent).setup().get();
    }

    /** Whether the option is marked with btn_on. */
    private static boolean chosen(FirstMenuSettingActivity activity, int id) {
        View view = activity.findViewById(id);
        // A view with no background counts as not chosen. Otherwise the check compares the
        // drawable resource that Robolectric records as its source.
        return view.getBackground() != null
                && shadowOf(view.getBackground()).getCreatedFromResId() == R.drawable.btn_on;
    }
}
