/*
 * Shows the moon phase and the sunrise and sunset times from the first daily entry of a
 * WeatherEntity, and animates a circular seek bar up to a percentage built from the current,
 * sunset and sunrise times. The constructor inflates the layout, binds the views, sets the bar's
 * maximum to 100 and fills everything from the weather. The animation is a chain of Handler
 * messages: animateProgress queues one message, and handleMessage sets the bar and queues the next
 * step until the start value reaches endProgress. Once a run finishes, hadRunAnimation makes later
 * requests jump straight to the end. dismissAllDialogs stops the chain and unbinds, after which
 * the view fields are null.
 */
package com.obralix.weather.live.ui.main.fragments.subviews;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.oortcloud.weather.forecast.live.R;
import com.obralix.weather.live.ads.TimeFormatter;
import com.obralix.weather.live.data.models.AppSettings;
import com.obralix.weather.live.data.models.weather.WeatherEntity;
import com.obralix.weather.live.helpers.WeatherUtils;
import com.obralix.weather.live.ui.base.BaseCustomView;
import com.obralix.weather.live.ui.custom.CircularSeekBar;
import com.obralix.weather.live.ui.custom.TextViewLight;
import com.utility.DebugLog;

public class SunMoonSubView extends BaseCustomView implements Handler.Callback {
    @BindView(R.id.iv_waxing_address)
    ImageView ivMoonPhase;
    @BindView(R.id.tv_waxing_address)
    TextViewLight tvMoonPhase;
    @BindView(R.id.circularSeekBar)
    CircularSeekBar circularSeekBar;
    @BindView(R.id.tv_sunrise_address)
    TextViewLight tvSunriseAddress;
    @BindView(R.id.tv_sunset_address)
    TextViewLight tvSunsetAddress;

    /**
     * Target value for the bar, on the 0 to 100 scale set in onInitView; it stays 100 until
     * weather supplies a value.
     */
    private int endProgress = 100;
    /**
     * Timezone offset in milliseconds; if parsing fails it keeps its previous value, 0 at first.
     */
    private int timeOffset = 0;
    private Context context;
    private WeatherEntity weather;
    private View view;
    private AppSettings settings;
    private Unbinder unbinder;
    private Handler handler;
    /**
     * Once true, animateProgress skips stepping and shows endProgress at once.
     */
    private boolean hadRunAnimation = false;
    /**
     * True while steps are queued; canAnimate reports the opposite.
     */
    private boolean animating = false;
    private final int step = 1;
    /**
     * One unit every 15 ms, so a run from 0 to 100 takes about 101 messages, roughly 1.5 seconds.
     */
    private final int frameDelay = 15;

    public SunMoonSubView(Context context, WeatherEntity weather, AppSettings settings) {
        super(context);
        this.context = context;
        this.weather = weather;
        this.settings = settings;
        initView();
    }

    public void initView() {
        view = LayoutInflater.from(context).inflate(R.layout.subview_sun_moon_address, null);
        addView(view);
        // Binding must come before onInitView and updateWeather, since both use the bound fields.
        unbinder = ButterKnife.bind(this, view);
        onInitView();
        updateWeather();
    }

    @Override
    protected void onInitView() {
        circularSeekBar.setMax(100);
    }

    private void updateWeather() {
        if (weather == null) return;
        try {
            // The offset is read as hours, so "5.5" becomes 5.5 * 60 * 60 * 1000 = 19,800,000 ms.
            timeOffset = (int) (Float.parseFloat(weather.offset) * 60 * 60 * 1000);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
        // Only daily entry 0 is read, so daily.data must hold at least one element or get(0)
        // throws.
        tvMoonPhase.setText(WeatherUtils.getMoonPhaseName(weather.daily.data.get(0).moonPhase, context));
        ivMoonPhase.setImageResource(WeatherUtils.getMoonIcon(weather.daily.data.get(0).moonPhase));
        updateSunTimes();
        // endProgress changes here but no animation is started; a running chain keeps the end
        // value it was given.
        endProgress = WeatherUtils.calculatePercent(weather.currently.time, weather.daily.data.get(0).sunsetTime, weather.daily.data.get(0).sunriseTime);
    }

    private void updateSunTimes() {
        if (settings == null || weather == null) return;
        // Times arrive in seconds and are turned into milliseconds; these two texts are
        // overwritten below when the setting is "12h".
        tvSunsetAddress.setText(WeatherUtils.formatTime(weather.daily.data.get(0).sunsetTime * 1000L, timeOffset, true));
        tvSunriseAddress.setText(WeatherUtils.formatTime(weather.daily.data.get(0).sunriseTime * 1000L, timeOffset, true));
        if (settings.timeFormat.equals("12h")) {
            tvSunsetAddress.setText(TimeFormatter.formatTimestamp(weather.daily.data.get(0).sunsetTime * 1000L, timeOffset, "hh:mm a"));
            tvSunriseAddress.setText(TimeFormatter.formatTimestamp(weather.daily.data.get(0).sunriseTime * 1000L, timeOffset, "hh:mm a"));
        }
    }

    public void setWeatherEntity(WeatherEntity weather) {
        this.weather = weather;
        updateWeather();
    }

    /**
     * Only the sun times depend on settings, so only they are refreshed.
     */
    public void setAppSettings(AppSettings settings) {
        this.settings = settings;
        updateSunTimes();
    }

    public boolean canAnimate() {
        return !animating;
    }

    /**
     * Also sets animating, so canAnimate returns false from here on, and shows the final value
     * without stepping.
     */
    public void setHadRunAnimation(boolean hadRunAnimation) {
        this.hadRunAnimation = hadRunAnimation;
        animating = true;
        circularSeekBar.setProgress(endProgress);
    }

    public void animateProgress(int currentProgress) {
        if (hadRunAnimation) {
            circularSeekBar.setProgress(endProgress);
            return;
        }
        if (handler == null) {
            // The handler is created once and bound to the calling thread's Looper, so the first
            // call must come from a thread that has one.
            handler = new Handler(this);
        }
        animating = true;
        Bundle bundle = new Bundle();
        bundle.putInt("start", currentProgress);
        bundle.putInt("end", endProgress);
        Message message = new Message();
        // Message type 1 is the only one used; stopAnimation removes pending steps by this code.
        message.what = 1;
        message.setData(bundle);
        // Exactly one message is queued per call; each later step is queued from handleMessage.
        handler.sendMessageDelayed(message, frameDelay);
    }

    public void stopAnimation() {
        if (handler != null) {
            // Pending steps are dropped, but animating and hadRunAnimation are left unchanged.
            handler.removeMessages(1);
        }
    }

    @Override
    public void dismissAllDialogs() {
        // The queued steps are removed before unbind, because handleMessage writes to
        // circularSeekBar, which unbind sets to null.
        stopAnimation();
        unbinder.unbind();
        super.dismissAllDialogs();
    }

    // Moves the progress one step per message until the end value is reached
    @Override
    public boolean handleMessage(Message msg) {
        // Example with start 98 and end 100: 98 queues 99 and shows 98, 99 queues 100, and 100
        // sets both flags and shows 100; a start above the end queues nothing and leaves the flags
        // as they are.
        if (msg.what == 1) {
            int currentProgress = msg.getData().getInt("start");
            int endProgress = msg.getData().getInt("end");
            if (currentProgress < endProgress) {
                animateProgress(currentProgress + step);
            }
            if (currentProgress == endProgress) {
                hadRunAnimation = true;
                animating = false;
            }
            circularSeekBar.setProgress(currentProgress);
        }
        // Returning false lets the Handler also run its own handleMessage after this callback.
        return false;
    }
}
