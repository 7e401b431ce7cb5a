/*
 * Connects FirstMenuSettingActivity's view fields to the views in its layout and clears them
 * again. The constructor looks up each required view by id in the source view and assigns it, with
 * its expected type, to the activity's field. unbind drops the activity reference first and then
 * nulls each field. A second unbind throws, because the target reference is already null.
 */
package com.obralix.weather.live.ui.firstmenu;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oortcloud.weather.forecast.live.R;

public class FirstMenuSettingActivity_ViewBinding implements Unbinder {
    private FirstMenuSettingActivity target;

    /**
     * Must run before the activity reads any of these fields. A missing id or a view of the wrong
     * type makes the lookup fail, and the quoted field name appears in the failure message.
     */
    public FirstMenuSettingActivity_ViewBinding(FirstMenuSettingActivity target, View source) {
        this.target = target;

        target.tvTemperatureFSetting = Utils.findRequiredViewAsType(source, R.id.tv_temperature_f_settings, "field 'tvTemperatureFSetting'", TextView.class);
        target.tvTemperatureCSetting = Utils.findRequiredViewAsType(source, R.id.tv_temperature_c_setting, "field 'tvTemperatureCSetting'", TextView.class);
        target.tvWindSpeedMiSetting = Utils.findRequiredViewAsType(source, R.id.tv_wind_mph_setting, "field 'tvWindSpeedMiSetting'", TextView.class);
        target.tvWindSpeedKmSetting = Utils.findRequiredViewAsType(source, R.id.tv_wind_kmh_setting, "field 'tvWindSpeedKmSetting'", TextView.class);
        target.btnTime12 = Utils.findRequiredViewAsType(source, R.id.btn_time_12, "field 'btnTime12'", TextView.class);
        target.btnTime24 = Utils.findRequiredViewAsType(source, R.id.btn_time_24, "field 'btnTime24'", TextView.class);
        // The three toggles are looked up as ToggleButton, so the layout must declare these ids
        // with that type or a subclass of it.
        target.tgLockScreenSetting = Utils.findRequiredViewAsType(source, R.id.tg_lock_settings, "field 'tgLockScreenSetting'", ToggleButton.class);
        target.tgDailyNotificationSetting = Utils.findRequiredViewAsType(source, R.id.tg_daily_notification_settings, "field 'tgDailyNotificationSetting'", ToggleButton.class);
        target.tgOngoingSetting = Utils.findRequiredViewAsType(source, R.id.tg_ongoing_settings, "field 'tgOngoingSetting'", ToggleButton.class);
        target.tvDoneSetting = Utils.findRequiredViewAsType(source, R.id.tv_done_setting, "field 'tvDoneSetting'", TextView.class);
    }

    @Override
    public void unbind() {
        FirstMenuSettingActivity target = this.target;
        // The target reference doubles as the "still bound" marker, so it is cleared before the
        // fields are.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTemperatureFSetting = null;
        target.tvTemperatureCSetting = null;
        target.tvWindSpeedMiSetting = null;
        target.tvWindSpeedKmSetting = null;
        target.btnTime12 = null;
        target.btnTime24 = null;
        target.tgLockScreenSetting = null;
        target.tgDailyNotificationSetting = null;
        target.tgOngoingSetting = null;
        target.tvDoneSetting = null;
    }
}
