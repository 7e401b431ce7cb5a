/*
 * Fills the lock screen's details page from a layout inflated elsewhere. The constructor looks up
 * the views and hides the scroll area. bind later reveals it and pushes one weather snapshot and
 * its settings into five sub views, the header texts and the background. The sub views are built
 * on the first bind and reused through setters afterwards. setDataTemperatureAndWinSpeed rewrites
 * only the temperature texts from the stored snapshot, so it does nothing before a bind.
 * dismissAllDialogs releases the sub views and clears context and weather, after which bind
 * returns at once.
 */
package com.obralix.weather.live.ui.lockscreen.details;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.oortcloud.weather.forecast.live.R;
import com.obralix.weather.live.data.models.AppSettings;
import com.obralix.weather.live.data.models.weather.WeatherEntity;
import com.obralix.weather.live.helpers.DisplayUtils;
import com.obralix.weather.live.helpers.WeatherBackgrounds;
import com.obralix.weather.live.helpers.WeatherUtils;
import com.obralix.weather.live.ui.base.BaseCustomView;
import com.obralix.weather.live.ui.custom.CustomScrollView;
import com.obralix.weather.live.ui.lockscreen.LockScreenCallback;
import com.obralix.weather.live.ui.main.fragments.subviews.DetailsSubView;
import com.obralix.weather.live.ui.main.fragments.subviews.HourlyDailySubView;
import com.obralix.weather.live.ui.main.fragments.subviews.PrecipitationSubview;
import com.obralix.weather.live.ui.main.fragments.subviews.SunMoonSubView;
import com.obralix.weather.live.ui.main.fragments.subviews.WindPressureSubView;

public class DetailsView extends BaseCustomView {
    /**
     * Public so owners can reach the scroll container directly; it stays GONE until the first bind
     * with a non-null weather.
     */
    public CustomScrollView scrollView;

    private FrameLayout hourlyDailyFrame;
    private FrameLayout detailsFrame;
    private FrameLayout precipitationFrame;
    private FrameLayout windPressureFrame;
    private FrameLayout sunMoonFrame;

    private TextView titleDetails;
    private ViewGroup bannerContainer;
    private ViewGroup nativeDetailsContainer;

    /**
     * Built lazily by the first bind and added to their frames; later binds update them through
     * setters instead of adding another child.
     */
    private HourlyDailySubView hourlyDailySubView;
    private DetailsSubView detailsSubView;
    private PrecipitationSubview precipitationSubView;
    private WindPressureSubView windPressureSubView;
    private SunMoonSubView sunMoonSubView;

    private ImageView background;
    private ImageView thumbnail;
    private TextView summary;
    private TextView minTemperature;
    private TextView maxTemperature;
    private TextView temperature;
    private Context context;

    /**
     * A spacer whose height pushes the current-weather block down; adjustTopPadding sets it once
     * during initialization.
     */
    private TextView paddingTop;

    private View rootView;
    /**
     * Last snapshot passed to bind and read by setDataTemperatureAndWinSpeed; null until then and
     * again after dismissAllDialogs.
     */
    private WeatherEntity weather;

    private int screenHeight = 0;
    private int navigationBarHeight = 0;

    /**
     * rootView must be the inflated details layout, because onInitView dereferences several of the
     * views it looks up there.
     */
    public DetailsView(Context context, View rootView, LockScreenCallback lockScreen) {
        super(context);
        this.context = context;
        this.rootView = rootView;
        ensureInitialized();
    }

    /**
     * Runs the lookups only while a context is held, so a call after dismissAllDialogs leaves the
     * view untouched.
     */
    public void ensureInitialized() {
        if (context == null)
            return;
        onInitView();
    }

