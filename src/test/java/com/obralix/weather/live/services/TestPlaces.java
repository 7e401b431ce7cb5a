package com.obralix.weather.live.services;

import android.content.Context;

import com.obralix.weather.live.data.address.AddressRepository;
import com.obralix.weather.live.data.address.AppSettings2;
import com.obralix.weather.live.data.models.Address;
import com.obralix.weather.live.data.models.weather.Currently;
import com.obralix.weather.live.data.models.weather.DataDay;
import com.obralix.weather.live.data.models.weather.WeatherEntity;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Places and weather stored the way the app stores them, and the wait for network answers, for the
 * background tests.
 */
public final class TestPlaces {

    /** Adds a place to the user's list; the current-location entry is left out, so the first place added is first. */
    public static Address add(Context context, String name, double latitude, double longitude) {
        AppSettings2.setCurrentLocationEnabled(context, false);
        Address address = new Address();
        address.formattedAddress = name;
        address.latitude = latitude;
        address.longitude = longitude;
        AddressRepository.addAddress(context, address);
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

    /** Runs the main looper until done holds, for at most 10 s; returns whether it holds. */
    public static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }
}
