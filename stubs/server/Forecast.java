package server;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static server.WeatherServer.obj;

/**
 * The stand-in weather server's forecast model: a Dark-Sky-shaped forecast computed from latitude,
 * longitude and time. Temperature follows latitude, season and the solar hour; cloud, rain and wind
 * follow smooth functions of place and time, from which summaries and icons are chosen; sunrise,
 * sunset and moon phase are computed for the place and date. Units: °F, mph, inches per hour,
 * millibars, epoch seconds.
 */
final class Forecast {
    private static final double DAY = 86400;

    private Forecast() {
    }

    /** The forecast at a place and time: now, 48 hours from the current hour, and 8 days from today. */
    static Map<String, Object> build(double lat, double lng, long time, String zoneId) {
        ZoneId zone = ZoneId.of(zoneId);
        int offset = zone.getRules().getOffset(Instant.ofEpochSecond(time)).getTotalSeconds();
        List<Object> hours = new ArrayList<>();
        long hour = time - Math.floorMod(time + offset, 3600);
        for (int i = 0; i < 48; i++) hours.add(new Sample(lat, lng, hour + i * 3600L).toJson());
        List<Object> days = new ArrayList<>();
        LocalDate date = Instant.ofEpochSecond(time).atZone(zone).toLocalDate();
        for (int i = 0; i < 8; i++) days.add(day(lat, lng, date.plusDays(i).atStartOfDay(zone).toEpochSecond()));
        return obj("latitude", lat, "longitude", lng, "timezone", zoneId, "offset", offset / 3600.0,
                "currently", new Sample(lat, lng, time).toJson(), "hourly", obj("data", hours), "daily", obj("data", days));
    }

    /** One day from local midnight: the hourly samples summed up, with sun and moon. */
    private static Map<String, Object> day(double lat, double lng, long midnight) {
        double cloud = 0, precip = 0, precipMax = 0, probability = 0, humidity = 0, pressure = 0, wind = 0, ozone = 0;
        double min = 999, max = -999, apparentMin = 999, apparentMax = -999, dew = 0;
        for (int h = 0; h < 24; h++) {
            Sample s = new Sample(lat, lng, midnight + h * 3600L);
            cloud += s.cloud / 24; precip += s.precip / 24; humidity += s.humidity / 24; pressure += s.pressure / 24;
            wind += s.wind / 24; ozone += s.ozone / 24; dew += s.dewPoint() / 24;
            precipMax = Math.max(precipMax, s.precip); probability = Math.max(probability, s.probability());
            min = Math.min(min, s.temperature); max = Math.max(max, s.temperature);
            apparentMin = Math.min(apparentMin, s.apparent()); apparentMax = Math.max(apparentMax, s.apparent());
        }
        Sample noon = new Sample(lat, lng, midnight + 12 * 3600);
        long[] sun = sun(lat, lng, noon.time);
        String[] sky = sky(cloud, precip, (min + max) / 2, wind, true);
        double jd = noon.time / DAY + 2440587.5;
        double moon = (jd - 2451550.26) / 29.530588853;
        return obj("time", midnight, "summary", sky[0] + " throughout the day.", "icon", sky[1],
                "sunriseTime", sun[0], "sunsetTime", sun[1], "moonPhase", round(moon - Math.floor(moon), 2),
                "precipIntensity", round(precip, 4), "precipIntensityMax", round(precipMax, 4),
                "precipProbability", round(probability, 2), "precipType", min + max <= 0 ? "snow" : "rain",
                "temperatureMin", f(min), "temperatureMax", f(max),
                "apparentTemperatureMin", f(apparentMin), "apparentTemperatureMax", f(apparentMax),
                "dewPoint", f(dew), "humidity", round(humidity, 2), "pressure", round(pressure, 1),
                "windSpeed", round(wind, 2), "windBearing", noon.bearing, "cloudCover", round(cloud, 2),
                "ozone", round(ozone, 1));
    }

    /** The weather at one place and moment (temperatures in °C until written). */
    private static final class Sample {
        final long time;
        final double cloud, precip, temperature, humidity, wind, pressure, ozone;
        final int bearing;
        final boolean day;

        Sample(double lat, double lng, long time) {
            this.time = time;
            double hours = time / 3600.0;
            double place = Math.toRadians(lat) * 23 + Math.toRadians(lng) * 13;
            double wave = 0.45 * Math.sin(2 * Math.PI * hours / 83 + place)
                    + 0.35 * Math.sin(2 * Math.PI * hours / 37 + 1.7 * place)
                    + 0.2 * Math.sin(2 * Math.PI * hours / 13 + 2.9 * place);
            cloud = clamp(0.45 + 0.6 * wave, 0, 1);
            precip = cloud > 0.85 ? (cloud - 0.85) * 1.2 : 0;
            double solarHour = Math.floorMod((long) ((hours + lng / 15) * 60), 24 * 60) / 60.0;
            double season = Math.cos(2 * Math.PI * (time / DAY - 200) / 365.2422) * Math.signum(lat);
            temperature = 27 - 0.35 * Math.abs(lat) + 0.25 * Math.abs(lat) * season
                    + (6 - 3.5 * cloud) * Math.cos(2 * Math.PI * (solarHour - 15) / 24) - 1.5 * cloud;
            humidity = clamp(precip > 0 ? 0.9 + 0.3 * precip : 0.3 + 0.6 * cloud
                    + 0.1 * Math.cos(2 * Math.PI * (solarHour - 5) / 24), 0.05, 1);
            double gust = 0.5 + 0.5 * Math.sin(2 * Math.PI * hours / 53 + 1.3 * place);
            wind = 2 + 15 * gust * gust * gust + 4 * cloud;
            bearing = (int) Math.floorMod((long) (hours / 97 * 360 + Math.toDegrees(place)), 360);
            pressure = 1013 - 18 * (cloud - 0.5) + 4 * Math.sin(2 * Math.PI * hours / 131 + place);
            ozone = 280 + 40 * Math.abs(Math.sin(Math.toRadians(lat))) + 15 * Math.sin(2 * Math.PI * hours / 240 + place);
            long[] sun = sun(lat, lng, time);
            day = time >= sun[0] && time < sun[1];
        }

