/*
 * Turns a list of DataHour into rows. Each row's time is formatted in the given time zone, and
 * Fahrenheit or Celsius is picked from the settings at bind time. The list, settings and zone are
 * held by reference and read on every bind, so changes to them show only on rows bound afterwards.
 */
package com.obralix.weather.live.ui.hourly.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oortcloud.weather.forecast.live.R;
import com.obralix.weather.live.data.models.AppSettings;
import com.obralix.weather.live.data.models.weather.DataHour;
import com.obralix.weather.live.helpers.WeatherUtils;

import java.util.ArrayList;

/**
 * One row per DataHour in the hourly row layout (shared with DailyAdapter): the hour, the icon and
 * the temperature in the chosen unit.
 */
public class HourlyAdapter extends RecyclerView.Adapter<HourlyAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<DataHour> hours;
    private AppSettings settings;
    private String timeZone;

    public HourlyAdapter(Context context, ArrayList<DataHour> hours, AppSettings settings, String timeZone) {
        this.context = context;
        this.hours = hours;
        this.settings = settings;
        this.timeZone = timeZone;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_hourly, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        DataHour hour = hours.get(position);
        // Source temperatures are in Fahrenheit.
        if (settings.temperature.equals("F")) {
            // Math.round rounds half up and gives a long, so 71.5 shows as "72 °" and -0.5 as "0
            // °".
            holder.tvTemperature.setText(Math.round(hour.temperature) + " °");
            holder.tvTypeTemperature.setText(context.getString(R.string.lbl_f));
        } else {
            holder.tvTemperature.setText(Math.round(WeatherUtils.fahrenheitToCelsius(hour.temperature)) + " °");
            holder.tvTypeTemperature.setText(context.getString(R.string.lbl_c));
        }
        // hour.time is multiplied by 1000 before formatting. Only the exact value "24h" picks the
        // 24-hour pattern; "12h" or any other value gives a 12-hour time with an AM/PM marker, so
        // 14:05 shows as 02:05 PM.
        holder.tvTimeHour.setText(WeatherUtils.formatDateWithPattern(hour.time * 1000, timeZone,
                settings.timeFormat.equals("24h") ? "HH:mm" : "hh:mm a"));
        holder.ivWeather.setImageResource(WeatherUtils.getWeatherIcon(hour.icon, true));
    }

    @Override
    public int getItemCount() {
        return hours.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvTimeHour;
        TextView tvTemperature;
        TextView tvTypeTemperature;
        ImageView ivWeather;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Every id looked up here must exist in adapter_hourly, because setVisibility is
            // called straight on the three results below without a null check.
            tvTimeHour = itemView.findViewById(R.id.tvTimeHour);
            tvTemperature = itemView.findViewById(R.id.tvTemperature);
            tvTypeTemperature = itemView.findViewById(R.id.tvTypeTemperature);
            ivWeather = itemView.findViewById(R.id.ivWeather);
            // Hourly rows show the hour and one temperature: the day, min/max and details sections stay hidden.
            itemView.findViewById(R.id.tvDay).setVisibility(View.GONE);
            itemView.findViewById(R.id.llMinMaxTemperature).setVisibility(View.GONE);
            itemView.findViewById(R.id.ll_weather_info).setVisibility(View.GONE);
        }
    }
}
