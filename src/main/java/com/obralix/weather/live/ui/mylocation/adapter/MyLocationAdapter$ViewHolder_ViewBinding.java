/*
 * Binds the three row views of a MyLocationAdapter.ViewHolder by id, failing if any of them is
 * missing from the item view. Its unbind clears those fields once; a second call throws
 * IllegalStateException because target is already null.
 */
package com.obralix.weather.live.ui.mylocation.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oortcloud.weather.forecast.live.R;

public class MyLocationAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MyLocationAdapter.ViewHolder target;

  public MyLocationAdapter$ViewHolder_ViewBinding(MyLocationAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup checks the view's type against the field's declared class before assigning it.
    target.llMyLocation = Utils.findRequiredViewAsType(source, R.id.ll_my_location, "field 'llMyLocation'", LinearLayout.class);
    target.tvAddressLocation = Utils.findRequiredViewAsType(source, R.id.tv_address_location, "field 'tvAddressLocation'", TextView.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete_my_location, "field 'ivDelete'", ImageView.class);
  }

  @Override
  public void unbind() {
    MyLocationAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llMyLocation = null;
    target.tvAddressLocation = null;
    target.ivDelete = null;
  }
}