        double probability() {
            return clamp((cloud - 0.7) / 0.2, 0, 1);
        }

        /** Dew point (Magnus formula), °C. */
        double dewPoint() {
            double g = Math.log(humidity) + 17.625 * temperature / (243.04 + temperature);
            return 243.04 * g / (17.625 - g);
        }

        /** Apparent temperature (Steadman, with wind in m/s), °C. */
        double apparent() {
            double vapour = humidity * 6.105 * Math.exp(17.27 * temperature / (237.7 + temperature));
            return temperature + 0.33 * vapour - 0.7 * wind * 0.44704 - 4;
        }

        Map<String, Object> toJson() {
            String[] sky = sky(cloud, precip, temperature, wind, day);
            return obj("time", time, "summary", sky[0], "icon", sky[1], "precipIntensity", round(precip, 4),
                    "precipProbability", round(probability(), 2), "precipType", temperature <= 0 ? "snow" : "rain",
                    "temperature", f(temperature), "apparentTemperature", f(apparent()), "dewPoint", f(dewPoint()),
                    "humidity", round(humidity, 2), "pressure", round(pressure, 1), "windSpeed", round(wind, 2),
                    "windBearing", bearing, "cloudCover", round(cloud, 2),
                    "visibility", round(10 - 8 * clamp((cloud - 0.75) / 0.25, 0, 1), 2), "ozone", round(ozone, 1));
        }
    }

    /** Summary and icon for cloud cover (0-1), rain (in/h), temperature (°C), wind (mph), by day or night. */
    private static String[] sky(double cloud, double precip, double celsius, double wind, boolean day) {
        String time = day ? "-day" : "-night";
        if (precip > 0 && celsius <= 0) return new String[]{precip < 0.06 ? "Light Snow" : "Snow", "snow"};
        if (precip > 0 && wind >= 15) return new String[]{"Rain and Breezy", "rain"};
        if (precip > 0) {
            return new String[]{precip < 0.02 ? "Drizzle" : precip < 0.06 ? "Light Rain" : precip < 0.12 ? "Rain" : "Heavy Rain", "rain"};
        }
        if (wind >= 18) return new String[]{"Breezy", "wind"};
        if (cloud > 0.7 && wind < 5) return new String[]{"Foggy", "fog"};
        if (cloud < 0.2) return new String[]{"Clear", "clear" + time};
        if (cloud < 0.55) return new String[]{"Partly Cloudy", "partly-cloudy" + time};
        if (cloud < 0.8) return new String[]{"Mostly Cloudy", "partly-cloudy" + time};
        return new String[]{"Overcast", "cloudy"};
    }

    /**
     * Sunrise and sunset (epoch seconds) of the solar day around {@code time} (sunrise equation,
     * sun centre 0.833° below the horizon). In polar night both are at noon; in polar day they are
     * 12 hours either side of it.
     */
    static long[] sun(double lat, double lng, long time) {
        double n = Math.round(time / DAY + 2440587.5 - 2451545.0 + lng / 360);
        double meanNoon = n - lng / 360;
        double anomaly = Math.toRadians((357.5291 + 0.98560028 * meanNoon) % 360);
        double centre = 1.9148 * Math.sin(anomaly) + 0.02 * Math.sin(2 * anomaly) + 0.0003 * Math.sin(3 * anomaly);
        double ecliptic = Math.toRadians((Math.toDegrees(anomaly) + centre + 180 + 102.9372) % 360);
        double transit = 2451545.0 + meanNoon + 0.0053 * Math.sin(anomaly) - 0.0069 * Math.sin(2 * ecliptic);
        double declination = Math.asin(Math.sin(ecliptic) * Math.sin(Math.toRadians(23.4397)));
        double phi = Math.toRadians(lat);
        double cosHour = (Math.sin(Math.toRadians(-0.833)) - Math.sin(phi) * Math.sin(declination))
                / (Math.cos(phi) * Math.cos(declination));
        double halfDay = Math.acos(clamp(cosHour, -1, 1)) / (2 * Math.PI);
        return new long[]{Math.round((transit - halfDay - 2440587.5) * DAY), Math.round((transit + halfDay - 2440587.5) * DAY)};
    }

    private static double f(double celsius) {
        return round(celsius * 9 / 5 + 32, 2);
    }

    private static double round(double value, int digits) {
        double scale = Math.pow(10, digits);
        return Math.round(value * scale) / scale;
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
}
