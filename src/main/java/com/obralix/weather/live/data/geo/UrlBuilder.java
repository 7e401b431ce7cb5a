/*
 * Assembles the request URLs the app fetches. Only buildIpFindUrl calls a service directly. Every
 * other builder writes a query of version, type, app_id and a full target request URL, runs it
 * through WeatherUtils.compressAndEncode, and sends the result as the param of the proxy's
 * api.php. The builders differ only in their type number and in how they form the target URL from
 * coordinates, an address, a time or search terms. Outer hosts go through host(); the target URLs
 * embedded inside param do not.
 */
package com.obralix.weather.live.data.geo;

import com.obralix.weather.live.helpers.WeatherUtils;
import com.utility.DebugLog;

import java.text.DecimalFormat;

/**
 * Builds request URLs, most of them routed through the weather API proxy.
 */
public class UrlBuilder {

    /**
     * The base URL for one of the hosts the app names: the system property "weather.server.url"
     * when it is set (a replacement server on this machine), else the named host itself.
     */
    public static String host(String namedHost) {
        return System.getProperty("weather.server.url", namedHost);
    }

    /**
     * @param authKey IpFind Key
     * @return the direct IpFind request url
     */
    public static String buildIpFindUrl(String authKey) {
        // Returns the IpFind URL itself with the caller's key as auth, with no proxy wrapping or
        // encoding; key abc gives <host>/me?auth=abc.
        return host("https://ipfind.co") + "/me?auth=" + authKey;
    }

    public static String buildIpFindDefaultUrl() {
        int VERSION_CONFIG = 1;
        int GEO_IP_TYPE = 1;
        String URL = "https://ipfind.co/me?auth=TOH_KEY";
        StringBuilder stringBuilder = new StringBuilder();
        // The proxy query is version=1&type=1&app_id=...&request= followed by the whole target
        // URL; every proxy builder below repeats this layout and changes only type and request.
        stringBuilder.append("version=").append(VERSION_CONFIG)
                .append("&")
                .append("type=").append(GEO_IP_TYPE)
                .append("&")
                .append("app_id=").append("YOUR_APP_ID")
                .append("&")
                .append("request=").append(URL);
        // The complete query, including the embedded URL and its own & separators, is encoded as
        // one string and becomes the sole value of param.
        String param = WeatherUtils.compressAndEncode(stringBuilder.toString());
        return (host("https://proxy.weatherservice.example") + "/api.php?param=" + param).trim();
    }

    public static String buildGeocodeUrlByLatLng(double latitude, double longitude) {
        int VERSION_CONFIG = 1;
        // Geocoding by coordinates and by address both send type 4; they differ only in the
        // embedded query, latlng= versus address=.
        int GEO_CODE_TYPE = 4;
        String URL = "https://maps.googleapis.com/maps/api/geocode/json?latlng=";
        String TOKEN_KEY = "&key=TOH_KEY";

        // the formatted values are discarded
        DecimalFormat decimalFormat = new DecimalFormat("#.####");
        decimalFormat.format(latitude).replaceAll("\\,", ".");
        decimalFormat.format(longitude).replaceAll("\\,", ".");

        StringBuilder stringBuilder = new StringBuilder();
        // The raw doubles are appended through Double.toString, always with a dot separator
        // whatever the locale, so 21.0285 and 105.8542 yield latlng=21.0285,105.8542.
        stringBuilder.append("version=").append(VERSION_CONFIG)
                .append("&")
                .append("type=").append(GEO_CODE_TYPE)
                .append("&")
                .append("app_id=").append("YOUR_APP_ID")
                .append("&")
                .append("request=").append(URL).append(latitude).append(",").append(longitude).append(TOKEN_KEY);
        String param = WeatherUtils.compressAndEncode(stringBuilder.toString());
        return (host("https://proxy.weatherservice.example") + "/api.php?param=" + param).trim();

    }

