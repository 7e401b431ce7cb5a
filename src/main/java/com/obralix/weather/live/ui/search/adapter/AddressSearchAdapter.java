/*
 * Lists address search results as text rows showing each component's formatted address. Tapping a
 * row turns that AddressComponent into an Address through WeatherUtils, using its formatted
 * address, country and coordinates. That Address is handed to the AddressSelectListener.
 */
package com.obralix.weather.live.ui.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oortcloud.weather.forecast.live.R;
import com.obralix.weather.live.data.models.Address;
import com.obralix.weather.live.helpers.WeatherUtils;
import com.obralix.weather.live.ui.search.AddressSelectListener;
import com.obralix.weather.live.ui.search.models.AddressComponent;

import java.util.ArrayList;

public class AddressSearchAdapter extends RecyclerView.Adapter<AddressSearchAdapter.MyViewHolder> {
    private Context context;
    /**
     * The caller's list is kept by reference, so row count and content follow whatever that list
     * holds when the adapter reads it.
     */
    private ArrayList<AddressComponent> addresses;
    private AddressSelectListener listener;

    public AddressSearchAdapter(Context context, ArrayList<AddressComponent> addresses, AddressSelectListener listener) {
        this.context = context;
        this.addresses = addresses;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_search_address, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final AddressComponent component = addresses.get(position);
        holder.tvAddress.setText(component.formatted_address);
        // The click listener is set on every bind and captures this position's component. A
        // recycled holder therefore always acts on the row it currently shows.
        holder.tvAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Address address = WeatherUtils.createAddress(component.formatted_address, WeatherUtils.getCountryFromComponent(component), component.geometry.location.lat, component.geometry.location.lng);
                listener.selectAddress(address);
            }
        });
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_address)
        TextView tvAddress;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Binds tvAddress from the row view so it is set before onBindViewHolder writes text
            // into it.
            ButterKnife.bind(this, itemView);
        }
    }
}
