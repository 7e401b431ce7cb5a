/*
 * Wires a WindPressureSubView to its layout by looking up five required views by id, the two wind
 * images and the bearing, speed and pressure texts, and storing them in the target's fields.
 * unbind clears them and may run only once.
 */
package com.obralix.weather.live.ui.main.fragments.subviews;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oortcloud.weather.forecast.live.R;
import com.obralix.weather.live.ui.custom.TextViewLight;

public class WindPressureSubView_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings are already gone.
   */
  private WindPressureSubView target;

  public WindPressureSubView_ViewBinding(WindPressureSubView target, View source) {
    this.target = target;

    // findRequiredViewAsType fails right away when an id is missing or has the wrong view class.
    target.ivWindMini = Utils.findRequiredViewAsType(source, R.id.iv_wind_mini, "field 'ivWindMini'", ImageView.class);
    target.ivWindLarge = Utils.findRequiredViewAsType(source, R.id.iv_wind_large, "field 'ivWindLarge'", ImageView.class);
    target.tvWindBearingAddress = Utils.findRequiredViewAsType(source, R.id.tv_wind_bearing, "field 'tvWindBearingAddress'", TextViewLight.class);
    target.tvWindSpeedAddress = Utils.findRequiredViewAsType(source, R.id.tv_win_speed_address, "field 'tvWindSpeedAddress'", TextViewLight.class);
    target.tvPressureAddress = Utils.findRequiredViewAsType(source, R.id.tv_pressure_address, "field 'tvPressureAddress'", TextViewLight.class);
  }

  @Override
  public void unbind() {
    WindPressureSubView target = this.target;
    // A second unbind throws instead of being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // With these two nulled, the subview's startRotation stops early instead of animating detached
    // views.
    target.ivWindMini = null;
    target.ivWindLarge = null;
    target.tvWindBearingAddress = null;
    target.tvWindSpeedAddress = null;
    target.tvPressureAddress = null;
  }
}
