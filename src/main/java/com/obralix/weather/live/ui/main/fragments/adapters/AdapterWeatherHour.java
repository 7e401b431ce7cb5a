/*
 * Binds DataHour items to hourly cells and wires two kinds of input. A touch listener, added when
 * the adapter is attached, asks the host to keep its pager from taking the gesture. A per-cell
 * click builds a time-and-place key and hands it to the WeatherDetailsListener. With only a
 * LockScreenCallback, touches are still reported but clicks do nothing. Times are shown using the
 * held UTC offset, while the timezone string is only passed on with a click.
 */
package com.obralix.weather.live.ui.main.fragments.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.oortcloud.weather.forecast.live.R;
import com.obralix.weather.live.ads.TimeFormatter;
import com.obralix.weather.live.data.address.AddressRepository;
import com.obralix.weather.live.data.models.Address;
import com.obralix.weather.live.data.models.AppSettings;
import com.obralix.weather.live.data.models.weather.DataHour;
import com.obralix.weather.live.helpers.WeatherUtils;
import com.obralix.weather.live.ui.custom.TextViewLight;
import com.obralix.weather.live.ui.lockscreen.LockScreenCallback;
import com.obralix.weather.live.ui.main.fragments.WeatherDetailsListener;

import java.util.ArrayList;

/**
 * Hourly columns of a weather page or of the lock screen: local hour, icon and temperature.
 * Touching the list keeps the surrounding pager from taking the swipe; on a weather page a tap on
 * an hour opens the hourly screen for that hour and place.
 */
public class AdapterWeatherHour extends RecyclerView.Adapter<AdapterWeatherHour.ViewHolder> {
    private final Context context;
    private final ArrayList<DataHour> hours;
    private String timezone;
    /**
     * The offset is passed to TimeFormatter with each hour's time; setUtcOffsetMillis changes only
     * cells bound afterwards.
     */
    private int utcOffsetMillis;
    private AppSettings settings;
    private final WeatherDetailsListener listener;
    private final LockScreenCallback lockScreenCallback;
    private String addressId;
    private String addressFormatted;

    public AdapterWeatherHour(Context context, ArrayList<DataHour> hours, String timezone, int utcOffsetMillis,
                              AppSettings settings, WeatherDetailsListener listener,
                              LockScreenCallback lockScreenCallback, String addressId, String addressFormatted) {
        this.context = context;
        this.hours = hours;
        this.timezone = timezone;
        this.utcOffsetMillis = utcOffsetMillis;
        this.settings = settings;
        this.listener = listener;
        this.lockScreenCallback = lockScreenCallback;
        this.addressId = addressId;
        this.addressFormatted = addressFormatted;
    }

    public void setAppSettings(AppSettings settings) {
        this.settings = settings;
    }

    public void setUtcOffsetMillis(int utcOffsetMillis) {
        this.utcOffsetMillis = utcOffsetMillis;
    }

    public void setAddressFormatted(String addressFormatted) {
        this.addressFormatted = addressFormatted;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // This runs on every touch the list sees, before it scrolls. The weather-page
                // listener wins when both are set, and with neither set nothing is asked.
                if (listener != null) {
                    listener.disallowPagerIntercept();
                } else if (lockScreenCallback != null) {
                    lockScreenCallback.disallowPagerIntercept();
                }
                // Returning false leaves the event to the list itself, so scrolling and cell
                // clicks still work.
                return false;
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_weather_hour, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final DataHour hour = hours.get(position);
        double temperature = hour.temperature;
        if (!settings.temperature.equals("F")) {
            temperature = WeatherUtils.fahrenheitToCelsius(temperature);
        }
        // Only the exact value "12h" picks the hour-only 12-hour pattern, such as "02 PM"; any
        // other value shows 24-hour "HH:mm". hour.time goes to the formatter unscaled, together
        // with the offset.
        holder.tvTime.setText(TimeFormatter.formatTimestamp(hour.time, utcOffsetMillis,
                settings.timeFormat.equals("12h") ? "hh a" : "HH:mm"));
        holder.ivIcon.setImageResource(WeatherUtils.getWeatherIcon(hour.icon, false));
        holder.tvTemperature.setText(Math.round(temperature) + "\u00b0");
        // A new listener is set on each bind and captures this position's hour, so a recycled cell
        // never opens the hour it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHour(hour);
            }
        });
    }

    /**
     * The hourly screen reads the hour stored under the time-and-place key, fetching it first
     * when it is not stored.
     */
    private void openHour(DataHour hour) {
        // Without a listener, as on the lock screen, no lookup is done and the tap does nothing.
        // The address is read at tap time, so a place removed in the meantime also leaves the tap
        // with no effect.
        Address address = listener == null ? null : AddressRepository.getAddressById(context, addressId);
        if (address != null) {
            // The key is built from the hour's time multiplied by 1000 in long arithmetic plus the
            // stored coordinates; a time of 3600 becomes 3600000L.
            listener.onHourClicked(WeatherUtils.buildLocationKey(hour.time * 1000L, address.latitude, address.longitude),
                    addressFormatted, timezone);
        }
    }

    @Override
    public int getItemCount() {
        return hours.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextViewLight tvTime;
        final ImageView ivIcon;
        final TextViewLight tvTemperature;

        ViewHolder(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tv_hour_time);
            ivIcon = itemView.findViewById(R.id.iv_hour_icon);
            tvTemperature = itemView.findViewById(R.id.tv_hour_temperature);
        }
    }
}
