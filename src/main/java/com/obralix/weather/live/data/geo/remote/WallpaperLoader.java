/*
 * Picks a background photo for a place from a Flickr photo search built from the weather summary,
 * day or night, and the location name, then stores the chosen photo URL on the address. An empty
 * result set triggers up to two retries that drop the location name: the first searches near the
 * given coordinates, the second with the coordinates reset to zero. requestCount and the last
 * coordinates carry this retry state between calls on one instance.
 */
package com.obralix.weather.live.data.geo.remote;

import android.content.Context;

import com.obralix.weather.live.data.address.AddressRepository;
import com.obralix.weather.live.data.geo.ObjectCallback;
import com.obralix.weather.live.data.geo.TextCallback;
import com.obralix.weather.live.data.geo.UrlBuilder;
import com.obralix.weather.live.data.geo.VolleyClient;
import com.obralix.weather.live.data.models.wallpaper.FlickrWallpaper;
import com.obralix.weather.live.data.models.wallpaper.Photo;
import com.obralix.weather.live.helpers.JsonParser;
import com.obralix.weather.live.helpers.WeatherUtils;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.Random;

public class WallpaperLoader {
    private final TextCallback callback;
    /**
     * Counts the calls in the current retry chain; reset to 0 after a photo is found or after the
     * third empty answer.
     */
    private int requestCount = 0;
    /**
     * Coordinates passed to the search URL; they are 0 for the first attempt and set only for the
     * second.
     */
    private double lastLatitude = 0;
    private double lastLongitude = 0;

    public WallpaperLoader(TextCallback callback) {

        this.callback = callback;
    }

    public void loadWallpaper(final Context context, final String addressId, final int hour, String summary, final String location, final double latitude, final double longitude) {
        requestCount++;
        VolleyClient client = new VolleyClient();
        String url = UrlBuilder.buildFlickrSearchUrl(buildQuery(summary, hour, location), dayOrNight(hour),
                lastLatitude, lastLongitude);
        // Putting the address id in the tag keeps wallpaper requests for different addresses
        // apart.
        client.fetchUrl(url, "GET_WALL_PAPER" + addressId, true, new ObjectCallback() {
            @Override
            public void onResult(Object result) {
                if(result instanceof Exception) {
                    DebugLog.loge("Get wallpaper for " + location + " failure");
                } else {
                    FlickrWallpaper wallpaper = JsonParser.fromJson(String.valueOf(result), FlickrWallpaper.class);
                    if (wallpaper != null && wallpaper.photos != null && wallpaper.photos.photo != null) {
                        ArrayList<Photo> photos = wallpaper.photos.photo;
                        if (!photos.isEmpty()) {
                            int index = 0;
                            // With two or more photos, one is picked uniformly at random; a single
                            // photo is always index 0.
                            if (photos.size() >= 2) {
                                Random random = new Random();
                                index = random.nextInt(photos.size());
                            }
                            String url = WeatherUtils.buildPhotoUrl(photos.get(index));
                            DebugLog.loge("wallpaper_url:\n" + url);
                            AddressRepository.updateWallpaper(context, addressId, url);
                            if (callback != null) {
                                callback.onText(url);
                            }
                            requestCount = 0;
                        } else {
                            // Trace: the first call finds no photos (count 1) and retries with the
                            // place's coordinates and no location text (count 2). If that is still
                            // empty, it retries with coordinates 0 (count 3), and a third empty
                            // answer logs a failure and resets the count.
                            if(requestCount == 1) {
                                lastLatitude = latitude;
                                lastLongitude = longitude;
                                loadWallpaper(context, addressId, hour, summary, "", latitude, longitude);
                            } else if(requestCount == 2) {
                                lastLatitude = 0;
                                lastLongitude = 0;
                                loadWallpaper(context, addressId, hour, summary, "", latitude, longitude);
                            } else {
                                DebugLog.loge("Get wallpaper for " + location + " failure");
                                requestCount = 0;
                            }
                        }
                    }
                }
            }
        });
    }
    private String buildQuery(String summary, int hour, String location) {
        StringBuilder builder = new StringBuilder();
        // For example, summary "Clear", hour 7 and location "Oslo" give "Clear day Oslo", and an
        // empty location leaves "Clear day" after trim.
        builder.append(summary + " " + dayOrNight(hour) + " " + location);
        return builder.toString().trim();
    }

    private String dayOrNight(int hour) {
        StringBuilder builder = new StringBuilder();
        // Hours 6 through 17 count as day, so 17 gives "day" while 18 and 5 give "night".
        if (hour >= 6 && hour <= 17) {
            builder.append("day");
        } else {
            builder.append("night");
        }
        return builder.toString().trim();
    }

}
