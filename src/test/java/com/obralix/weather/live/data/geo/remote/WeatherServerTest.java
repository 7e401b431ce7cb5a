/*
 * Runs the app's loaders against the replacement server started by TestSupport.useServer. These
 * are WeatherLoader, LocationFinder, ReverseGeocoder, AddressSearch and WallpaperLoader, along
 * with URLs from UrlBuilder and RadarUtils. Each callback writes its answer, or "error: " and the
 * message, into the shared result reference, and awaitResult runs the main looper until it is set.
 * A test therefore starts one request, waits, then checks the value and what AddressRepository
 * stored. The server is reused between tests; the test that clears its host property sets it
 * again, and after a stop the next useServer starts a new one.
 */
package com.obralix.weather.live.data.geo.remote;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obralix.weather.live.BaseApplication;
import com.obralix.weather.live.TestSupport;
import com.obralix.weather.live.data.address.AddressRepository;
import com.obralix.weather.live.data.models.AppSettings;
import com.obralix.weather.live.data.geo.AddressCallback;
import com.obralix.weather.live.data.geo.SearchCallback;
import com.obralix.weather.live.data.geo.StringCallback;
import com.obralix.weather.live.data.geo.UrlBuilder;
import com.obralix.weather.live.data.models.Address;
import com.obralix.weather.live.data.models.weather.DataDay;
import com.obralix.weather.live.data.models.weather.WeatherEntity;
import com.obralix.weather.live.helpers.WeatherUtils;
import com.obralix.weather.live.radar.RadarUtils;
import com.obralix.weather.live.ui.search.models.ResultSearch;
import com.oortcloud.weather.forecast.live.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import server.WeatherServer;

