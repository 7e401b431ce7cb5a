/*
 * Attaches debouncing click listeners to the later and ok buttons of the remove-ads dialog, which
 * call its later and ok methods. Both views are kept so unbind can detach them.
 */
package com.obralix.weather.live.ui.widget;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oortcloud.weather.forecast.live.R;

public class RemoveAdFragment_ViewBinding implements Unbinder {
  private RemoveAdFragment target;

  private View viewLater;

  private View viewOk;

  /**
   * Both lookups throw an IllegalStateException if the layout lacks btn_later or btn_ok.
   */
  public RemoveAdFragment_ViewBinding(final RemoveAdFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_later, "method 'later'");
    viewLater = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.later();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'ok'");
    viewOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ok();
      }
    });
  }

  @Override
  public void unbind() {
    // Nulling target marks the binding released, so a second call throws here before touching the
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewLater.setOnClickListener(null);
    viewLater = null;
    viewOk.setOnClickListener(null);
    viewOk = null;
  }
}
