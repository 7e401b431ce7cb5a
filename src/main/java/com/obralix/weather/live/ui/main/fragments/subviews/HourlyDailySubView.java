/*
 * Shows an hourly strip and a daily list for one weather entity, each a RecyclerView fed by its
 * own adapter. The constructor inflates and binds the layout, and onInitView builds both adapters
 * over the two list fields. setWeatherEntity then parses the UTC offset, pushes the address and
 * timezone to the adapters, refills both lists and notifies the adapters. setAppSettings and
 * updateLocation forward changes to the existing adapters. Clicking either section header reports
 * the address and timezone to the WeatherDetailsListener.
 */
package com.obralix.weather.live.ui.main.fragments.subviews;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.oortcloud.weather.forecast.live.R;
import com.obralix.weather.live.data.models.AppSettings;
import com.obralix.weather.live.data.models.weather.DataDay;
import com.obralix.weather.live.data.models.weather.DataHour;
import com.obralix.weather.live.data.models.weather.WeatherEntity;
import com.obralix.weather.live.ui.base.BaseCustomView;
import com.obralix.weather.live.ui.main.fragments.WeatherDetailsListener;
import com.obralix.weather.live.ui.main.fragments.adapters.AdapterWeatherDay;
import com.obralix.weather.live.ui.main.fragments.adapters.AdapterWeatherHour;
import com.utility.DebugLog;

import java.util.ArrayList;

public class HourlyDailySubView extends BaseCustomView {

    private Context context;
    private View contentView;
    private Unbinder unbinder;

    @BindView(R.id.rv_hour_weather_address)
    RecyclerView rvHourlyWeatherAddress;
    @BindView(R.id.rv_day_weather_address)
    RecyclerView rvDailyWeatherAddress;
    @BindView(R.id.iv_daily_arrow)
    ImageView ivDailyArrow;
    @BindView(R.id.iv_hourly_arrow)
    ImageView ivHourlyArrow;
    @BindView(R.id.ll_hourly_address)
    LinearLayout llHourlyAddress;
    @BindView(R.id.ll_daily_address)
    LinearLayout llDailyAddress;

    private WeatherDetailsListener listener;

    private AdapterWeatherDay dailyAdapter;
    private AdapterWeatherHour hourlyAdapter;

    /**
     * Empty until an entity supplies them. These are the values the adapters and the click
     * callbacks receive.
     */
    private String addressId = "";
    private String addressFormatted = "";

    private WeatherEntity weatherEntity;
    private AppSettings appSettings = new AppSettings();

    /**
     * Handed to the adapters when they are built, and later refilled in place rather than
     * replaced.
     */
    private ArrayList<DataDay> dailyData = new ArrayList<>();
    private ArrayList<DataHour> hourlyData = new ArrayList<>();

    /**
     * Offset of the location from UTC, in milliseconds. It keeps its last value when parsing
     * fails.
     */
    private int utcOffsetMillis = 0;

    public HourlyDailySubView(Context context, WeatherDetailsListener listener, WeatherEntity weatherEntity, AppSettings appSettings) {
        super(context);

        this.context = context;
        this.listener = listener;
        this.weatherEntity = weatherEntity;
        this.appSettings = appSettings;

        initView();
    }

