/*
 * Gathers static helpers used across the app: progress and OK dialogs, toasts, Play Store and
 * Wi-Fi settings launching, date and hour formatting, lookups from weather, moon, wind and
 * precipitation values to strings or drawables, image loading through ImageLoader, a
 * gzip-and-Base64 string codec, location keys and unit conversions. Many methods return an empty
 * string, null, 0 or false when the Context is missing or a call throws, instead of passing the
 * failure on. The shared mutable state is the static progressDialog slot, which showProgress and
 * dismissProgress manage together, and the public static fields such as backgroundRes, which
 * randomizeBackground overwrites. compressAndEncode and decodeAndDecompress must agree on the
 * padding layout, and buildLocationKey and parseLocationKey must agree on the underscore layout.
 */
package com.obralix.weather.live.helpers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.oortcloud.weather.forecast.live.R;
import com.obralix.weather.live.BaseApplication;
import com.obralix.weather.live.data.AppPrefs;
import com.obralix.weather.live.data.address.AddressRepository;
import com.obralix.weather.live.data.geo.UrlBuilder;
import com.obralix.weather.live.data.models.Address;
import com.obralix.weather.live.data.models.wallpaper.Photo;
import com.obralix.weather.live.data.models.weather.DataHour;
import com.obralix.weather.live.ads.TimeFormatter;
import com.obralix.weather.live.services.LocationService;
import com.obralix.weather.live.ui.custom.ImageLoader;
import com.obralix.weather.live.ui.lockscreen.LockScreen;
import com.obralix.weather.live.ui.search.models.AddressComponent;
import com.obralix.weather.live.ui.widget.WidgetProvider;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class WeatherUtils {
    /**
     * The one dialog tracked by showProgress and dismissProgress; it is null when nothing is
     * tracked. Dialogs from the create methods are not stored here.
     */
    private static ProgressDialog progressDialog;
    /**
     * Drawable id for the screen background, one of background1 to background5;
     * randomizeBackground replaces it and readers see the latest value process-wide.
     */
    public static int backgroundRes = R.drawable.background3;
    public static String displayLanguage = "";
    public static int addressCount = 1;

    public static void showProgress(Context context, String message) {
        // Closes any dialog still held in the slot first, so a second showProgress call leaves
        // only one tracked dialog instead of orphaning the earlier one.
        dismissProgress();
        try {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(message);
            // show() can throw when the context is an Activity that is finishing or gone; the
            // catch only logs it, and the new dialog stays in the slot.
            progressDialog.show();
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    /**
     * Starting an activity from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK, so
     * openMarket uses this check to decide whether to add the flag.
     */
    public static boolean isNotActivity(Context context) {
        return !(context instanceof Activity);
    }

    public static void openMarket(Context context, String packageName) {
        Intent intent;
        try {
            // Tries the store app's own URI scheme first. If no app handles it, startActivity
            // throws and the catch opens the web store page for the same package id instead.
            String url = "market://details?id=" + packageName;
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (WeatherUtils.isNotActivity(context)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
            if (WeatherUtils.isNotActivity(context)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // A failure of this fallback start is not caught and passes to the caller.
            context.startActivity(intent);
        }
    }

    /**
     * Safe to call when nothing is tracked. It always clears the slot, so a later showProgress
     * starts fresh even if the dialog was already dismissed by the user.
     */
    public static void dismissProgress() {
        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = null;
            }
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    /**
     * Returns an untracked, already shown indeterminate dialog for the caller to dismiss, or null
     * when building or showing fails.
     */
    public static ProgressDialog createProgressLayoutDialog(Context context) {
        try {
            ProgressDialog dialog = new ProgressDialog(context);
            if (dialog.getWindow() != null) {
                // A transparent window background, so only the custom layout set next is visible
                // and not the default dialog frame.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.setContentView(R.layout.layout_progress_dialog);

            dialog.setIndeterminate(true);
            dialog.setCancelable(true);
            // Back can cancel it, but touches outside it cannot.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            return dialog;
        } catch (Exception e) {
            // ignore
        }

        return null;
    }

    /**
     * Like createProgressLayoutDialog, but it uses the standard message layout and can also be
     * cancelled by an outside touch. The caller owns the result, and null means it failed.
     */
    public static ProgressDialog createProgressMessageDialog(Context context, String message) {
        try {
            ProgressDialog dialog = new ProgressDialog(context);
            dialog.setMessage(message);
            dialog.setIndeterminate(true);
            dialog.setCancelable(true);
            dialog.show();

            return dialog;
        } catch (Exception e) {
            // ignore
        }

        return null;
    }

    /**
     * Builds but does not show a dialog that has only an OK button. The caller adds content and
     * shows it, and must handle null on failure.
     */
    public static MaterialDialog createOkDialog(Context context) {
        try {
            return new MaterialDialog.Builder(context)
                    .canceledOnTouchOutside(true)
                    .positiveText(context.getString(R.string.lbl_ok)).build();
        } catch (Exception e) {
            DebugLog.loge(e);
        }
        return null;
    }

    public static void showToast(Context context, String message) {
        // An empty message shows nothing. A null message throws here, because the check runs
        // before any guard.
        if (!message.isEmpty()) {
            Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            // Places the toast 230 px below the screen centre rather than at the default bottom
            // position.
            toast.setGravity(Gravity.CENTER, 0, 230);
            toast.show();
        }
    }

    /**
     * Gives an id made of the current epoch milliseconds, an underscore, then 20 characters picked
     * from A-Z and 0-9. createAddress uses it for new Address ids.
     */
    public static String generateId() {
        char symbols[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();
        StringBuilder result = new StringBuilder();
        result.append(System.currentTimeMillis());
        result.append("_");
        for (int i = 0; i < 20; i++) {
            // A new Random is made for every character, and each pick is uniform over the 36
            // symbols.
            result.append(symbols[new Random().nextInt(symbols.length)]);
        }
        return result.toString();
    }

    /**
     * Reports only whether the GPS provider is switched on, not whether a fix is available.
     */
    public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static String buildPhotoUrl(Photo p) {
        // A null photo gives an empty string, so callers can tell that no URL exists.
        if (p == null) return "";
        StringBuilder b = new StringBuilder();
        // The host is built from the photo's farm number and passed through UrlBuilder.host. The
        // path is server, then id and secret joined by an underscore, ending in .jpg.
        b.append(UrlBuilder.host("https://farm" + p.farm + ".staticflickr.com"))
                .append("/").append(p.server).append("/")
                .append(p.id).append("_").append(p.secret).append(".jpg");
        return b.toString().trim();
    }

    public static String formatTime(long timestamp, int timezone, boolean isHour24) {
        // The timezone here is an int passed straight to TimeFormatter, not a zone id as in the
        // methods below. In 12-hour mode the pattern has no AM/PM marker.
        return TimeFormatter.formatTimestamp(timestamp, timezone, isHour24 ? "HH:mm" : "hh:mm");
    }

    /**
     * Takes Unix seconds. In 24-hour mode it returns 0 to 23; in 12-hour mode "hh" maps midnight
     * and noon to 12, so it returns 1 to 12. For example, 13:00 gives 13 or 1.
     */
    public static int getHourOfDay(long timestamp, String timezoneId, boolean isHour24) {
        SimpleDateFormat format = new SimpleDateFormat("HH");
        if (!isHour24) {
            format = new SimpleDateFormat("hh");
        }
        // A null zone id leaves SimpleDateFormat on the device's default zone.
        if (timezoneId != null) {
            format.setTimeZone(TimeZone.getTimeZone(timezoneId));
        }
        // Seconds are turned into the milliseconds that SimpleDateFormat expects.
        return Integer.parseInt(format.format(timestamp * 1000));
    }

    /**
     * Takes Unix seconds and gives month and day such as "03/07", in the given zone or the device
     * zone when the id is null.
     */
    public static String formatDate(long timestamp, String timezoneId) {
        SimpleDateFormat format = new SimpleDateFormat("MM/dd");
        if (timezoneId != null) {
            format.setTimeZone(TimeZone.getTimeZone(timezoneId));
        }
        return format.format(timestamp * 1000);
    }

    /**
     * Unlike formatDate, this takes milliseconds and formats them directly with the caller's
     * pattern in the given zone.
     */
    public static String formatDateWithPattern(long timestamp, String timezoneId, String pattern) {
        Calendar calendar = new GregorianCalendar();
        if (timezoneId != null) {
            calendar = new GregorianCalendar(TimeZone.getTimeZone(timezoneId));
        }
        calendar.setTimeInMillis(timestamp);
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        if (timezoneId != null) {
            format.setTimeZone(TimeZone.getTimeZone(timezoneId));
        }
        return format.format(timestamp);
    }

    /**
     * Takes Unix seconds and returns the localized weekday name of that instant in the given zone.
     * A null zone means the device zone.
     */
    public static String getDayName(long timestamp, String timezoneId, Context context) {
        String result = "";
        Calendar calendar = new GregorianCalendar();
        if (timezoneId != null) {
            calendar = new GregorianCalendar(TimeZone.getTimeZone(timezoneId));
        }
        calendar.setTimeInMillis(timestamp * 1000);
        // DAY_OF_WEEK is always one of the seven constants below, so result only stays empty if
        // getString were to fail.
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                result = context.getString(R.string.day_sunday);
                break;
            case Calendar.MONDAY:
                result = context.getString(R.string.day_monday);
                break;
            case Calendar.TUESDAY:
                result = context.getString(R.string.day_tuesday);
                break;
            case Calendar.WEDNESDAY:
                result = context.getString(R.string.day_wednesday);
                break;
            case Calendar.THURSDAY:
                result = context.getString(R.string.day_thursday);
                break;
            case Calendar.FRIDAY:
                result = context.getString(R.string.day_friday);
                break;
            case Calendar.SATURDAY:
                result = context.getString(R.string.day_saturday);
                break;
        }
        return result;
    }

    /**
     * Maps an icon keyword to a drawable: a detailed one when large is true, a small one
     * otherwise. A null or unlisted keyword falls back to the cloudy pair.
     */
    public static int getWeatherIcon(String icon, boolean large) {
        int result = 0;

        if (icon == null) return large ? R.drawable.cloudy_detail : R.drawable.cloudy_mini;

        switch (icon) {
            case "rain":
                result = large ? R.drawable.rain_detail : R.drawable.rain_mini;
                break;

            case "partly-cloudy-day":
                result = large ? R.drawable.partly_day_detail : R.drawable.partly_day_mini;
                break;

            case "partly-cloudy-night":
                result = large ? R.drawable.partly_night_detail : R.drawable.partly_night_mini;
                break;

            case "clear-day":
                result = large ? R.drawable.sun_detail : R.drawable.sun_mini;
                break;

            case "clear-night":
                result = large ? R.drawable.sleep_detail : R.drawable.sleep_mini;
                break;

            case "cloudy":
                result = large ? R.drawable.cloudy_detail : R.drawable.cloudy_mini;
                break;

            case "fog":
                result = large ? R.drawable.fog_detail : R.drawable.fog_mini;
                break;

            case "wind":
                result = large ? R.drawable.windy_detail : R.drawable.windy_mini;
                break;

            case "snow":
                result = large ? R.drawable.snow_detail : R.drawable.snow_mini;
                break;

            default:
                result = large ? R.drawable.cloudy_detail : R.drawable.cloudy_mini;
                break;
        }

        return result;
    }

    /**
     * Translates the English summaries listed below into localized strings and returns any other
     * summary unchanged. Null input gives "", and so does a failing getString, because result is
     * still empty then.
     */
    public static String translateSummary(String summary, Context context) {
        if (context == null || summary == null) return "";
        String result = "";
        try {

            int id = -1;
            // First pass: the exact, case-sensitive summary text picks an index; unmatched text
            // leaves it at -1.
            switch (summary) {
                case "Partly Cloudy":
                    id = 0;
                    break;
                case "Overcast":
                    id = 1;
                    break;
                case "Clear":
                    id = 2;
                    break;
                case "Mostly Cloudy":
                    id = 3;
                    break;
                case "Drizzle":
                    id = 4;
                    break;
                case "Light Rain":
                    id = 5;
                    break;
                case "Heavy Rain":
                    id = 6;
                    break;
                case "Rain and Breezy":
                    id = 7;
                    break;
                case "Rain":
                    id = 8;
                    break;
            }
            // Second pass: the index picks the resource, and -1 reaches default and returns the
            // input text.
            switch (id) {
                case 0:
                    result = context.getString(R.string.txt_partly_cloudy);
                    break;
                case 1:
                    result = context.getString(R.string.txt_overcast);
                    break;

                case 2:
                    result = context.getString(R.string.txt_clear);
                    break;

                case 3:
                    result = context.getString(R.string.txt_mostly_cloudy);
                    break;

                case 4:
                    result = context.getString(R.string.txt_drizzle);
                    break;

                case 5:
                    result = context.getString(R.string.txt_light_rain);
                    break;

                case 6:
                    result = context.getString(R.string.heavy_rain);
                    break;

                case 7:
                    result = context.getString(R.string.txt_rain_breezy);
                    break;

                case 8:
                    result = context.getString(R.string.txt_rain);
                    break;

                default:
                    result = summary;
                    break;
            }
        } catch (Exception e) {
            DebugLog.loge(e);
        }

        return result;
    }

    /**
     * Expects a phase from 0 to 1. Only exactly 0, 0.25, 0.5, 0.75 and 1.0 give the new, quarter,
     * full and dark names; the open ranges between them give the crescent and gibbous names.
     * Values below 0 or above 1 give "".
     */
    public static String getMoonPhaseName(double moonPhase, Context context) {
        if (context == null) return "";
        String result = "";

        if (moonPhase == .0) {
            result = context.getString(R.string.txt_new_moon);
        } else if (0.0 < moonPhase && moonPhase < 0.25) {
            result = context.getString(R.string.txt_waxing_crescent);
        } else if (moonPhase == 0.25) {
            result = context.getString(R.string.txt_first_quarter);
        } else if (0.25 < moonPhase && moonPhase < 0.50) {
            result = context.getString(R.string.txt_waxing_gibbous);
        } else if (moonPhase == 0.50) {
            result = context.getString(R.string.txt_full_moon);
        } else if (0.50 < moonPhase && moonPhase < 0.75) {
            result = context.getString(R.string.txt_waning_gibbous);
        } else if (moonPhase == 0.75) {
            result = context.getString(R.string.txt_third_quarter);
        } else if (0.75 < moonPhase && moonPhase < 1.0) {
            result = context.getString(R.string.txt_waning_crescent);
        } else if (moonPhase == 1.0) {
            result = context.getString(R.string.txt_dark_moon);
        }

        return result;
    }

    /**
     * Splits the compass into 16 sectors of 22.5 degrees, north first and then clockwise, in the
     * array order below.
     */
    public static String getWindDirection(double degrees, Context context) {
        if (context == null) return "";
        String[] directions = {
                context.getString(R.string.direction_north),
                context.getString(R.string.direction_north_north_east),
                context.getString(R.string.direction_north_east),
                context.getString(R.string.direction_east_north_east),
                context.getString(R.string.direction_east),
                context.getString(R.string.direction_east_south_east),
                context.getString(R.string.direction_south_east),
                context.getString(R.string.direction_south_south_east),
                context.getString(R.string.direction_south),
                context.getString(R.string.direction_south_south_west),
                context.getString(R.string.direction_south_west),
                context.getString(R.string.direction_west_south_west),
                context.getString(R.string.direction_west),
                context.getString(R.string.direction_west_north_west),
                context.getString(R.string.direction_north_west),
                context.getString(R.string.direction_north_norh_west)};
        // Adding 11.25 centres each sector on its heading, and % 16 folds 348.75 degrees and up
        // back to north. For example, 350 gives 361.25 / 22.5 = 16.05, then 16 % 16 = 0, north;
        // 100 gives 111.25 / 22.5 = 4.94, then 4, east.
        return directions[(int) ((degrees + 11.25) / 22.5) % 16];
    }

    /**
     * Gives where valueCheck falls between min and max as a rounded percent; anything at or above
     * max is clamped to 100. For example, with min 100, max 200 and value 150: 50 / (100 / 100) =
     * 50. Values below min give negative percents.
     */
    public static int calculatePercent(long valueCheck, long max, long min) {
        if (valueCheck >= max) return 100;
        return (int) Math.round((valueCheck - min) / ((double) (max - min) / 100));
    }

    /**
     * Unlike getHourOfDay, this takes milliseconds. It sorts the hour in the zone into six
     * periods: 0-3 is 0, 4-7 is 1, 8-12 is 2, 13-17 is 3, 18-20 is 4 and 21-23 is 5.
     */
    public static int getDayPeriod(long timestamp, String timezoneId) {
        SimpleDateFormat format = new SimpleDateFormat("HH");
        if (timezoneId != null) {
            format.setTimeZone(TimeZone.getTimeZone(timezoneId));
        }
        int hourDay = Integer.parseInt(format.format(timestamp));
        int result = 0; //Over Night
        if (hourDay >= 0 && hourDay <= 3) { //Over Night
            result = 0;
        } else if (hourDay <= 7) { //Early morning
            result = 1;
        } else if (hourDay <= 12) { // Morning
            result = 2;
        } else if (hourDay > 17) { // evening
            if (hourDay <= 20) { //evening
                result = 4;
            } else {//Night
                result = 5;
            }
        } else {// Afternoon
            result = 3;
        }
        return result;
    }

    /**
     * Reads entries 0 through 15, so data needs at least 16 entries. Each group of four
     * consecutive entries is averaged into one value, four values in all; an empty list gives none.
     */
    public static List<Double> averagePrecipIntensity(List<DataHour> data) {
        List<Double> averages = new ArrayList<Double>();
        if (!data.isEmpty()) {
            // Each value is a plain mean of four entries. For example, intensities 0.1, 0.2, 0.3
            // and 0.4 give 1.0 / 4 = 0.25.
            double tempz1 = (data.get(0).precipIntensity + data.get(1).precipIntensity +
                    data.get(2).precipIntensity + data.get(3).precipIntensity) / 4;
            double tempz2 = (data.get(4).precipIntensity + data.get(5).precipIntensity +
                    data.get(6).precipIntensity + data.get(7).precipIntensity) / 4;
            double tempz3 = (data.get(8).precipIntensity + data.get(9).precipIntensity +
                    data.get(10).precipIntensity + data.get(11).precipIntensity) / 4;
            double tempz4 = (data.get(12).precipIntensity + data.get(13).precipIntensity +
                    data.get(14).precipIntensity + data.get(15).precipIntensity) / 4;
            averages.add(tempz1);
            averages.add(tempz2);
            averages.add(tempz3);
            averages.add(tempz4);
        }
        return averages;
    }

    /**
     * Returns four localized labels: the current period from getDayPeriod, then the three after
     * it, wrapping past night into over night. For example, hour 14 is period 3 and gives
     * afternoon, evening, night, over night. The timestamp is therefore in milliseconds.
     */
    public static String[] getDayPeriodNames(long timestamp, String timezoneId, Context context) {
        String[] result = {};
        switch (getDayPeriod(timestamp, timezoneId)) {
            case 0:
                result = new String[]{context.getString(R.string.txt_over_night),
                        context.getString(R.string.txt_early_morning),
                        context.getString(R.string.txt_morning),
                        context.getString(R.string.txt_afternoon)
                };
                break;
            case 1:
                result = new String[]{context.getString(R.string.txt_early_morning),
                        context.getString(R.string.txt_morning),
                        context.getString(R.string.txt_afternoon),
                        context.getString(R.string.txt_evening),
                };
                break;
            case 2:
                result = new String[]{context.getString(R.string.txt_morning),
                        context.getString(R.string.txt_afternoon),
                        context.getString(R.string.txt_evening),
                        context.getString(R.string.txt_night)
                };
                break;
            case 3:
                result = new String[]{context.getString(R.string.txt_afternoon),
                        context.getString(R.string.txt_evening),
                        context.getString(R.string.txt_night),
                        context.getString(R.string.txt_over_night)
                };
                break;
            case 4:
                result = new String[]{context.getString(R.string.txt_evening),
                        context.getString(R.string.txt_night),
                        context.getString(R.string.txt_over_night),
                        context.getString(R.string.txt_early_morning)
                };
                break;
            case 5:
                result = new String[]{context.getString(R.string.txt_night),
                        context.getString(R.string.txt_over_night),
                        context.getString(R.string.txt_early_morning),
                        context.getString(R.string.txt_morning)
                };
                break;
        }
        return result;
    }

    /**
     * Builds a new Address with a fresh generateId id; fields not set here keep the Address
     * defaults.
     */
    public static Address createAddress(String address, String country, double lat, double lng) {
        Address s = new Address();
        s.id = generateId();
        s.formattedAddress = address;
        s.latitude = lat;
        s.longitude = lng;
        s.country = country;
        return s;
    }

    public static String padZero(int val) {
        String result = String.valueOf(val);
        // Only 0 to 9 get a leading zero, so 5 becomes "05", 12 stays "12" and -5 stays "-5".
        if (val < 10 && val >= 0) result = "0" + val;
        return result;
    }

    public static String padZero(long val) {
        String result = String.valueOf(val);
        // Same rule as the int version, for long values such as minutes or seconds from a long
        // timestamp.
        if (val < 10 && val >= 0) result = "0" + val;
        return result;
    }

    public static boolean isNetworkConnected(Context context) {
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Asks for the active network twice; both calls have to see a network, and the second one
        // has to report it connected.
        return cm.getActiveNetworkInfo() != null &&
                cm.getActiveNetworkInfo().isConnected();
    }

    public static void loadImage(Context context, ImageView target, String url, int placeholderId) {
        // With no URL, or no context, it draws the placeholder resource instead. With a null
        // context, loadImageResource then returns without doing anything.
        if (url == null || url.isEmpty() || context == null) {
            loadImageResource(context, placeholderId, target);
        } else {
            try {
                // The same placeholderId serves as both the loading and the error image, and the
                // result is centre-cropped into the target.
                ImageLoader.with(context)
                        .load(url)
                        .apply(new RequestOptions().centerCrop()
                        .placeholder(placeholderId)
                        .error(placeholderId))
                        .into(target);
            } catch (Exception e) {
                DebugLog.loge(e);
            }
        }
    }

    /**
     * Loads the drawable resource itself through ImageLoader, so it gets the same centre-crop
     * handling as remote images.
     */
    public static void loadImageResource(Context context, int placeholderId, ImageView target) {
        if (context == null || target == null) return;
        try {
            ImageLoader.with(context)
                    .load(Integer.valueOf(placeholderId))
                    .apply(new RequestOptions().centerCrop()
                    .placeholder(placeholderId)
                    .error(placeholderId))
                    .into(target);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    /**
     * obj is passed straight to load, so it can be any source the loader accepts. The listener is
     * called on success or failure of the request.
     */
    public static void loadImageWithListener(Context context, Object obj, int placeholderId, ImageView target, RequestListener listener) {
        if (context == null || target == null) return;
        try {
            ImageLoader.with(context)
                    .load(obj)
                    .apply(new RequestOptions().centerCrop()
                    .placeholder(placeholderId)
                    .error(placeholderId))
                    .listener(listener)
                    .into(target);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    public static void loadBitmap(Context context, String url, int placeholderId, SimpleTarget<Bitmap> target) {
        // Without a URL or context nothing is loaded and the target is never called, so callers
        // must not wait for a callback in that case.
        if (url == null || url.isEmpty() || context == null) {
        } else {
            try {
                ImageLoader.with(context)
                        .asBitmap()
                        .load(url)
                        .apply(new RequestOptions().centerCrop()
                        .placeholder(placeholderId)
                        .error(placeholderId))
                        .into(target);
            } catch (Exception e) {
                DebugLog.loge(e);
            }
        }
    }


    /**
     * Encodes as UTF-8 form data, so spaces become '+'. Null input or an encoding failure gives
     * "".
     */
    public static String urlEncode(String data) {
        String result = "";
        try {
            if (data != null) result = URLEncoder.encode(data, "utf-8");
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Reverses urlEncode; null, malformed escapes or a failure give "".
     */
    public static String urlDecode(String data) {
        String result = "";
        try {
            if (data != null) result = URLDecoder.decode(data, "utf-8");
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Gzips the UTF-8 text and Base64-encodes it. It then wraps the result in random filler: 5
     * characters at index 10, 5 at the front and 5 at the end. Newlines from the Base64 line
     * wrapping are removed, and the whole string is URL-encoded. decodeAndDecompress strips
     * exactly these 15 characters.
     */
    public static String compressAndEncode(String data) {
        byte[] bin = gzipCompress(data);
        String sb = Base64.encodeToString(bin, Base64.DEFAULT);
        StringBuilder target = new StringBuilder(sb);
        // sb.substring(0, 10).length() is always 10 here, because gzip output is never shorter
        // than 10 bytes and its Base64 form is longer still. The insert point is therefore index
        // 10 of the Base64 text.
        target.insert(sb.substring(0, 10).length(), randomAlphanumeric(5));
        // Prepending after the middle insert keeps that insert at index 10 of the Base64 text; in
        // the final string it sits at index 15, past the 5 leading characters.
        target.insert(0, randomAlphanumeric(5));
        target.append(randomAlphanumeric(5));
        return urlEncode(target.toString().replace("\n", ""));
    }

    public static String decodeAndDecompress(String data) {
        if (data == null || data.isEmpty()) return null;
        String result;
        try {
            // Strips in the reverse order of compressAndEncode: the 5 trailing, then the 5
            // leading, then characters 10 to 14, which were inserted in the middle.
            data = data.substring(0, data.length() - 5);
            data = data.substring(5);
            StringBuilder target = new StringBuilder(data.substring(0, 10) + data.substring(15));
            // URL-decoding is applied to the decompressed text. Any failure, such as input shorter
            // than 20 characters or bad Base64, gives null.
            result = urlDecode(gunzipToString(Base64.decode(target.toString(), Base64.DEFAULT)));
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * Returns the gzip bytes of the UTF-8 text, or null if writing fails. close() must come before
     * toByteArray so the gzip trailer is flushed into out.
     */
    private static byte[] gzipCompress(String uncompressedStr) {
        byte[] result = null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream(uncompressedStr.length());
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(uncompressedStr.getBytes("UTF-8"));
            gzip.close();
            result = out.toByteArray();
            out.close();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Reads the text line by line and joins the lines without separators, so any line breaks in
     * the original text are dropped. Input without the gzip header is turned into a string with
     * the platform default charset. Empty input gives "".
     */
    private static String gunzipToString(byte[] data) {
        if (data == null || data.length == 0) return "";
        String result = "";
        try {
            // A one-byte array makes isGzipData read past its end; the exception is caught below
            // and the result is "".
            if (isGzipData(data)) {
                final GZIPInputStream gis = new GZIPInputStream(
                        new ByteArrayInputStream(data)
                );
                BufferedReader bf = new BufferedReader(new InputStreamReader(gis, "UTF-8"));
                String line;
                StringBuffer outStr = new StringBuffer();
                while ((line = bf.readLine()) != null) {
                    outStr.append(line);
                }
                return outStr.toString();
            } else {
                result = new String(data);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Checks the two-byte gzip magic, low byte first, as it appears at the start of a gzip stream.
     */
    private static boolean isGzipData(byte[] data) {
        return data[0] == (byte) (GZIPInputStream.GZIP_MAGIC) &&
                data[1] == (byte) (GZIPInputStream.GZIP_MAGIC >> 8);
    }

    /**
     * Draws each of the size characters uniformly from the 62 letters and digits;
     * compressAndEncode uses these as filler.
     */
    private static String randomAlphanumeric(int size) {
        SecureRandom sr = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        String chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        for (int i = 0; i < size; i++) {
            int randomInt = sr.nextInt(chars.length());
            sb.append(chars.charAt(randomInt));
        }
        return sb.toString();
    }

    public static boolean isServiceRunning(Context context, Class<?> clazz) {
        if (context == null) return false;
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Matches on the fully qualified class name; the first match returns true. Any
            // failure, including a null clazz, gives false.
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (clazz.getName().equals(service.service.getClassName())) {
                    DebugLog.loge(service.service.getClassName() + " is running");
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Stops the LockScreen service only when isServiceRunning reports it, and ignores any failure.
     */
    public static void stopLockScreen(Context context) {
        try {
            if (isServiceRunning(context, LockScreen.class)) {
                Intent intent = new Intent(context, LockScreen.class);
                context.stopService(intent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sets the view's layout size to percents of the display: -1 leaves that side unchanged. For
     * example, a 1080 px wide display and widthPercent 50 give 1080 * 50 / 100 = 540. The view
     * must already have layout params, or this throws.
     */
    public static void setViewSize(Context context, View view, int widthPercent, int heightPercent) {
        if (context == null || view == null) return;
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        if (heightPercent != -1)
            view.getLayoutParams().height = height * heightPercent / 100;
        if (widthPercent != -1)
            view.getLayoutParams().width = width * widthPercent / 100;
    }

    /**
     * Returns the dialog shown, or the given one when nothing new is shown, for the caller to keep.
     */
    public static MaterialDialog showWifiAlert(final Context context, MaterialDialog wifiDialog) {
        // && binds tighter than ||, so it returns early when the given dialog is already showing
        // or when the context is null. This way repeated calls do not stack alerts.
        if (wifiDialog != null && wifiDialog.isShowing() || context == null) return wifiDialog;
        wifiDialog = new MaterialDialog.Builder(context)
                .content(context.getString(R.string.lbl_alert_not_connect))
                .negativeText(context.getString(R.string.lbl_cancel))
                .positiveText(context.getString(R.string.lbl_turn_on))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        // From an Activity, the settings screen is started for a result with
                        // request code 800, so that Activity can react when the user comes back.
                        if (context instanceof Activity) {
                            ((Activity) context).startActivityForResult(intent, 800);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }).build();
        // A show failure, for example on a finishing Activity, is only logged; the built dialog is
        // still returned.
        try {
            wifiDialog.show();
        } catch (Exception e) {
            DebugLog.loge(e);
        }
        return wifiDialog;
    }

    public static void randomizeBackground() {
        ArrayList<Integer> bgList = new ArrayList<>();
        bgList.add(R.drawable.background1);
        bgList.add(R.drawable.background2);
        bgList.add(R.drawable.background3);
        bgList.add(R.drawable.background4);
        bgList.add(R.drawable.background5);
        // Picks uniformly among the five backgrounds, so the same one can come up again.
        backgroundRes = bgList.get(new Random().nextInt(bgList.size()));
    }

    public static boolean shouldShowNavigationBar(Resources resources) {
        // Reads the platform's own bool resource; when the framework does not define it, the id is
        // 0 and the result is false.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 ? resources.getBoolean(id) : false;
    }

    @SuppressLint("NewApi")
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int result = 0;
        // Reads the platform's navigation bar height in pixels; 0 when the resource is missing.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Sends an update broadcast to WidgetProvider for all of its placed widgets; nothing is sent
     * when there are none, and any failure is only logged.
     */
    public static void updateWidgets(Context context) {
        if (context == null) return;
        try {
            Intent intent = new Intent(context, WidgetProvider.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

            // The ids must go in the extra, because that is where the update receiver reads which
            // widgets to refresh.
            int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(
                    new ComponentName(context, WidgetProvider.class));
            if (ids != null && ids.length > 0) {
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
                context.sendBroadcast(intent);
            }
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    /**
     * Divides by 0.03937 and formats with three decimals and at least one integer digit. For
     * example, 1 gives "25.400" and 0.01 gives "0.254".
     */
    public static String formatInches(double inches) {
        DecimalFormat format = new DecimalFormat("#0.000");
        return format.format(inches / 0.03937);
    }

    /**
     * True unless AppPrefs records a successful ad removal; it reads the application-wide
     * instance, so no Context is needed.
     */
    public static boolean isFreeUser() {
        return !AppPrefs.getInstance(BaseApplication.getInstance()).isRemoveAdSuccess();
    }

    /**
     * The labels follow the same order as the keys in getUnlockKeys, so index i of both arrays
     * describes the same unlock option.
     */
    public static String[] getUnlockLabels(Context context) {
        return new String[]{context.getString(R.string.lbl_unlock_button),
                context.getString(R.string.lbl_slide_upward),
                context.getString(R.string.lbl_slide_right)
        };
    }

    public static String[] getUnlockKeys() {
        return new String[]{"unlockButton", "slideUpward", "slideRight"};
    }

    public static void setViewsVisibility(int visibility, View... views) {
        // Null arrays and null entries are skipped, so callers can pass views that may not have
        // been inflated.
        if (views == null) return;
        for (View v : views) {
            if (v != null) {
                v.setVisibility(visibility);
            }
        }
    }

    /**
     * Looks up the saved address. If it has a non-empty country, that is returned; otherwise it
     * returns the last comma-separated part of formattedAddress without trimming, so "A, B" gives
     * " B". A missing address, an address without commas or any exception gives "".
     */
    public static String getCountryName(Context context, String addressId) {
        try {
            Address addressObject = AddressRepository.getAddressById(context, addressId);
            if (addressObject != null) {
                if (!addressObject.country.isEmpty()) {
                    return addressObject.country;
                }
                if (addressObject.formattedAddress.contains(",")) {
                    String[] tmp = addressObject.formattedAddress.split("\\,");
                    return tmp[tmp.length - 1];
                }
            }
        } catch (Exception e) {
        }

        return "";
    }

    /**
     * Reads the asset cities/<locality>.txt and joins its lines with no separator, then trims the
     * result. A missing file is logged and gives "".
     */
    public static String readCityFile(Context context, String locality) {
        String result = "";
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(context.getAssets().open(String.format("cities/%s.txt", locality)), "UTF-8"));
            String cityMetadata;
            StringBuilder builder = new StringBuilder();
            while ((cityMetadata = bufferedReader.readLine()) != null) {
                builder.append(cityMetadata);
            }
            result = builder.toString().trim();
        } catch (IOException e) {
            // error occurred in reading the City Metadata
            DebugLog.loge(e);
        } finally {
            // Closes the reader in finally, so the asset stream is released on both success and
            // failure.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

    // Get country from address component
    public static String getCountryFromComponent(AddressComponent data) {
        // Takes the long name of the last address component as the country; a null or empty
        // component list gives "". The data itself must not be null.
        String countryName = "";
        if (data.address_components != null && !data.address_components.isEmpty()) {
            countryName = data.address_components.get(data.address_components.size() - 1).long_name;
        }
        DebugLog.loge("countryName: " + countryName);
        return countryName;
    }

    public static void startLocationService(Context context) {
        Intent intent = new Intent(context, LocationService.class);
        // Sends the service the DETECT_CURRENT_LOCATION action.
        intent.setAction("DETECT_CURRENT_LOCATION");
        context.startService(intent);
    }

    /**
     * Turns text into plain ASCII, for example "café" into "cafe". A null input makes normalize
     * throw, which is caught, and null is returned.
     */
    public static String removeDiacritics(String input) {
        String nfdNormalizedString = input;
        try {
            // NFD splits accented letters into a base letter plus combining marks, so the marks
            // can be removed below.
            nfdNormalizedString = Normalizer.normalize(nfdNormalizedString, Normalizer.Form.NFD);
            // đ and Đ have no NFD decomposition, so they are replaced by hand before the non-ASCII
            // filter would drop them.
            nfdNormalizedString = nfdNormalizedString.replaceAll("đ", "d");
            nfdNormalizedString = nfdNormalizedString.replaceAll("Đ", "D");
            nfdNormalizedString = nfdNormalizedString.replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");
            // Any character still outside ASCII is removed, not transliterated, so letters with no
            // base form vanish.
            nfdNormalizedString = nfdNormalizedString.replaceAll("[^\\p{ASCII}]", "");
            nfdNormalizedString = nfdNormalizedString.replaceAll("\\p{M}", "");
        } catch (Exception e) {
        }
        return nfdNormalizedString;
    }

    /**
     * Joins id, latitude and longitude with underscores plus a trailing one. For example, 7, 10.5
     * and -3.25 give "7_10.5_-3.25_". parseLocationKey reads this layout back.
     */
    public static String buildLocationKey(long id, double latitude, double longitude) {
        return (id + "_" + latitude + "_" + longitude + "_").trim();
    }

    // parseLocationKey
    public static Object[] parseLocationKey(String key) {
        long longId = 0L;
        double latitude = 0, longitude = 0;
        try {
            // split drops the trailing empty string left by the final underscore, so a well-formed
            // key gives three parts.
            String[] split = key.split("\\_");
            longId = Long.parseLong(split[0]);
            latitude = Double.parseDouble(split[1]);
            longitude = Double.parseDouble(split[2]);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
        // The array holds a boxed Long and two boxed Doubles in that order, so callers must cast
        // each element.
        return new Object[]{longId, latitude, longitude};
    }

    /**
     * Takes milliseconds. A zone id that Joda does not recognise throws, and the date is then
     * formatted through UtilsLib with the fixed dd/MM/yyyy pattern.
     */
    public static String formatDateInTimeZone(Context context, long timestamp, String timeZoneID) {
        try {
            DateTime time = new DateTime(timestamp);
            DateTimeZone zone = DateTimeZone.forID(timeZoneID);
            DateTime targetTime = time.withZone(zone);
            // The zone's calendar date, formatted as a date of the device's zone.
            return DateFormat.getDateFormat(context.getApplicationContext()).format(targetTime.toLocalDate().toDate());
        } catch (Exception e) {
            DebugLog.loge(e);
        }

        return UtilsLib.getDateTime(timestamp, "dd/MM/yyyy");
    }

    public static double fahrenheitToCelsius(double fahrenheit) {
        // For example, 212 gives (212 - 32) / 1.8 = 100.
        return (fahrenheit - 32) / 1.8;
    }

    public static double celsiusToFahrenheit(double celsius) {
        // The inverse of fahrenheitToCelsius: 100 gives 100 * 1.8 + 32 = 212.
        return celsius * 1.8 + 32;
    }

    public static boolean isEnabledStub() {
        return false;
    }

    public static double milesToKilometers(double miles) {
        // Dividing by 0.62137 turns 1 into about 1.609 and 10 into about 16.09.
        return miles / 0.62137;
    }

    /**
     * Uses the same phase rules as getMoonPhaseName. New moon and dark moon share moon_8, and a
     * phase outside 0 to 1 gives 0, which is not a drawable id.
     */
    public static int getMoonIcon(double moonPhase) {
        int result = 0;
        if (moonPhase == .0) {
            // new moon
            result = R.drawable.moon_8;
        } else if (0.0 < moonPhase && moonPhase < 0.25) {
            // waxing crescent
            result = R.drawable.moon_3;
        } else if (moonPhase == 0.25) {
            // first quarter
            result = R.drawable.moon_2;
        } else if (0.25 < moonPhase && moonPhase < 0.50) {
            // waxing gibbous
            result = R.drawable.moon_1;
        } else if (moonPhase == 0.50) {
            // full moon
            result = R.drawable.moon_4;
        } else if (0.50 < moonPhase && moonPhase < 0.75) {
            // waning gibbous
            result = R.drawable.moon_7;
        } else if (moonPhase == 0.75) {
            // third quarter moon
            result = R.drawable.moon_6;
        } else if (0.75 < moonPhase && moonPhase < 1.0) {
            // waning crescent moon
            result = R.drawable.moon_5;
        } else if (moonPhase == 1.0) {
            // dark moon
            result = R.drawable.moon_8;
        }
        return result;
    }

    /**
     * Uses ten-point buckets with the upper bound included. For example, 10 gives water_0, 10.5
     * gives water_10, 99.9 gives water_90, and 100 or more gives water_100.
     */
    public static int getPrecipIcon(double percent) {
        int result = 0;
        if (0 <= percent && percent <= 10) {
            result = R.drawable.water_0;
        } else if (percent <= 20) {
            result = R.drawable.water_10;
        } else if (percent <= 30) {
            result = R.drawable.water_20;
        } else if (percent <= 40) {
            result = R.drawable.water_30;
        } else if (percent <= 50) {
            result = R.drawable.water_40;
        } else if (percent <= 60) {
            result = R.drawable.water_50;
        } else if (percent <= 70) {
            result = R.drawable.water_60;
        } else if (percent <= 80) {
            result = R.drawable.water_70;
        } else if (percent <= 90) {
            result = R.drawable.water_80;
        } else if (percent < 100) {
            result = R.drawable.water_90;
        } else {
            result = R.drawable.water_100;
        }
        return result;
    }
}
