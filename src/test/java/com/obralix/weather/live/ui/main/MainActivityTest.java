/*
 * Tests the main screen against stored places and live fetches. Each test stores places, launches
 * MainActivity and waits until the pages exist. It then acts through taps, fake touch swipes,
 * reflection-driven pull-to-refresh, or results sent back to the activity. A listener added to the
 * shared request queue counts queued requests whose tag starts with GET_WEATHER_DATA. This lets
 * tests check whether a refresh hit the network. Page contents are compared with
 * AddressRepository, with stored Fahrenheit converted to Celsius as the pages show it.
 */
package com.obralix.weather.live.ui.main;

import static com.obralix.weather.live.TestSupport.idleUntil;
import static com.obralix.weather.live.TestSupport.placeWithWeather;
import static com.obralix.weather.live.TestSupport.row;
import static com.obralix.weather.live.TestSupport.text;
import static com.obralix.weather.live.TestSupport.useServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.RequestQueue;
import com.obralix.weather.live.BaseApplication;
import com.obralix.weather.live.ads.TimeFormatter;
import com.obralix.weather.live.data.address.AddressRepository;
import com.obralix.weather.live.data.models.Address;
import com.obralix.weather.live.data.models.AppSettings;
import com.obralix.weather.live.data.models.weather.WeatherEntity;
import com.obralix.weather.live.helpers.WeatherUtils;
import com.obralix.weather.live.ui.base.BaseCustomView;
import com.obralix.weather.live.ui.hourly.HourlyActivity;
import com.obralix.weather.live.ui.main.fragments.WeatherDetailsView;
import com.obralix.weather.live.ui.main.fragments.subviews.HourlyDailySubView;
import com.obralix.weather.live.ui.main.fragments.subviews.WindPressureSubView;
import com.obralix.weather.live.ui.settings.SettingsActivity;
import com.oortcloud.weather.forecast.live.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The main screen against the replacement weather server: a page per saved place, swiping,
 * pull-to-refresh, the drawer menu and the offline path.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Context context;
    /**
     * Counts weather requests queued on the shared queue. Tests read it before and after an
     * action, so a difference shows that a fetch was queued.
     */
    private final AtomicInteger weatherRequests = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        useServer();
        context = RuntimeEnvironment.getApplication();
        // Only the saved places: no current-location page, which would start locating.
        AppSettings.setCurrentLocationEnabled(context, false);
        BaseApplication.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            // String.valueOf turns a null tag into "null", so untagged requests are skipped rather
            // than throwing.
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && String.valueOf(request.getTag()).startsWith("GET_WEATHER_DATA")) {
                weatherRequests.incrementAndGet();
            }
        });
    }

    private MainActivity launch() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for at least two detail views, because every test that launches the screen stores
        // two or more places first.
        idleUntil(() -> activity.getDetailsViews().size() >= 2);
        return activity;
    }

    /** The page of an address once the stored weather is on it. */
    private WeatherDetailsView page(MainActivity activity, Address address) throws Exception {
        // A page is ready only once it exists and its temperature text is set. That text is filled
        // when the stored weather is bound.
        idleUntil(() -> activity.getDetailsViews().get(address.id) != null
                && !text(activity.getDetailsViews().get(address.id), R.id.tv_temperature_address).isEmpty());
        return activity.getDetailsViews().get(address.id);
    }

    private static String celsius(WeatherEntity entity) {
        // Stored Fahrenheit is converted, rounded, zero-padded and followed by a degree sign. This
        // matches what a page shows.
        return WeatherUtils.padZero(Math.round(WeatherUtils.fahrenheitToCelsius(entity.currently.temperature))) + "\u00b0";
    }

    private static void pull(WeatherDetailsView page) {
        SwipeRefreshLayout swipe = page.findViewById(R.id.swipe_refresh_weather);
        // setRefreshing(true) on SwipeRefreshLayout does not call its listener. So the private
        // listener is read by reflection and called directly, which is the same as a user pull.
        swipe.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
    }

    @Test
    public void twoPlacesShowTheirNameAndTemperatureAndSwipeMovesBetweenThem() throws Exception {
        Address paris = placeWithWeather(context, "Paris, France", 48.8566, 2.3522);
        Address tokyo = placeWithWeather(context, "Tokyo, Japan", 35.6762, 139.6503);
        // A sticky connectivity broadcast is sent before launch, so any receiver the screen
        // registers gets it at once.
        context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        MainActivity activity = launch();
        tickShowsTheTimeAndRefreshIsPending(page(activity, paris), paris);

        for (Address place : new Address[]{paris, tokyo}) {
            WeatherDetailsView page = page(activity, place);
            assertEquals(place.formattedAddress, text(page, R.id.tv_title_address));
            assertEquals(celsius(AddressRepository.getWeatherData(context, place.id)), text(page, R.id.tv_temperature_address));
        }

        // Pages: clone of the last, Paris, Tokyo, add location, clone of the first.
        ViewPager pager = activity.findViewById(R.id.view_pager_addresses);
        assertEquals(5, pager.getAdapter().getCount());
        // Item 1 is Paris, because item 0 is the clone of the last page.
        assertEquals(1, pager.getCurrentItem());
        swipeLeft(pager);
        idleUntil(() -> pager.getCurrentItem() == 2);
        assertTrue(activity.getDetailsViews().get(tokyo.id).isShown());
        // Lets one second pass on the main looper before the tick check on the Tokyo page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tickShowsTheTimeAndRefreshIsPending(activity.getDetailsViews().get(tokyo.id), tokyo);
    }

    /** The shown page holds the minute clock and the 30-minute refresh. */
    private void tickShowsTheTimeAndRefreshIsPending(WeatherDetailsView page, Address place) {
        TextView time = page.findViewById(R.id.tv_hour_time_address);
        // The time text is cleared first, so the assertion proves the tick rewrote it.
        time.setText("");
        context.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        // The stored offset is read as hours and turned into milliseconds. For example, "9" gives
        // 32,400,000 and "-4.5" gives -16,200,000. The expected clock is formatted with that
        // offset.
        int offset = (int) (Float.parseFloat(AddressRepository.getWeatherData(context, place.id).offset) * 3600000);
        assertEquals(TimeFormatter.formatCurrentTime(offset, "HH:mm"), time.getText().toString());
        // The page's handler must have a message with what-code 22 waiting.
        assertTrue(ReflectionHelpers.<Handler>getField(page, "handler").hasMessages(22));
    }

    private static void swipeLeft(ViewPager pager) {
        int width = pager.getWidth();
        long t = SystemClock.uptimeMillis();
        // Drags from 90% to 10% of the width in ten 8% steps over 110 ms. That is far and fast
        // enough to move the pager forward by one page.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, width * 0.9f, 100, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, width * (0.9f - 0.08f * i), 100, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, width * 0.1f, 100, 0));
    }

    @Test
    public void pullToRefreshFetchesTheWeatherAgain() throws Exception {
        Address paris = placeWithWeather(context, "Paris, France", 48.8566, 2.3522);
        placeWithWeather(context, "Tokyo, Japan", 35.6762, 139.6503);
        MainActivity activity = launch();
        WeatherDetailsView page = page(activity, paris);
        long before = AddressRepository.getWeatherData(context, paris.id).updated;
        int requests = weatherRequests.get();

        pull(page);
        SwipeRefreshLayout swipe = page.findViewById(R.id.swipe_refresh_weather);
        // Waits until the stored update time moves past its earlier value and the spinner stops.
        // The request counter then shows that a new weather request was queued.
        idleUntil(() -> AddressRepository.getWeatherData(context, paris.id).updated > before && !swipe.isRefreshing());
        assertTrue(weatherRequests.get() > requests);
    }

    @Test
    public void menuButtonOpensTheDrawerAndItsSettingsRowOpensSettings() throws Exception {
        Address paris = placeWithWeather(context, "Paris, France", 48.8566, 2.3522);
        placeWithWeather(context, "Tokyo, Japan", 35.6762, 139.6503);
        MainActivity activity = launch();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);

        page(activity, paris).findViewById(R.id.ll_navigation_menu).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        activity.findViewById(R.id.ll_setting_menu).performClick();
        settle(drawer);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(drawer.isDrawerOpen(Gravity.START));
    }

    @Test
    public void aViewOnAWrappedContextIgnoresALoadingMessageLikeItsOtherDialogCalls() {
        // An anonymous subclass on a ContextThemeWrapper, not an Activity. The loading and message
        // dialog calls must both return without throwing, and no base activity can be found.
        BaseCustomView view = new BaseCustomView(new ContextThemeWrapper(context, R.style.AppTheme)) { };
        view.showLoadingWithMessage(context.getString(R.string.lbl_please_wait));
        view.showMessageDialog(context.getString(R.string.lbl_please_wait));
        assertEquals(null, view.getBaseActivity());
    }

    /** Runs the drawer's slide, which moves a step on each drawing pass. */
    private static void settle(DrawerLayout drawer) {
        // Draws onto an off-screen bitmap 40 times, each after 20 ms of looper time, which is 800
        // ms in all. This gives the drawer's slide time to finish.
        Canvas canvas = new Canvas(Bitmap.createBitmap(drawer.getWidth(), drawer.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.getRootView().draw(canvas);
        }
    }

    @Test
    public void hourlyRowOpensTheHourlyScreenForThatHourAndPlace() throws Exception {
        Address paris = placeWithWeather(context, "Paris, France", 48.8566, 2.3522);
        placeWithWeather(context, "Tokyo, Japan", 35.6762, 139.6503);
        MainActivity activity = launch();

        // Clicks the second hourly row. The extra is expected to be the location key from that
        // hour's time times 1000, so seconds become milliseconds, plus the place's coordinates.
        row(page(activity, paris).findViewById(R.id.rv_hour_weather_address), 1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HourlyActivity.class.getName(), started.getComponent().getClassName());
        long hour = AddressRepository.getWeatherData(context, paris.id).hourly.data.get(1).time;
        assertEquals(WeatherUtils.buildLocationKey(hour * 1000L, paris.latitude, paris.longitude),
                started.getStringExtra("hourly_data_id"));
        assertEquals(paris.formattedAddress, started.getStringExtra("address_name"));
    }

    @Test
    public void placeWithoutStoredWeatherFetchesIt() throws Exception {
        placeWithWeather(context, "Paris, France", 48.8566, 2.3522);
        // Cairo is stored with no weather, so its page only fills after a fetch.
        Address cairo = WeatherUtils.createAddress("Cairo, Egypt", "Egypt", 30.0444, 31.2357);
        AddressRepository.addAddress(context, cairo);
        MainActivity activity = launch();

        WeatherDetailsView page = page(activity, cairo);
        assertEquals(celsius(AddressRepository.getWeatherData(context, cairo.id)), text(page, R.id.tv_temperature_address));
    }

    @Test
    public void offlinePullToRefreshShowsTheNetworkDialog() throws Exception {
        Address paris = placeWithWeather(context, "Paris, France", 48.8566, 2.3522);
        placeWithWeather(context, "Tokyo, Japan", 35.6762, 139.6503);
        MainActivity activity = launch();
        WeatherDetailsView page = page(activity, paris);
        // A null active network makes the device look offline, and it is set only after the pages
        // have loaded.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        int requests = weatherRequests.get();

        pull(page);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MaterialDialog && dialog.isShowing());
        assertEquals(context.getString(R.string.lbl_require_network_connect),
                ((MaterialDialog) dialog).getContentView().getText().toString());
        assertFalse(((SwipeRefreshLayout) page.findViewById(R.id.swipe_refresh_weather)).isRefreshing());
        // The request count stays unchanged, so the offline pull queued nothing. The spinner must
        // also have been reset.
        assertEquals(requests, weatherRequests.get());
    }

    @Test
    public void currentLocationButtonAsksToTurnLocationOnAndDetectsOnceItIsOn() throws Exception {
        placeWithWeather(context, "Paris, France", 48.8566, 2.3522);
        placeWithWeather(context, "Tokyo, Japan", 35.6762, 139.6503);
        MainActivity activity = launch();
        // Location permission is granted while location and both providers are off. This way the
        // button goes to the location-required dialog rather than a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = context.getSystemService(LocationManager.class);
        shadowOf(locationManager).setLocationEnabled(false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // Turning the setting on after launch adds the current-location page, which is then
        // awaited by its address id.
        AppSettings.setCurrentLocationEnabled(context, true);
        String here = AddressRepository.getCurrentAddress(context).id;
        idleUntil(() -> activity.getDetailsViews().get(here) != null);
        View button = activity.getDetailsViews().get(here).findViewById(R.id.btn_current_location);

        // Declined in the system screen: the button asks again.
        Intent resolution = turnOnInTheLocationRequiredDialog(activity, button);
        // A cancelled result must leave the button able to ask again. The second call checks that
        // the dialog reappears.
        shadowOf(activity).receiveResult(resolution, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        resolution = turnOnInTheLocationRequiredDialog(activity, button);

        // Turned on in the system screen: the location is detected.
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Clears the services started so far, so the check below only sees starts that follow the
        // OK result.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        shadowOf(activity).receiveResult(resolution, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream()
                .anyMatch(service -> "DETECT_CURRENT_LOCATION".equals(service.getAction())));
    }

    /** Taps the button, checks that it asks for location and taps Turn on; returns the screen opened. */
    private static Intent turnOnInTheLocationRequiredDialog(MainActivity activity, View button) {
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.lbl_require_location_service), dialog.getContentView().getText().toString());
        // Taps the dialog's positive button. The activity must then start an activity for result
        // with request code 242, and its intent is returned so the test can send results back for
        // it.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(242, started.requestCode);
        return started.intent;
    }

    @Test
    public void subViewsMadeBeforeTheWeatherArrivesShowItWhenItDoes() throws Exception {
        Address paris = placeWithWeather(context, "Paris, France", 48.8566, 2.3522);
        WeatherEntity weather = AddressRepository.getWeatherData(context, paris.id);

        // The sub-views are built with null arguments and fresh AppSettings, then given weather
        // only after construction. This covers data arriving after a view exists.
        HourlyDailySubView lists = new HourlyDailySubView(context, null, null, new AppSettings());
        lists.setWeatherEntity(weather);
        RecyclerView days = lists.findViewById(R.id.rv_day_weather_address);
        assertEquals(weather.daily.data.size(), days.getAdapter().getItemCount());

        WindPressureSubView wind = new WindPressureSubView(context, null, new AppSettings());
        // Attaching with no weather must start no wind animation. It must appear once weather is
        // set and the looper has run.
        wind.onAttached();
        assertNull(wind.findViewById(R.id.iv_wind_large).getAnimation());
        wind.setWeatherEntity(weather);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(wind.findViewById(R.id.iv_wind_large).getAnimation());
    }
}
