/*
 * Backs a RecyclerView list of locations, where each row shows a location name and a checkbox that
 * reads and writes the item's selected flag. The adapter stores the caller's list reference itself
 * rather than a copy. The caller can therefore read the user's choices straight from that list
 * after rows are toggled.
 */
package com.obralix.weather.live.ui.notification.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oortcloud.weather.forecast.live.R;
import com.obralix.weather.live.ui.notification.model.LocationItem;

import java.util.ArrayList;

public class LocationSelectAdapter extends RecyclerView.Adapter<LocationSelectAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<LocationItem> locations;

    public LocationSelectAdapter(Context context, ArrayList<LocationItem> locations) {
        this.context = context;
        this.locations = locations;
    }

    @Override
    public LocationSelectAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.adapter_location_select, parent, false);
        return new LocationSelectAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final LocationSelectAdapter.MyViewHolder holder, final int position) {

        final LocationItem item = locations.get(position);

        holder.tvLocationName.setText(item.name);
        // Tapping the name toggles the checkbox, which fires the checked-change listener below, so
        // both paths update the item the same way.
        holder.tvLocationName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.cbSelect.setChecked(!holder.cbSelect.isChecked());
            }
        });
        // The listener is replaced before setChecked below runs. On a recycled holder, restoring
        // the state then writes into this row's item rather than the row the holder showed before,
        // and it writes back the value just read.
        holder.cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                locations.get(position).selected = isChecked;
            }
        });
        if (item.selected) {
            holder.cbSelect.setChecked(true);
        } else {
            holder.cbSelect.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return locations.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_location_name)
        TextView tvLocationName;
        @BindView(R.id.cb_select)
        AppCompatCheckBox cbSelect;

        /**
         * Binding here fills tvLocationName and cbSelect through the generated binding class,
         * which throws if either view is absent, so both are set before onBindViewHolder runs.
         */
        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
