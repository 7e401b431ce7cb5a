/*
 * Robolectric tests for the settings screen. Unit and format buttons store their value and show it
 * chosen through their background drawable. The ongoing-notification toggle stores off and stops
 * its running service, and the GPS toggle is stored on only after a granted permission result. The
 * unlock type picked in a dialog is read back from settings; each test opens a new activity and
 * clicks through a helper that idles the main looper.
 */
package com.obralix.weather.live.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.oortcloud.weather.forecast.live.R;
import com.obralix.weather.live.TestSupport;
import com.obralix.weather.live.data.address.AddressRepository;
import com.obralix.weather.live.data.models.AppSettings;
import com.obralix.weather.live.services.notifications.ongoing.OngoingNotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Each call builds and fully starts a new activity from the settings stored at that moment.
     */
    private SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /** Clicks the view, then lets the debounced click listeners re-arm. */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads which drawable resource the background was inflated from. A view with no background
     * counts as id 0, which never equals btn_on, so it reads as off.
     */
    private static void assertOn(View view, boolean on) {
        int res = view.getBackground() == null ? 0 : shadowOf(view.getBackground()).getCreatedFromResId();
        assertEquals(on, res == R.drawable.btn_on);
    }

    @Test
    public void unitAndFormatButtonsStoreTheirValueAndShowItChosen() {
        SettingsActivity activity = open();
        click(activity.findViewById(R.id.btn_temperature_f));
        click(activity.findViewById(R.id.btn_wind_mph));
        click(activity.findViewById(R.id.btn_time_12));

        // Values are read back from the repository, not from the screen, so the checks cover
        // storage.
        AppSettings stored = AddressRepository.getAppSettings(activity);
        assertEquals("F", stored.temperature);
        assertEquals("Mph", stored.windSpeed);
        assertEquals("12h", stored.timeFormat);
        assertOn(activity.findViewById(R.id.btn_temperature_f), true);
        assertOn(activity.findViewById(R.id.btn_temperature_c), false);
        assertOn(activity.findViewById(R.id.btn_wind_mph), true);
        assertOn(activity.findViewById(R.id.btn_wind_kmh), false);
        assertOn(activity.findViewById(R.id.btn_time_12), true);
        assertOn(activity.findViewById(R.id.btn_time_24), false);

        // Clicking C switches back, which shows that each pair acts as a choice of one.
        click(activity.findViewById(R.id.btn_temperature_c));
        assertEquals("C", AddressRepository.getAppSettings(activity).temperature);
        assertOn(activity.findViewById(R.id.btn_temperature_c), true);
    }

    @Test
    public void turningTheOngoingNotificationOffStopsItsService() {
        SettingsActivity activity = open();
        // Stored as on after the screen opens, so the click below turns it off.
        AddressRepository.setOngoingNotification(activity, true);
        // The service is created so its shadow can report whether it stopped itself.
        ServiceController<OngoingNotificationService> service = Robolectric.buildService(OngoingNotificationService.class).create();

        click(activity.findViewById(R.id.btn_ongoing_notification));

        assertEquals(false, AddressRepository.getAppSettings(activity).isOngoingNotification);
        assertEquals(activity.getString(R.string.lbl_off), TestSupport.text(activity.getWindow().getDecorView(), R.id.btn_ongoing_notification));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void usingGpsIsStoredOnlyWhenTheLocationPermissionIsGranted() {
        SettingsActivity activity = open();
        // Starting from off means each click below is an attempt to turn GPS on.
        AddressRepository.setUsingGps(activity, false);
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

        click(activity.findViewById(R.id.btn_using_gps));
        // The permission result is delivered by hand with request code 1004, and a denial leaves
        // GPS off.
        activity.onRequestPermissionsResult(1004, permissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(false, AddressRepository.getAppSettings(activity).isUsingGPS);
        assertEquals(activity.getString(R.string.lbl_off), TestSupport.text(activity.getWindow().getDecorView(), R.id.btn_using_gps));

        click(activity.findViewById(R.id.btn_using_gps));
        // Granting in the shadow too makes any permission check agree with the granted result
        // delivered below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        activity.onRequestPermissionsResult(1004, permissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(true, AddressRepository.getAppSettings(activity).isUsingGPS);
        assertEquals(activity.getString(R.string.lbl_on), TestSupport.text(activity.getWindow().getDecorView(), R.id.btn_using_gps));
    }

    @Test
    public void theUnlockTypeChosenInTheDialogIsWhatTheLockScreenReads() {
        SettingsActivity activity = open();
        click(activity.findViewById(R.id.btn_setting_lock_screen_type));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Unlock types are items of the dialog's own list, and row 0 is stored as unlockButton.
        RecyclerView list = dialog.getRecyclerView();

        TestSupport.row(list, 0).performClick();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        assertEquals("unlockButton", AppSettings.getUnlockType(activity));
    }
}
