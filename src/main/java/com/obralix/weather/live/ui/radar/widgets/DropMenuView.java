/*
 * Builds one tappable row per radar type, in the order RadarRepository returns them, inside the
 * inflated layer list.
 */
package com.obralix.weather.live.ui.radar.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oortcloud.weather.forecast.live.R;
import com.obralix.weather.live.data.models.AppSettings;
import com.obralix.weather.live.data.models.radar.RadarType;
import com.obralix.weather.live.radar.RadarRepository;
import com.obralix.weather.live.ui.base.BaseCustomView;
import com.obralix.weather.live.ui.radar.RadarView;

/**
 * The radar layer list. The stored layer shows its active icon; choosing a layer stores it and
 * tells the radar view.
 */
public class DropMenuView extends BaseCustomView {

    public DropMenuView(final Context context, final RadarView radarView) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.view_drop_menu_radar, this, true);
        LinearLayout llRadarTypes = contentView.findViewById(R.id.ll_radar_types);
        // Read once, so icons reflect the layer stored at construction and do not switch when
        // another row is tapped in this view. A null value leaves every icon inactive.
        String current = AppSettings.getRadarType(context);

        for (final RadarType type : RadarRepository.getRadarTypes(context)) {
            // The row is inflated without attaching, so it gets the list's layout params, and is
            // then added once by addView below.
            View item = inflater.inflate(R.layout.item_radar_type, llRadarTypes, false);
            ((TextView) item.findViewById(R.id.tv_radar_type)).setText(type.title);
            ((ImageView) item.findViewById(R.id.iv_radar_type)).setImageResource(type.type.equals(current) ? type.iconActive : type.icon);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The type is stored before the callback, so anything reading
                    // AppSettings.getRadarType during onRadarTypeChanged already sees the new
                    // layer.
                    AppSettings.setRadarType(context, type.type);
                    radarView.onRadarTypeChanged(type);
                }
            });
            llRadarTypes.addView(item);
        }
    }
}