/**
 * The app's loaders against the replacement weather server in stubs/server, one request type each,
 * ending in what the app stores or hands on.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherServerTest {
    private WeatherServer server;
    private Context context;
    /**
     * Shared by both callbacks; a test that waits twice resets it to null first, since awaitResult
     * returns on any non-null value.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.useServer();
        context = RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until a result is in (at most 10 s). */
    private Object awaitResult() throws InterruptedException {
        TestSupport.idleUntil(() -> result.get() != null);
        return result.get();
    }

    /**
     * onAddress receives the id or location key under which the weather was stored.
     */
    private final AddressCallback addressCallback = new AddressCallback() {
        public void onAddress(String address) {
            result.set(address);
        }

        public void onAddressError(String error) {
            result.set("error: " + error);
        }
    };

    private final StringCallback stringCallback = new StringCallback() {
        public void onSuccess(String response) {
            result.set(response);
        }

        public void onError(String error) {
            result.set("error: " + error);
        }
    };

    @Test
    public void forecastIsSavedForTheAddress() throws Exception {
        // Uses the current-location entry's id, so the forecast is stored on that entry.
        String id = AddressRepository.getCurrentAddress(context).id;

        new WeatherLoader(addressCallback, null).fetchWeather(context, id, 48.8566, 2.3522, false);

        assertEquals(id, awaitResult());
        WeatherEntity weather = AddressRepository.getWeatherData(context, id);
        assertEquals("Europe/Paris", weather.timezone);
        assertNotNull(weather.currently.summary);
        // At least 16 hours and 7 days, with today's sunrise before sunset and min not above max,
        // show the answer was parsed into the model.
        assertTrue(weather.hourly.data.size() >= 16 && weather.daily.data.size() >= 7);
        DataDay today = weather.daily.data.get(0);
        assertTrue(today.sunriseTime < today.sunsetTime && today.temperatureMin <= today.temperatureMax);
    }

    @Test
    public void forecastAtATimeIsSavedUnderItsKey() throws Exception {
        WeatherLoader loader = new WeatherLoader(addressCallback, null);
        // The time goes in as milliseconds, and the stored currently.time comes back in seconds:
        // 1700000000000 ms is stored as 1700000000.
        loader.fetchHourlyWeather(context, 1700000000000L, 35.6762, 139.6503);

        String key = WeatherUtils.buildLocationKey(1700000000000L, 35.6762, 139.6503);
        assertEquals(key, awaitResult());
        assertEquals(1700000000L, AddressRepository.getHourlyWeather(context, key).currently.time);

        // The same loader answers a second hour once the first has come.
        result.set(null);
        // One hour later, 1700003600000 ms, gives a different key, and the answer must arrive
        // under it.
        loader.fetchHourlyWeather(context, 1700003600000L, 35.6762, 139.6503);
        assertEquals(WeatherUtils.buildLocationKey(1700003600000L, 35.6762, 139.6503), awaitResult());
    }

    /** Stored weather young enough to skip the network is reported as loaded, by its address id. */
    @Test
    public void freshStoredForecastIsReportedAsLoaded() throws Exception {
        Address paris = TestSupport.addPlace(context, "Paris", 48.8566, 2.3522);
        TestSupport.storeWeather(context, paris, 68, System.currentTimeMillis());
        WeatherLoader loader = new WeatherLoader(addressCallback, null);

        // The weather stored just above has now as its updated time, so both calls answer
        // synchronously: result is read without running the looper.
        loader.fetchWeatherCached(context, paris.id, 48.8566, 2.3522);
        assertEquals(paris.id, result.getAndSet(null));
        loader.fetchWeather(context, paris.id, 48.8566, 2.3522, true);
        assertEquals(paris.id, result.get());
    }

    /** The first address's answer leaves the second request its timeout. */
    @Test
    public void secondAddressKeepsItsTimeoutAfterTheFirstAnswers() throws Exception {
        String paris = TestSupport.addPlace(context, "Paris", 48.8566, 2.3522).id;
        String tokyo = TestSupport.addPlace(context, "Tokyo", 35.6762, 139.6503).id;
        List<Object> results = new CopyOnWriteArrayList<>();
        WeatherLoader loader = new WeatherLoader(new AddressCallback() {
            public void onAddress(String address) {
                results.add(address);
            }

            public void onAddressError(String error) {
                results.add("error: " + error);
            }
        }, null);
        loader.fetchWeather(context, paris, 48.8566, 2.3522, false);
        loader.fetchWeather(context, tokyo, 35.6762, 139.6503, false);
        // Tokyo's answer never comes.
        BaseApplication.getInstance().cancelPendingRequests("GET_WEATHER_DATA" + tokyo);

        // After Paris answers, ten seconds of looper time let Tokyo's timeout fire. The expected
        // list, Paris then a single failure, shows the first answer neither cleared nor doubled
        // the second's timeout.
        TestSupport.idleUntil(() -> results.contains(paris));
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(Arrays.asList(paris, "error: " + context.getString(R.string.lbl_get_weather_data_failure)), results);
    }

    /** A forecast that times out is cancelled: no late answer is stored or reported after the error. */
    @Test
    public void timedOutForecastIsCancelled() throws Exception {
        String rome = TestSupport.addPlace(context, "Rome", 41.9, 12.5).id;
        WeatherLoader loader = new WeatherLoader(addressCallback, null);
        loader.fetchWeather(context, rome, 41.9, 12.5, false);
        // Runs the timeout task at once instead of waiting for it; the failure is reported
        // synchronously.
        loader.cancelWeatherTask.run();
        assertEquals("error: " + context.getString(R.string.lbl_get_weather_data_failure), result.getAndSet(null));

        // A real two-second wait gives an uncancelled answer time to arrive; idling then delivers
        // anything queued, and neither a callback nor stored weather may appear.
        Thread.sleep(2000);
        ShadowLooper.idleMainLooper();
        assertEquals(null, result.get());
        assertEquals(null, AddressRepository.getWeatherData(context, rome));
    }

    /** Without the replacement server, every request goes to its host over https. */
    @Test
    public void namedHostsAreReachedOverHttps() throws Exception {
        // With the host property cleared, the builders produce their real hosts; the finally block
        // points the app back at the server for later tests.
        System.clearProperty(WeatherServer.HOST_PROPERTY);
        try {
            for (String url : Arrays.asList(UrlBuilder.buildIpFindDefaultUrl(), UrlBuilder.buildIpFindUrl("k"),
                    UrlBuilder.buildGeocodeUrlByLatLng(1, 2), UrlBuilder.buildGeocodeUrlByAddress("Paris"),
                    UrlBuilder.buildForecastUrl(1, 2), UrlBuilder.buildHistoryUrl(1, 2, 3),
                    UrlBuilder.buildFlickrSearchUrl("Clear", "day", 1, 2),
                    RadarUtils.radarUrl("TEMPERATURE", 1, 2, "°C"))) {
                assertTrue(url, url.startsWith("https://"));
            }
        } finally {
            TestSupport.useServer();
        }
    }

    /** A key the server did not issue fails; the app then fetches a new key and is located. */
    @Test
    public void ipLookupStoresTheCurrentLocation() throws Exception {
        AppSettings.setApiKey(context, "not-issued");

        new LocationFinder(stringCallback).locate(context);

        // The current entry's id is read before the lookup finishes and must match the reported
        // id, so the lookup updates that entry in place.
        Address current = AddressRepository.getCurrentAddress(context);
        assertEquals(current.id, awaitResult());
        current = AddressRepository.getCurrentAddress(context);
        assertEquals("New York, United States", current.formattedAddress);
        assertEquals(-74.006, current.longitude, 1e-4);
    }

    @Test
    public void coordinatesNameTheCurrentLocation() throws Exception {
        // The resolved name comes through onSuccess and is also written as the current address's
        // name.
        new ReverseGeocoder(stringCallback).resolveAddress(context, 48.86, 2.34);

        String name = (String) awaitResult();
        assertTrue(name, name.endsWith("France"));
        assertEquals(name, AddressRepository.getCurrentAddress(context).formattedAddress);
    }

    @Test
    public void searchFindsPlacesByName() throws Exception {
        new AddressSearch(new SearchCallback() {
            public void onSearchResult(String searchText, ResultSearch resultSearch) {
                result.set(resultSearch);
            }

            public void onSearchFailure(String searchText, String errorMessage) {
                result.set("failure");
            }
        }).search("tokyo");

        ResultSearch found = (ResultSearch) awaitResult();
        // The first result is read in geocode form, its coordinates through geometry.location.
        assertEquals("Tokyo, Japan", found.results.get(0).formatted_address);
        assertEquals(35.6762, found.results.get(0).geometry.location.lat, 1e-4);
    }

    @Test
    public void wallpaperUrlIsStoredAndServed() throws Exception {
        String id = AddressRepository.getCurrentAddress(context).id;

        // A method reference is enough for the callback; it receives the wallpaper URL.
        new WallpaperLoader(result::set).loadWallpaper(context, id, 22, "Clear", "France", 0, 0);

        String url = (String) awaitResult();
        // The URL points at the server and is stored on the current address; ImageIO reading it
        // shows an image is served there.
        assertTrue(url, url.startsWith(server.url() + "/"));
        assertEquals(url, AddressRepository.getCurrentAddress(context).wallpaper_url);
        assertNotNull(ImageIO.read(new URL(url)));
    }

    @Test
    public void radarPageNamesThePlace() throws Exception {
        // Fetches the radar page directly over java.net, outside the app's request queue, and
        // checks that the page for these coordinates names Tokyo, Japan.
        try (InputStream page = new URL(RadarUtils.radarUrl("TEMPERATURE", 35.7, 139.7, "°C")).openStream()) {
            assertTrue(new String(page.readAllBytes(), UTF_8).contains("Tokyo, Japan"));
        }
    }

    @Test
    public void serverDownGivesTheFailureCallback() throws Exception {
        // With the server stopped the request cannot connect; the next setUp starts a new server
        // through useServer.
        TestSupport.stopServer();

        new WeatherLoader(addressCallback, null).fetchWeather(context, "paris", 48.8566, 2.3522, false);

        // A failed connection ends in the same failure message as a timed-out request.
        assertEquals("error: " + context.getString(R.string.lbl_get_weather_data_failure), awaitResult());
    }
}
