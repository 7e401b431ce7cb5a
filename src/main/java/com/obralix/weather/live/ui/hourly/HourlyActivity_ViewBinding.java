/*
 * Binds HourlyActivity's title text, hourly list and back button from the inflated layout and
 * sends back taps to onBack; unbind undoes each of these once.
 */
package com.obralix.weather.live.ui.hourly;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oortcloud.weather.forecast.live.R;

public class HourlyActivity_ViewBinding implements Unbinder {
    private HourlyActivity target;

    private View viewBackHourly;

    public HourlyActivity_ViewBinding(final HourlyActivity target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title_hourly, "field 'tvTitle'", TextView.class);
        target.rvHourly = Utils.findRequiredViewAsType(source, R.id.rv_hourly, "field 'rvHourly'", RecyclerView.class);
        // The button is kept in a field only so unbind can detach its listener. The debouncing
        // listener collapses rapid repeat taps into one onBack call.
        viewBackHourly = Utils.findRequiredView(source, R.id.btn_back_hourly, "method 'onBack'");
        viewBackHourly.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBack();
            }
        });
    }

    @Override
    public void unbind() {
        HourlyActivity target = this.target;
        // A second unbind fails here, before any field is touched. The target is cleared first so
        // the binding no longer holds the activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.rvHourly = null;

        viewBackHourly.setOnClickListener(null);
        viewBackHourly = null;
    }
}
