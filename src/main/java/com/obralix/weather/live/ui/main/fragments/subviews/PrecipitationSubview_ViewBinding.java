/*
 * Wires a PrecipitationSubview to its layout: the constructor looks up thirteen views under the
 * source view by id and stores them in the target's fields, and unbind clears those fields again.
 * Each lookup goes through Utils.findRequiredViewAsType, so a missing id or a view of another
 * class fails at construction, with the quoted field name in the message. The target is held only
 * between construction and the single allowed unbind call.
 */
package com.obralix.weather.live.ui.main.fragments.subviews;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oortcloud.weather.forecast.live.R;
import com.obralix.weather.live.ui.custom.TextViewLight;

public class PrecipitationSubview_ViewBinding implements Unbinder {
  /**
   * Holds the bound subview until unbind; null here is the marker that the bindings are already
   * cleared.
   */
  private PrecipitationSubview target;

  /**
   * Views are filled in four rows of a label, an icon and a number, plus the enclosing
   * LinearLayout, so a layout missing any one of these ids cannot be bound at all.
   */
  public PrecipitationSubview_ViewBinding(PrecipitationSubview target, View source) {
    this.target = target;

    target.tvPrecipitationFirst = Utils.findRequiredViewAsType(source, R.id.tv_precipitation_first, "field 'tvPrecipitationFirst'", TextViewLight.class);
    target.ivPrecipitationFirst = Utils.findRequiredViewAsType(source, R.id.iv_precipitation_first, "field 'ivPrecipitationFirst'", ImageView.class);
    target.tvNumberPrecipitationFirst = Utils.findRequiredViewAsType(source, R.id.tv_number_precipitation_first, "field 'tvNumberPrecipitationFirst'", TextViewLight.class);
    target.tvPrecipitationSecond = Utils.findRequiredViewAsType(source, R.id.tv_precipitation_second, "field 'tvPrecipitationSecond'", TextViewLight.class);
    target.ivPrecipitationSecond = Utils.findRequiredViewAsType(source, R.id.iv_precipitation_second, "field 'ivPrecipitationSecond'", ImageView.class);
    target.tvNumberPrecipitationSecond = Utils.findRequiredViewAsType(source, R.id.tv_number_precipitation_second, "field 'tvNumberPrecipitationSecond'", TextViewLight.class);
    target.tvPrecipitationThird = Utils.findRequiredViewAsType(source, R.id.tv_precipitation_third, "field 'tvPrecipitationThird'", TextViewLight.class);
    target.ivPrecipitationThird = Utils.findRequiredViewAsType(source, R.id.iv_precipitation_third, "field 'ivPrecipitationThird'", ImageView.class);
    target.tvNumberPrecipitationThird = Utils.findRequiredViewAsType(source, R.id.tv_number_precipitation_third, "field 'tvNumberPrecipitationThird'", TextViewLight.class);
    target.tvPrecipitationFour = Utils.findRequiredViewAsType(source, R.id.tv_precipitation_four, "field 'tvPrecipitationFour'", TextViewLight.class);
    target.ivPrecipitationFour = Utils.findRequiredViewAsType(source, R.id.iv_precipitation_four, "field 'ivPrecipitationFour'", ImageView.class);
    target.tvNumberPrecipitationFour = Utils.findRequiredViewAsType(source, R.id.tv_number_precipitation_four, "field 'tvNumberPrecipitationFour'", TextViewLight.class);
    target.llPrecipitation = Utils.findRequiredViewAsType(source, R.id.ll_precipitation, "field 'llPrecipitation'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PrecipitationSubview target = this.target;
    // A second unbind is an error rather than a no-op, so the owner must call it exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so any later unbind call hits the
    // check above even though the target object still exists.
    this.target = null;

    // Nulling each field lets the subview stop holding the inflated views, and code in the subview
    // that touches them afterwards gets a NullPointerException.
    target.tvPrecipitationFirst = null;
    target.ivPrecipitationFirst = null;
    target.tvNumberPrecipitationFirst = null;
    target.tvPrecipitationSecond = null;
    target.ivPrecipitationSecond = null;
    target.tvNumberPrecipitationSecond = null;
    target.tvPrecipitationThird = null;
    target.ivPrecipitationThird = null;
    target.tvNumberPrecipitationThird = null;
    target.tvPrecipitationFour = null;
    target.ivPrecipitationFour = null;
    target.tvNumberPrecipitationFour = null;
    target.llPrecipitation = null;
  }
}
