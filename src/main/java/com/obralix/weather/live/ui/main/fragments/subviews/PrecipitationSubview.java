/*
 * Shows four periods of the current day, each with a name, a percentage derived from hourly
 * precipitation intensity and a matching icon. The names come from WeatherUtils.getDayPeriodNames
 * for the current time and timezone, and the values come from WeatherUtils.averagePrecipIntensity
 * over the hourly rows. Indexes 0 to 3 pair each label with its number and icon. The constructor
 * fills the views once, and setWeatherEntity stores a new entity and refills them.
 */
package com.obralix.weather.live.ui.main.fragments.subviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.oortcloud.weather.forecast.live.R;
import com.obralix.weather.live.data.models.weather.WeatherEntity;
import com.obralix.weather.live.helpers.WeatherUtils;
import com.obralix.weather.live.ui.base.BaseCustomView;
import com.obralix.weather.live.ui.custom.TextViewLight;

import java.util.List;

public class PrecipitationSubview extends BaseCustomView {
    private Context context;
    private View contentView;
    private Unbinder unbinder;

    @BindView(R.id.ll_precipitation)
    LinearLayout llPrecipitation;
    @BindView(R.id.iv_precipitation_first)
    ImageView ivPrecipitationFirst;
    @BindView(R.id.tv_precipitation_first)
    TextViewLight tvPrecipitationFirst;
    @BindView(R.id.tv_number_precipitation_first)
    TextViewLight tvNumberPrecipitationFirst;
    @BindView(R.id.iv_precipitation_second)
    ImageView ivPrecipitationSecond;
    @BindView(R.id.tv_precipitation_second)
    TextViewLight tvPrecipitationSecond;
    @BindView(R.id.tv_number_precipitation_second)
    TextViewLight tvNumberPrecipitationSecond;
    @BindView(R.id.iv_precipitation_third)
    ImageView ivPrecipitationThird;
    @BindView(R.id.tv_precipitation_third)
    TextViewLight tvPrecipitationThird;
    @BindView(R.id.tv_number_precipitation_third)
    TextViewLight tvNumberPrecipitationThird;
    @BindView(R.id.iv_precipitation_four)
    ImageView ivPrecipitationFour;
    @BindView(R.id.tv_precipitation_four)
    TextViewLight tvPrecipitationFour;
    @BindView(R.id.tv_number_precipitation_four)
    TextViewLight tvNumberPrecipitationFour;

    private WeatherEntity weatherEntity;

    public PrecipitationSubview(Context context, WeatherEntity weatherEntity) {
        super(context);

        this.context = context;
        this.weatherEntity = weatherEntity;

        initView();
    }

    public void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.subview_precipitation_address, null);
        addView(contentView);
        unbinder = ButterKnife.bind(this, contentView);

        updateViews();
    }

    public void updateViews() {
        // Only a null entity is skipped. Its current and hourly blocks must be present, and both
        // helper results must hold at least four entries.
        if (weatherEntity == null)
            return;

        // The current time is in seconds and becomes milliseconds here, so a time of 3600 becomes
        // 3,600,000.
        String[] periods = WeatherUtils.getDayPeriodNames(weatherEntity.currently.time * 1000L, weatherEntity.timezone, context);

        tvPrecipitationFirst.setText(periods[0]);
        tvPrecipitationSecond.setText(periods[1]);
        tvPrecipitationThird.setText(periods[2]);
        tvPrecipitationFour.setText(periods[3]);

        List<Double> pp_values = WeatherUtils.averagePrecipIntensity(weatherEntity.hourly.data);

        // Each average is multiplied by 1000 and rounded: 0.0254 gives 25.4, rounds to 25 and
        // shows as "25%".
        tvNumberPrecipitationFirst.setText(Math.round(pp_values.get(0) * 1000) + "%");
        tvNumberPrecipitationSecond.setText(Math.round(pp_values.get(1) * 1000) + "%");
        tvNumberPrecipitationThird.setText(Math.round(pp_values.get(2) * 1000) + "%");
        tvNumberPrecipitationFour.setText(Math.round(pp_values.get(3) * 1000) + "%");

        // The icon is chosen from the same rounded number the label shows, so the label and the
        // icon always agree.
        ivPrecipitationFirst.setImageResource(WeatherUtils.getPrecipIcon(Math.round(pp_values.get(0) * 1000)));
        ivPrecipitationSecond.setImageResource(WeatherUtils.getPrecipIcon(Math.round(pp_values.get(1) * 1000)));
        ivPrecipitationThird.setImageResource(WeatherUtils.getPrecipIcon(Math.round(pp_values.get(2) * 1000)));
        ivPrecipitationFour.setImageResource(WeatherUtils.getPrecipIcon(Math.round(pp_values.get(3) * 1000)));
    }

    public void setWeatherEntity(WeatherEntity weatherEntity) {
        this.weatherEntity = weatherEntity;
        updateViews();
    }
    @Override
    public void dismissAllDialogs() {
        // Unbinding nulls all bound views, so updateViews must not run afterwards. A second call
        // throws IllegalStateException.
        unbinder.unbind();
        super.dismissAllDialogs();
    }
}
