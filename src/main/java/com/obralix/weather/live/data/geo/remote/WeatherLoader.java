/*
 * Fetches forecast data for a saved address, keeps it in AddressRepository and signals the
 * AddressCallback with the address id or an error message. Cached data is reused while it is
 * younger than 15 minutes in fetchWeather or 30 minutes in fetchWeatherCached; otherwise
 * requestWeather calls the forecast URL under a 10-second timer tracked by loadingWeather and the
 * latest addressId. After a successful save, a wallpaper search starts when live wallpaper is
 * enabled in the settings. A separate hourly path loads data for a given time and coordinates,
 * with its own flag, timer and request tag, and refuses new calls while one is pending.
 */
package com.obralix.weather.live.data.geo.remote;

import android.content.Context;
import android.os.Handler;

import com.oortcloud.weather.forecast.live.R;
import com.obralix.weather.live.BaseApplication;
import com.obralix.weather.live.data.address.AddressRepository;
import com.obralix.weather.live.data.geo.AddressCallback;
import com.obralix.weather.live.data.geo.ObjectCallback;
import com.obralix.weather.live.data.geo.TextCallback;
import com.obralix.weather.live.data.geo.UrlBuilder;
import com.obralix.weather.live.data.geo.VolleyClient;
import com.obralix.weather.live.data.models.weather.WeatherEntity;
import com.obralix.weather.live.helpers.JsonParser;
import com.obralix.weather.live.helpers.WeatherUtils;
import com.utility.DebugLog;

public class WeatherLoader {
    private final AddressCallback weatherCallback;
    private final TextCallback wallpaperCallback;

    public WeatherLoader(AddressCallback weatherCallback, TextCallback wallpaperCallback) {
        this.weatherCallback = weatherCallback;
        this.wallpaperCallback = wallpaperCallback;
    }

    // Get data
    private volatile boolean loadingWeather = false;
    private Handler mainHandler;
    /**
     * Address of the newest forecast request, which the timer uses to choose the request it
     * cancels; volatile so the timer and callbacks read the latest value.
     */
    private volatile String addressId = "";
    /**
     * Localized message used for timeouts and failed parses; only fetchWeather assigns it, so
     * fetchWeatherCached reuses whatever value fetchWeather last set.
     */
    String failureMessage = "";
    Runnable cancelWeatherTask = new Runnable() {
        public void run() {
            if (loadingWeather) {
                loadingWeather = false;
                DebugLog.loge("Cancel get weather data");
                try {
                    // Cancels only the request tagged with the latest address id, and ignores
                    // exceptions from the cancel so the error callback still runs.
                    BaseApplication.getInstance().cancelPendingRequests("GET_WEATHER_DATA" + addressId);
                } catch (Exception e) {
                }
                if (weatherCallback != null) {
                    weatherCallback.onAddressError(failureMessage);
                }
            }
        }
    };

    public void fetchWeather(Context context, String addressId, double latitude, double longitude, boolean allowCache) {
        // Loaded before the null check, so every later failure and timeout reports this message.
        failureMessage = context.getString(R.string.lbl_get_weather_data_failure);
        if (addressId == null) {
            if (weatherCallback != null) {
                weatherCallback.onAddressError("");
            }
            return;
        }

        WeatherEntity weatherData;
        if (allowCache) {
            weatherData = AddressRepository.getWeatherData(context, addressId);
            if (weatherData != null) {
                // 15 * 60 * 1000 = 900000 ms: data saved 10 minutes ago is reported as current
                // without a request, while data from 20 minutes ago is fetched again.
                if (System.currentTimeMillis() - weatherData.updated < 15 * 60 * 1000) {
                    if (weatherCallback != null) {
                        weatherCallback.onAddress(addressId);
                    }
                }
                else {
                    requestWeather(context, addressId, latitude, longitude);
                }
            }
            else {
                requestWeather(context, addressId, latitude, longitude);
            }
        } else {
            requestWeather(context, addressId, latitude, longitude);
        }
    }

    public void fetchWeatherCached(Context context, String addressId, double latitude, double longitude) {
        if (addressId == null) {
            if (weatherCallback != null) {
                weatherCallback.onAddressError("");
            }
            return;
        }

        WeatherEntity weatherData = AddressRepository.getWeatherData(context, addressId);
        if (weatherData != null) {
            // Same check with a 30-minute window (1800000 ms); with no stored data it always
            // requests.
            if (System.currentTimeMillis() - weatherData.updated < 30 * 60 * 1000) {
                DebugLog.loge("\n" + "Request lower 30 minutes. Get data in local");
                if (weatherCallback != null) {
                    weatherCallback.onAddress(addressId);
                }
                return;
            }
        }
        requestWeather(context, addressId, latitude, longitude);
    }