    public void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.subview_hourly_daily, null);
        addView(contentView);
        unbinder = ButterKnife.bind(this, contentView);

        onInitView();
        // Must come after onInitView, because setWeatherEntity calls into both adapters and
        // onInitView creates them. A null entity leaves the lists empty.
        setWeatherEntity(weatherEntity);
    }

    @Override
    protected void onInitView() {
        if (weatherEntity != null) {
            addressId = weatherEntity.address_id;
            addressFormatted = weatherEntity.addressFormatted;
        }

        rvHourlyWeatherAddress.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvHourlyWeatherAddress.setItemAnimator(new DefaultItemAnimator());

        rvDailyWeatherAddress.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // With nested scrolling off, the daily list takes no part in nested scroll handling with
        // an enclosing scrolling parent.
        rvDailyWeatherAddress.setNestedScrollingEnabled(false);

        // Latitude and longitude fall back to 0 when no entity was given at construction.
        dailyAdapter = new AdapterWeatherDay(getContext(), dailyData, "", appSettings, listener,
                addressId, addressFormatted,
                weatherEntity != null ? weatherEntity.latitude : 0, weatherEntity != null ? weatherEntity.longitude : 0);
        rvDailyWeatherAddress.setAdapter(dailyAdapter);

        hourlyAdapter = new AdapterWeatherHour(getContext(), hourlyData, "", utcOffsetMillis, appSettings, listener, null, addressId, addressFormatted);
        rvHourlyWeatherAddress.setAdapter(hourlyAdapter);
    }

    public void setWeatherEntity(WeatherEntity weatherEntity) {
        // A null entity is ignored, and all previous data stays on screen.
        if (weatherEntity == null)
            return;

        try {
            // The offset string is in hours: "5.5" gives 5.5 * 60 * 60 * 1000 = 19,800,000 ms, and
            // "-7" gives -25,200,000 ms. A bad string is logged and the previous offset stays.
            utcOffsetMillis = (int) (Float.parseFloat(weatherEntity.offset) * 60 * 60 * 1000);
        } catch (Exception ex) {
            DebugLog.loge(ex);
        }

        // Any exception, such as a null daily or hourly block, is logged and the remaining
        // steps are skipped. The hourly list can then hold older rows than the daily list.
        try {
            this.weatherEntity = weatherEntity;
            this.addressFormatted = this.weatherEntity.addressFormatted;

            // Only the address id and timezone change here. addressFormatted was set on the line
            // above and is passed to the adapters below.
            updateLocation(weatherEntity.address_id, weatherEntity.timezone);

            dailyData.clear();
            // Each list is cleared and refilled before its adapter is notified, so the adapter
            // redraws from the new rows.
            dailyData.addAll(new ArrayList<>(weatherEntity.daily.data));
            dailyAdapter.setAppSettings(appSettings);
            dailyAdapter.setAddressFormatted(addressFormatted);
            dailyAdapter.notifyDataSetChanged();

            hourlyData.clear();
            hourlyData.addAll(new ArrayList<>(weatherEntity.hourly.data));
            hourlyAdapter.setAppSettings(appSettings);
            hourlyAdapter.setUtcOffsetMillis(utcOffsetMillis);
            hourlyAdapter.setAddressFormatted(addressFormatted);
            hourlyAdapter.notifyDataSetChanged();

        } catch (Exception ex) {
            DebugLog.loge(ex);
        }
    }

    public void setAppSettings(AppSettings appSettings) {
        this.appSettings = appSettings;

        if (null != dailyAdapter) {
            dailyAdapter.setAppSettings(appSettings);
            dailyAdapter.notifyDataSetChanged();
        }

        if (null != hourlyAdapter) {
            hourlyAdapter.setAppSettings(appSettings);
            hourlyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Changes the address id used by both adapters and by the click callbacks. addressFormatted is
     * left unchanged.
     */
    public void updateLocation(String addressId, String timezone) {
        this.addressId = addressId;

        if (null != dailyAdapter) {

            dailyAdapter.setAddressId(addressId);
            dailyAdapter.setTimezone(timezone);
        }

        if (null != hourlyAdapter) {
            hourlyAdapter.setAddressId(addressId);
            hourlyAdapter.setTimezone(timezone);
        }
    }

    public void hideArrows() {
        // GONE removes the arrows from the layout, not just from sight.
        ivHourlyArrow.setVisibility(GONE);
        ivDailyArrow.setVisibility(GONE);
    }

    @OnClick(R.id.ll_daily_address)
    void showDailyDetail() {
        // Clicks do nothing until an entity has been set, or when no listener was given.
        if (weatherEntity != null && listener != null)
            listener.onDailyClicked(addressId, addressFormatted, weatherEntity.timezone);
    }

    @OnClick(R.id.ll_hourly_address)
    void showHourlyDetail() {
        if (weatherEntity != null && listener != null)
            listener.onHourlyClicked(addressId, addressFormatted, weatherEntity.timezone);
    }

    @Override
    public void dismissAllDialogs() {
        // Unbinding nulls the bound views and removes both header click listeners. Calling this
        // twice throws IllegalStateException.
        unbinder.unbind();
        super.dismissAllDialogs();
    }
}
