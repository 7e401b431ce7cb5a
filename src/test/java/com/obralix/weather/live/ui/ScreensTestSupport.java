package com.obralix.weather.live.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obralix.weather.live.data.address.AddressRepository;
import com.obralix.weather.live.data.geo.remote.WeatherLoader;
import com.obralix.weather.live.data.models.Address;
import com.obralix.weather.live.helpers.WeatherUtils;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.WeatherServer;

/**
 * Shared by the screen tests: the replacement server, looper idling and laid-out list rows.
 */
public final class ScreensTestSupport {
    private static WeatherServer server;

    /** Starts the replacement weather server once and points the app at it. */
    public static void useServer() throws IOException {
        if (server == null) server = WeatherServer.start(0);
        System.setProperty(WeatherServer.HOST_PROPERTY, server.url());
    }

    /** Runs the main looper, its clock moving with real time, until the condition holds (at most 10 s). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(10);
        }
    }

    /** A saved place whose forecast the app has fetched from the server and stored. */
    public static Address placeWithWeather(Context context, String name, double lat, double lng) throws Exception {
        Address address = WeatherUtils.createAddress(name, "", lat, lng);
        AddressRepository.addAddress(context, address);
        new WeatherLoader(null, null).fetchWeather(context, address.id, lat, lng, false);
        idleUntil(() -> AddressRepository.getWeatherData(context, address.id) != null);
        return address;
    }

    /** Lays the list out tall enough for every row and returns row i. */
    public static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
        return list.getChildAt(i);
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
