/*
 * Shows the current wind bearing, the pressure in mbar and the wind speed in km/h or mph according
 * to the settings, and spins two wind images endlessly at a rate tied to the rounded wind speed.
 * The constructor inflates the layout, binds the views and fills them from the weather, and the
 * spins are started from a posted Runnable after that update and again from onAttached.
 * setAppSettings only rewrites the speed text, while setWeatherEntity redoes the whole update,
 * spins included. dismissAllDialogs unbinds, which nulls the view fields.
 */
package com.obralix.weather.live.ui.main.fragments.subviews;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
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
import com.utility.DebugLog;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class WindPressureSubView extends BaseCustomView {
    @BindView(R.id.iv_wind_mini)
    ImageView ivWindMini;
    @BindView(R.id.iv_wind_large)
    ImageView ivWindLarge;
    @BindView(R.id.tv_wind_bearing)
    TextViewLight tvWindBearingAddress;
    @BindView(R.id.tv_win_speed_address)
    TextViewLight tvWindSpeedAddress;
    @BindView(R.id.tv_pressure_address)
    TextViewLight tvPressureAddress;
    /**
     * Time for one full turn at speed 1; it is divided by the rounded wind speed.
     */
    private int rotationPeriod = 1000 * 25; //milliseconds
    /**
     * Rounded whole wind speed used only for the spin rate; the text keeps one decimal.
     */
    private int windSpeed = 1;
    private boolean stopped = false;
    private WeatherEntity weather;
    private Context context;
    private View view;
    private AppSettings settings;
    private Unbinder unbinder;

    public WindPressureSubView(Context context, WeatherEntity weather, AppSettings settings) {
        super(context);
        this.context = context;
        this.weather = weather;
        this.settings = settings;
        initView();
    }

    public void initView() {
        view = LayoutInflater.from(context).inflate(R.layout.subview_wind_pressure_address, null);
        addView(view);
        unbinder = ButterKnife.bind(this, view);
        updateWeatherViews();
    }

    private void updateWeatherViews() {
        if (weather == null) return;
        tvWindBearingAddress.setText(WeatherUtils.getWindDirection(weather.currently.windBearing, getContext()));
        // Pressure is rounded to a whole number before the unit is appended.
        tvPressureAddress.setText(Math.round(weather.currently.pressure) + " " + context.getString(R.string.lbl_mbar));
        windSpeed = (int) Math.round(weather.currently.windSpeed);
        // The new Handler uses the calling thread's Looper, so the spins start only after the
        // current work on that thread's queue has run.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                startRotation(ivWindLarge);
                startRotation(ivWindMini);
            }
        });
        // The pattern keeps at least one integer digit and one decimal, so 3.46 prints "3.5" and
        // 0.04 prints "0.0".
        NumberFormat decimalFormat = new DecimalFormat("#0.0");
        // settings must be non-null here; the match is case-sensitive, and any value other than
        // "Kmh" falls back to mph, with the raw speed treated as miles per hour.
        if (settings.windSpeed.equals("Kmh")) {
            tvWindSpeedAddress.setText(decimalFormat.format(WeatherUtils.milesToKilometers(weather.currently.windSpeed)) + " " + context.getString(R.string.lbl_kmh));
        } else {
            tvWindSpeedAddress.setText(decimalFormat.format(weather.currently.windSpeed) + " " + context.getString(R.string.lbl_mph));
        }
    }

    public void setWeatherEntity(WeatherEntity weather) {
        this.weather = weather;
        updateWeatherViews();
    }

    public void setAppSettings(AppSettings settings) {
        this.settings = settings;
        if (weather != null) {
            NumberFormat decimalFormat = new DecimalFormat("#0.0");
            // Same formatting as in updateWeatherViews; the two branches must be changed together.
            if (settings.windSpeed.equals("Kmh")) {
                tvWindSpeedAddress.setText(decimalFormat.format(WeatherUtils.milesToKilometers(weather.currently.windSpeed)) + " " + context.getString(R.string.lbl_kmh));
            } else {
                tvWindSpeedAddress.setText(decimalFormat.format(weather.currently.windSpeed) + " " + context.getString(R.string.lbl_mph));
            }
        }
    }

    // Spins the view endlessly; faster wind gives a shorter turn
    private void startRotation(View view) {
        // Returns early when stopped, when the view is null, as after unbind, or when there is no
        // weather yet; setWeatherEntity starts the spin once it arrives.
        if (this.stopped || view == null || weather == null) return;
        DebugLog.logd("address: " + weather.addressFormatted);
        // A calm or negative speed is raised to 1, which avoids a division by zero and gives the
        // slowest turn.
        if (windSpeed <= 0) {
            windSpeed = 1;
        }
        // Integer division: speed 5 gives 25,000 / 5 = 5,000 ms per turn, and speed 0 or 1 gives
        // 25,000 ms.
        long duration = rotationPeriod / windSpeed;
        // Pivot at the view's center, turning a full circle each cycle.
        RotateAnimation rotation =
                new RotateAnimation(0, 360,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setDuration(duration);
        rotation.setRepeatCount(Animation.INFINITE);
        rotation.setInterpolator(new LinearInterpolator());

        // Starting a new animation replaces the one already on the view, so repeated calls change
        // the speed instead of stacking spins.
        view.startAnimation(rotation);
    }

    @Override
    public void onAttached() {
        // Restarts both spins with the speed last read from the weather.
        startRotation(ivWindLarge);
        startRotation(ivWindMini);
    }

    @Override
    public void dismissAllDialogs() {
        // After this the image fields are null, so later startRotation calls return early.
        unbinder.unbind();
        super.dismissAllDialogs();
    }
}