    private void requestWeather(final Context context, final String addressId, double latitude, double longitude) {
        // The single timer and flag follow this newest request from here on.
        this.addressId = addressId;
        DebugLog.loge("Get weather data");
        loadingWeather = true;
        VolleyClient client = new VolleyClient();
        String url = UrlBuilder.buildForecastUrl(latitude, longitude);
        client.fetchUrl(url, "GET_WEATHER_DATA" + addressId, false, new ObjectCallback() {
            @Override
            public void onResult(Object result) {
                // Cleared first, and the timer removed, so a timeout already due finds nothing to
                // cancel. An answer for an earlier address leaves the latest request's flag and
                // timer.
                if (addressId.equals(WeatherLoader.this.addressId)) {
                    loadingWeather = false;
                    if (mainHandler == null) {
                        mainHandler = new Handler();
                    }
                    mainHandler.removeCallbacks(cancelWeatherTask);
                }
                String resultString = String.valueOf(result);
                WeatherEntity weatherEntity = null;
                boolean success = false;
                try {
                    if (!resultString.isEmpty()) {
                        weatherEntity = JsonParser.fromJson(resultString, WeatherEntity.class);
                        if (weatherEntity != null && weatherEntity.currently != null) {
                            // Stamped with the local arrival time, which the cache windows above
                            // compare against.
                            weatherEntity.updated = System.currentTimeMillis();
                            weatherEntity.address_id = addressId;
                            success = true;
                        }
                    }

                    if (success) {
                        // Saved before signalling so the callback can read the new data by id; the
                        // wallpaper search is scheduled afterwards.
                        AddressRepository.saveWeatherData(context, addressId, weatherEntity);
                        if (weatherCallback != null) {
                            weatherCallback.onAddress(addressId);
                        }
                        scheduleWallpaper(context, addressId, weatherEntity);
                    } else {
                        if (weatherCallback != null) {
                            weatherCallback.onAddressError(failureMessage);
                        }
                    }
                } catch (Exception e) {
                    DebugLog.loge(e);
                    if (weatherCallback != null) {
                        weatherCallback.onAddressError(failureMessage);
                    }
                }
            }
        });
        if (mainHandler == null) {
            mainHandler = new Handler();
        }
        mainHandler.removeCallbacks(cancelWeatherTask);
        // Any earlier pending timer is dropped, so only one 10000 ms forecast timeout exists at a
        // time.
        mainHandler.postDelayed(cancelWeatherTask, 10000);
    }

    private void scheduleWallpaper(Context context, String addressId, WeatherEntity weatherEntity) {
        // With live wallpaper off in the app settings, no wallpaper request is made.
        if (!AddressRepository.getAppSettings(context).isLiveWallpaper) return;
        DebugLog.loge("getWallpaper: " + addressId);

        if (weatherEntity != null) {
            // Hour of the current reading in the forecast's timezone, which decides day or night
            // for the photo search.
            int hour = WeatherUtils.getHourOfDay(weatherEntity.currently.time, weatherEntity.timezone, true);
            String location = WeatherUtils.getCountryName(context, addressId);

            // A new loader per call, so its retry count always starts at zero.
            WallpaperLoader loader = new WallpaperLoader(wallpaperCallback);
            loader.loadWallpaper(context,
                    weatherEntity.address_id,
                    hour,
                    weatherEntity.currently.summary, location,
                    weatherEntity.latitude, weatherEntity.longitude);

        }
    }

    // Get hourly weather
    private boolean loadingHourly = false;
    private Handler hourlyHandler;
    /**
     * Unlike the forecast timeout, this one only cancels the tagged request and sends no callback.
     */
    Runnable cancelHourlyTask = new Runnable() {
        public void run() {
            if (loadingHourly) {
                loadingHourly = false;
                DebugLog.loge("Cancel get weather data hourly");
                BaseApplication.getInstance().getRequestQueue().cancelAll("GET_WEATHER_DATA_HOURLY");
            }
        }
    };

    public void fetchHourlyWeather(Context context, long hourInMillis, double latitude, double longitude) {
        // While a request is in flight (until its answer or timeout), further calls fail at once
        // with an empty message instead of queuing.
        if (loadingHourly) {
            if (weatherCallback != null) {
                weatherCallback.onAddressError("");
            }
            return;
        }

        loadingHourly = true;
        VolleyClient client = new VolleyClient();
        String url = UrlBuilder.buildHistoryUrl(latitude, longitude, hourInMillis);
        client.fetchUrl(url, "GET_WEATHER_DATA_HOURLY", true, new ObjectCallback() {
            @Override
            public void onResult(Object result) {
                loadingHourly = false;
                if (hourlyHandler == null) {
                    hourlyHandler = new Handler();
                }
                hourlyHandler.removeCallbacks(cancelHourlyTask);
                String resultString = String.valueOf(result);
                WeatherEntity weatherEntity = null;
                boolean success = false;

                try {
                    if (!resultString.isEmpty()) {
                        weatherEntity = JsonParser.fromJson(resultString, WeatherEntity.class);
                        if (weatherEntity != null && weatherEntity.currently != null) {
                            // The callback reports this key, built from the time and coordinates,
                            // rather than an address id.
                            weatherEntity.id = WeatherUtils.buildLocationKey(hourInMillis, latitude, longitude);
                            success = true;
                        }
                    }

                    if (success) {
                        AddressRepository.saveHourlyWeather(context, hourInMillis, weatherEntity);
                        if (weatherCallback != null) {
                            weatherCallback.onAddress(weatherEntity.id);
                        }

                    } else {
                        if (weatherCallback != null) {
                            weatherCallback.onAddressError("");
                        }
                    }
                } catch (Exception e) {
                    if (weatherCallback != null) {
                        weatherCallback.onAddressError("");
                    }
                }
            }
        });
        if (hourlyHandler == null) {
            hourlyHandler = new Handler();
        }
        hourlyHandler.removeCallbacks(cancelHourlyTask);
        // Started after the request is queued; the answer removes it.
        hourlyHandler.postDelayed(cancelHourlyTask, 10000);
    }

}
