/*
 * Builds the adapter over one shared hours list, then chooses its data from the extras. Without
 * hourly_data_id it shows the address's stored weather; with one, it shows the weather stored
 * under that key, or, when none is stored, shows loading and asks WeatherLoader to fetch it. The
 * loader answers through this activity's AddressCallback methods: onAddress reads the stored entry
 * under the key it is given and refills the list, and onAddressError hides loading and shows a
 * failure dialog.
 */
package com.obralix.weather.live.ui.hourly;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oortcloud.weather.forecast.live.R;
import com.obralix.weather.live.data.address.AddressRepository;
import com.obralix.weather.live.data.geo.AddressCallback;
import com.obralix.weather.live.data.geo.remote.WeatherLoader;
import com.obralix.weather.live.data.models.weather.DataHour;
import com.obralix.weather.live.data.models.weather.WeatherEntity;
import com.obralix.weather.live.helpers.WeatherUtils;
import com.obralix.weather.live.ui.base.BaseActivity;
import com.obralix.weather.live.ui.hourly.adapter.HourlyAdapter;

import java.util.ArrayList;

/**
 * Hourly forecast of an address's stored weather (extra address_id), or of the weather stored for
 * one time and place (extra hourly_data_id, a WeatherUtils.buildLocationKey key), which is fetched
 * first when it is not stored yet.
 */
public class HourlyActivity extends BaseActivity implements AddressCallback {
    @BindView(R.id.tv_title_hourly)
    TextView tvTitle;
    @BindView(R.id.rv_hourly)
    RecyclerView rvHourly;

    /**
     * Given to the adapter when it is created; showHours refills this same instance and then
     * notifies the adapter.
     */
    private final ArrayList<DataHour> hours = new ArrayList<>();
    private HourlyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hourly);
        ButterKnife.bind(this);

        tvTitle.setText(getIntent().getStringExtra("address_name"));
        adapter = new HourlyAdapter(this, hours, AddressRepository.getAppSettings(this), getIntent().getStringExtra("time_zone"));
        rvHourly.setLayoutManager(new LinearLayoutManager(this));
        rvHourly.setAdapter(adapter);

        String hourlyDataId = getIntent().getStringExtra("hourly_data_id");
        if (hourlyDataId == null) {
            showHours(AddressRepository.getWeatherData(this, getIntent().getStringExtra("address_id")));
        } else if (AddressRepository.getHourlyWeather(this, hourlyDataId) != null) {
            showHours(AddressRepository.getHourlyWeather(this, hourlyDataId));
        } else {
            // The key is split back into its parts, read here as a Long and then two Doubles in
            // that order; the casts throw if the parts have other types.
            Object[] key = WeatherUtils.parseLocationKey(hourlyDataId);
            showLoading();
            // This activity is the AddressCallback, so the result arrives through onAddress or
            // onAddressError.
            new WeatherLoader(this, null).fetchHourlyWeather(this, (Long) key[0], (Double) key[1], (Double) key[2]);
        }
    }

    /**
     * Clearing first makes each call replace the hours instead of appending to them; a null
     * weather or hourly block leaves the list empty.
     */
    private void showHours(WeatherEntity weather) {
        hours.clear();
        if (weather != null && weather.hourly != null)
            hours.addAll(weather.hourly.data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAddress(String hourlyDataId) {
        hideLoading();
        // The loader reports only the key, so the hours are read back from storage under that key.
        showHours(AddressRepository.getHourlyWeather(this, hourlyDataId));
    }

    @Override
    public void onAddressError(String error) {
        hideLoading();
        // The error text is dropped; every failure shows the same message.
        showMessageDialog(getString(R.string.lbl_get_weather_data_failure));
    }

    @OnClick(R.id.btn_back_hourly)
    void onBack() {
        finish();
    }
}
