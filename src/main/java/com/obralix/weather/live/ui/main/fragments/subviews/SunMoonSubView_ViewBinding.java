/*
 * Wires a SunMoonSubView to its layout by looking up five required views by id, the moon phase
 * icon and text, the seek bar and the two sun time texts, and storing them in the target's fields.
 * unbind clears them and is allowed only once.
 */
package com.obralix.weather.live.ui.main.fragments.subviews;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oortcloud.weather.forecast.live.R;
import com.obralix.weather.live.ui.custom.CircularSeekBar;
import com.obralix.weather.live.ui.custom.TextViewLight;

public class SunMoonSubView_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; null means the bindings are cleared.
   */
  private SunMoonSubView target;

  public SunMoonSubView_ViewBinding(SunMoonSubView target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at once if the id is missing or the view has another class,
    // naming the field in its message.
    target.ivMoonPhase = Utils.findRequiredViewAsType(source, R.id.iv_waxing_address, "field 'ivMoonPhase'", ImageView.class);
    target.tvMoonPhase = Utils.findRequiredViewAsType(source, R.id.tv_waxing_address, "field 'tvMoonPhase'", TextViewLight.class);
    target.circularSeekBar = Utils.findRequiredViewAsType(source, R.id.circularSeekBar, "field 'circularSeekBar'", CircularSeekBar.class);
    target.tvSunriseAddress = Utils.findRequiredViewAsType(source, R.id.tv_sunrise_address, "field 'tvSunriseAddress'", TextViewLight.class);
    target.tvSunsetAddress = Utils.findRequiredViewAsType(source, R.id.tv_sunset_address, "field 'tvSunsetAddress'", TextViewLight.class);
  }

  @Override
  public void unbind() {
    SunMoonSubView target = this.target;
    // A repeated unbind throws instead of being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivMoonPhase = null;
    target.tvMoonPhase = null;
    // After this, any queued animation step that reaches the subview would write to a null seek
    // bar, which is why the subview stops its handler first.
    target.circularSeekBar = null;
    target.tvSunriseAddress = null;
    target.tvSunsetAddress = null;
  }
}
