package com.obralix.weather.live;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obralix.weather.live.data.address.AddressRepository;
import com.obralix.weather.live.data.geo.remote.WeatherLoader;
import com.obralix.weather.live.data.models.Address;
import com.obralix.weather.live.data.models.weather.Currently;
import com.obralix.weather.live.data.models.weather.DataDay;
import com.obralix.weather.live.data.models.weather.WeatherEntity;
import com.obralix.weather.live.helpers.WeatherUtils;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import server.WeatherServer;

/**
 * Shared by the tests: the replacement weather server, the wait for network answers, places and
 * weather stored the way the app stores them, and laid-out list rows.
 */
public final class TestSupport {
    private static WeatherServer server;

    /** Starts the replacement weather server once, points the app at it and returns it. */
    public static WeatherServer useServer() throws IOException {
        if (server == null) server = WeatherServer.start(0);
        System.setProperty(WeatherServer.HOST_PROPERTY, server.url());
        return server;
    }

    /** Stops the server, for the tests of a server that is down; the next useServer starts a new one. */
    public static void stopServer() {
        server.stop();
        server = null;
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

    /** Adds a place to the user's list. */
    public static Address addPlace(Context context, String name, double lat, double lng) {
        Address address = WeatherUtils.createAddress(name, "", lat, lng);
        AddressRepository.addAddress(context, address);
        return address;
    }

    /** A saved place whose forecast the app has fetched from the server and stored. */
    public static Address placeWithWeather(Context context, String name, double lat, double lng) throws Exception {
        Address address = addPlace(context, name, lat, lng);
        new WeatherLoader(null, null).fetchWeather(context, address.id, lat, lng, false);
        idleUntil(() -> AddressRepository.getWeatherData(context, address.id) != null);
        return address;
    }

    /** Stores weather for the place: the temperature in °F, fetched at the time given. */
    public static void storeWeather(Context context, Address address, double fahrenheit, long updated) {
        WeatherEntity weather = new WeatherEntity();
        weather.timezone = "UTC";
        weather.offset = "0";
        weather.updated = updated;
        weather.currently = new Currently();
        weather.currently.temperature = fahrenheit;
        weather.currently.summary = "Clear";
        weather.currently.icon = "clear-day";
        weather.daily = new WeatherEntity.Daily();
        weather.daily.data = new ArrayList<>();
        weather.daily.data.add(new DataDay());
        weather.hourly = new WeatherEntity.Hourly();
        weather.hourly.data = new ArrayList<>();
        AddressRepository.saveWeatherData(context, address.id, weather);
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
