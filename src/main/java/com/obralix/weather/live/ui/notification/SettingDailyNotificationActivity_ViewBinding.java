/*
 * Connects SettingDailyNotificationActivity to its layout with ButterKnife. The constructor finds
 * each required view by id, stores the typed views in the activity's fields, and gives six views a
 * debounced click listener that calls the matching handler. Each clickable view is also kept here
 * so that unbind can remove its listener. unbind clears the activity fields and the listeners, and
 * a second call throws.
 */
package com.obralix.weather.live.ui.notification;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oortcloud.weather.forecast.live.R;

public class SettingDailyNotificationActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null on unbind, which is how a repeated unbind is detected.
   */
  private SettingDailyNotificationActivity target;

  private View viewBack;

  private View viewDailyNotificationEnable;

  private View viewMorningTime;

  private View viewAfternoonTime;

  private View viewMorningLocation;

  private View viewAfternoonLocation;

  public SettingDailyNotificationActivity_ViewBinding(final SettingDailyNotificationActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout; the text describes the field
    // and method that need it in that error. This one view is both a field and a click target.
    view = Utils.findRequiredView(source, R.id.btn_daily_notification_enable, "field 'btnDailyNotificationEnable' and method 'onDailyNotificationState'");
    target.btnDailyNotificationEnable = Utils.castView(view, R.id.btn_daily_notification_enable, "field 'btnDailyNotificationEnable'", TextView.class);
    viewDailyNotificationEnable = view;
    // A debounced listener ignores further clicks until the main thread re-enables it, so a quick
    // double tap runs the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDailyNotificationState();
      }
    });
    // These views are only assigned to fields and get no listener. The view is cast to the type
    // given, which fails if the layout uses an incompatible widget.
    target.tvMorningTime = Utils.findRequiredViewAsType(source, R.id.tv_morning_time, "field 'tvMorningTime'", TextView.class);
    target.viewMorningDisable = Utils.findRequiredViewAsType(source, R.id.view_morning_disable, "field 'viewMorningDisable'", TextView.class);
    target.tvAfternoonTime = Utils.findRequiredViewAsType(source, R.id.tv_afternoon_time, "field 'tvAfternoonTime'", TextView.class);
    target.viewAfternoonDisable = Utils.findRequiredViewAsType(source, R.id.view_afternoon_disable, "field 'viewAfternoonDisable'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.llAdsContainer = Utils.findRequiredViewAsType(source, R.id.ll_ads_container, "field 'llAdsContainer'", LinearLayout.class);
    // The back button and the four setting rows are click targets only, so they are kept here and
    // not on the activity.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_setting_morning_time, "method 'onMorningTimeSetting'");
    viewMorningTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMorningTimeSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_setting_afternoon_time, "method 'onAfternoonTimeSetting'");
    viewAfternoonTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAfternoonTimeSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_morning_location, "method 'onMorningLocationSetting'");
    viewMorningLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMorningLocationSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_afternoon_location, "method 'onAfternoonLocationSetting'");
    viewAfternoonLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAfternoonLocationSetting();
      }
    });
  }

  @Override
  public void unbind() {
    SettingDailyNotificationActivity target = this.target;
    // Bindings can be cleared only once. A second call finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnDailyNotificationEnable = null;
    target.tvMorningTime = null;
    target.viewMorningDisable = null;
    target.tvAfternoonTime = null;
    target.viewAfternoonDisable = null;
    target.scrollView = null;
    target.llAdsContainer = null;

    // Removing the listeners drops the anonymous classes that hold the activity, and then the view
    // references held here are cleared.
    viewDailyNotificationEnable.setOnClickListener(null);
    viewDailyNotificationEnable = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewMorningTime.setOnClickListener(null);
    viewMorningTime = null;
    viewAfternoonTime.setOnClickListener(null);
    viewAfternoonTime = null;
    viewMorningLocation.setOnClickListener(null);
    viewMorningLocation = null;
    viewAfternoonLocation.setOnClickListener(null);
    viewAfternoonLocation = null;
  }
}
