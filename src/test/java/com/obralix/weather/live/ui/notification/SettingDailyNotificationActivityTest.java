/*
 * Robolectric tests for the daily notification settings screen. Enabling schedules two alarms at
 * the stored morning and afternoon times, and each is told apart by its pending-intent request
 * code. Disabling cancels both alarms and shows the morning disable view again. A morning time
 * after noon is refused with a message, and the stored hour stays unchanged. Chosen morning places
 * are saved by id and come back as checked rows when the dialog reopens.
 */
package com.obralix.weather.live.ui.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.oortcloud.weather.forecast.live.R;
import com.obralix.weather.live.TestSupport;
import com.obralix.weather.live.data.address.AddressRepository;
import com.obralix.weather.live.data.models.AppSettings;
import com.obralix.weather.live.data.models.Address;
import com.obralix.weather.live.helpers.WeatherUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingDailyNotificationActivityTest {

    /**
     * Each call builds a fresh activity, so a second call sees only what earlier calls stored.
     */
    private SettingDailyNotificationActivity open() {
        return Robolectric.buildActivity(SettingDailyNotificationActivity.class).setup().get();
    }

    /**
     * Idles the main looper after the click so that posted UI updates and dialogs exist before the
     * test reads them.
     */
    private static void click(SettingDailyNotificationActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Gives epoch seconds for today at the given hour and minute with seconds zeroed. The division
     * drops the leftover milliseconds of the current time, for example at(7, 15) is today at
     * 07:15:00 in the default time zone.
     */
    private static long at(int hours, int minutes) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis() / 1000;
    }

    @Test
    public void turningOnSchedulesBothAlarmsAtTheStoredTimesAndOffCancelsThem() {
        AppSettings.setMorningNotificationTime(RuntimeEnvironment.getApplication(), 7, 15);
        AppSettings.setAfternoonNotificationTime(RuntimeEnvironment.getApplication(), 18, 40);
        SettingDailyNotificationActivity activity = open();
        // The shadow of the activity's alarm service records each scheduled alarm, so its trigger
        // time and pending intent can be read.
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));

        click(activity, R.id.btn_daily_notification_enable);

        assertTrue(AddressRepository.getAppSettings(activity).isDailyNotification);
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(2, scheduled.size());
        List<Long> times = new ArrayList<>();
        List<Integer> codes = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            // Trigger times are cut to whole seconds so they compare with at(), which drops
            // milliseconds the same way.
            times.add(alarm.getTriggerAtMs() / 1000);
            codes.add(shadowOf(alarm.operation).getRequestCode());
        }
        assertTrue(times.contains(at(7, 15)) && times.contains(at(18, 40)));
        // The morning and afternoon alarms carry request codes 1122 and 1133.
        assertTrue(codes.contains(1122) && codes.contains(1133));
        assertEquals(View.GONE, activity.findViewById(R.id.view_morning_disable).getVisibility());

        click(activity, R.id.btn_daily_notification_enable);

        assertFalse(AddressRepository.getAppSettings(activity).isDailyNotification);
        // Disabling leaves the alarm service with no scheduled alarms.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_morning_disable).getVisibility());
    }

    @Test
    public void aMorningTimeAfterNoonIsRefusedWithItsMessage() {
        SettingDailyNotificationActivity activity = open();
        // The morning hour stored before the attempt, kept to show that the refusal changes
        // nothing.
        int hours = AppSettings.getMorningNotification(activity).hours;
        click(activity, R.id.btn_setting_morning_time);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();

        // 13:30 is past noon, so the morning picker refuses it with a message that names 11:59.
        picker.updateTime(13, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        MaterialDialog message = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(message.isShowing());
        assertTrue(message.getContentView().getText().toString().contains("11:59"));
        assertEquals(hours, AppSettings.getMorningNotification(activity).hours);
    }

    @Test
    public void theMorningPlacesChosenAreStoredAndShownCheckedWhenTheDialogOpensAgain() {
        // Current location is off, so the dialog rows are Paris and then Rome, with no
        // current-location row before them.
        AppSettings.setCurrentLocationEnabled(RuntimeEnvironment.getApplication(), false);
        Address paris = WeatherUtils.createAddress("Paris, France", "France", 48.85, 2.35);
        Address rome = WeatherUtils.createAddress("Rome, Italy", "Italy", 41.9, 12.5);
        AddressRepository.addAddress(RuntimeEnvironment.getApplication(), paris);
        AddressRepository.addAddress(RuntimeEnvironment.getApplication(), rome);

        SettingDailyNotificationActivity activity = open();
        click(activity, R.id.btn_morning_location);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.getCustomView().findViewById(R.id.rv_select_locations);
        // Tapping the name toggles that row's checkbox, so only Rome is picked.
        TestSupport.row(list, 1).findViewById(R.id.tv_location_name).performClick();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        ArrayList<String> stored = AppSettings.getMorningNotificationLocations(activity);
        assertEquals(1, stored.size());
        assertEquals(rome.id, stored.get(0));

        // A new activity reads the choice back from settings, so the checks prove it was stored
        // and not just kept in memory.
        SettingDailyNotificationActivity reopened = open();
        click(reopened, R.id.btn_morning_location);
        list = ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView().findViewById(R.id.rv_select_locations);
        assertFalse(((AppCompatCheckBox) TestSupport.row(list, 0).findViewById(R.id.cb_select)).isChecked());
        assertTrue(((AppCompatCheckBox) TestSupport.row(list, 1).findViewById(R.id.cb_select)).isChecked());
    }
}
