/*
 * Robolectric tests for the radar screen, opened on Rome with Paris and Rome stored and current
 * location off, so the place list is those two. The web view is asked for a radar page under the
 * server URL held in a system property, with the place's coordinates as query parameters. The
 * tests cover stepping through places with wrap-around, picking a layer, and returning a place to
 * the caller as the activity result.
 */
package com.obralix.weather.live.ui.radar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.oortcloud.weather.forecast.live.R;
import com.obralix.weather.live.TestSupport;
import com.obralix.weather.live.data.address.AddressRepository;
import com.obralix.weather.live.data.models.AppSettings;
import com.obralix.weather.live.data.models.Address;
import com.obralix.weather.live.helpers.WeatherUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RadarActivityTest {
    private Address paris;
    private Address rome;
    private RadarActivity activity;
    /**
     * Holds the property's value from before the tests so restoreHost can put it back after each
     * test.
     */
    private final String host = System.getProperty("weather.server.url");

    @Before
    public void openOnRome() {
        // Points the radar page at a fixed local address so the requested URL is predictable; only
        // the URL is checked, not a loaded page.
        System.setProperty("weather.server.url", "http://127.0.0.1:8999");
        AppSettings.setCurrentLocationEnabled(RuntimeEnvironment.getApplication(), false);
        paris = WeatherUtils.createAddress("Paris, France", "France", 48.85, 2.35);
        rome = WeatherUtils.createAddress("Rome, Italy", "Italy", 41.9, 12.5);
        AddressRepository.addAddress(RuntimeEnvironment.getApplication(), paris);
        AddressRepository.addAddress(RuntimeEnvironment.getApplication(), rome);
        // The ADDRESS_ID extra picks which stored place the screen opens on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RadarActivity.class).putExtra("ADDRESS_ID", rome.id);
        activity = Robolectric.buildActivity(RadarActivity.class, intent).setup().get();
    }

    @After
    public void restoreHost() {
        System.setProperty("weather.server.url", host);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String shownUrl() {
        // The shadow records the last URL handed to the web view.
        return shadowOf((WebView) activity.findViewById(R.id.web_view_radar)).getLastLoadedUrl();
    }

    private String shownAddress() {
        return TestSupport.text(activity.getWindow().getDecorView(), R.id.tv_address_radar);
    }

    @Test
    public void openedForAPlaceTheWebViewIsAskedForItsRadarPage() {
        // Rome's 41.9 and 12.5 become lat=41.9&lng=12.5 after the /radar-mobile path.
        assertEquals("http://127.0.0.1:8999/radar-mobile?lat=41.9&lng=12.5", shownUrl());
        assertEquals("Rome, Italy", shownAddress());
    }

    @Test
    public void nextAndPreviousStepThroughThePlacesAndWrap() {
        // Rome is second of two places, so next wraps to Paris. Previous from Paris wraps back to
        // Rome, and previous again steps down to Paris.
        click(R.id.iv_next_radar);
        assertEquals("Paris, France", shownAddress());
        assertEquals("http://127.0.0.1:8999/radar-mobile?lat=48.85&lng=2.35", shownUrl());
        click(R.id.iv_previous_radar);
        assertEquals("Rome, Italy", shownAddress());
        click(R.id.iv_previous_radar);
        assertEquals("Paris, France", shownAddress());
    }

    @Test
    public void choosingALayerFromTheDropMenuStoresItAndShowsItsName() {
        click(R.id.btn_drop_menu_radar);
        ViewGroup menu = activity.findViewById(R.id.ll_radar_types);
        // The drop menu holds eight layer entries, and the first one is the wind layer.
        assertEquals(8, menu.getChildCount());

        menu.getChildAt(0).performClick();

        assertEquals("WIND", AppSettings.getRadarType(activity));
        assertEquals(activity.getString(R.string.lbl_wind), TestSupport.text(activity.getWindow().getDecorView(), R.id.tv_type_radar));
        // An empty menu container shows that the drop menu closed after the pick.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.fr_drop_menu_radar)).getChildCount());
    }

    @Test
    public void theForecastButtonReturnsTheShownPlace() {
        click(R.id.iv_next_radar);
        // The result carries the place shown after stepping, Paris, not the one the screen was
        // opened on.
        click(R.id.iv_weather_forecast);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Paris, France", shadowOf(activity).getResultIntent().getStringExtra("address_name"));
    }

    @Test
    public void homeFromTheDrawerReturnsTheFirstPlace() {
        // Home returns the first stored place, Paris, even though Rome is on screen.
        activity.findViewById(R.id.ll_home_setting_menu).performClick();

        assertTrue(activity.isFinishing());
        assertEquals("Paris, France", shadowOf(activity).getResultIntent().getStringExtra("address_name"));
    }
}
