/*
 * Shows one row per DataDay in a RecyclerView, reusing the hourly row layout for daily data.
 * onCreateViewHolder inflates that layout and MyViewHolder binds its views. onBindViewHolder then
 * hides the hourly-only parts, shows the day name and min/max parts, and fills each view with
 * values converted to the units in the adapter's AppSettings. The list, settings and time zone are
 * kept as passed and read on every bind, so changes to them appear only when rows are bound again.
 */
package com.obralix.weather.live.ui.daily.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oortcloud.weather.forecast.live.R;
import com.obralix.weather.live.data.models.AppSettings;
import com.obralix.weather.live.data.models.weather.DataDay;
import com.obralix.weather.live.helpers.WeatherUtils;
import com.obralix.weather.live.ui.custom.TextViewLight;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class DailyAdapter extends RecyclerView.Adapter<DailyAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<DataDay> days;
    private String timeZone;
    private AppSettings settings;

    @Override
    public int getItemViewType(int position) {
        // Every row has the same view type, so any recycled holder can be bound to any position.
        return 1;
    }

    /**
     * days is stored as given, not copied. getItemCount and onBindViewHolder read it directly, so
     * a caller that changes the list must notify the adapter.
     */
    public DailyAdapter(Context context, ArrayList<DataDay> days, AppSettings settings, String timeZone) {
        this.context = context;
        this.days = days;
        this.settings = settings;
        this.timeZone = timeZone;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params, but the view is not attached here because
        // RecyclerView attaches rows itself.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_hourly, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        DataDay day = days.get(position);
        // The hourly layout is shared, so every bind hides the single-temperature block and shows
        // the day name, the weather detail block and the min/max pair.
        holder.llWeatherInfo.setVisibility(View.VISIBLE);
        holder.tvDay.setVisibility(View.VISIBLE);
        holder.llTemperature.setVisibility(View.GONE);
        holder.tvTemperature.setVisibility(View.GONE);
        holder.llMinMaxTemperature.setVisibility(View.VISIBLE);
        // Stored values are treated as Fahrenheit. With "F" they are only rounded, for example a
        // temperatureMax of 71.6 shows as "72 °". Any other setting passes each value through
        // fahrenheitToCelsius first.
        if (settings.temperature.equals("F")) {
            // The wind-chill view shows the day's maximum apparent temperature.
            holder.tvWindChill.setText("" + Math.round(day.apparentTemperatureMax));
            holder.tvDewPoint.setText("" + Math.round(day.dewPoint));
            holder.tvMaxTemperature.setText(Math.round(day.temperatureMax) + " °");
            holder.tvMinTemperature.setText(Math.round(day.temperatureMin) + " °");
            holder.tvTypeTemperature.setText(context.getString(R.string.lbl_f));
        } else {
            holder.tvWindChill.setText("" + Math.round(WeatherUtils.fahrenheitToCelsius(day.apparentTemperatureMax)));
            holder.tvDewPoint.setText("" + Math.round(WeatherUtils.fahrenheitToCelsius(day.dewPoint)));
            holder.tvMaxTemperature.setText(Math.round(WeatherUtils.fahrenheitToCelsius(day.temperatureMax)) + " °");
            holder.tvMinTemperature.setText(Math.round(WeatherUtils.fahrenheitToCelsius(day.temperatureMin)) + " °");
            holder.tvTypeTemperature.setText(context.getString(R.string.lbl_c));
        }
        // "#0.0" always prints at least one integer digit and exactly one decimal. For example, 12
        // becomes "12.0" and 0.37 becomes "0.4".
        NumberFormat df = new DecimalFormat("#0.0");
        // Any setting other than "Kmh" shows the stored value unconverted, labelled as miles per
        // hour.
        if (settings.windSpeed.equals("Kmh")) {
            holder.tvWindSpeed.setText(df.format(WeatherUtils.milesToKilometers(day.windSpeed)) + " " + context.getString(R.string.lbl_kmh));
        } else {
            holder.tvWindSpeed.setText(df.format(day.windSpeed) + " " + context.getString(R.string.lbl_mph));
        }
        // The metric wind speed setting also selects millimetres for precipitation
        if (settings.windSpeed.equals("Kmh")) {
            // precipIntensity is a String, so parseDouble throws if it is not numeric. The
            // imperial branch shows the string exactly as stored.
            holder.tvPrecipitation.setText(WeatherUtils.formatInches(Double.parseDouble(day.precipIntensity)) + " mm");
        } else {
            holder.tvPrecipitation.setText(day.precipIntensity + " in");
        }
        // cloudCover is a fraction stored as text. The int cast truncates rather than rounds, so
        // "0.999" shows as "99%".
        holder.tvCloudCover.setText((int) (Float.parseFloat(day.cloudCover) * 100) + "%");
        holder.tvTimeHour.setText(WeatherUtils.formatDate(day.time, timeZone));
        holder.tvDay.setText(WeatherUtils.getDayName(day.time, timeZone, context));
        // humidity is a fraction rounded to the nearest percent, so 0.634 shows as "63 %".
        holder.tvHumidity.setText(Math.round(day.humidity * 100) + " " + "%");
        holder.tvPressure.setText(Math.round(day.pressure) + " " + context.getString(R.string.lbl_mbar));
        holder.ivWeather.setImageResource(WeatherUtils.getWeatherIcon(day.icon, true));
        holder.tvWindDirection.setText(WeatherUtils.getWindDirection(day.windBearing, context));
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvTimeHour)
        TextViewLight tvTimeHour;
        @BindView(R.id.tvDay)
        TextViewLight tvDay;
        @BindView(R.id.tvTemperature)
        TextViewLight tvTemperature;
        @BindView(R.id.tvTypeTemperature)
        TextViewLight tvTypeTemperature;
        @BindView(R.id.llTemperature)
        LinearLayout llTemperature;
        @BindView(R.id.tvMinTemperature)
        TextViewLight tvMinTemperature;
        @BindView(R.id.tvMaxTemperature)
        TextViewLight tvMaxTemperature;
        @BindView(R.id.llMinMaxTemperature)
        LinearLayout llMinMaxTemperature;
        @BindView(R.id.ivWeather)
        ImageView ivWeather;
        @BindView(R.id.tvHumidity)
        TextViewLight tvHumidity;
        @BindView(R.id.tvPrecipitation)
        TextViewLight tvPrecipitation;
        @BindView(R.id.tvWillChill)
        TextViewLight tvWindChill;
        @BindView(R.id.tvWidSpeed)
        TextViewLight tvWindSpeed;
        @BindView(R.id.tvDewPoint)
        TextViewLight tvDewPoint;
        @BindView(R.id.tvCloudCover)
        TextViewLight tvCloudCover;
        @BindView(R.id.tvPressure)
        TextViewLight tvPressure;
        @BindView(R.id.tvWindDrect)
        TextViewLight tvWindDirection;
        @BindView(R.id.ll_weather_info)
        LinearLayout llWeatherInfo;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
