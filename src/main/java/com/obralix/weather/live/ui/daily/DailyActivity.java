/*
 * Reads the stored weather of the address named by the extras and passes its days to DailyAdapter,
 * together with the app settings and the time zone extra. Nothing is fetched here, so when no
 * weather or no daily block is stored the list is empty.
 */
package com.obralix.weather.live.ui.daily;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oortcloud.weather.forecast.live.R;
import com.obralix.weather.live.data.address.AddressRepository;
import com.obralix.weather.live.data.models.weather.DataDay;
import com.obralix.weather.live.data.models.weather.WeatherEntity;
import com.obralix.weather.live.ui.base.BaseActivity;
import com.obralix.weather.live.ui.daily.adapter.DailyAdapter;

import java.util.ArrayList;

/**
 * Daily forecast of one address (extras address_id, address_name, time_zone), in the stored units.
 */
public class DailyActivity extends BaseActivity {
    @BindView(R.id.tv_title_daily)
    TextView tvTitle;
    @BindView(R.id.rv_daily)
    RecyclerView rvDaily;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily);
        // ButterKnife fills tvTitle and rvDaily and wires the back button; both fields are null
        // before this call.
        ButterKnife.bind(this);

        tvTitle.setText(getIntent().getStringExtra("address_name"));
        WeatherEntity weather = AddressRepository.getWeatherData(this, getIntent().getStringExtra("address_id"));
        ArrayList<DataDay> days = new ArrayList<>();
        if (weather != null && weather.daily != null)
            days = weather.daily.data;
        rvDaily.setLayoutManager(new LinearLayoutManager(this));
        // The time zone extra is passed on unchecked and is null when the intent lacks it.
        rvDaily.setAdapter(new DailyAdapter(this, days, AddressRepository.getAppSettings(this), getIntent().getStringExtra("time_zone")));
    }

    @OnClick(R.id.btn_back_daily)
    void onBack() {
        finish();
    }
}
