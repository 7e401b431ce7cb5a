/*
 * Binds a WeatherDetailsView's fields to views found by id in a source view, wires one click
 * handler, and undoes both in unbind. Every lookup is required and type-checked, so the
 * constructor throws when the layout lacks an id or holds a different view class under it. The
 * upgrade view is also kept in this binding, because unbind needs it after the target's fields are
 * gone. unbind may be called only once.
 */
package com.obralix.weather.live.ui.main.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.oortcloud.weather.forecast.live.R;
import com.obralix.weather.live.ui.custom.CustomScrollView;
import com.obralix.weather.live.ui.custom.TextViewLight;

public class WeatherDetailsView_ViewBinding implements Unbinder {
  private WeatherDetailsView target;

  /**
   * Kept apart from target.mBtnUpgrateProVersion because unbind nulls the target and its fields
   * before it removes the click listener.
   */
  private View upgradeClickView;

  /**
   * target is final because the anonymous click listener captures it and calls upgrateProversion
   * on it.
   */
  public WeatherDetailsView_ViewBinding(final WeatherDetailsView target, View source) {
    this.target = target;

    // The quoted description names the field. Butter Knife puts it in the exception message when
    // the id is missing or the view has another class.
    target.frHourlyDaily = Utils.findRequiredViewAsType(source, R.id.fr_hourly_daily, "field 'frHourlyDaily'", FrameLayout.class);
    target.frDetails = Utils.findRequiredViewAsType(source, R.id.fr_details, "field 'frDetails'", FrameLayout.class);
    target.frMap = Utils.findRequiredViewAsType(source, R.id.fr_map, "field 'frMap'", FrameLayout.class);
    target.frPrecipitation = Utils.findRequiredViewAsType(source, R.id.fr_precipitation, "field 'frPrecipitation'", FrameLayout.class);
    target.frWindPressure = Utils.findRequiredViewAsType(source, R.id.fr_wind_pressure, "field 'frWindPressure'", FrameLayout.class);
    target.frSunMoon = Utils.findRequiredViewAsType(source, R.id.fr_sun_moon, "field 'frSunMoon'", FrameLayout.class);
    // These are checked against the custom TextViewLight class, so a plain TextView under one of
    // these ids fails the type check.
    target.tvTitleAddress = Utils.findRequiredViewAsType(source, R.id.tv_title_address, "field 'tvTitleAddress'", TextViewLight.class);
    target.tvHourTimeAddress = Utils.findRequiredViewAsType(source, R.id.tv_hour_time_address, "field 'tvHourTimeAddress'", TextViewLight.class);
    target.tvLockAddress = Utils.findRequiredViewAsType(source, R.id.tv_lock_address, "field 'tvLockAddress'", TextViewLight.class);
    target.tvPaddingTop = Utils.findRequiredViewAsType(source, R.id.tv_padding_top, "field 'tvPaddingTop'", TextView.class);
    target.tvSummaryAddress = Utils.findRequiredViewAsType(source, R.id.tv_summary_address, "field 'tvSummaryAddress'", TextViewLight.class);
    target.tvMaxTemperatureAddress = Utils.findRequiredViewAsType(source, R.id.tv_max_temperature_address, "field 'tvMaxTemperatureAddress'", TextViewLight.class);
    target.tvMinTemperatureAddress = Utils.findRequiredViewAsType(source, R.id.tv_min_temperature_address, "field 'tvMinTemperatureAddress'", TextViewLight.class);
    target.tvTemperatureAddress = Utils.findRequiredViewAsType(source, R.id.tv_temperature_address, "field 'tvTemperatureAddress'", TextViewLight.class);
    target.tvPaddingBottom = Utils.findRequiredViewAsType(source, R.id.tv_padding_bottom, "field 'tvPaddingBottom'", TextView.class);
    target.ivBackgroundClone = Utils.findRequiredViewAsType(source, R.id.iv_background_clone, "field 'ivBackgroundClone'", ImageView.class);
    target.ivBackground = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'ivBackground'", ImageView.class);
    // Field and id names differ here (ivLockScreen from iv_lock_address), as they do for
    // llLockScreenAddress, viewMenuAddress and the view* holders. Search by id when changing the
    // layout.
    target.ivLockScreen = Utils.findRequiredViewAsType(source, R.id.iv_lock_address, "field 'ivLockScreen'", ImageView.class);
    target.ivThumbnailAddress = Utils.findRequiredViewAsType(source, R.id.iv_thumbnail_address, "field 'ivThumbnailAddress'", ImageView.class);
    target.llNavigationMenu = Utils.findRequiredViewAsType(source, R.id.ll_navigation_menu, "field 'llNavigationMenu'", LinearLayout.class);
    target.llTitleAddress = Utils.findRequiredViewAsType(source, R.id.ll_title_address, "field 'llTitleAddress'", LinearLayout.class);
    // btnCurrentLocation must be a LinearLayout in the layout, not a Button.
    target.btnCurrentLocation = Utils.findRequiredViewAsType(source, R.id.btn_current_location, "field 'btnCurrentLocation'", LinearLayout.class);
    // Found untyped first so that one instance can be cast for the field and also receive the
    // click listener. Its description names both the field and the method for error messages.
    View view = Utils.findRequiredView(source, R.id.upgrate_pro_version, "field 'mBtnUpgrateProVersion' and method 'upgrateProversion'");
    target.mBtnUpgrateProVersion = Utils.castView(view, R.id.upgrate_pro_version, "field 'mBtnUpgrateProVersion'", LottieAnimationView.class);
    upgradeClickView = view;
    // Butter Knife's DebouncingOnClickListener ignores a click that follows too quickly, so a
    // rapid double tap runs upgrateProversion once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.upgrateProversion();
      }
    });
    target.llLockScreenAddress = Utils.findRequiredViewAsType(source, R.id.ll_lock_address, "field 'llLockScreenAddress'", LinearLayout.class);
    target.llClickAddLocationAddress = Utils.findRequiredViewAsType(source, R.id.ll_click_location_address, "field 'llClickAddLocationAddress'", LinearLayout.class);
    // The two native-ad holders are bound only as ViewGroup, so any container class in the layout
    // fits these ids.
    target.viewNativeAdsPageAddress = Utils.findRequiredViewAsType(source, R.id.ll_native_page_address, "field 'viewNativeAdsPageAddress'", ViewGroup.class);
    target.viewNativeAdsAddress = Utils.findRequiredViewAsType(source, R.id.ll_native_address, "field 'viewNativeAdsAddress'", ViewGroup.class);
    target.viewMenuAddress = Utils.findRequiredViewAsType(source, R.id.rl_menu_address, "field 'viewMenuAddress'", RelativeLayout.class);
    target.viewOptionAddress = Utils.findRequiredViewAsType(source, R.id.rl_option_address, "field 'viewOptionAddress'", FrameLayout.class);
    target.viewAdMobAddress = Utils.findRequiredViewAsType(source, R.id.rl_admob_address, "field 'viewAdMobAddress'", LinearLayout.class);
    // scrollWeather needs the custom CustomScrollView, and swipeRefreshWeather needs the
    // support-library SwipeRefreshLayout.
    target.scrollWeather = Utils.findRequiredViewAsType(source, R.id.scroll_weather, "field 'scrollWeather'", CustomScrollView.class);
    target.swipeRefreshWeather = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_weather, "field 'swipeRefreshWeather'", SwipeRefreshLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.viewDetailsAddress = Utils.findRequiredViewAsType(source, R.id.rl_details_address, "field 'viewDetailsAddress'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // Copies target to a local and nulls the field first, so a second call finds null and throws
    // IllegalStateException.
    WeatherDetailsView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field the constructor set, one for one. A field added there needs a matching
    // line here.
    target.frHourlyDaily = null;
    target.frDetails = null;
    target.frMap = null;
    target.frPrecipitation = null;
    target.frWindPressure = null;
    target.frSunMoon = null;
    target.tvTitleAddress = null;
    target.tvHourTimeAddress = null;
    target.tvLockAddress = null;
    target.tvPaddingTop = null;
    target.tvSummaryAddress = null;
    target.tvMaxTemperatureAddress = null;
    target.tvMinTemperatureAddress = null;
    target.tvTemperatureAddress = null;
    target.tvPaddingBottom = null;
    target.ivBackgroundClone = null;
    target.ivBackground = null;
    target.ivLockScreen = null;
    target.ivThumbnailAddress = null;
    target.llNavigationMenu = null;
    target.llTitleAddress = null;
    target.btnCurrentLocation = null;
    target.mBtnUpgrateProVersion = null;
    target.llLockScreenAddress = null;
    target.llClickAddLocationAddress = null;
    target.viewNativeAdsPageAddress = null;
    target.viewNativeAdsAddress = null;
    target.viewMenuAddress = null;
    target.viewOptionAddress = null;
    target.viewAdMobAddress = null;
    target.scrollWeather = null;
    target.swipeRefreshWeather = null;
    target.progressBar = null;
    target.viewDetailsAddress = null;

    // Removing the listener drops the anonymous handler, which still holds the captured target.
    upgradeClickView.setOnClickListener(null);
    upgradeClickView = null;
  }
}