    public static String buildGeocodeUrlByAddress(String address) {
        int VERSION_CONFIG = 1;
        int GEO_CODE_TYPE = 4;
        String URL = "https://maps.googleapis.com/maps/api/geocode/json?address=";
        String TOKEN_KEY = "&key=TOH_KEY";

        // The address goes through WeatherUtils.urlEncode before being placed after address=,
        // while the &key= suffix is appended as is.
        String address_encode = WeatherUtils.urlEncode(address);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("version=").append(VERSION_CONFIG)
                .append("&")
                .append("type=").append(GEO_CODE_TYPE)
                .append("&")
                .append("app_id=").append("YOUR_APP_ID")
                .append("&")
                .append("request=").append(URL).append(address_encode).append(TOKEN_KEY);
        String param = WeatherUtils.compressAndEncode(stringBuilder.toString());
        return (host("https://proxy.weatherservice.example") + "/api.php?param=" + param).trim();
    }

    public static String buildForecastUrl(double latitude, double longitude) {
        int VERSION_CONFIG = 1;
        int FORECAST_API_TYPE = 2;
        String URL = "https://api.forecast.io/forecast/TOH_KEY/";

        // the formatted values are discarded
        DecimalFormat formatter = new DecimalFormat("#.00");
        formatter.format(latitude).replaceAll("\\,", ".");
        formatter.format(longitude).replaceAll("\\,", ".");

        StringBuilder stringBuilder = new StringBuilder();
        // Forecast coordinates go into the path as .../forecast/<key>/lat,lng, for example
        // /45.5,-73.6, with no query string.
        stringBuilder.append("version=").append(VERSION_CONFIG)
                .append("&")
                .append("type=").append(FORECAST_API_TYPE)
                .append("&")
                .append("app_id=").append("YOUR_APP_ID")
                .append("&")
                .append("request=").append(URL).append(latitude).append(",").append(longitude);
        String param = WeatherUtils.compressAndEncode(stringBuilder.toString());
        return (host("https://proxy.weatherservice.example") + "/api.php?param=" + param).trim();
    }

    public static String buildHistoryUrl(double latitude, double longitude, long time) {
        int VERSION_CONFIG = 1;
        // History sends type 5 and puts the time after the coordinates as lat,lng,time, written
        // exactly as the caller's long.
        int FORECAST_HISTORY_TYPE = 5;
        String URL = "https://api.forecast.io/forecast/TOH_KEY/";

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("version=").append(VERSION_CONFIG)
                .append("&")
                .append("type=").append(FORECAST_HISTORY_TYPE)
                .append("&")
                .append("app_id=").append("YOUR_APP_ID")
                .append("&")
                .append("request=").append(URL).append(latitude).append(",")
                .append(longitude).append(",").append(time);

        String param = WeatherUtils.compressAndEncode(stringBuilder.toString());
        // The log shows the query before compression, its readable form.
        DebugLog.loge("URL: " + stringBuilder.toString());
        return (host("https://proxy.weatherservice.example") + "/api.php?param=" + param).trim();
    }

    public static String buildFlickrSearchUrl(String searchText, String tags, double latitude, double longitude) {
        int VERSION_CONFIG = 1;
        int FLICKR_SEARCH_TYPE = 3;
        String URL = "https://api.flickr.com/services/rest/?";
        String TOKEN_KEY = "&api_key=TOH_KEY";

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("version=").append(VERSION_CONFIG)
                .append("&")
                .append("type=").append(FLICKR_SEARCH_TYPE)
                .append("&")
                .append("app_id=").append("YOUR_APP_ID")
                .append("&")
                .append("request=").append(URL);

        // searchText is URL-encoded but tags is appended as given, so any reserved characters in
        // tags reach the Flickr query unchanged.
        stringBuilder.append("method=")
                .append("flickr.photos.search")
                .append("&group_id=")
                .append("1463451@N25")
                .append("&text=")
                .append(WeatherUtils.urlEncode(searchText))
                .append("&tags=")
                .append(tags)
                .append("&format=")
                .append("json")
                .append("&nojsoncallback=")
                .append(1);
        // Coordinates are added only when both are non-zero, so 0 acts as no location; a real
        // point such as (0.0, 31.2) is also sent without lat and lon.
        if (latitude != 0 && longitude != 0) {
            stringBuilder.append("&lat=")
                    .append(latitude)
                    .append("&lon=")
                    .append(longitude);
        }
        stringBuilder.append(TOKEN_KEY);
        String param = WeatherUtils.compressAndEncode(stringBuilder.toString());
        return (host("https://proxy.weatherservice.example") + "/api.php?param=" + param).trim();
    }
}
