/*
 * Binds DailyActivity's views from the layout. The constructor looks up the title and the list by
 * id, cast to their field types, and gives the back button a debounced click listener that calls
 * onBack. unbind clears the fields and the listener, and it can run only once.
 */
package com.obralix.weather.live.ui.daily;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oortcloud.weather.forecast.live.R;

public class DailyActivity_ViewBinding implements Unbinder {
    private DailyActivity target;

    private View viewBackDaily;

    public DailyActivity_ViewBinding(final DailyActivity target, View source) {
        this.target = target;

        // Throws when the view is missing or of the wrong type; the quoted text names the field in
        // that error.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title_daily, "field 'tvTitle'", TextView.class);
        target.rvDaily = Utils.findRequiredViewAsType(source, R.id.rv_daily, "field 'rvDaily'", RecyclerView.class);
        viewBackDaily = Utils.findRequiredView(source, R.id.btn_back_daily, "method 'onBack'");
        // A click that arrives too soon after an earlier one is ignored, so a quick double tap
        // does not call onBack twice.
        viewBackDaily.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBack();
            }
        });
    }

    @Override
    public void unbind() {
        DailyActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before anything else makes a second unbind call throw
        // IllegalStateException.
        this.target = null;

        target.tvTitle = null;
        target.rvDaily = null;

        viewBackDaily.setOnClickListener(null);
        viewBackDaily = null;
    }
}
