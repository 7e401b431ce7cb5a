/*
 * Shows the weather page for one saved address inside a swipe-to-refresh scroll view. A
 * WeatherPagePresenter, created lazily in loadAddress, loads data and calls back setAddress,
 * setWeatherEntity, setBackground and applySettings. setWeatherEntity only redraws when the
 * entity's updated stamp is newer; the redraw fills the header and builds or updates the section
 * subviews inside their frame containers. The clock text is refreshed by a minute-tick broadcast
 * receiver, and a Handler message with what 22 re-fetches weather every half hour while the page
 * is attached. The constructor inflates and binds first; loadAddress must run before anything that
 * reads presenter or addressId.
 */
package com.obralix.weather.live.ui.main.fragments;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.airbnb.lottie.LottieAnimationView;
import com.oortcloud.weather.forecast.live.R;
import com.obralix.weather.live.ads.AdViewHolder;
import com.obralix.weather.live.ads.OverlayPermissionHelper;
import com.obralix.weather.live.ads.TimeFormatter;
import com.obralix.weather.live.data.models.Address;
import com.obralix.weather.live.data.models.AppSettings;
import com.obralix.weather.live.data.models.weather.WeatherEntity;
import com.obralix.weather.live.helpers.DisplayUtils;
import com.obralix.weather.live.helpers.WeatherBackgrounds;
import com.obralix.weather.live.helpers.WeatherUtils;
import com.obralix.weather.live.helpers.lockscreen.LockScreenManager;
import com.obralix.weather.live.services.notifications.ongoing.OngoingNotificationService;
import com.obralix.weather.live.ui.base.BaseCustomView;
import com.obralix.weather.live.ui.custom.CustomScrollView;
import com.obralix.weather.live.ui.custom.TextViewLight;
import com.obralix.weather.live.ui.main.MainActivity;
import com.obralix.weather.live.ui.main.fragments.subviews.DetailsSubView;
import com.obralix.weather.live.ui.main.fragments.subviews.HourlyDailySubView;
import com.obralix.weather.live.ui.main.fragments.subviews.MapSubView;
import com.obralix.weather.live.ui.main.fragments.subviews.PrecipitationSubview;
import com.obralix.weather.live.ui.main.fragments.subviews.SunMoonSubView;
import com.obralix.weather.live.ui.main.fragments.subviews.WindPressureSubView;
import com.utility.DebugLog;
import com.utility.UtilsLib;

/**
 * Page view that acts as the presenter's WeatherView and as its own Handler callback for timed
 * refreshes. It also serves as the click listener for the header and menu buttons.
 */
