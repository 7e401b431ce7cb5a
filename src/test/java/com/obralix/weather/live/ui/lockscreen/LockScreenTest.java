/*
 * Tests the lock screen services from start to finish. Each test creates LockScreenService and
 * sends a screen-off broadcast. It then takes the LockScreen start that this triggers and creates
 * that service. Its window is found as the SwipeLayout added to the window manager. Each
 * controller the test creates goes into one list, and the teardown destroys them, so services from
 * one test do not carry over into the next. The tests cover the weather shown, swipe and bar
 * unlocking, the settings menu, pager state restoration, phone calls, and the setting being off.
 */
package com.obralix.weather.live.ui.lockscreen;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.obralix.weather.live.TestSupport;
import com.obralix.weather.live.data.address.AddressRepository;
import com.obralix.weather.live.data.models.AppSettings;
import com.obralix.weather.live.helpers.WeatherUtils;
import com.obralix.weather.live.services.LockScreenService;
import com.obralix.weather.live.services.notifications.ongoing.OngoingNotificationService;
import com.obralix.weather.live.ui.custom.UnlockBar;
import com.oortcloud.weather.forecast.live.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Holds every service controller created in a test. Tests that destroy a controller early
     * remove it from this list, so it is not destroyed twice.
     */
    private final List<ServiceController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.useServer();
        // Only the saved place is used, so the first page is Hanoi and no location lookup is
        // started.
        AppSettings.setCurrentLocationEnabled(context, false);
        TestSupport.addPlace(context, "Hanoi", 21.0285, 105.8542);
        AddressRepository.setLockScreenEnabled(context, true);
        // Allows drawing over other apps, which the lock screen window is expected to need before
        // it can be added.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void tearDown() {
        for (ServiceController<?> controller : controllers) controller.destroy();
    }

    /** Starts LockScreenService and turns the screen off; returns the service start that follows, or null. */
    private Intent screenOff() {
        controllers.add(Robolectric.buildService(LockScreenService.class).create());
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Idling runs the screen-off receiver on the main thread, so any service start it makes is
        // recorded before it is read.
        shadowOf(getMainLooper()).idle();
        return shadowOf(context).getNextStartedService();
    }

    private ServiceController<LockScreen> startLockScreen(String unlockType) {
        AppSettings.setUnlockType(context, unlockType);
        Intent start = screenOff();
        // Fails early if screen-off started anything other than LockScreen. The same intent is
        // then used to create the service, so it gets the extras it was started with.
        assertEquals(LockScreen.class.getName(), start.getComponent().getClassName());
        ServiceController<LockScreen> controller = Robolectric.buildService(LockScreen.class, start).create();
        controllers.add(controller);
        // Lets the service's posted work on the main thread run, including adding its window.
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    /** The lock screen's window among those added to the window manager. */
    private View lockView() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            // The first SwipeLayout found is taken as the lock screen window. The method returns
            // null if none was added.
            if (view instanceof SwipeLayout) return view;
        }
        return null;
    }

    /** Waits until the home page shows the first place's weather, fetched from the server. */
    private static void awaitWeather(View lockView) throws InterruptedException {
        // Polls until the home title shows the saved place's name, which means the fetched weather
        // has been bound.
        TestSupport.idleUntil(() -> "Hanoi".contentEquals(
                ((TextView) lockView.findViewById(R.id.tv_title_address_lock_home)).getText()));
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        // Sends ten moves spaced evenly between the two points, 10 ms apart, then the up at 120
        // ms. For example, going from x=5 to x=95 puts the moves at 14, 23 and so on up to 95.
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * step / 10, fromY + (toY - fromY) * step / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void screenOffShowsFirstPlaceWeatherOverEverything() throws Exception {
        startLockScreen("slideRight");

        View lockView = lockView();
        awaitWeather(lockView);
        String id = AddressRepository.getUserAddressList(context).get(0).id;
        // The stored current temperature is converted from Fahrenheit, rounded and zero-padded, so
        // the home screen is expected to show it in Celsius.
        long celsius = Math.round(WeatherUtils.fahrenheitToCelsius(AddressRepository.getWeatherData(context, id).currently.temperature));
        assertEquals(WeatherUtils.padZero(celsius) + "°",
                ((TextView) lockView.findViewById(R.id.tv_temperature_lock_home)).getText().toString());
    }

    @Test
    public void swipeInChosenDirectionUnlocks() {
        // Both directions run in one test. Each round starts a fresh pair of services, and the
        // same lock view lookup must find the new window.
        for (String unlockType : new String[]{"slideRight", "slideUpward"}) {
            ServiceController<LockScreen> controller = startLockScreen(unlockType);
            View lockView = lockView();
            int width = lockView.getWidth(), height = lockView.getHeight();
            if (unlockType.equals("slideRight")) {
                // A horizontal drag across the middle for slideRight, and a drag from the bottom
                // to the top for slideUpward. Both leave a 5-pixel margin inside the window's
                // edges.
                drag(lockView, 5, height / 2f, width - 5, height / 2f);
            } else {
                drag(lockView, width / 2f, height - 5, width / 2f, 5);
            }
            assertTrue(unlockType, shadowOf(controller.get()).isStoppedBySelf());
            // Destroys this round's LockScreen now and drops it from the list, so the teardown
            // does not destroy it again.
            controller.destroy();
            controllers.remove(controller);
        }
    }

    @Test
    public void unlockBarSlidToTheEndUnlocks() {
        ServiceController<LockScreen> controller = startLockScreen("unlockButton");
        UnlockBar bar = lockView().findViewById(R.id.iv_unlock_home);
        // In unlockButton mode the bar must be visible, because the drags below act on it
        // directly.
        assertEquals(View.VISIBLE, bar.getVisibility());

        // Stopping halfway must not unlock, and the bar's progress must go back to 0.
        drag(bar, 2, 10, bar.getWidth() / 2f, 10);
        assertFalse(shadowOf(controller.get()).isStoppedBySelf());
        assertEquals(0, bar.getProgress());

        // A drag past the bar's right end must make the service stop itself.
        drag(bar, 2, 10, bar.getWidth() + 20, 10);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void menuTogglesStoreTheThreeSettings() throws Exception {
        ServiceController<LockScreen> controller = startLockScreen("slideRight");
        awaitWeather(lockView());
        lockView().findViewById(R.id.iv_setting_lock_home).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        // Clicks each toggle once. Lock screen starts on from setUp and ends off. Daily and
        // ongoing notifications are both expected to end on.
        menu.findViewById(R.id.tg_lock_screen_menu).performClick();
        menu.findViewById(R.id.tg_notifi_screen_menu).performClick();
        menu.findViewById(R.id.tg_ongoing_menu).performClick();
        menu.findViewById(R.id.tv_done_lock).performClick();

        AppSettings settings = AddressRepository.getAppSettings(context);
        assertFalse(settings.isLockScreen);
        assertTrue(settings.isDailyNotification);
        assertTrue(settings.isOngoingNotification);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Turning daily notifications on is expected to schedule two alarms. Turning ongoing on
        // starts its service, and Done stops the lock screen.
        assertEquals(2, shadowOf(alarmManager).getScheduledAlarms().size());
        assertEquals(OngoingNotificationService.class.getName(),
                shadowOf(context).getNextStartedService().getComponent().getClassName());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void refreshWithNoPlaceLoadedDoesNotCrash() {
        // The presenter is built with no view attached and no place loaded. The test passes as
        // long as the refresh action throws nothing. The finally block still detaches when it does
        // throw.
        LockScreenPresenter presenter = new LockScreenPresenter(context);
        try {
            presenter.handleAction("REFRESH_WEATHER_ENTITY");
        } finally {
            presenter.detachView();
        }
    }

    @Test
    public void pagesBuiltAgainFromRestoredDetailsPageShowWeather() throws Exception {
        startLockScreen("slideRight");
        View lockView = lockView();
        awaitWeather(lockView);
        ViewPager pager = lockView.findViewById(R.id.viewpager_lock_screen);
        PagerAdapter adapter = pager.getAdapter();
        // Moves to page 1 and saves the pager state. It then clears and sets the same adapter
        // again, so pages are rebuilt from the restored state rather than the live one.
        pager.setCurrentItem(1, false);
        Parcelable state = pager.onSaveInstanceState();
        pager.setAdapter(null);
        pager.onRestoreInstanceState(state);
        pager.setAdapter(adapter);
        // Lets the rebuilt pages bind their weather before the titles are read.
        shadowOf(getMainLooper()).idle();

        assertEquals(1, pager.getCurrentItem());
        assertEquals("Hanoi", TestSupport.text(lockView, R.id.tv_title_details_lock));
        assertEquals("Hanoi", TestSupport.text(lockView, R.id.tv_title_address_lock_home));
    }

    @Test
    public void menuDoneKeepsLockScreenSettingThatIsOff() throws Exception {
        startLockScreen("slideRight");
        awaitWeather(lockView());
        // The setting is turned off while the lock screen is already showing. Pressing Done
        // without touching the toggle must leave it off rather than write the dialog's earlier
        // state back.
        AddressRepository.setLockScreenEnabled(context, false);
        lockView().findViewById(R.id.iv_setting_lock_home).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_done_lock).performClick();

        assertFalse(AddressRepository.getAppSettings(context).isLockScreen);
    }

    @Test
    public void ringingCallClosesLockScreen() {
        // Registers LockScreen as a running service with the shadow activity manager, so a
        // receiver that checks for it sees it as running.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(context, LockScreen.class);
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);

        context.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(getMainLooper()).idle();

        // A ringing call state sent through the phone-state broadcast must lead to a stop request
        // for LockScreen.
        assertEquals(LockScreen.class.getName(), shadowOf(context).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void screenOffWithSettingOffShowsNothing() {
        AddressRepository.setLockScreenEnabled(context, false);
        // With the setting off, screen-off must start no service at all.
        assertNull(screenOff());
    }
}
