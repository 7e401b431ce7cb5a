/*
 * Wraps the system checks and settings screens for the overlay, location, notification and
 * usage-access permissions, and starts the location and lock screen services. The check methods
 * only read state and return booleans. Every settings screen opens through start, which asks for a
 * result only when the context is an activity and the request code is non-zero. The one instance
 * is made lazily on first call, without locking.
 */
package com.obralix.weather.live.ads;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;

import com.obralix.weather.live.helpers.WeatherUtils;
import com.obralix.weather.live.services.LocationService;
import com.obralix.weather.live.services.LockScreenService;

/**
 * Checks and requests of the permissions the lock screen, the location and the notifications need,
 * and the start of their services. Results come back to the activity under 1002 (overlay),
 * 1004 (location) and 1009 (notifications).
 */
public class OverlayPermissionHelper {

    private static OverlayPermissionHelper instance;

    /**
     * Not synchronized, so two threads calling this at once could each make an instance; the class
     * holds no state, so either works the same.
     */
    public static OverlayPermissionHelper getInstance() {
        if (instance == null) {
            instance = new OverlayPermissionHelper();
        }
        return instance;
    }

    public boolean hasOverlayPermission(Context context) {
        // Before Android 6.0 the overlay permission is granted at install, so the check reports
        // true without asking Settings.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public void requestOverlayPermission(Context context) {
        // The package: URI makes the settings screen open on this app's own entry; the answer
        // comes back under 1002.
        start(context, new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName())), 1002);
    }

    public boolean hasLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    public void requestLocationPermission(Context context) {
        // A permission dialog needs an activity, so from any other context nothing is requested
        // and no callback comes.
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1004);
        }
    }

    public void openLocationSettings(Context context) {
        // Request code 0 makes start open this screen without waiting for a result, since nothing
        // reads its answer.
        start(context, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
    }

    public boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public void openNotificationSettings(Context context) {
        // The package extra picks which app's notification page the screen shows.
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        start(context, intent, 1009);
    }

    public boolean isUsageAccessGranted(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // A missing AppOpsManager counts as not granted, and only MODE_ALLOWED counts as granted,
        // so MODE_DEFAULT or MODE_IGNORED both give false.
        return appOps != null && appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    public void requestUsageAccess(Context context) {
        start(context, new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 0);
    }

    public boolean isLocationServiceRunning(Context context) {
        return WeatherUtils.isServiceRunning(context, LocationService.class);
    }

    public void startLocationService(Context context) {
        WeatherUtils.startLocationService(context);
    }

    public boolean isLockScreenServiceRunning(Context context) {
        return WeatherUtils.isServiceRunning(context, LockScreenService.class);
    }

    public void startLockScreenService(Context context) {
        // Starts the service directly, without the running check; callers that need it call
        // isLockScreenServiceRunning first.
        context.startService(new Intent(context, LockScreenService.class));
    }

    /** From an activity the answer comes back under requestCode; elsewhere the screen opens in a new task. */
    private void start(Context context, Intent intent, int requestCode) {
        // For example, requestOverlayPermission from an activity gives
        // startActivityForResult(intent, 1002). From a service or application context it gives
        // startActivity with FLAG_ACTIVITY_NEW_TASK, which Android needs to start an activity from
        // outside an activity.
        if (context instanceof Activity && requestCode != 0) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