    @Override
    protected void onInitView() {
        hourlyDailyFrame = rootView.findViewById(R.id.fr_hourly_daily_lock_screen);
        detailsFrame = rootView.findViewById(R.id.fr_details_lock_screen);
        precipitationFrame = rootView.findViewById(R.id.fr_precipitation_lock_screen);
        windPressureFrame = rootView.findViewById(R.id.fr_wind_pressure_lock_screen);
        sunMoonFrame = rootView.findViewById(R.id.fr_sun_moon_lock_screen);

        nativeDetailsContainer = rootView.findViewById(R.id.ll_native_details_lock);
        bannerContainer = rootView.findViewById(R.id.ll_view_banner_bottom);

        titleDetails = rootView.findViewById(R.id.tv_title_details_lock);
        titleDetails.setSelected(true);

        background = rootView.findViewById(R.id.iv_background);
        thumbnail = rootView.findViewById(R.id.iv_thumbnail_address);
        paddingTop = rootView.findViewById(R.id.tv_padding_top_lock);
        summary = rootView.findViewById(R.id.tv_summary_address);
        maxTemperature = rootView.findViewById(R.id.tv_max_temperature_address);
        minTemperature = rootView.findViewById(R.id.tv_min_temperature_address);
        temperature = rootView.findViewById(R.id.tv_temperature_address);

        scrollView = rootView.findViewById(R.id.scroll_weather);
        // The scroll, banner and native containers start hidden; bind later makes only the scroll
        // view visible.
        scrollView.setVisibility(View.GONE);
        bannerContainer.setVisibility(View.GONE);
        nativeDetailsContainer.setVisibility(View.GONE);
        screenHeight = DisplayUtils.getScreenHeight(context);
        loadNavigationBarHeight();
        adjustTopPadding(0);
    }

    public void prepare() {
    }

    public void bind(AppSettings settings, WeatherEntity weather) {
        // Without weather there is nothing to show, and a null context means dismissAllDialogs
        // already released this view.
        if (weather == null || context == null)
            return;

        this.weather = weather;

        // A default AppSettings is used when none is given, so the sub views and unit formatting
        // always get an instance.
        if (settings == null) {
            settings = new AppSettings();
        }

        prepare();

        scrollView.setVisibility(View.VISIBLE);

        titleDetails.setText(weather.addressFormatted);

        // The first bind creates the sub view and adds it to its frame; repeated binds reuse it,
        // so this code never adds a second child to the frame.
        if (hourlyDailySubView == null) {
            hourlyDailySubView = new HourlyDailySubView(context, null, weather, settings);
            hourlyDailySubView.hideArrows();
            hourlyDailyFrame.addView(hourlyDailySubView);
        } else {
            hourlyDailySubView.setAppSettings(settings);
            hourlyDailySubView.setWeatherEntity(weather);
        }

        if (detailsSubView == null) {
            detailsSubView = new DetailsSubView(context, weather, settings);
            detailsFrame.addView(detailsSubView);
        } else {
            detailsSubView.setAppSettings(settings);
            detailsSubView.setWeatherEntity(weather);
        }

        // This sub view takes only the weather, so no settings are pushed to it.
        if (precipitationSubView == null) {
            precipitationSubView = new PrecipitationSubview(context, weather);
            precipitationFrame.addView(precipitationSubView);
        } else
            precipitationSubView.setWeatherEntity(weather);

        if (windPressureSubView == null) {
            windPressureSubView = new WindPressureSubView(context, weather, settings);
            windPressureFrame.addView(windPressureSubView);
        } else {
            windPressureSubView.setAppSettings(settings);
            windPressureSubView.setWeatherEntity(weather);
        }

        if (sunMoonSubView == null) {
            sunMoonSubView = new SunMoonSubView(context, weather, settings);
            sunMoonFrame.addView(sunMoonSubView);
        } else {
            sunMoonSubView.setAppSettings(settings);
            sunMoonSubView.setWeatherEntity(weather);
        }

        summary.setText(WeatherUtils.translateSummary(weather.currently.summary, context));
        thumbnail.setImageResource(WeatherUtils.getWeatherIcon(weather.currently.icon, false));

        // Start the sun/moon animation once the user scrolls to the bottom
        scrollView.setOnBottomReachedListener(new CustomScrollView.OnBottomReachedListener() {
            @Override
            public void onBottomReached() {
                // The sub view decides through canAnimate whether the animation runs; progress
                // starts from 0.
                if (sunMoonSubView != null && sunMoonSubView.canAnimate())
                    sunMoonSubView.animateProgress(0);
            }

            @Override
            public void onTopReached() {
            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
            }
        });

        setDataTemperatureAndWinSpeed(settings);

        // With live wallpaper on, the image comes from the snapshot's wallpaper URL and the
        // icon-based background resource is passed along with it; otherwise only that resource is
        // loaded.
        if (settings != null && settings.isLiveWallpaper) {
            WeatherUtils.loadImage(context, background, weather.wallpaper_url,
                    WeatherBackgrounds.getBackgroundForIcon(weather.currently.icon));
        } else {
            WeatherUtils.loadImageResource(context, WeatherBackgrounds.getBackgroundForIcon(weather.currently.icon), background);
        }
    }

