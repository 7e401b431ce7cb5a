/*
 * Butter Knife binder that finds the bottom ad container by id in the activity's view and stores
 * it in viewAdBottom. unbind clears the field and throws if called a second time.
 */
package com.obralix.weather.live.ui.radar;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oortcloud.weather.forecast.live.R;

public class RadarActivity_ViewBinding implements Unbinder {
  private RadarActivity target;

  public RadarActivity_ViewBinding(RadarActivity target, View source) {
    this.target = target;

    target.viewAdBottom = Utils.findRequiredViewAsType(source, R.id.view_ads, "field 'viewAdBottom'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    RadarActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewAdBottom = null;
  }
}
