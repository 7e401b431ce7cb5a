/*
 * Shows the current conditions of one weather entity: an icon plus temperature, humidity, cloud
 * cover and ozone labels. The constructor inflates the layout, binds the labels through
 * ButterKnife and fills them once. setWeatherEntity and setAppSettings store a new value and then
 * redraw every label from it. dismissAllDialogs releases the bindings, after which the labels are
 * null and neither setter may be called.
 */
package com.obralix.weather.live.ui.main.fragments.subviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.oortcloud.weather.forecast.live.R;
import com.obralix.weather.live.data.models.AppSettings;
import com.obralix.weather.live.data.models.weather.WeatherEntity;
import com.obralix.weather.live.helpers.WeatherUtils;
import com.obralix.weather.live.ui.base.BaseCustomView;
import com.obralix.weather.live.ui.custom.TextViewLight;

public class DetailsSubView extends BaseCustomView {

    private Context context;
    private View contentView;
    private Unbinder unbinder;

    @BindView(R.id.iv_thumbnail_details)
    ImageView ivThumbnailDetails;
    @BindView(R.id.tv_temperature_details)
    TextViewLight tvTemperatureDetails;
    @BindView(R.id.tv_humidity_details)
    TextViewLight tvHumidityDetails;
    @BindView(R.id.tv_cloud_cover_details)
    TextViewLight tvCloudCoverDetails;
    @BindView(R.id.tv_ozone_details)
    TextViewLight tvOzoneDetails;

    private WeatherEntity weatherEntity;
    /**
     * Replaced by the constructor argument. updateDetails reads its temperature unit, so the
     * argument and its temperature field must not be null once current data is present.
     */
    private AppSettings appSettings = new AppSettings();

    public DetailsSubView(Context context, WeatherEntity weatherEntity, AppSettings appSettings) {
        super(context);

        this.context = context;
        this.weatherEntity = weatherEntity;
        this.appSettings = appSettings;

        initView();
    }

    public void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.subview_details_address, null);
        addView(contentView);
        // Binding comes after addView and before onInitView, because updateDetails writes to the
        // bound labels.
        unbinder = ButterKnife.bind(this, contentView);

        onInitView();
    }

    @Override
    protected void onInitView() {

        updateDetails();
    }

    private void updateDetails() {
        // With no entity, or no current block, the labels keep their previous text.
        if (weatherEntity == null || weatherEntity.currently == null)
            return;

        tvOzoneDetails.setText(weatherEntity.currently.ozone);
        // Humidity is a fraction: 0.634 becomes 63.4, rounds to 63 and shows as "63%".
        tvHumidityDetails.setText(Math.round(weatherEntity.currently.humidity * 100.0) + "%");
        ivThumbnailDetails.setImageResource(WeatherUtils.getWeatherIcon(weatherEntity.currently.icon, true));

        // The stored temperature goes through fahrenheitToCelsius only for the unit "C". Any other
        // unit shows it unchanged, so 68.4 rounds to 68.
        if (appSettings.temperature.equals("C")) {
            long temp = Math.round(WeatherUtils.fahrenheitToCelsius(weatherEntity.currently.temperature));
            tvTemperatureDetails.setText(WeatherUtils.padZero(temp) + "°");
        } else {
            long temp = Math.round(weatherEntity.currently.temperature);
            tvTemperatureDetails.setText(WeatherUtils.padZero(temp) + "°");
        }

        try
        {
            // Cloud cover arrives as text, and the cast truncates, so "0.456" shows as 45%. If the
            // text can't be parsed, including null, the label shows "--".
            tvCloudCoverDetails.setText((int) (Float.parseFloat(weatherEntity.currently.cloudCover) * 100) + "%");
        }
        catch (Exception ex)
        {
            tvCloudCoverDetails.setText("--");
        }
    }

    public void setAppSettings(AppSettings appSettings) {
        this.appSettings = appSettings;
        updateDetails();
    }

    public void setWeatherEntity(WeatherEntity weatherEntity) {
        this.weatherEntity = weatherEntity;
        updateDetails();
    }

    @Override
    public void dismissAllDialogs() {
        // A second call throws IllegalStateException from the binding, because its target is
        // already cleared.
        unbinder.unbind();
        super.dismissAllDialogs();
    }
}
