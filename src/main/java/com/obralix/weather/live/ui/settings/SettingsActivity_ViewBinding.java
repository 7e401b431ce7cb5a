/*
 * Connects a SettingsActivity to the views in its inflated layout, routes taps on them to the
 * activity's handler methods, and undoes all of it on unbind. The constructor looks up each view
 * by id in the given root. It stores ten toggle buttons, an ads container and a version label in
 * the activity's fields, and attaches a debouncing click listener to thirteen views. Each
 * clickable view is also kept in a private field here so unbind can detach its listener. Unbind
 * must come after construction and only once; it clears the activity's fields and every listener.
 */
package com.obralix.weather.live.ui.settings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oortcloud.weather.forecast.live.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already released.
   */
  private SettingsActivity target;

  /**
   * Holds the tapped view so unbind can remove its listener; each view field below follows the
   * same pattern, one per clickable id.
   */
  private View viewTemperatureF;

  private View viewTemperatureC;

  private View viewWindMph;

  private View viewWindKmh;

  private View viewTime12;

  private View viewTime24;

  private View viewUsingGps;

  private View viewLockScreen;

  private View viewLiveWallpaper;

  private View viewOngoingNotification;

  private View viewBack;

  private View viewDailyNotification;

  private View viewLockScreenType;

  /**
   * Every lookup runs here, so a layout that lacks any of the fifteen ids, or has one with the
   * wrong type, fails before the activity uses any field.
   */
  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException that names the field and method from this
    // description string when the id is missing from source.
    view = Utils.findRequiredView(source, R.id.btn_temperature_f, "field 'btnTemperatureF' and method 'onChangeTemperatureF'");
    // castView checks that the same view is a TextView and throws with the given description if
    // not, so the field and the click target are one view.
    target.btnTemperatureF = Utils.castView(view, R.id.btn_temperature_f, "field 'btnTemperatureF'", TextView.class);
    viewTemperatureF = view;
    // The debouncing listener ignores a tap that follows the previous one too closely, so a quick
    // double tap calls onChangeTemperatureF once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChangeTemperatureF();
      }
    });
    // Each of the nine blocks that follow repeats the same find, cast, store and listen order for
    // one more toggle button.
    view = Utils.findRequiredView(source, R.id.btn_temperature_c, "field 'btnTemperatureC' and method 'onChangeTemperatureC'");
    target.btnTemperatureC = Utils.castView(view, R.id.btn_temperature_c, "field 'btnTemperatureC'", TextView.class);
    viewTemperatureC = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChangeTemperatureC();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_wind_mph, "field 'btnWindMph' and method 'onChangeWindSpeedMph'");
    target.btnWindMph = Utils.castView(view, R.id.btn_wind_mph, "field 'btnWindMph'", TextView.class);
    viewWindMph = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChangeWindSpeedMph();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_wind_kmh, "field 'btnWindKmh' and method 'onChangeWindSpeedKmh'");
    target.btnWindKmh = Utils.castView(view, R.id.btn_wind_kmh, "field 'btnWindKmh'", TextView.class);
    viewWindKmh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChangeWindSpeedKmh();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_time_12, "field 'btnTime12' and method 'onTimeFormat12'");
    target.btnTime12 = Utils.castView(view, R.id.btn_time_12, "field 'btnTime12'", TextView.class);
    viewTime12 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTimeFormat12();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_time_24, "field 'btnTime24' and method 'onTimeFormat24'");
    target.btnTime24 = Utils.castView(view, R.id.btn_time_24, "field 'btnTime24'", TextView.class);
    viewTime24 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTimeFormat24();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_using_gps, "field 'btnUsingGPS' and method 'onUsingGPSState'");
    target.btnUsingGPS = Utils.castView(view, R.id.btn_using_gps, "field 'btnUsingGPS'", TextView.class);
    viewUsingGps = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUsingGPSState();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_lock_screen, "field 'btnLockScreen' and method 'onLockScreenState'");
    target.btnLockScreen = Utils.castView(view, R.id.btn_lock_screen, "field 'btnLockScreen'", TextView.class);
    viewLockScreen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLockScreenState();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_live_wallpaper, "field 'btnLiveWallpaper' and method 'onLiveWallpaperState'");
    target.btnLiveWallpaper = Utils.castView(view, R.id.btn_live_wallpaper, "field 'btnLiveWallpaper'", TextView.class);
    viewLiveWallpaper = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLiveWallpaperState();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ongoing_notification, "field 'btnOngoingNotification' and method 'ongoingNotificationState'");
    target.btnOngoingNotification = Utils.castView(view, R.id.btn_ongoing_notification, "field 'btnOngoingNotification'", TextView.class);
    viewOngoingNotification = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ongoingNotificationState();
      }
    });
    // These two views get fields but no listener, so unbind only nulls them and no view field is
    // kept for them here.
    target.llAdsContainer = Utils.findRequiredViewAsType(source, R.id.ll_ads_container, "field 'llAdsContainer'", LinearLayout.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    // The back, daily notification and lock screen type views only get click handlers; the
    // activity has no field for them, so the view fields here are their only reference.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_daily_notification, "method 'onDailyNotificationSettings'");
    viewDailyNotification = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDailyNotificationSettings();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_setting_lock_screen_type, "method 'onLockScreenUnlockTypeSettings'");
    viewLockScreenType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLockScreenUnlockTypeSettings();
      }
    });
  }

  /**
   * Detaches everything the constructor set up; a second call throws instead of silently doing
   * nothing.
   */
  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    // Reading the field into a local before nulling it lets the method keep clearing the
    // activity's fields after the binding is marked released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any use of these activity fields throws a NullPointerException until the views
    // are bound again.
    target.btnTemperatureF = null;
    target.btnTemperatureC = null;
    target.btnWindMph = null;
    target.btnWindKmh = null;
    target.btnTime12 = null;
    target.btnTime24 = null;
    target.btnUsingGPS = null;
    target.btnLockScreen = null;
    target.btnLiveWallpaper = null;
    target.btnOngoingNotification = null;
    target.llAdsContainer = null;
    target.tvVersion = null;

    // Each listener holds the activity through its captured target, so removing it and dropping
    // the view field breaks the link from the views back to the activity.
    viewTemperatureF.setOnClickListener(null);
    viewTemperatureF = null;
    viewTemperatureC.setOnClickListener(null);
    viewTemperatureC = null;
    viewWindMph.setOnClickListener(null);
    viewWindMph = null;
    viewWindKmh.setOnClickListener(null);
    viewWindKmh = null;
    viewTime12.setOnClickListener(null);
    viewTime12 = null;
    viewTime24.setOnClickListener(null);
    viewTime24 = null;
    viewUsingGps.setOnClickListener(null);
    viewUsingGps = null;
    viewLockScreen.setOnClickListener(null);
    viewLockScreen = null;
    viewLiveWallpaper.setOnClickListener(null);
    viewLiveWallpaper = null;
    viewOngoingNotification.setOnClickListener(null);
    viewOngoingNotification = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewDailyNotification.setOnClickListener(null);
    viewDailyNotification = null;
    viewLockScreenType.setOnClickListener(null);
    viewLockScreenType = null;
  }
}
