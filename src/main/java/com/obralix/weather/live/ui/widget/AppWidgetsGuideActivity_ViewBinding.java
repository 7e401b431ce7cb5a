/*
 * Fills the activity's toolbar field from the inflated layout and clears it on unbind, which
 * throws if the bindings were already released.
 */
package com.obralix.weather.live.ui.widget;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oortcloud.weather.forecast.live.R;

public class AppWidgetsGuideActivity_ViewBinding implements Unbinder {
  private AppWidgetsGuideActivity target;

  public AppWidgetsGuideActivity_ViewBinding(AppWidgetsGuideActivity target, View source) {
    this.target = target;

    // Throws an IllegalStateException if the layout has no toolbar id or the view there is not a
    // Toolbar.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    AppWidgetsGuideActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
