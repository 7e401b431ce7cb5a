/*
 * Binds each DataDay to a row showing its day name in the held time zone, an icon, and rounded max
 * and min temperatures. The setters only swap the held zone, settings and place fields and never
 * rebind anything. A unit change therefore appears only after the caller runs
 * notifyDataSetChanged.
 */
package com.obralix.weather.live.ui.main.fragments.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.oortcloud.weather.forecast.live.R;
import com.obralix.weather.live.data.models.AppSettings;
import com.obralix.weather.live.data.models.weather.DataDay;
import com.obralix.weather.live.helpers.WeatherUtils;
import com.obralix.weather.live.ui.custom.TextViewLight;
import com.obralix.weather.live.ui.main.fragments.WeatherDetailsListener;

import java.util.ArrayList;

/**
 * Daily rows of a weather page: day name, icon and max/min temperature in the settings' unit.
 * The list is the caller's and is refilled in place before notifyDataSetChanged.
 */
public class AdapterWeatherDay extends RecyclerView.Adapter<AdapterWeatherDay.ViewHolder> {
    private final Context context;
    private final ArrayList<DataDay> days;
    private String timezone;
    private AppSettings settings;
    private String addressId;
    private String addressFormatted;

    public AdapterWeatherDay(Context context, ArrayList<DataDay> days, String timezone, AppSettings settings,
                             WeatherDetailsListener listener, String addressId, String addressFormatted,
                             double latitude, double longitude) {
        this.context = context;
        this.days = days;
        this.timezone = timezone;
        this.settings = settings;
        this.addressId = addressId;
        this.addressFormatted = addressFormatted;
    }

    /**
     * A new settings object affects only rows bound later; visible rows keep their old unit until
     * the adapter is notified.
     */
    public void setAppSettings(AppSettings settings) {
        this.settings = settings;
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
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_weather_day, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DataDay day = days.get(position);
        // Both values go through the same branch, so max and min always share one unit.
        double max = day.temperatureMax;
        double min = day.temperatureMin;
        // Source temperatures are in Fahrenheit; any other unit setting shows Celsius.
        if (!settings.temperature.equals("F")) {
            max = WeatherUtils.fahrenheitToCelsius(max);
            min = WeatherUtils.fahrenheitToCelsius(min);
        }
        // day.time is passed as stored, with the held timezone. Unlike the hourly adapters, it is
        // not multiplied by 1000 here.
        holder.tvDay.setText(WeatherUtils.getDayName(day.time, timezone, context));
        holder.ivIcon.setImageResource(WeatherUtils.getWeatherIcon(day.icon, false));
        // Rounds to the nearest whole degree, half up: 29.5 shows "30°" and -3.5 shows "-3°".
        holder.tvMax.setText(Math.round(max) + "\u00b0");
        holder.tvMin.setText(Math.round(min) + "\u00b0");
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    /**
     * A static holder keeps no reference to the adapter, only the four views found once per
     * inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextViewLight tvDay;
        final ImageView ivIcon;
        final TextViewLight tvMax;
        final TextViewLight tvMin;

        ViewHolder(View itemView) {
            super(itemView);
            tvDay = itemView.findViewById(R.id.tv_day_name);
            ivIcon = itemView.findViewById(R.id.iv_day_icon);
            tvMax = itemView.findViewById(R.id.tv_day_max);
            tvMin = itemView.findViewById(R.id.tv_day_min);
        }
    }
}
