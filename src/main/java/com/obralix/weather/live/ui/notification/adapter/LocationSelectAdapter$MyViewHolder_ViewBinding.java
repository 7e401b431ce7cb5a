/*
 * Butter Knife binder for a location row's view holder: the constructor looks up the name TextView
 * and the selection checkbox in the row view and stores them in the holder's fields. unbind nulls
 * those fields so the holder no longer references the row's views.
 */
package com.obralix.weather.live.ui.notification.adapter;

import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oortcloud.weather.forecast.live.R;

public class LocationSelectAdapter$MyViewHolder_ViewBinding implements Unbinder {
    private LocationSelectAdapter.MyViewHolder target;

    public LocationSelectAdapter$MyViewHolder_ViewBinding(LocationSelectAdapter.MyViewHolder target, View source) {
        this.target = target;

        target.tvLocationName = Utils.findRequiredViewAsType(source, R.id.tv_location_name, "field 'tvLocationName'", TextView.class);
        target.cbSelect = Utils.findRequiredViewAsType(source, R.id.cb_select, "field 'cbSelect'", AppCompatCheckBox.class);
    }

    @Override
    public void unbind() {
        LocationSelectAdapter.MyViewHolder target = this.target;
        // A second unbind finds the target already cleared and throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvLocationName = null;
        target.cbSelect = null;
    }
}
