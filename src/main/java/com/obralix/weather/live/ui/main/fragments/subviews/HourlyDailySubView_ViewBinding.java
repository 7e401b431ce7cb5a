/*
 * Binds the arrows, lists and section headers of the hourly/daily layout into a
 * HourlyDailySubView, and wires each header's click to its detail method. The header views are
 * also kept in fields of their own, so unbind can remove the click listeners after the target's
 * references are nulled. Each required lookup throws if the id is missing or the view has another
 * type.
 */
package com.obralix.weather.live.ui.main.fragments.subviews;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oortcloud.weather.forecast.live.R;

public class HourlyDailySubView_ViewBinding implements Unbinder {
  private HourlyDailySubView target;

  private View viewHourlyAddress;

  private View viewDailyAddress;

  public HourlyDailySubView_ViewBinding(final HourlyDailySubView target, View source) {
    this.target = target;

    View view;
    target.ivHourlyArrow = Utils.findRequiredViewAsType(source, R.id.iv_hourly_arrow, "field 'ivHourlyArrow'", ImageView.class);
    target.rvHourlyWeatherAddress = Utils.findRequiredViewAsType(source, R.id.rv_hour_weather_address, "field 'rvHourlyWeatherAddress'", RecyclerView.class);
    // The header is looked up as a plain View first, because the same view both fills a field and
    // takes a click listener. castView then checks its type.
    view = Utils.findRequiredView(source, R.id.ll_hourly_address, "field 'llHourlyAddress' and method 'showHourlyDetail'");
    target.llHourlyAddress = Utils.castView(view, R.id.ll_hourly_address, "field 'llHourlyAddress'", LinearLayout.class);
    viewHourlyAddress = view;
    // DebouncingOnClickListener drops rapid repeat clicks before forwarding to the view's method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showHourlyDetail();
      }
    });
    target.ivDailyArrow = Utils.findRequiredViewAsType(source, R.id.iv_daily_arrow, "field 'ivDailyArrow'", ImageView.class);
    target.rvDailyWeatherAddress = Utils.findRequiredViewAsType(source, R.id.rv_day_weather_address, "field 'rvDailyWeatherAddress'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ll_daily_address, "field 'llDailyAddress' and method 'showDailyDetail'");
    target.llDailyAddress = Utils.castView(view, R.id.ll_daily_address, "field 'llDailyAddress'", LinearLayout.class);
    viewDailyAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showDailyDetail();
      }
    });
  }

  @Override
  public void unbind() {
    HourlyDailySubView target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // A second unbind finds the target null and throws.
    this.target = null;

    target.ivHourlyArrow = null;
    target.rvHourlyWeatherAddress = null;
    target.llHourlyAddress = null;
    target.ivDailyArrow = null;
    target.rvDailyWeatherAddress = null;
    target.llDailyAddress = null;

    // The listeners come off the saved views, because the target's header fields are already null.
    viewHourlyAddress.setOnClickListener(null);
    viewHourlyAddress = null;
    viewDailyAddress.setOnClickListener(null);
    viewDailyAddress = null;
  }
}
