/*
 * First-run settings screen where the user picks temperature, wind-speed and time units and
 * toggles the lock screen, daily notifications and the ongoing notification. onCreate binds the
 * views and attaches the presenter, then redirects to MainActivity if the FIRST_SETTINGS flag is
 * already false. Otherwise it starts location detection, updates widgets, registers listeners and
 * has the presenter push the stored settings back through showSettings. Each click or toggle
 * writes through the presenter. The settings field holds the last snapshot shown and blocks
 * re-selecting the current unit. Done marks setup finished through the presenter and opens
 * MainActivity.
 */
package com.obralix.weather.live.ui.firstmenu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oortcloud.weather.forecast.live.R;
import com.obralix.weather.live.data.models.AppSettings;
import com.obralix.weather.live.helpers.WeatherUtils;
import com.obralix.weather.live.ads.AnimationHolder;
import com.obralix.weather.live.ads.OverlayPermissionHelper;
import com.obralix.weather.live.helpers.lockscreen.LockScreenManager;
import com.obralix.weather.live.services.notifications.ongoing.OngoingNotificationService;
import com.obralix.weather.live.ui.base.BaseActivity;
import com.obralix.weather.live.ui.main.MainActivity;
import com.utility.SharedPreference;

public class FirstMenuSettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, FirstMenuSettingView {
    @BindView(R.id.tv_temperature_f_settings)
    TextView tvTemperatureFSetting;
    @BindView(R.id.tv_temperature_c_setting)
    TextView tvTemperatureCSetting;
    @BindView(R.id.tv_wind_mph_setting)
    TextView tvWindSpeedMiSetting;
    @BindView(R.id.tv_wind_kmh_setting)
    TextView tvWindSpeedKmSetting;
    @BindView(R.id.btn_time_12)
    TextView btnTime12;
    @BindView(R.id.btn_time_24)
    TextView btnTime24;
    @BindView(R.id.tg_lock_settings)
    ToggleButton tgLockScreenSetting;
    @BindView(R.id.tg_daily_notification_settings)
    ToggleButton tgDailyNotificationSetting;
    @BindView(R.id.tg_ongoing_settings)
    ToggleButton tgOngoingSetting;
    @BindView(R.id.tv_done_setting)
    TextView tvDoneSetting;

