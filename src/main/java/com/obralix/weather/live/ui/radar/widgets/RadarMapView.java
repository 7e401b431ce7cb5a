/*
 * Builds a list of coloured labels, one per band from RadarGridBuilder, and sets the unit caption
 * from RadarUtils.
 */
package com.obralix.weather.live.ui.radar.widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oortcloud.weather.forecast.live.R;
import com.obralix.weather.live.data.models.AppSettings;
import com.obralix.weather.live.data.models.radar.RadarModel;
import com.obralix.weather.live.helpers.WeatherUtils;
import com.obralix.weather.live.radar.RadarGridBuilder;
import com.obralix.weather.live.radar.RadarUtils;
import com.obralix.weather.live.ui.base.BaseCustomView;
import com.obralix.weather.live.ui.radar.RadarView;

import java.util.List;

/**
 * The temperature scale beside the radar: one coloured step per RadarGridBuilder band, from cold
 * (blue) to hot (red), labelled in the chosen temperature unit.
 */
public class RadarMapView extends BaseCustomView {

    public RadarMapView(Context context, RadarView radarView, AppSettings settings) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_radar_scale, this, true);
        ((TextView) contentView.findViewById(R.id.tv_radar_unit)).setText(RadarUtils.unitFor(settings, "TEMPERATURE"));
        LinearLayout llSteps = contentView.findViewById(R.id.ll_radar_steps);
        // Any case of "F" counts as Fahrenheit here. Band starts are converted and rounded only in
        // that case; otherwise the stored integer is shown as is.
        boolean fahrenheit = settings.temperature.equalsIgnoreCase("F");

        List<RadarModel> grid = RadarGridBuilder.buildRadarGrid();
        // The hottest band is listed first, at the top of the scale.
        for (int i = grid.size() - 1; i >= 0; i--) {
            int from = grid.get(i).from;
            TextView step = new TextView(context);
            step.setText(String.valueOf(fahrenheit ? Math.round(WeatherUtils.celsiusToFahrenheit(from)) : from));
            step.setTextColor(Color.WHITE);
            // The hue runs from 0 (red) for the last band to 240 (blue) for the first. With 5
            // bands, i = 2 gets 240 * 2 / 4 = 120, which is green. Saturation is fixed at 0.8 and
            // value at 0.9.
            step.setBackgroundColor(Color.HSVToColor(new float[]{240f * (grid.size() - 1 - i) / (grid.size() - 1), 0.8f, 0.9f}));
            llSteps.addView(step);
        }
    }
}
