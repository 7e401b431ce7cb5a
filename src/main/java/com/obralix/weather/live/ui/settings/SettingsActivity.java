/*
 * Settings screen for units, time format and feature toggles: lock screen, GPS location, ongoing
 * notification and live wallpaper. The SettingsPresenter loads stored settings and hands them to
 * bindSettings. bindSettings paints every control and keeps the AppSettings snapshot that all
 * click handlers check before acting. Clicks write changes through the presenter and then trigger
 * side effects such as widget refreshes, the lock screen, the location service or the ongoing
 * notification service. Toggles that need a system permission ask for it first. onActivityResult
 * and onRequestPermissionsResult repeat the enable steps once the permission is present.
 */
package com.obralix.weather.live.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.oortcloud.weather.forecast.live.R;
import com.obralix.weather.live.ads.AdViewHolder;
import com.obralix.weather.live.ads.AnimationHolder;
import com.obralix.weather.live.ads.BannerAds;
import com.obralix.weather.live.ads.OverlayPermissionHelper;
import com.obralix.weather.live.data.models.AppSettings;
import com.obralix.weather.live.helpers.AdsManager;
import com.obralix.weather.live.helpers.WeatherUtils;
import com.obralix.weather.live.helpers.lockscreen.LockScreenManager;
import com.obralix.weather.live.services.notifications.ongoing.OngoingNotificationService;
import com.obralix.weather.live.ui.base.BaseActivity;
import com.obralix.weather.live.ui.notification.SettingDailyNotificationActivity;

public class SettingsActivity extends BaseActivity implements SettingsView {

    @BindView(R.id.btn_temperature_c)
    TextView btnTemperatureC;
    @BindView(R.id.btn_temperature_f)
    TextView btnTemperatureF;
    @BindView(R.id.btn_wind_mph)
    TextView btnWindMph;
    @BindView(R.id.btn_wind_kmh)
    TextView btnWindKmh;
    @BindView(R.id.btn_lock_screen)
    TextView btnLockScreen;
    @BindView(R.id.btn_live_wallpaper)
    TextView btnLiveWallpaper;
    @BindView(R.id.btn_using_gps)
    TextView btnUsingGPS;
    @BindView(R.id.btn_ongoing_notification)
    TextView btnOngoingNotification;
    @BindView(R.id.ll_ads_container)
    LinearLayout llAdsContainer;
    @BindView(R.id.btn_time_12)
    TextView btnTime12;
    @BindView(R.id.btn_time_24)
    TextView btnTime24;
    @BindView(R.id.tv_version)
    TextView tvVersion;

    private SettingsPresenter presenter;
    /**
     * Snapshot from the latest bindSettings call. It is null until the first one, and every click
     * handler does nothing while it is null.
     */
    private AppSettings appSettings;
    private Context context;
    /**
     * Last unlock-type dialog built, kept so showUnlockTypeDialog can refuse to open a second one
     * while this one is showing.
     */
    private MaterialDialog dialog;
    /**
     * Position of the checked unlock type, shared by the dialog's selection and Done callbacks. It
     * survives from one dialog to the next.
     */
    private int selectedIndex = 0;