    // Sizes the top spacer so the current-weather block sits at the bottom of the screen
    private void adjustTopPadding(int bannerHeight) {
        int usedHeight = 0;
        usedHeight += bannerHeight;
        usedHeight += getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._60sdp);
        usedHeight += getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._135sdp);
        // Worked example: on a 1920 px screen with no banner, if the two dimensions resolve to 180
        // and 405 px, topHeight is 1920 - 585 = 1335, and a 126 px navigation bar makes the spacer
        // 1461 px.
        int topHeight = (screenHeight - usedHeight);
        paddingTop.setHeight(topHeight + navigationBarHeight);
    }

    /**
     * Stores the navigation bar height. It stays 0 when no navigation bar is shown.
     */
    private void loadNavigationBarHeight() {
        if (WeatherUtils.shouldShowNavigationBar(context.getResources())) {
            navigationBarHeight = WeatherUtils.getNavigationBarHeight(context);
        }
    }

    /**
     * Treats the stored readings as Fahrenheit: for "C" it converts before rounding, and for "F"
     * it only rounds. Today's max and min come from the first daily entry. Any other unit string,
     * or null settings, leaves the texts as they are.
     */
    public void setDataTemperatureAndWinSpeed(AppSettings settings) {
        if (weather == null)
            return;

        if (settings != null) {
            if (settings.temperature.equals("C")) {
                // Example: 68.0 °F converts to 20.0 °C and rounds to 20, which is shown after
                // padZero with a degree sign.
                long temp = Math.round(WeatherUtils.fahrenheitToCelsius(weather.currently.temperature));
                long maxTemp = Math.round(WeatherUtils.fahrenheitToCelsius(weather.daily.data.get(0).temperatureMax));
                long minTemp = Math.round(WeatherUtils.fahrenheitToCelsius(weather.daily.data.get(0).temperatureMin));
                maxTemperature.setText(WeatherUtils.padZero(maxTemp) + "°");
                minTemperature.setText(WeatherUtils.padZero(minTemp) + "°");
                temperature.setText(WeatherUtils.padZero(temp) + "°");
            }
            if (settings.temperature.equals("F")) {
                long temp = Math.round(weather.currently.temperature);
                long maxTemp = Math.round(weather.daily.data.get(0).temperatureMax);
                long minTemp = Math.round(weather.daily.data.get(0).temperatureMin);
                maxTemperature.setText(WeatherUtils.padZero(maxTemp) + "°");
                minTemperature.setText(WeatherUtils.padZero(minTemp) + "°");
                temperature.setText(WeatherUtils.padZero(temp) + "°");
            }
        }
    }

    @Override
    public void dismissAllDialogs() {
        // Empties the banner and native containers and releases each created sub view. It then
        // drops context and weather, so later bind and ensureInitialized calls return early; the
        // sub view fields themselves stay set.
        nativeDetailsContainer.removeAllViews();
        bannerContainer.removeAllViews();

        releaseSubViews();
        context = null;
        weather = null;

        super.dismissAllDialogs();
    }


    /**
     * Skips any sub view that no bind has created.
     */
    private void releaseSubViews() {
        if (hourlyDailySubView != null)
            hourlyDailySubView.dismissAllDialogs();

        if (detailsSubView != null) {
            detailsSubView.dismissAllDialogs();
        }

        if (precipitationSubView != null) {
            precipitationSubView.dismissAllDialogs();
        }

        if (windPressureSubView != null) {
            windPressureSubView.dismissAllDialogs();
        }

        if (sunMoonSubView != null) {
            sunMoonSubView.dismissAllDialogs();
        }

    }
}