    /**
     * The last settings passed to showSettings. It stays null until the first call, and while it
     * is null every unit and time-format click is ignored.
     */
    private AppSettings settings;
    private FirstMenuSettingPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_setting);

        ButterKnife.bind(this);

        presenter = new FirstMenuSettingPresenter(this);
        presenter.attachView(this);

        // Called after attachView, because loadFamousCities does nothing without an attached view.
        // It runs before the redirect, so the city list is also filled on launches that skip this
        // screen.
        presenter.loadFamousCities();

        // Returning here means an activity that is already finishing never starts location lookup,
        // registers listeners or loads settings.
        if (redirectIfSettingsDone()) return;

        presenter.detectLocation();

        WeatherUtils.updateWidgets(getContext());
        registerListeners();

        // Fills the unit and time buttons and stores the settings snapshot. Until this runs, unit
        // and time clicks do nothing.
        presenter.refreshSettings();
    }

    private boolean redirectIfSettingsDone() {
        // A missing key reads as true, so this screen appears when the flag has never been
        // written.
        boolean isFirstSetting = SharedPreference.getBoolean(getContext(), "FIRST_SETTINGS", true);
        if (!isFirstSetting) {
            // On later launches, GPS use is switched on if it was off, before moving to the main
            // screen.
            presenter.initDefaultSettings();
            Intent intent = new Intent(this, MainActivity.class);
            // The launching intent's extras are copied, so MainActivity receives whatever was sent
            // to this screen.
            if (getIntent().getExtras() != null)
                intent.putExtras(getIntent().getExtras());
            startActivity(intent);
            finish();
            return true;
        }
        return false;
    }

    private void registerListeners() {
        tvTemperatureCSetting.setOnClickListener(this);
        tvTemperatureFSetting.setOnClickListener(this);
        tvWindSpeedMiSetting.setOnClickListener(this);
        tvWindSpeedKmSetting.setOnClickListener(this);
        tvDoneSetting.setOnClickListener(this);

        tgLockScreenSetting.setOnCheckedChangeListener(this);
        tgDailyNotificationSetting.setOnCheckedChangeListener(this);
        tgOngoingSetting.setOnCheckedChangeListener(this);
        btnTime12.setOnClickListener(this);
        btnTime24.setOnClickListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // detachView also unregisters the presenter from EventBus. Without it, the presenter would
        // keep receiving settings events after this screen is gone.
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.tg_lock_settings: {
                // The setting is saved before the permission check, so it is stored as on even
                // while overlay permission is still missing.
                presenter.setLockScreenEnabled(isChecked);
                if (isChecked && !OverlayPermissionHelper.getInstance().hasOverlayPermission(this)) {
                    OverlayPermissionHelper.getInstance().requestOverlayPermission(this);
                } else if (isChecked) {
                    LockScreenManager.startLockScreen(this);
                } else {
                    LockScreenManager.stopLockScreen(this);
                }
            }
            break;
            case R.id.tg_daily_notification_settings: {
                presenter.setDailyNotificationEnabled(isChecked);
            }
            break;
            case R.id.tg_ongoing_settings: {
                presenter.setOngoingEnabled(isChecked);
            }
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_temperature_c_setting: {
                // A click on the already selected unit is ignored. The highlight is not changed
                // here; it changes only when showSettings runs again, which the presenter does on
                // a SettingsChangedEvent.
                if (settings != null && !settings.temperature.equals("C")) {
                    presenter.setTemperatureUnit("C");
                }
            }
            break;
            case R.id.tv_temperature_f_settings: {
                if (settings != null && !settings.temperature.equals("F")) {
                    presenter.setTemperatureUnit("F");
                }
            }
            break;
            case R.id.btn_time_12: {
                if (settings != null && !settings.timeFormat.equals("12h")) {
                    btnTime12.startAnimation(AnimationHolder.clickAnimation);
                    presenter.setTimeFormat("12h");
                }
            }
            break;
            case R.id.btn_time_24: {
                if (settings != null && !settings.timeFormat.equals("24h")) {
                    btnTime24.startAnimation(AnimationHolder.clickAnimation);
                    presenter.setTimeFormat("24h");
                }
            }
            break;
            case R.id.tv_wind_mph_setting: {
                if (settings != null && !settings.windSpeed.equals("Mph")) {
                    presenter.setWindSpeedUnit("Mph");
                }
            }
            break;
            case R.id.tv_wind_kmh_setting: {
                if (settings != null && !settings.windSpeed.equals("Kmh"))
                    presenter.setWindSpeedUnit("Kmh");
            }
            break;
            case R.id.tv_done_setting: {
                tvDoneSetting.startAnimation(AnimationHolder.clickAnimation);
                // The ongoing service is started only here, and only if the toggle is on; flipping
                // the toggle by itself just saves the setting.
                if (tgOngoingSetting.isChecked()) {
                    startOngoingService();
                }

                // The first-run flag is written before MainActivity starts, and finish removes
                // this screen from the back stack.
                presenter.markSettingsDone();
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
            break;
        }
    }

    private void startOngoingService() {
        Intent intent = new Intent(getContext(), OngoingNotificationService.class);
        startService(intent);
    }

    /**
     * Repaints the buttons from the given snapshot, then stores it for the click guards.
     */
    @Override
    public void showSettings(AppSettings settings) {
        updateTemperatureButtons(settings.temperature);
        updateWindSpeedButtons(settings.windSpeed);
        updateTimeButtons(settings.timeFormat);
        this.settings = settings;
    }

    /**
     * Both backgrounds are cleared first. A value matching neither "Mph" nor "Kmh" leaves both
     * buttons unhighlighted; the temperature and time helpers below follow the same rule.
     */
    private void updateWindSpeedButtons(String type) {
        tvWindSpeedMiSetting.setBackground(null);
        tvWindSpeedKmSetting.setBackground(null);
        if (type.equals("Mph"))
            tvWindSpeedMiSetting.setBackgroundResource(R.drawable.btn_on);
        if (type.equals("Kmh"))
            tvWindSpeedKmSetting.setBackgroundResource(R.drawable.btn_on);
    }

    private void updateTemperatureButtons(String type) {
        tvTemperatureFSetting.setBackground(null);
        tvTemperatureCSetting.setBackground(null);
        if (type.equals("C"))
            tvTemperatureCSetting.setBackgroundResource(R.drawable.btn_on);
        if (type.equals("F"))
            tvTemperatureFSetting.setBackgroundResource(R.drawable.btn_on);
    }

    private void updateTimeButtons(String timeFormat) {
        btnTime12.setBackground(null);
        btnTime24.setBackground(null);
        if (timeFormat.equals("12h"))
            btnTime12.setBackgroundResource(R.drawable.btn_on);
        if (timeFormat.equals("24h"))
            btnTime24.setBackgroundResource(R.drawable.btn_on);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1002: result of the overlay permission request
        if (requestCode == 1002) {
            // Permission is checked again instead of relying on resultCode. Unchecking the toggle
            // calls onCheckedChanged, which saves the setting as off and stops the lock screen.
            if (!OverlayPermissionHelper.getInstance().hasOverlayPermission(getContext())) {
                tgLockScreenSetting.setChecked(false);
                WeatherUtils.showToast(getContext(), getString(R.string.lbl_alert_overlay_permission_denied));
            } else {
                LockScreenManager.startLockScreen(getContext());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
