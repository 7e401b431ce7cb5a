/*
 * Binds the view fields of a DailyAdapter.MyViewHolder to the views inside one row, and releases
 * them again. The constructor looks up each view by resource id inside the given source view,
 * checks it against the field's type and assigns it directly to the holder's package-visible
 * field. unbind clears this object's reference first and then nulls every field on the holder. The
 * constructor must run before any of the holder's fields are read. Each instance can be unbound
 * only once, because a second call finds no target and throws.
 */
package com.obralix.weather.live.ui.daily.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oortcloud.weather.forecast.live.R;
import com.obralix.weather.live.ui.custom.TextViewLight;

public class DailyAdapter$MyViewHolder_ViewBinding implements Unbinder {
    /**
     * The holder whose fields this object fills. unbind sets it to null, which is how a repeated
     * unbind is detected.
     */
    private DailyAdapter.MyViewHolder target;

    public DailyAdapter$MyViewHolder_ViewBinding(DailyAdapter.MyViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is missing from the source view or the view has a
        // different type. The quoted field name appears in that failure's message.
        target.tvTimeHour = Utils.findRequiredViewAsType(source, R.id.tvTimeHour, "field 'tvTimeHour'", TextViewLight.class);
        target.tvDay = Utils.findRequiredViewAsType(source, R.id.tvDay, "field 'tvDay'", TextViewLight.class);
        target.tvTemperature = Utils.findRequiredViewAsType(source, R.id.tvTemperature, "field 'tvTemperature'", TextViewLight.class);
        target.tvTypeTemperature = Utils.findRequiredViewAsType(source, R.id.tvTypeTemperature, "field 'tvTypeTemperature'", TextViewLight.class);
        target.llTemperature = Utils.findRequiredViewAsType(source, R.id.llTemperature, "field 'llTemperature'", LinearLayout.class);
        target.tvMinTemperature = Utils.findRequiredViewAsType(source, R.id.tvMinTemperature, "field 'tvMinTemperature'", TextViewLight.class);
        target.tvMaxTemperature = Utils.findRequiredViewAsType(source, R.id.tvMaxTemperature, "field 'tvMaxTemperature'", TextViewLight.class);
        target.llMinMaxTemperature = Utils.findRequiredViewAsType(source, R.id.llMinMaxTemperature, "field 'llMinMaxTemperature'", LinearLayout.class);
        target.ivWeather = Utils.findRequiredViewAsType(source, R.id.ivWeather, "field 'ivWeather'", ImageView.class);
        target.tvHumidity = Utils.findRequiredViewAsType(source, R.id.tvHumidity, "field 'tvHumidity'", TextViewLight.class);
        target.tvPrecipitation = Utils.findRequiredViewAsType(source, R.id.tvPrecipitation, "field 'tvPrecipitation'", TextViewLight.class);
        // Here, on the next line and for tvWindDirection, the resource id differs from the field
        // name. Renaming one of these ids means changing this lookup, the @BindView annotation and
        // the layout together.
        target.tvWindChill = Utils.findRequiredViewAsType(source, R.id.tvWillChill, "field 'tvWindChill'", TextViewLight.class);
        target.tvWindSpeed = Utils.findRequiredViewAsType(source, R.id.tvWidSpeed, "field 'tvWindSpeed'", TextViewLight.class);
        target.tvDewPoint = Utils.findRequiredViewAsType(source, R.id.tvDewPoint, "field 'tvDewPoint'", TextViewLight.class);
        target.tvCloudCover = Utils.findRequiredViewAsType(source, R.id.tvCloudCover, "field 'tvCloudCover'", TextViewLight.class);
        target.tvPressure = Utils.findRequiredViewAsType(source, R.id.tvPressure, "field 'tvPressure'", TextViewLight.class);
        target.tvWindDirection = Utils.findRequiredViewAsType(source, R.id.tvWindDrect, "field 'tvWindDirection'", TextViewLight.class);
        target.llWeatherInfo = Utils.findRequiredViewAsType(source, R.id.ll_weather_info, "field 'llWeatherInfo'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // The holder is copied to a local before the field is cleared, so its views can still be
        // released through it after this.target is null.
        DailyAdapter.MyViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the holder's references to the row's views.
        target.tvTimeHour = null;
        target.tvDay = null;
        target.tvTemperature = null;
        target.tvTypeTemperature = null;
        target.llTemperature = null;
        target.tvMinTemperature = null;
        target.tvMaxTemperature = null;
        target.llMinMaxTemperature = null;
        target.ivWeather = null;
        target.tvHumidity = null;
        target.tvPrecipitation = null;
        target.tvWindChill = null;
        target.tvWindSpeed = null;
        target.tvDewPoint = null;
        target.tvCloudCover = null;
        target.tvPressure = null;
        target.tvWindDirection = null;
        target.llWeatherInfo = null;
    }
}