    /**
     * The unlock dialog lists optionLabels but saves optionValues at the same position, so both
     * arrays must match in order and length.
     */
    private String[] optionLabels;
    private String[] optionValues;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);
        context = this;

        // Loaded before any click can open the unlock-type dialog that reads them.
        optionLabels = WeatherUtils.getUnlockLabels(context);
        optionValues = WeatherUtils.getUnlockKeys();

        presenter = new SettingsPresenter(context);
        // attachView comes before loadSettings, so a view is attached when settings are loaded and
        // bound.
        presenter.attachView(this);

        tvVersion.setText(getString(R.string.lbl_version) + " 1.24");

        presenter.loadSettings();
    }

    /**
     * Called from onResume, so the secondary banner is attached to llAdsContainer each time the
     * screen comes to the front.
     */
    private void loadAds() {
        BannerAds.attachBanner(llAdsContainer, AdViewHolder.secondaryBanner);
    }

    @Override
    public void bindSettings(AppSettings settings) {
        updateTemperatureButtons(settings.temperature);
        updateWindSpeedButtons(settings.windSpeed);
        updateTimeFormatButtons(settings.timeFormat);
        updateUsingGpsButton(settings.isUsingGPS);
        updateLockScreenButton(settings.isLockScreen);
        updateLiveWallpaperButton(settings.isLiveWallpaper);
        updateOngoingNotificationButton(settings.isOngoingNotification);

        appSettings = settings;
    }

    /**
     * Clears both backgrounds and highlights only the matching unit. "F" leaves C plain and marks
     * F with btn_on; a value matching neither leaves both plain.
     */
    private void updateTemperatureButtons(String temperature) {
        btnTemperatureF.setBackground(null);
        btnTemperatureC.setBackground(null);
        if (temperature.equals("C"))
            btnTemperatureC.setBackgroundResource(R.drawable.btn_on);
        if (temperature.equals("F"))
            btnTemperatureF.setBackgroundResource(R.drawable.btn_on);
    }

    /**
     * Same clear-then-highlight rule for "Mph" and "Kmh"; the strings must match exactly,
     * including case.
     */
    private void updateWindSpeedButtons(String windSpeed) {
        btnWindMph.setBackground(null);
        btnWindKmh.setBackground(null);
        if (windSpeed.equals("Mph"))
            btnWindMph.setBackgroundResource(R.drawable.btn_on);
        if (windSpeed.equals("Kmh"))
            btnWindKmh.setBackgroundResource(R.drawable.btn_on);
    }

    private void updateTimeFormatButtons(String timeFormat) {
        btnTime12.setBackground(null);
        btnTime24.setBackground(null);
        if (timeFormat.equals("12h"))
            btnTime12.setBackgroundResource(R.drawable.btn_on);
        if (timeFormat.equals("24h"))
            btnTime24.setBackgroundResource(R.drawable.btn_on);
    }

    /**
     * Each on/off control sets both its drawable and its lbl_on or lbl_off text from one boolean.
     */
    private void updateLockScreenButton(boolean isLockScreen) {
        if (isLockScreen) {
            btnLockScreen.setBackgroundResource(R.drawable.btn_on);
            btnLockScreen.setText(context.getString(R.string.lbl_on));
        } else {
            btnLockScreen.setBackgroundResource(R.drawable.btn_off);
            btnLockScreen.setText(context.getString(R.string.lbl_off));
        }
    }

    private void updateUsingGpsButton(boolean isUsingGps) {
        if (isUsingGps) {
            btnUsingGPS.setBackgroundResource(R.drawable.btn_on);
            btnUsingGPS.setText(context.getString(R.string.lbl_on));
        } else {
            btnUsingGPS.setBackgroundResource(R.drawable.btn_off);
            btnUsingGPS.setText(context.getString(R.string.lbl_off));
        }
    }

    private void updateLiveWallpaperButton(boolean isLiveWallpaper) {
        if (isLiveWallpaper) {
            btnLiveWallpaper.setBackgroundResource(R.drawable.btn_on);
            btnLiveWallpaper.setText(context.getString(R.string.lbl_on));
        } else {
            btnLiveWallpaper.setBackgroundResource(R.drawable.btn_off);
            btnLiveWallpaper.setText(context.getString(R.string.lbl_off));
        }
    }

    private void updateOngoingNotificationButton(boolean isOngoingNotification) {
        if (isOngoingNotification) {
            btnOngoingNotification.setBackgroundResource(R.drawable.btn_on);
            btnOngoingNotification.setText(context.getString(R.string.lbl_on));
        } else {
            btnOngoingNotification.setBackgroundResource(R.drawable.btn_off);
            btnOngoingNotification.setText(context.getString(R.string.lbl_off));
        }
    }

    /**
     * Only the positive button changes anything: it stores the lock screen as disabled and then
     * stops it. The negative button keeps the current state.
     */
    private void showTurnOffLockScreenDialog() {
        new MaterialDialog.Builder(context)
                .content(context.getString(R.string.lbl_confirm_turn_off_lock_screen))
                .negativeText(context.getString(R.string.lbl_keep_it))
                .positiveText(context.getString(R.string.lbl_turn_off))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        presenter.setLockScreenEnabled(false);
                        turnOffLockScreen();
                    }
                })
                .build().show();
    }

    /**
     * The positive button opens the system notification settings; nothing is stored here.
     */
    private void requireNotificationPermission() {
        new MaterialDialog.Builder(context)
                .content(context.getString(R.string.lbl_require_notification_enable))
                .negativeText(context.getString(R.string.lbl_cancel))
                .positiveText(context.getString(R.string.lbl_enable))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        OverlayPermissionHelper.getInstance().openNotificationSettings(context);
                    }
                })
                .build().show();
    }

    private void showUnlockTypeDialog() {
        // Returns early so repeated taps cannot stack a second dialog over a visible one.
        if (dialog != null && dialog.isShowing())
            return;

        String unlockType = AppSettings.getUnlockType(context);
        // Preselects the stored unlock type. With values {"a","b","c"} and stored "c",
        // selectedIndex becomes 2; with no match it keeps its previous value, which is 0 on first
        // use.
        for (int i = 0; i < optionValues.length; i++) {
            if (optionValues[i].equals(unlockType)) {
                selectedIndex = i;
                break;
            }
        }

        // alwaysCallSingleChoiceCallback makes onSelection run on every tap, so selectedIndex
        // tracks the checked row. Done saves optionValues[selectedIndex]; Cancel saves nothing,
        // though selectedIndex keeps the tapped row.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context).items(optionLabels).itemsCallbackSingleChoice(selectedIndex, new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                selectedIndex = which;
                return true;
            }
        }).alwaysCallSingleChoiceCallback().negativeText(context.getString(R.string.lbl_cancel)).positiveText(context.getString(R.string.lbl_done)).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                AppSettings.setUnlockType(context, optionValues[selectedIndex]);
            }
        });
        dialog = builder.build();
        dialog.show();
    }

    private void turnOffLockScreen() {
        LockScreenManager.stopLockScreen(context);
    }

    /**
     * Called only after notifications are confirmed enabled and the setting has been stored.
     */
    private void startOngoingNotification() {
        Intent intent = new Intent(context, OngoingNotificationService.class);
        startService(intent);
    }

    private void stopOngoingNotification() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        loadAds();
    }

    @Override
    protected void onDestroy() {
        // Detaches the presenter before super.onDestroy tears the activity down.
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 1002, resultCode is not consulted and overlay permission is re-checked
        // directly. If the permission is present, the lock screen is stored as enabled and
        // started, and usage access is requested when missing.
        if (requestCode == 1002) {
            if (OverlayPermissionHelper.getInstance().hasOverlayPermission(context)) {
                presenter.setLockScreenEnabled(true);
                LockScreenManager.startLockScreen(context);
                if (!OverlayPermissionHelper.getInstance().isUsageAccessGranted(context)) {
                    //request Usage Access
                    OverlayPermissionHelper.getInstance().requestUsageAccess(context);
                }
            } else {
                WeatherUtils.showToast(context, context.getString(R.string.lbl_alert_overlay_permission_denied));
            }
        }

        // For request code 1009, notification state is re-checked the same way before the setting
        // is stored and the service started. Otherwise a toast reports notifications disabled.
        if (requestCode == 1009) {
            if (OverlayPermissionHelper.getInstance().isNotificationEnabled(context)) {
                presenter.setOngoingNotification(true);
                startOngoingNotification();
            } else {
                WeatherUtils.showToast(context, context.getString(R.string.lbl_alert_push_notification_disable));
            }
        }

        // super is still called so results not handled here reach the base activity.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1004:
                // An empty grantResults counts as denial, since Android returns one when the
                // request is cancelled. A grant runs the same steps as the enable path in
                // onUsingGPSState.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    presenter.setUsingGps(true);
                    if (WeatherUtils.isGpsEnabled(context)) {
                        WeatherUtils.startLocationService(context);
                    } else {
                        OverlayPermissionHelper.getInstance().openLocationSettings(context);
                    }
                } else {
                    WeatherUtils.showToast(context, getApplicationContext().getString(R.string.lbl_alert_location_permission_denied));
                }
                break;

            case 1010:
                // Only a denial reacts, with a toast; a grant needs no action here.
                if (!(grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    WeatherUtils.showToast(context, getApplicationContext().getString(R.string.lbl_alert_phone_state_permission_denied));
                }
                break;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @OnClick(R.id.btn_back)
    void onBack() {
        finish();
    }

    @OnClick(R.id.btn_temperature_c)
    void onChangeTemperatureC() {
        // Acts only once settings are bound and C is not already the unit. Temperature and
        // time-format changes also refresh widgets; wind-speed changes do not.
        if (appSettings != null && !appSettings.temperature.equals("C")) {
            btnTemperatureC.startAnimation(AnimationHolder.clickAnimation);
            presenter.setTemperatureUnit("C");
            WeatherUtils.updateWidgets(context);
        }
    }

    @OnClick(R.id.btn_temperature_f)
    void onChangeTemperatureF() {
        if (appSettings != null && !appSettings.temperature.equals("F")) {
            btnTemperatureF.startAnimation(AnimationHolder.clickAnimation);
            presenter.setTemperatureUnit("F");
            WeatherUtils.updateWidgets(context);
        }
    }

    @OnClick(R.id.btn_wind_mph)
    void onChangeWindSpeedMph() {
        if (appSettings != null && !appSettings.windSpeed.equals("Mph")) {
            btnWindMph.startAnimation(AnimationHolder.clickAnimation);
            presenter.setWindSpeedUnit("Mph");
        }
    }

    @OnClick(R.id.btn_wind_kmh)
    void onChangeWindSpeedKmh() {
        // Same guard for wind speed, with no widget refresh afterwards.
        if (appSettings != null && !appSettings.windSpeed.equals("Kmh")) {
            btnWindKmh.startAnimation(AnimationHolder.clickAnimation);
            presenter.setWindSpeedUnit("Kmh");
        }
    }

    @OnClick(R.id.btn_time_12)
    void onTimeFormat12() {
        if (appSettings != null && !appSettings.timeFormat.equals("12h")) {
            btnTime12.startAnimation(AnimationHolder.clickAnimation);
            presenter.setTimeFormat("12h");
            WeatherUtils.updateWidgets(context);
        }
    }

    @OnClick(R.id.btn_time_24)
    void onTimeFormat24() {
        if (appSettings != null && !appSettings.timeFormat.equals("24h")) {
            btnTime24.startAnimation(AnimationHolder.clickAnimation);
            presenter.setTimeFormat("24h");
            WeatherUtils.updateWidgets(context);
        }
    }

    @OnClick(R.id.btn_lock_screen)
    void onLockScreenState() {
        if (appSettings != null) {
            // Turning the lock screen on needs overlay permission. Without it the permission is
            // requested and nothing is stored yet. Turning it off goes through the confirmation
            // dialog.
            if (!appSettings.isLockScreen) {
                if (OverlayPermissionHelper.getInstance().hasOverlayPermission(context)) {
                    presenter.setLockScreenEnabled(true);
                    LockScreenManager.startLockScreen(context);
                    Toast.makeText(getContext(), getContext().getString(R.string.msg_lock_screen_on), Toast.LENGTH_LONG).show();
                } else {
                    OverlayPermissionHelper.getInstance().requestOverlayPermission(context);
                }
            } else {
                showTurnOffLockScreenDialog();
            }
        }
    }

    @OnClick(R.id.btn_using_gps)
    void onUsingGPSState() {
        if (appSettings != null) {
            // Enabling stores GPS use first, then starts the location service if GPS is on or
            // opens location settings if not. Without location permission it only requests it.
            // Disabling only stores false.
            if (!appSettings.isUsingGPS) {
                if (OverlayPermissionHelper.getInstance().hasLocationPermission(context)) {
                    presenter.setUsingGps(true);
                    if (WeatherUtils.isGpsEnabled(context)) {
                        WeatherUtils.startLocationService(context);
                    } else {
                        OverlayPermissionHelper.getInstance().openLocationSettings(context);
                    }
                } else {
                    OverlayPermissionHelper.getInstance().requestLocationPermission(context);
                }
            } else {
                presenter.setUsingGps(false);
            }
        }
    }

    @OnClick(R.id.btn_ongoing_notification)
    void ongoingNotificationState() {
        if (appSettings != null) {
            // Enabling needs notifications to be enabled; otherwise the explanation dialog is
            // shown and nothing is stored. Disabling stores false and calls
            // stopOngoingNotification.
            if (!appSettings.isOngoingNotification) {
                if (OverlayPermissionHelper.getInstance().isNotificationEnabled(context)) {
                    presenter.setOngoingNotification(true);
                    startOngoingNotification();
                } else {
                    requireNotificationPermission();
                }
            } else {
                presenter.setOngoingNotification(false);
                stopOngoingNotification();
            }
        }
    }

    @OnClick(R.id.btn_live_wallpaper)
    void onLiveWallpaperState() {
        if (appSettings != null) {
            // Flips live wallpaper relative to the snapshot and refreshes widgets either way.
            if (!appSettings.isLiveWallpaper) {
                presenter.setLiveWallpaper(true);
            } else {
                presenter.setLiveWallpaper(false);
            }

            WeatherUtils.updateWidgets(context);
        }
    }

    @OnClick(R.id.btn_daily_notification)
    void onDailyNotificationSettings() {
        // The daily notification screen opens only from the interstitial's onAdClosed callback, so
        // navigation depends on AdsManager calling it.
        AdsManager.getInstance().showInterstitialAd(new AdsManager.AdsCallback() {
            @Override
            public void onAdClosed() {
                startActivity(new Intent(context, SettingDailyNotificationActivity.class));
            }
        });
    }

    @OnClick(R.id.btn_setting_lock_screen_type)
    void onLockScreenUnlockTypeSettings() {
        // Opens the unlock-type picker, which ignores the tap if one is already showing.
        showUnlockTypeDialog();
    }
}