public class WeatherDetailsView extends BaseCustomView
        implements Handler.Callback, View.OnClickListener, WeatherView {

    /**
     * Receives the user actions this page cannot handle itself, such as location detection, the
     * locations list, the navigation menu, the overlay permission request and the network dialog.
     */
    private WeatherDetailsListener listener;
    @BindView(R.id.ll_native_address)
    ViewGroup viewNativeAdsAddress;
    @BindView(R.id.ll_native_page_address)
    ViewGroup viewNativeAdsPageAddress;
    @BindView(R.id.tv_lock_address)
    TextViewLight tvLockAddress;
    @BindView(R.id.tv_title_address)
    TextViewLight tvTitleAddress;
    @BindView(R.id.iv_thumbnail_address)
    ImageView ivThumbnailAddress;
    @BindView(R.id.tv_summary_address)
    TextViewLight tvSummaryAddress;
    @BindView(R.id.tv_padding_top)
    TextView tvPaddingTop;
    @BindView(R.id.tv_padding_bottom)
    TextView tvPaddingBottom;
    @BindView(R.id.tv_hour_time_address)
    TextViewLight tvHourTimeAddress;
    @BindView(R.id.tv_temperature_address)
    TextViewLight tvTemperatureAddress;
    @BindView(R.id.tv_min_temperature_address)
    TextViewLight tvMinTemperatureAddress;
    @BindView(R.id.tv_max_temperature_address)
    TextViewLight tvMaxTemperatureAddress;
    @BindView(R.id.iv_lock_address)
    ImageView ivLockScreen;
    @BindView(R.id.rl_menu_address)
    RelativeLayout viewMenuAddress;
    @BindView(R.id.rl_option_address)
    FrameLayout viewOptionAddress;
    @BindView(R.id.ll_lock_address)
    LinearLayout llLockScreenAddress;
    @BindView(R.id.rl_details_address)
    RelativeLayout viewDetailsAddress;
    @BindView(R.id.ll_title_address)
    LinearLayout llTitleAddress;
    @BindView(R.id.iv_background)
    ImageView ivBackground;
    @BindView(R.id.iv_background_clone)
    ImageView ivBackgroundClone;
    @BindView(R.id.fr_hourly_daily)
    FrameLayout frHourlyDaily;
    @BindView(R.id.fr_details)
    FrameLayout frDetails;
    @BindView(R.id.fr_map)
    FrameLayout frMap;
    @BindView(R.id.fr_precipitation)
    FrameLayout frPrecipitation;
    @BindView(R.id.fr_wind_pressure)
    FrameLayout frWindPressure;
    @BindView(R.id.fr_sun_moon)
    FrameLayout frSunMoon;
    @BindView(R.id.btn_current_location)
    LinearLayout btnCurrentLocation;
    @BindView(R.id.rl_admob_address)
    LinearLayout viewAdMobAddress;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.ll_click_location_address)
    LinearLayout llClickAddLocationAddress;
    @BindView(R.id.ll_navigation_menu)
    LinearLayout llNavigationMenu;
    @BindView(R.id.scroll_weather)
    CustomScrollView scrollWeather;
    @BindView(R.id.swipe_refresh_weather)
    SwipeRefreshLayout swipeRefreshWeather;
    @BindView(R.id.upgrate_pro_version)
    LottieAnimationView mBtnUpgrateProVersion;
    private View contentView;
    private Unbinder unbinder;
    private String addressId;
    private WeatherPagePresenter presenter;
    private Context context;
    /**
     * Created on the first scheduleRefresh call and kept afterwards, so that pending message 22
     * can later be removed by onDetached and stopUpdates.
     */
    private Handler handler;
    /**
     * Cached in initView and compared with on-screen y positions to decide whether a section has
     * scrolled into view.
     */
    private int screenHeight;
    private HourlyDailySubView hourlyDailyView;
    private DetailsSubView detailsView;
    private MapSubView mapView;
    private PrecipitationSubview precipitationView;
    private WindPressureSubView windPressureView;
    private SunMoonSubView sunMoonView;
    private WeatherEntity weatherEntity;
    private int position;
    /**
     * Updated stamp of the entity last drawn. A new entity is drawn only when its stamp is larger,
     * so resetting this to 0 forces the next entity to redraw.
     */
    private long lastUpdated = 0;
    /**
     * Starts as a default AppSettings so that setWeatherData and updateTimeText can run before
     * applySettings supplies the real values.
     */
    private AppSettings settings = new AppSettings();
    /**
     * Units used by the last temperature and wind conversion. applySettings compares them with the
     * new settings and skips reconversion when both match. The empty start value makes the first
     * comparison always differ.
     */
    private String lastTemperatureUnit = "";
    private String lastWindSpeedUnit = "";
    /**
     * Last non-empty wallpaper URL passed to setBackground. applySettings reuses it when live
     * wallpaper is switched back on.
     */
    private String wallpaperUrl = "";
    /**
     * Location's UTC offset in milliseconds, derived from entity.offset in setWeatherData and
     * passed to TimeFormatter for the clock text.
     */
    private int timeOffset = 0;
    /**
     * Set by clearSubViews, then cleared at the end of setWeatherData. While it is set, the next
     * redraw may start the sun/moon animation, and refreshWeather forces that redraw.
     */
    private boolean pendingSunMoonAnimation = false;
    /**
     * Records that the sun/moon animation has already run on this page, so later visibility checks
     * mark it as run instead of replaying it.
     */
    private boolean sunMoonAnimated = false;
    private boolean clonePage = false;
    /**
     * ACTION_TIME_TICK is broadcast once a minute and can only be received by a receiver
     * registered at runtime, so this one is registered in onAttached and unregistered on detach.
     */
    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateTimeText();
        }
    };

    /**
     * Builds the whole view hierarchy right away through initView. Weather data only arrives after
     * loadAddress is called.
     */
    public WeatherDetailsView(Context context, WeatherDetailsListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        initView();
    }

    public String getAddressId() {
        return addressId;
    }

    public void setPosition(int position) {
        this.position = position;
    }


    public void setListener(WeatherDetailsListener listener) {
        this.listener = listener;
    }

    /**
     * Can be called before or after loadAddress, because loadAddress copies clonePage into a newly
     * created presenter as well.
     */
    public void setClonePage(boolean isClone) {
        clonePage = isClone;
        if (presenter != null) {
            presenter.clonePage = clonePage;
        }
    }

    /**
     * Points this page at an address. The presenter is created and attached once, then reused:
     * later calls only retarget it and reload, so one page can show a different address.
     */
    public void loadAddress(final int position, final String addressId) {
        this.position = position;
        this.addressId = addressId;
        if (presenter == null) {
            presenter = new WeatherPagePresenter(context);
            presenter.attachView(this);
        }
        presenter.clonePage = clonePage;
        presenter.setAddressId(addressId);
        presenter.setPosition(position);
        presenter.loadData();
        onAddressLoaded();
    }

    public void onAddressLoaded() {

    }

    @SuppressLint("InflateParams")
    public void initView() {
        // Inflated with a null parent and then added by hand, so the layout's root layout params
        // are not applied against this view.
        contentView = LayoutInflater
                .from(context)
                .inflate(R.layout.view_weather_details, null);
        addView(contentView);
        // The bound fields are null until this runs. onInitView and the listener setup below
        // depend on it.
        unbinder = ButterKnife.bind(this, contentView);

        // Measured once at construction. Later visibility checks use this value even if the screen
        // height changes.
        screenHeight = DisplayUtils.getScreenHeight(context);

        // Init views
        onInitView();

        btnCurrentLocation.setOnClickListener(this);
        llNavigationMenu.setOnClickListener(this);
        llLockScreenAddress.setOnClickListener(this);
        llTitleAddress.setOnClickListener(this);
        llClickAddLocationAddress.setOnClickListener(this);


    }

    /**
     * Exceptions are only logged, so a failed registration just leaves the clock text static.
     */
    private void registerTimeTick() {
        try {
            context.registerReceiver(timeTickReceiver,
                    new IntentFilter(Intent.ACTION_TIME_TICK));
        } catch (Exception ex) {
            DebugLog.loge(ex);
        }
    }

    @OnClick
    void upgrateProversion() {
        if (getContext() instanceof MainActivity) {
            ((MainActivity) getContext()).showRemoveAdFragment();
        }
    }

    /**
     * Sets the initial state before any data arrives: details and the ad container are hidden, and
     * the default background goes in the clone image.
     */
    @Override
    protected void onInitView() {
        // Focus title textview
        tvTitleAddress.setSelected(true);

        // Hide details
        scrollWeather.setVisibility(View.GONE);

        viewAdMobAddress.setVisibility(View.GONE);
        viewDetailsAddress.setVisibility(View.GONE);

        WeatherUtils.loadImageResource(context, WeatherUtils.backgroundRes, ivBackgroundClone);
        // With 4 or more saved addresses the lock label is hidden. For example, an addressCount of
        // 3 keeps it visible and 4 hides it.
        setLockLabelHidden(WeatherUtils.addressCount >= 4);
        updatePadding(0);

        updateBottomMargin();

        // A pull only triggers a fetch when a connection exists. Otherwise the spinner is stopped
        // at once and the listener shows the network dialog.
        swipeRefreshWeather.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (UtilsLib.isNetworkConnect(context)) {
                    refreshWeather();
                } else {
                    stopRefreshing();
                    listener.showNetworkRequiredDialog();
                }
            }
        });
    }

    /**
     * Null-checked because the bound view may be missing. The animation only starts when it is not
     * already running, so repeated calls do not restart it.
     */
    public void setProButtonAnimating(boolean animate) {
        if (mBtnUpgrateProVersion == null)
            return;
        if (animate) {
            if (!mBtnUpgrateProVersion.isAnimating()) {
                mBtnUpgrateProVersion.playAnimation();
                mBtnUpgrateProVersion.setVisibility(View.VISIBLE);
            }
        } else {
            mBtnUpgrateProVersion.cancelAnimation();
            mBtnUpgrateProVersion.setVisibility(View.GONE);
        }
    }

    /**
     * Sizes two spacer views so the address header sits just above the menu and option bars. For
     * example, with a 1920 px screen, a 400 px header, menu bars of 150 and 100, a marginBottom of
     * 0 and a 120 px navigation bar: menuHeight is 370 and the top spacer is 1920-400-370 = 1150
     * px.
     */
    private void updatePadding(int marginBottom) {
        try {
            int addressHeight = context.getResources().getDimensionPixelSize(
                    com.intuit.sdp.R.dimen._135sdp);
            int lineNavMenu = WeatherUtils.getNavigationBarHeight(context);
            int menuHeight = viewMenuAddress.getLayoutParams().height
                    + viewOptionAddress.getLayoutParams().height + marginBottom + lineNavMenu;
            int screenHeight = DisplayUtils.getScreenHeight(context);
            // The result can be negative on short screens. The bottom spacer always equals
            // marginBottom.
            int topHeight = screenHeight - addressHeight - menuHeight;
            tvPaddingTop.setHeight(topHeight);
            // Any failure here, such as missing layout params, is swallowed, and the spacers keep
            // their previous heights.
            tvPaddingBottom.setHeight(marginBottom);
        } catch (Exception ex) {

        }
    }

    /**
     * Reserves room for the shared banner only when it exists and is visible. At a density of 3,
     * for example, 50 dp becomes a 150 px margin and a 150 px bottom spacer. Otherwise the margin
     * drops to 1 px and the spacer to 0.
     */
    private void updateBottomMargin() {
        boolean hasAds = AdViewHolder.primaryBanner != null
                && AdViewHolder.primaryBanner.getVisibility() == View.VISIBLE;
        if (hasAds) {
            setMarginBottomLayout(UtilsLib.convertDPtoPixel(getContext(), 50));
            updatePadding(UtilsLib.convertDPtoPixel(getContext(), 50));
        } else {
            setMarginBottomLayout(1);
            updatePadding(0);
        }
    }

    /**
     * Assumes the refresh layout sits in a RelativeLayout. Its layout params are cast without a
     * check.
     */
    private void setMarginBottomLayout(int marginBottom) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                swipeRefreshWeather.getLayoutParams();
        params.bottomMargin = marginBottom;
        swipeRefreshWeather.setLayoutParams(params);
    }

    /**
     * A null address leaves the loading indicator and header as they are.
     */
    private void setDataAddress(Address address) {
        if (address == null) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        tvTitleAddress.setVisibility(View.VISIBLE);
        // The add-location page shows the ad container and a fixed title instead of weather
        // details.
        if (presenter.isAddLocationPage) {
            tvHourTimeAddress.setVisibility(View.GONE);
            viewAdMobAddress.setVisibility(View.VISIBLE);
            viewDetailsAddress.setVisibility(View.GONE);
            tvTitleAddress.setText(context.getString(R.string.lbl_add_location));
        } else {
            tvHourTimeAddress.setVisibility(View.VISIBLE);
            viewAdMobAddress.setVisibility(View.GONE);
            viewDetailsAddress.setVisibility(View.VISIBLE);
            scrollWeather.setVisibility(View.VISIBLE);

            // The title is replaced only when its trimmed text differs, so repeated callbacks with
            // the same address do not reset the text view.
            if (!tvTitleAddress.getText().toString().trim().equals(address.formattedAddress.trim())) {
                tvTitleAddress.setText(address.formattedAddress);
            }
            if (hourlyDailyView != null) {
                hourlyDailyView.updateLocation(address.id, address.timezone);
            }
        }
    }

    /**
     * Redraws everything from one entity. The offset is parsed first so that updateTimeText can
     * use it. Then come the header, the background and each section, with subviews built on first
     * use and updated afterwards. The scroll listener is installed last. Failures inside the main
     * block are only logged, and sections after the failing step keep their old content.
     */
    private void setWeatherData(WeatherEntity entity) {
        DebugLog.logd("[" + position + "]: setWeatherData");
        if (entity == null) {
            return;
        }

        try {
            // Offset is in hours as a string. For example, "5.5" gives 5.5*3,600,000 = 19,800,000
            // ms and "-3" gives -10,800,000. On a parse error timeOffset keeps its previous value,
            // which is initially 0.
            timeOffset = (int) (Float.parseFloat(entity.offset) * 60 * 60 * 1000);
        } catch (Exception ex) {
            DebugLog.loge(ex);
        }

        try {
            // The ongoing notification service is started on every redraw while that setting is
            // on.
            if (settings.isOngoingNotification) {
                context.startService(new Intent(context, OngoingNotificationService.class));
            }
            if (entity.addressFormatted != null && !entity.addressFormatted.isEmpty()
                    && !tvTitleAddress.getText().toString().trim().equals(entity.addressFormatted.trim())) {
                tvTitleAddress.setText(entity.addressFormatted);
            }

            updateTimeText();
            tvSummaryAddress.setText(WeatherUtils.translateSummary(entity.currently.summary, context));
            ivThumbnailAddress.setImageResource(WeatherUtils.getWeatherIcon(entity.currently.icon, false));

            // Without live wallpaper, the static background matching the current icon goes into
            // the clone image and the front image is cleared so the clone shows through. With live
            // wallpaper, setBackground loads the remote image instead.
            if (!settings.isLiveWallpaper) {
                WeatherUtils.loadImageResource(
                        context,
                        WeatherBackgrounds.getBackgroundForIcon(entity.currently.icon),
                        ivBackgroundClone);
                ivBackground.setImageDrawable(null);
            } else {
                setBackground(entity.wallpaper_url);
            }

            // Each section is created and added to its container only once. Later redraws pass the
            // new entity to the existing subview. clearSubViews nulls some of them so they are
            // rebuilt here.
            if (hourlyDailyView == null) {
                hourlyDailyView = new HourlyDailySubView(context, listener, entity, settings);
                frHourlyDaily.addView(hourlyDailyView);
            } else {
                hourlyDailyView.setWeatherEntity(entity);
            }

            if (detailsView == null) {
                detailsView = new DetailsSubView(context, entity, settings);
                frDetails.addView(detailsView);
            } else {
                detailsView.setWeatherEntity(entity);
            }

            if (mapView == null) {
                mapView = new MapSubView(context, listener, entity);
                frMap.addView(mapView);
            } else {
                mapView.setWeatherEntity(entity);
            }

            if (precipitationView == null) {
                precipitationView = new PrecipitationSubview(context, entity);
                frPrecipitation.addView(precipitationView);
            } else {
                precipitationView.setWeatherEntity(entity);
            }

            if (sunMoonView == null) {
                sunMoonView = new SunMoonSubView(context, entity, settings);
                frSunMoon.addView(sunMoonView);
            } else {
                sunMoonView.setWeatherEntity(entity);
            }

            // Runs before pendingSunMoonAnimation is cleared at the end of this method. Otherwise
            // the pending flag would already be false and no animation would start.
            animateSunMoonIfVisible();
            hideLoading();
            // Also creates the wind/pressure section, which is therefore built only here and not
            // with the other sections above.
            setDataTemperatureAndWinSpeed(settings);
            updateLockIcon(settings);
            scrollWeather.setVisibility(View.VISIBLE);

            // Replaces any previous listener on every redraw. Reaching the bottom starts the
            // sun/moon animation, and any scroll tries to load the radar map.
            scrollWeather.setOnBottomReachedListener(new CustomScrollView.OnBottomReachedListener() {
                @Override
                public void onBottomReached() {
                    // load sun moon view animation if not loaded yet
                    if (sunMoonView != null && sunMoonView.canAnimate()) {
                        // Marked before animating so that animateSunMoonIfVisible will not start
                        // it a second time.
                        sunMoonAnimated = true;
                        sunMoonView.animateProgress(0);
                    }
                }

                @Override
                public void onScrollChanged(int l, int t, int oldl, int oldt) {
                    // load map if we haven't
                    loadMapIfVisible();
                }

                @Override
                public void onTopReached() {
                }
            });
        } catch (Exception ex) {
            DebugLog.loge(ex);
        }

        // Cleared even when the block above threw an exception.
        pendingSunMoonAnimation = false;
    }

    /**
     * Acts only after clearSubViews set the pending flag, and never on the add-location page. The
     * section counts as visible when its top y is below screenHeight: for example, y 1500 on a
     * 1920 px screen animates, and y 2100 does not.
     */
    public void animateSunMoonIfVisible() {
        if (pendingSunMoonAnimation && !presenter.isAddLocationPage) {
            int sunMoonLocation[] = {0, 0};
            frSunMoon.getLocationOnScreen(sunMoonLocation);
            if (sunMoonLocation[1] < screenHeight) {
                // If the animation already ran, the new subview is only marked as having run, so
                // it does not replay.
                if (sunMoonAnimated) {
                    sunMoonView.setHadRunAnimation(true);
                } else {
                    sunMoonAnimated = true;
                    sunMoonView.animateProgress(0);
                }
            }
        }
    }

    /**
     * Reads presenter and addressId without null checks, so loadAddress must have run.
     * Add-location pages and ids containing "first_" or "last_" never load a map.
     */
    public void loadMapIfVisible() {
        if (presenter.isAddLocationPage
                || addressId.contains("first_")
                || addressId.contains("last_")) {
            return;
        }
        int mapLocation[] = {0, 0};
        frMap.getLocationOnScreen(mapLocation);
        // The map is only loaded once its container's top is above the screen bottom and weather
        // data exists.
        if (mapLocation[1] < screenHeight && weatherEntity != null) {
            // The new Handler uses the calling thread's looper. After 500 ms the existing map
            // loads its radar, or a detached map is rebuilt from weatherEntity and put back into
            // the empty container.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (mapView != null) {
                        mapView.loadRadarMap();
                    } else if (mapView == null && weatherEntity != null) {
                        mapView = new MapSubView(context, listener, weatherEntity);
                        if (frMap != null) {
                            frMap.removeAllViews();
                            frMap.addView(mapView);
                            mapView.loadRadarMap();
                        }
                    }
                }
            }, 500);
        }
    }

    /**
     * Does nothing until weather data exists, because the offset comes from that data.
     */
    private void updateTimeText() {
        if (settings == null || weatherEntity == null) {
            return;
        }
        tvHourTimeAddress.setText(TimeFormatter.formatCurrentTime(timeOffset, "HH:mm"));
        // The 24-hour text is always set first and overwritten only when the setting is exactly
        // "12h". For example, 14:05 at the location becomes "02:05 PM", with the marker depending
        // on locale.
        if (settings.timeFormat.equals("12h")) {
            tvHourTimeAddress.setText(TimeFormatter.formatCurrentTime(timeOffset, "hh:mm a"));
        }
    }

    /**
     * Entity temperatures are converted only when the unit setting is "C"; every other value shows
     * them rounded as stored. It needs at least one daily entry, because today's max and min come
     * from index 0.
     */
    private void setDataTemperatureAndWinSpeed(AppSettings settings) {
        if (weatherEntity == null) {
            return;
        }
        if (settings != null) {
            // Saving the units here lets applySettings skip reconversion while they stay the same.
            lastTemperatureUnit = settings.temperature;
            lastWindSpeedUnit = settings.windSpeed;

            if (detailsView != null) {
                detailsView.setAppSettings(settings);
            }

            // Built lazily here rather than in setWeatherData, so clearSubViews followed by a
            // redraw recreates it through this path.
            if (windPressureView == null) {
                windPressureView = new WindPressureSubView(context, weatherEntity, settings);
                frWindPressure.addView(windPressureView);
            } else {
                windPressureView.setAppSettings(settings);
            }

            if (settings.temperature.equals("C")) {
                // fahrenheitToCelsius then Math.round: for example, 71.6 becomes 22.0 and then 22,
                // and 21.5 rounds half up to 22.
                long temp = Math.round(WeatherUtils.fahrenheitToCelsius(weatherEntity.currently.temperature));
                long tempMax = Math.round(WeatherUtils.fahrenheitToCelsius(
                        weatherEntity.daily.data.get(0).temperatureMax));
                long tempMin = Math.round(WeatherUtils.fahrenheitToCelsius(
                        weatherEntity.daily.data.get(0).temperatureMin));
                tvMaxTemperatureAddress.setText(WeatherUtils.padZero(tempMax) + "\u00b0");
                tvMinTemperatureAddress.setText(WeatherUtils.padZero(tempMin) + "\u00b0");
                tvTemperatureAddress.setText(WeatherUtils.padZero(temp) + "\u00b0");
            } else {
                long temp = Math.round(weatherEntity.currently.temperature);
                long tempMax = Math.round(weatherEntity.daily.data.get(0).temperatureMax);
                long tempMin = Math.round(weatherEntity.daily.data.get(0).temperatureMin);
                tvMaxTemperatureAddress.setText(WeatherUtils.padZero(tempMax) + "\u00b0");
                tvMinTemperatureAddress.setText(WeatherUtils.padZero(tempMin) + "\u00b0");
                tvTemperatureAddress.setText(WeatherUtils.padZero(temp) + "\u00b0");
            }
        }
    }

    /**
     * The lock icon mirrors settings.isLockScreen. A null settings object leaves the current icon.
     */
    private void updateLockIcon(AppSettings settings) {
        if (settings != null) {
            if (!settings.isLockScreen) {
                ivLockScreen.setImageResource(R.drawable.ic_unlock);
            } else {
                ivLockScreen.setImageResource(R.drawable.ic_lock);
            }
        }
    }

    /**
     * Turning the lock screen off is confirmed. The negative button performs it, and the positive
     * button only dismisses. Being non-cancelable forces a choice between the two.
     */
    private void showLockScreenDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.lbl_confirm_turn_off_lock_screen);
        builder.setNegativeButton(context.getString(R.string.txt_turn_off), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                disableLockScreen();
            }
        });
        builder.setPositiveButton(context.getString(R.string.txt_keep), null);
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Stores the new setting through the presenter, then stops the lock screen. enableLockScreen
     * below does the reverse in the same order.
     */
    private void disableLockScreen() {
        presenter.setLockScreen(false);
        LockScreenManager.stopLockScreen(context);
    }

    private void enableLockScreen() {
        presenter.setLockScreen(true);
        LockScreenManager.startLockScreen(context);
    }

    /**
     * Needs a non-null addressId, so it is only safe after loadAddress. With an empty id or no
     * connection, the spinner stops and nothing is fetched.
     */
    public void refreshWeather() {
        if (addressId.isEmpty() || !WeatherUtils.isNetworkConnected(context)) {
            stopRefreshing();
            return;
        }
        // After clearSubViews, resetting the stamp makes the next entity redraw even if it is not
        // newer, so the cleared sections are rebuilt.
        if (pendingSunMoonAnimation && weatherEntity != null) {
            lastUpdated = 0;
        }
        if (presenter != null) {
            presenter.updateWeather();
        }
        // Also tries the map directly, since a refresh can happen without any scroll event.
        loadMapIfVisible();
    }

    public void pauseMap() {
        if (mapView != null) {
            mapView.onDetached();
        }
    }

    @Override
    public void setCurrentLocationButtonVisible(boolean visible) {
        if (visible) {
            btnCurrentLocation.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space, so the header layout does not
            // shift.
            btnCurrentLocation.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCurrentLocationMissing() {
        // Asks the listener to detect a location only when GPS is on. Otherwise the missing
        // location is ignored.
        if (WeatherUtils.isGpsEnabled(context)) {
            listener.detectCurrentLocation();
        }
    }

    public void setLockLabelHidden(boolean hide) {
        if (hide) {
            tvLockAddress.setVisibility(View.GONE);
        } else {
            tvLockAddress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empty or null URLs are ignored and do not overwrite wallpaperUrl. A URL is remembered even
     * in static mode, but it is only loaded while live wallpaper is on.
     */
    @Override
    public void setBackground(String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        wallpaperUrl = url;

        if (settings.isLiveWallpaper) {
            // The fallback is the background for the current icon when known, else the shared
            // default. It is used while the URL loads or if it fails.
            int backgroundRes = WeatherUtils.backgroundRes;
            if (weatherEntity != null
                    && weatherEntity.currently != null
                    && weatherEntity.currently.icon != null) {
                backgroundRes = WeatherBackgrounds.getBackgroundForIcon(weatherEntity.currently.icon);
            }
            final int fallbackRes = backgroundRes;

            // On success, the same URL is also loaded into the clone image, so both layers show
            // the wallpaper. The check is repeated because settings may change while the request
            // is in flight.
            WeatherUtils.loadImageWithListener(context, wallpaperUrl, backgroundRes, ivBackground,
                    new com.bumptech.glide.request.RequestListener() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                            // Returning false leaves Glide's normal handling in place, so the
                            // error or fallback image is still applied to the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, com.bumptech.glide.load.DataSource dataSource,
                                boolean isFirstResource) {
                            if (settings.isLiveWallpaper) {
                                WeatherUtils.loadImageWithListener(context, wallpaperUrl, fallbackRes, ivBackgroundClone, null);
                            }
                            return false;
                        }
                    });
        }
    }

    /**
     * Replaces the settings and reapplies them. Clock, hourly and sun/moon views get the new
     * settings except on the add-location page. Temperatures are reconverted only when a unit
     * changed. The background is switched between static and live modes, and the lock icon is
     * refreshed.
     */
    @Override
    public void applySettings(AppSettings settings) {
        this.settings = settings;
        // Reads presenter without a null check, so settings must not be applied before
        // loadAddress.
        if (!presenter.isAddLocationPage) {
            updateTimeText();
            if (hourlyDailyView != null) {
                hourlyDailyView.setAppSettings(settings);
            }
            if (sunMoonView != null) {
                sunMoonView.setAppSettings(settings);
            }
        }

        if (!settings.temperature.equals(lastTemperatureUnit) || !settings.windSpeed.equals(lastWindSpeedUnit)) {
            if (!presenter.isAddLocationPage) {
                setDataTemperatureAndWinSpeed(settings);
            }
        }

        if (!settings.isLiveWallpaper) {
            if (weatherEntity != null) {
                WeatherUtils.loadImageResource(
                        context,
                        WeatherBackgrounds.getBackgroundForIcon(weatherEntity.currently.icon),
                        ivBackgroundClone);
            } else {
                WeatherUtils.loadImageResource(
                        context,
                        WeatherUtils.backgroundRes,
                        ivBackgroundClone);
            }
            // Clearing the front image lets the static background in the clone show through.
            ivBackground.setImageDrawable(null);
        } else {
            // Uses the remembered URL. If none was ever set, setBackground returns without
            // changing anything.
            setBackground(wallpaperUrl);
        }

        updateLockIcon(settings);
    }

    @Override
    public void setAddress(Address address) {
        DebugLog.logd("[" + position + "]: setAddress");
        setDataAddress(address);
    }

    /**
     * A null entity clears the drawn state and refetches. A non-null one updates the wallpaper and
     * then redraws only if its updated stamp is newer than the one last drawn.
     */
    @Override
    public void setWeatherEntity(WeatherEntity entity) {
        if (entity == null) {
            lastUpdated = 0;
            scrollWeather.setVisibility(View.GONE);
            presenter.resetWeather();
            refreshWeather();
            return;
        }

        DebugLog.logd("[" + position + "]: setWeatherEntity");

        setBackground(entity.wallpaper_url);

        // For example, lastUpdated 1000 and entity.updated 1200 redraws and stores 1200. An equal
        // stamp of 1000 only refreshes the title.
        if (lastUpdated < entity.updated) {
            lastUpdated = entity.updated;
            weatherEntity = entity;
            setWeatherData(entity);
            hideLoading();
        } else {
            // An older or equal entity may still carry a changed address name, so the title alone
            // is synced.
            if (entity.addressFormatted != null && !entity.addressFormatted.isEmpty()
                    && !entity.addressFormatted.equals(tvTitleAddress.getText().toString().trim())) {
                tvTitleAddress.setText(entity.addressFormatted);
            }
        }
    }

    @Override
    public void showLoading() {
        WeatherUtils.showProgress(context, context.getString(R.string.lbl_loading_weather_data));
    }

    /**
     * Only stops the spinner when it is running, and tolerates the view having been unbound.
     */
    @Override
    public void stopRefreshing() {
        if (swipeRefreshWeather != null && swipeRefreshWeather.isRefreshing()) {
            swipeRefreshWeather.setRefreshing(false);
        }
    }

    @Override
    public void onAttached() {
        // Registered here and unregistered in onDetached, so minute ticks only update the clock
        // while attached.
        registerTimeTick();
        if (windPressureView != null) {
            windPressureView.onAttached();
        }
        // Re-attaching restarts the 30-minute countdown.
        scheduleRefresh(AlarmManager.INTERVAL_HALF_HOUR);
    }

    /**
     * Drops the map entirely so it is rebuilt by loadMapIfVisible after reattaching. It also
     * cancels the half-hour refresh and stops the clock updates.
     */
    @Override
    public void onDetached() {
        if (mapView != null) {
            frMap.removeAllViews();
            mapView.dismissAllDialogs();
            mapView = null;
        }
        if (handler != null) {
            handler.removeMessages(22);
        }
        // Unregistering a receiver that is not registered throws, so that error is ignored.
        try {
            context.unregisterReceiver(timeTickReceiver);
        } catch (Exception ignored) {
        }
    }

    /**
     * Full teardown: the presenter is detached, timers and animation are stopped, subviews are
     * released and the bound views are unbound. After this, the bound fields cannot be used.
     */
    @Override
    public void dismissAllDialogs() {
        if (presenter != null) {
            presenter.detachView();
        }
        stopUpdates();
        releaseSubViews();
        unbinder.unbind();
        try {
            context.unregisterReceiver(timeTickReceiver);
        } catch (Exception ignored) {
        }
        setProButtonAnimating(false);
        super.dismissAllDialogs();
    }

    /**
     * Lets each subview close its dialogs, then drops the reference so a later redraw would build
     * a new one.
     */
    private void releaseSubViews() {
        if (hourlyDailyView != null) {
            hourlyDailyView.dismissAllDialogs();
            hourlyDailyView = null;
        }
        if (detailsView != null) {
            detailsView.dismissAllDialogs();
            detailsView = null;
        }
        if (mapView != null) {
            mapView.dismissAllDialogs();
            mapView = null;
        }
        if (precipitationView != null) {
            precipitationView.dismissAllDialogs();
            precipitationView = null;
        }
        if (windPressureView != null) {
            windPressureView.dismissAllDialogs();
            windPressureView = null;
        }
        if (sunMoonView != null) {
            sunMoonView.dismissAllDialogs();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_current_location:
                if (listener != null) {
                    listener.detectCurrentLocation();
                }
                break;

            case R.id.ll_title_address:
            case R.id.ll_click_location_address:
                if (listener != null) {
                    listener.onMyLocationsClicked();
                }
                break;

            case R.id.ll_navigation_menu:
                if (listener != null) {
                    listener.onNavigationMenuClicked();
                }
                break;

            // With the lock off, it is turned on only when overlay permission exists. Otherwise
            // the listener asks for that permission and nothing else happens. With the lock on, a
            // confirmation dialog is shown first.
            case R.id.ll_lock_address: {
                if (settings != null) {
                    if (!settings.isLockScreen) {
                        // Turn on lock screen
                        if (!OverlayPermissionHelper.getInstance().hasOverlayPermission(context)) {
                            listener.requestOverlayPermission();
                        } else {
                            Toast.makeText(context, context.getString(
                                    R.string.msg_lock_screen_on), Toast.LENGTH_LONG).show();
                            enableLockScreen();

                        }
                    } else {
                        // Turn off lock screen
                        showLockScreenDialog();
                    }
                }
            }
            break;
        }
    }

    /**
     * Keeps at most one pending refresh: any earlier message 22 is removed before the new one is
     * queued.
     */
    @Override
    public void scheduleRefresh(long delayMillis) {
        if (handler == null) {
            handler = new Handler(this);
        }
        handler.removeMessages(22);
        Message msg = new Message();
        msg.what = 22;
        handler.sendMessageDelayed(msg, delayMillis);
    }

    public void stopUpdates() {
        if (sunMoonView != null) {
            sunMoonView.stopAnimation();
        }
        if (handler != null) {
            handler.removeMessages(22);
        }
    }

    /**
     * Handles the periodic refresh. It fetches and then queues the next message, so refreshes
     * repeat every 30 minutes until a detach or stopUpdates removes the message.
     */
    @Override
    public boolean handleMessage(Message message) {
        if (message.what == 22) {
            refreshWeather();
            if (context != null) {
                scheduleRefresh(AlarmManager.INTERVAL_HALF_HOUR);
            }
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    /**
     * Removes the map, precipitation, wind/pressure and sun/moon sections and flags a pending
     * sun/moon animation. The next redraw rebuilds them, and refreshWeather forces that redraw.
     * The hourly/daily and details sections are kept.
     */
    public void clearSubViews() {
        pendingSunMoonAnimation = true;

        if (mapView != null) {
            frMap.removeAllViews();
            mapView.dismissAllDialogs();
            mapView = null;
        }

        if (precipitationView != null) {
            frPrecipitation.removeAllViews();
            precipitationView.dismissAllDialogs();
            precipitationView = null;
        }

        if (windPressureView != null) {
            frWindPressure.removeAllViews();
            windPressureView.dismissAllDialogs();
            windPressureView = null;
        }

        if (sunMoonView != null) {
            frSunMoon.removeAllViews();
            sunMoonView.dismissAllDialogs();
            sunMoonView = null;
        }
    }

}
