/*
 * Tests the home-screen weather widget through Robolectric's app-widget shadow. Each test saves
 * places, creates a widget, which draws it right away, and then reads the views rendered from its
 * RemoteViews or taps them. It covers the first-place layout, next and previous cycling, the
 * refresh round trip through WidgetService, the layout shown with no saved place, and the activity
 * a tap opens.
 */
package com.obralix.weather.live.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.oortcloud.weather.forecast.live.R;
import com.obralix.weather.live.TestSupport;
import com.obralix.weather.live.data.address.AddressRepository;
import com.obralix.weather.live.data.models.AppSettings;
import com.obralix.weather.live.data.models.Address;
import com.obralix.weather.live.data.models.weather.WeatherEntity;
import com.obralix.weather.live.helpers.WeatherUtils;
import com.obralix.weather.live.services.WidgetService;
import com.obralix.weather.live.ui.firstmenu.FirstMenuSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class WidgetProviderTest {
    private Application app;
    /**
     * Creates widgets and returns the view inflated for each widget id, so that text can be read
     * and clicks performed.
     */
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Turns the current-location setting off before each test; the tests then expect the first
        // saved place to appear first.
        AppSettings.setCurrentLocationEnabled(app, false);
        TestSupport.useServer();
    }

    private String text(int widgetId, int id) {
        return TestSupport.text(widgets.getViewFor(widgetId), id);
    }

    private void tap(int widgetId, int id) {
        widgets.getViewFor(widgetId).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anUpdateDrawsTheFirstPlaceWithTodaysDateAndTemperatureInTheChosenUnit() throws Exception {
        Address paris = TestSupport.placeWithWeather(app, "Paris, France", 48.85, 2.35);
        TestSupport.placeWithWeather(app, "Rome, Italy", 41.9, 12.5);
        AddressRepository.setTemperatureUnit(app, "C");
        WeatherEntity weather = AddressRepository.getWeatherData(app, paris.id);

        // createWidget runs the provider's update for the new id, so the views can be read without
        // a further call.
        int widgetId = widgets.createWidget(WidgetProvider.class, R.layout.view_widget);

        assertEquals("Paris, France", text(widgetId, R.id.tv_address_widget));
        // The day is formatted in the place's own time zone, not the device's, so near midnight it
        // can differ from the local date.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMMM");
        format.setTimeZone(TimeZone.getTimeZone(weather.timezone));
        assertEquals(format.format(new Date()), text(widgetId, R.id.tv_day_widget));
        // The stored temperature is rounded before conversion and the converted value is rounded
        // again, so a stored 71.6 is converted as 72.
        long celsius = Math.round(WeatherUtils.fahrenheitToCelsius(Math.round(weather.currently.temperature)));
        assertEquals(String.valueOf(celsius), text(widgetId, R.id.tv_temperature_widget));
        // The unit label is expected to be exactly this text for the Celsius setting.
        assertEquals("O C", text(widgetId, R.id.tv_temperature_type));
    }

    @Test
    public void nextShowsTheSecondPlaceAndWraps() throws Exception {
        TestSupport.placeWithWeather(app, "Paris, France", 48.85, 2.35);
        TestSupport.placeWithWeather(app, "Rome, Italy", 41.9, 12.5);
        int widgetId = widgets.createWidget(WidgetProvider.class, R.layout.view_widget);

        // With two places, next goes from Paris to Rome and then wraps back to Paris, and previous
        // from Paris wraps back to Rome.
        tap(widgetId, R.id.iv_next_widget);
        assertEquals("Rome, Italy", text(widgetId, R.id.tv_address_widget));
        tap(widgetId, R.id.iv_next_widget);
        assertEquals("Paris, France", text(widgetId, R.id.tv_address_widget));
        tap(widgetId, R.id.iv_previous_widget);
        assertEquals("Rome, Italy", text(widgetId, R.id.tv_address_widget));
    }

    @Test
    public void refreshFetchesFromTheServerAndClearsTheSpinner() throws Exception {
        // Unlike placeWithWeather, this saves the place with no weather, so the data asserted at
        // the end can only come from the refresh.
        Address paris = WeatherUtils.createAddress("Paris, France", "France", 48.85, 2.35);
        AddressRepository.addAddress(app, paris);
        int widgetId = widgets.createWidget(WidgetProvider.class, R.layout.view_widget);
        // Right after creation the spinner is visible, because the provider has requested a
        // refresh.
        assertEquals(View.VISIBLE, widgets.getViewFor(widgetId).findViewById(R.id.iv_refresh_widget_animation).getVisibility());

        // Other services may have been started first, so the loop skips them until it reaches the
        // intent carrying the WIDGET_REFRESH extra; if none exists, the request becomes null and
        // the test fails.
        Intent request = shadowOf(app).getNextStartedService();
        while (!request.hasExtra("WIDGET_REFRESH")) request = shadowOf(app).getNextStartedService();
        assertEquals(WidgetService.class.getName(), request.getComponent().getClassName());
        assertEquals(paris.id, request.getStringExtra("address_id"));
        // Robolectric only records started services, so the test runs WidgetService itself with
        // the captured intent.
        Robolectric.buildService(WidgetService.class, request).create().startCommand(0, 1);

        // The spinner going away marks the end of the refresh; weather must then be stored for the
        // place and its name still shown.
        TestSupport.idleUntil(() -> widgets.getViewFor(widgetId).findViewById(R.id.iv_refresh_widget_animation).getVisibility() == View.GONE);
        assertNotNull(AddressRepository.getWeatherData(app, paris.id));
        assertEquals("Paris, France", text(widgetId, R.id.tv_address_widget));
    }

    @Test
    public void withNoPlaceSavedTheEmptyWidgetIsDrawn() {
        int widgetId = widgets.createWidget(WidgetProvider.class, R.layout.view_widget);

        assertNotNull(widgets.getViewFor(widgetId).findViewById(R.id.ll_widget_empty));
        // The empty layout still shows a clock, so its time text is expected to contain a colon.
        assertTrue(text(widgetId, R.id.tv_time_widget_empty).contains(":"));
    }

    @Test
    public void aWidgetTapOpensTheAppWithThePlacesName() throws Exception {
        TestSupport.placeWithWeather(app, "Paris, France", 48.85, 2.35);
        int widgetId = widgets.createWidget(WidgetProvider.class, R.layout.view_widget);

        tap(widgetId, R.id.ll_widget);

        // A tap on the widget body starts FirstMenuSettingActivity and passes the shown place's
        // name as the address_name extra.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FirstMenuSettingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Paris, France", started.getStringExtra("address_name"));
    }
}
