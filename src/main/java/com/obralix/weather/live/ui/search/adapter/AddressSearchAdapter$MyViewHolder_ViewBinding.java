/*
 * Connects a MyViewHolder's tvAddress field to the tv_address TextView in the row view, failing if
 * that view is absent or of another type. unbind clears the field again.
 */
package com.obralix.weather.live.ui.search.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oortcloud.weather.forecast.live.R;

public class AddressSearchAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private AddressSearchAdapter.MyViewHolder target;

  public AddressSearchAdapter$MyViewHolder_ViewBinding(AddressSearchAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
  }

  @Override
  public void unbind() {
    AddressSearchAdapter.MyViewHolder target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAddress = null;
  }
}
