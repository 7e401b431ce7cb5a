/*
 * Drives the home page of a weather lock screen, binding to views already inflated in a supplied
 * root view and filling them with current conditions, today's min and max, an hourly strip and a
 * live clock. The constructor reads the unlock type and calls init, which looks up the views,
 * shows one unlock presentation, wires the two header buttons and schedules time-tick
 * registration. updateData stores the entity and settings, then refreshes the clock, header and
 * numbers; setDataTemperatureAndWinSpeed can also be called alone to re-render units. A settings
 * button opens a menu dialog whose toggles are buffered in fields and pushed to the
 * LockScreenCallback only on Done, and dismissAllDialogs releases the receiver, dialog and held
 * data.
 */
package com.obralix.weather.live.ui.lockscreen.home;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.hanks.htextview.rainbow.RainbowTextView;
import com.oortcloud.weather.forecast.live.R;
import com.obralix.weather.live.data.models.AppSettings;
import com.obralix.weather.live.data.models.weather.Currently;
import com.obralix.weather.live.data.models.weather.DataDay;
import com.obralix.weather.live.data.models.weather.WeatherEntity;
import com.obralix.weather.live.helpers.WeatherUtils;
import com.obralix.weather.live.ui.base.BaseCustomView;
import com.obralix.weather.live.ui.custom.CustomScrollView;
import com.obralix.weather.live.ui.custom.UnlockBar;
import com.obralix.weather.live.ui.lockscreen.LockScreen;
import com.obralix.weather.live.ui.lockscreen.LockScreenCallback;
import com.obralix.weather.live.ui.main.fragments.adapters.AdapterWeatherHour;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Acts as the click listener for only the settings and app buttons; every other interaction goes
 * through anonymous listeners created in setupUnlockMode and showMenuDialog.
 */
public class LockScreenHomeView extends BaseCustomView implements View.OnClickListener {

    /**
     * Starts as a fresh AppSettings but is replaced by updateData and set to null by
     * dismissAllDialogs, after which updateTime returns early.
     */
    private AppSettings settings;

    private TextView hourText;
    private TextView dayText;
    private TextView addressText;
    private TextView temperatureTypeText;
    private TextView summaryText;

    private TextView temperatureText;
    private TextView temperatureMaxText;
    private TextView temperatureMinText;
    private TextView windSpeedText;

    private ImageView weatherIcon;
    private ImageView settingButton;
    private ImageView appButton;

    private ViewGroup adsContainer;

    private UnlockBar unlockBar;
    private RainbowTextView slideRightText;
    private RainbowTextView slideUpwardText;
    private CustomScrollView scrollView;

    private WeatherEntity weather;
    private RecyclerView hourRecycler;
    private LockScreenCallback lockScreenListener;

    private Dialog menuDialog;
    /**
     * Used only for the delayed receiver registration; dismissAllDialogs clears every pending
     * callback on it.
     */
    private Handler handler = new Handler();

    private Context context;

    private View rootView;
    /**
     * These three flags buffer the menu toggles between opening the dialog and pressing Done; each
     * opening overwrites them from settings.
     */
    private boolean dailyNotificationEnabled;
    private boolean ongoingNotification;
    private boolean lockScreenEnabled = true;
    /**
     * Milliseconds added to times in the hourly adapter, e.g. an offset string of "-5" becomes
     * -18,000,000; it keeps its previous value if parsing fails.
     */
    private int timeOffset=0;
    /**
     * Compared against "unlockButton", "slideUpward" and "slideRight"; any other value leaves all
     * three unlock controls hidden.
     */
    private String unlockMode = "unlockButton";
    /**
     * Passed to setColors on whichever slide hint is shown.
     */
    private int[] textColors = new int[]{Color.parseColor("#FFFFFF"), Color.parseColor("#a4e8e8e0"), Color.parseColor("#7d7d7d")};

    public LockScreenHomeView(Context context, View view, LockScreenCallback lockScreenCallback) {
        super(context);
        settings = new AppSettings();
        this.context = context;
        this.rootView = view;
        lockScreenListener = lockScreenCallback;
        // Must be read before init, because setupUnlockMode inside it branches on this value.
        unlockMode = AppSettings.getUnlockType(context);
        init();
    }

    public void init() {
        onInitView();
        settingButton.setOnClickListener(this);
        appButton.setOnClickListener(this);
        // Registration happens 2000 ms later and only if the LockScreen service is running at that
        // moment. Otherwise the clock changes only when updateData() or updateTime() is called.
        // dismissAllDialogs() cancels it when the page is torn down before then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                registerTimeReceiver();
            }
        }, 2000);


    }

    /**
     * ACTION_TIME_TICK arrives once a minute and reaches updateTime through timeTickReceiver;
     * unregistering first keeps the receiver at a single registration on this context.
     */
    private void registerTimeReceiver() {
        if (WeatherUtils.isServiceRunning(context, LockScreen.class)) {
            // Unregistering a receiver that was never registered throws, so it must not block the registration
            try {
                context.unregisterReceiver(timeTickReceiver);
            } catch (Exception e) {

            }
            try {
                context.registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
            } catch (Exception e) {

            }
        }
    }

    /**
     * The settings argument is stored even when null, in which case updateTime returns at once and
     * nothing else changes. The clock is refreshed before the weather check so it updates even
     * without an entity. Any exception is swallowed, leaving views updated before the failure as
     * they are.
     */
    public void updateData(AppSettings settings, WeatherEntity weatherEntity) {
        try {
            weather = weatherEntity;
            this.settings = settings;

            updateTime();

            if (weatherEntity != null && settings != null) {
                Currently currently = weatherEntity.currently;
                addressText.setText(weatherEntity.addressFormatted);
                // The unlock bar is reset only when both an entity and settings are present.
                unlockBar.reset();
                unlockBar.setContentDescription("Gif");
                summaryText.setText(WeatherUtils.translateSummary(currently.summary, context));
                weatherIcon.setImageResource(WeatherUtils.getWeatherIcon(currently.icon, true));

                setDataTemperatureAndWinSpeed(settings);
            }

        } catch (Exception e) {

        }

    }

    @SuppressLint("SetTextI18n")
    public void setDataTemperatureAndWinSpeed(AppSettings settings) {

        if (settings != null && weather != null && context != null) {
            this.settings = settings;
            try {
                // Offset is given in hours; convert to milliseconds
                timeOffset=(int) (Float.parseFloat(weather.offset) * 60 * 60 * 1000);
            }catch (Exception e){
                DebugLog.loge(e);
            }
            try {
                Currently currently = weather.currently;
                // Index 0 of the daily list is taken as today; an empty list throws here, and the
                // catch then also skips rebuilding the hourly strip.
                DataDay today = weather.daily.data.get(0);
                // "#0.0" always prints one decimal, e.g. 7 becomes "7.0" and 0.46 becomes "0.5".
                NumberFormat formatter = new DecimalFormat("#0.0");


                // Wind speed from the data is taken as miles per hour and converted only for
                // "Kmh".
                if (settings.windSpeed.equals("Kmh")) {
                    windSpeedText.setText(formatter.format(WeatherUtils.milesToKilometers(currently.windSpeed)) + " km/h");
                } else {
                    windSpeedText.setText(formatter.format(currently.windSpeed) + " mi/h");
                }

                // Temperatures from the data are taken as Fahrenheit, so the "F" branch rounds
                // them directly while every other setting goes through fahrenheitToCelsius first.
                // Only the current Fahrenheit value is shown without padZero.
                if (settings.temperature.equals("F")) {
                    temperatureText.setText(Math.round(currently.temperature) + "°");

                    temperatureMinText.setText(context.getString(R.string.lbl_min) + " " + WeatherUtils.padZero(Math.round(today.temperatureMin)));
                    temperatureMaxText.setText(context.getString(R.string.lbl_max) + " " + WeatherUtils.padZero(Math.round(today.temperatureMax)));
                } else {
                    temperatureText.setText(WeatherUtils.padZero(Math.round(WeatherUtils.fahrenheitToCelsius(currently.temperature))) + "°");

                    temperatureMinText.setText(context.getString(R.string.lbl_min) + " " + WeatherUtils.padZero(Math.round(WeatherUtils.fahrenheitToCelsius(today.temperatureMin))));
                    temperatureMaxText.setText(context.getString(R.string.lbl_max) + " " + WeatherUtils.padZero(Math.round(WeatherUtils.fahrenheitToCelsius(today.temperatureMax))));
                }
                // The hourly list is copied so the adapter works on its own list; a new adapter
                // and layout manager are built on every call, replacing the previous ones.
                ArrayList hourlyData = new ArrayList<>(weather.hourly.data);
                // The adapter receives the timeOffset computed above and the lock screen callback.
                AdapterWeatherHour adapterHour = new AdapterWeatherHour(context, hourlyData, weather.timezone, timeOffset,settings, null,lockScreenListener, null, null);
                hourRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                hourRecycler.setAdapter(adapterHour);
                adapterHour.notifyDataSetChanged();

            } catch (Exception e) {

            }


        }
    }


    @Override
    protected void onInitView() {
        // Views are looked up in the supplied rootView, not inflated here, so that layout must
        // contain every id below; a missing one yields null and fails at first use.
        scrollView = rootView.findViewById(R.id.scroll_lock_screen);
        adsContainer = rootView.findViewById(R.id.ll_ads_lock_home);
        slideRightText = rootView.findViewById(R.id.tv_slide_right_to_unlock);
        slideUpwardText = rootView.findViewById(R.id.tv_slide_upward_to_unlock);
        addressText = rootView.findViewById(R.id.tv_title_address_lock_home);
        hourText = rootView.findViewById(R.id.tv_time_hour_lock_home);
        dayText = rootView.findViewById(R.id.tv_time_day_lock_home);
        summaryText = rootView.findViewById(R.id.tv_summary_lock_home);
        temperatureTypeText = rootView.findViewById(R.id.tv_type_temperate_lock_home);
        temperatureText = rootView.findViewById(R.id.tv_temperature_lock_home);
        temperatureMaxText = rootView.findViewById(R.id.tv_temperature_max_lock_home);
        temperatureMinText = rootView.findViewById(R.id.tv_temperature_min_lock_home);
        windSpeedText = rootView.findViewById(R.id.tv_wind_speed_home);
        weatherIcon = rootView.findViewById(R.id.iv_thumbnail_weather_home);
        settingButton = rootView.findViewById(R.id.iv_setting_lock_home);
        appButton = rootView.findViewById(R.id.iv_application_lock_home);
        unlockBar = rootView.findViewById(R.id.iv_unlock_home);
        hourRecycler = rootView.findViewById(R.id.rv_hour_weather_lock_home);

        // onInit is an empty hook; setupUnlockMode must run after the lookups because it uses
        // unlockBar, scrollView and both slide texts.
        onInit();
        setupUnlockMode();
    }

    /**
     * Hides all three controls first, so exactly one is visible for a known mode and none
     * otherwise.
     */
    private void setupUnlockMode() {
        unlockBar.setVisibility(View.GONE);
        slideRightText.setVisibility(View.GONE);
        slideUpwardText.setVisibility(View.GONE);
        if (unlockMode.equals("unlockButton")) {
            unlockBar.setVisibility(View.VISIBLE);

            unlockBar.setOnUnlockListener(new UnlockBar.OnUnlockListener() {
                @Override
                public void onUnlock() {
                    lockScreenListener.dismiss();

                }
            });
            // Asks the enclosing pager not to intercept so dragging the bar does not swipe pages;
            // returning false lets the UnlockBar still handle the touch.
            unlockBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    lockScreenListener.disallowPagerIntercept();
                    return false;
                }
            });
        } else if (unlockMode.equals("slideUpward")) {
            // In upward mode the page's own scrolling is turned off.
            scrollView.setEnableScrolling(false);
            slideUpwardText.setColors(textColors);
            slideUpwardText.setVisibility(View.VISIBLE);
        } else if (unlockMode.equals("slideRight")) {
            slideRightText.setColors(textColors);
            slideRightText.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Uses the device clock, not timeOffset. The 24-hour text is set first and replaced for "12h",
     * lower-cased so "03:07 PM" shows as "03:07 pm"; the date line shows the weekday abbreviation
     * then month/day/year.
     */
    public void updateTime() {
        if (settings == null) {
            return;
        }
        try {

            hourText.setText(UtilsLib.getDateTime(System.currentTimeMillis(), "HH:mm"));
            if (settings.timeFormat.equals("12h")) {
                hourText.setText(UtilsLib.getDateTime(System.currentTimeMillis(), "hh:mm a").toLowerCase());
            }

            dayText.setText(UtilsLib.getDateTime(System.currentTimeMillis(), "EEE MM/dd/yyyy"));
        } catch (Exception e) {
            DebugLog.loge(e);
        }

    }


    /**
     * Opens only when no menu is showing; the dialog is built once and reused on later openings. A
     * null settings throws at the toggles and is swallowed, so nothing is shown.
     */
    private void showMenuDialog() {
        if (menuDialog == null || !menuDialog.isShowing()) {
            if (context != null) {

                try {
                    if (menuDialog == null) {

                        View mainView = LayoutInflater.from(context).inflate(R.layout.dialog_menu_lock_screen, null);
                        menuDialog = new Dialog(context);
                        menuDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        // Window features must be requested before setContentView, which is why
                        // this precedes it.
                        menuDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                        // TYPE_SYSTEM_ALERT is a system overlay window type, which needs the
                        // overlay permission on the platform.
                        menuDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        menuDialog.setContentView(mainView);
                        menuDialog.setCancelable(true);
                        WeatherUtils.setViewSize(context, mainView, 90, -1);
                    }


                    ToggleButton tbWeatherLockScreen = menuDialog.findViewById(R.id.tg_lock_screen_menu);
                    ToggleButton tbDailyNotificationScreen = menuDialog.findViewById(R.id.tg_notifi_screen_menu);
                    ToggleButton tbOngoingNotificationScreen = menuDialog.findViewById(R.id.tg_ongoing_menu);

                    tbWeatherLockScreen.setChecked(settings.isLockScreen);
                    tbDailyNotificationScreen.setChecked(settings.isDailyNotification);
                    tbOngoingNotificationScreen.setChecked(settings.isOngoingNotification);

                    // Assigned after setChecked because on a reused dialog the old listeners are
                    // still attached and fire during setChecked; these lines reset the buffers to
                    // the stored settings, discarding changes from a dialog closed without Done.
                    lockScreenEnabled = settings.isLockScreen;
                    ongoingNotification = settings.isOngoingNotification;
                    dailyNotificationEnabled = settings.isDailyNotification;


                    // The listeners only update the buffered fields; nothing reaches the callback
                    // until Done.
                    tbWeatherLockScreen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            lockScreenEnabled = b;
                        }
                    });
                    tbDailyNotificationScreen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            dailyNotificationEnabled = b;
                        }
                    });

                    tbOngoingNotificationScreen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            ongoingNotification = b;
                        }
                    });

                    TextView done = menuDialog.findViewById(R.id.tv_done_lock);

                    done.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // All three values are pushed, changed or not, before handleClick
                            // receives the Done view; cancelling the dialog pushes nothing.
                            lockScreenListener.setLockScreenEnabled(lockScreenEnabled);
                            lockScreenListener.setDailyNotificationEnabled(dailyNotificationEnabled);
                            lockScreenListener.setOngoingNotificationEnabled(ongoingNotification);
                            lockScreenListener.handleClick(view);
                            menuDialog.dismiss();
                        }
                    });


                    menuDialog.show();

                } catch (Exception e) {

                }

            }
        }
    }

    public void onInit() {

    }

    @Override
    public void onClick(View view) {
        // Both buttons notify the callback first; only the settings button then opens the menu.
        switch (view.getId()) {
            case R.id.iv_setting_lock_home:
                if(lockScreenListener!=null) lockScreenListener.handleClick(view);
                showMenuDialog();
                break;
            case R.id.iv_application_lock_home:
                if(lockScreenListener!=null) lockScreenListener.handleClick(view);
                break;
        }
    }


    @Override
    public void dismissAllDialogs() {
        // Removing the pending registration first keeps it from registering the receiver after the
        // unregister below.
        handler.removeCallbacksAndMessages(null);
        if (menuDialog != null) {
            menuDialog.dismiss();
        }
        adsContainer.removeAllViews();
        try {
            context.unregisterReceiver(timeTickReceiver);
        } catch (Exception e) {

        }
        // With settings null, a later time tick or updateTime call returns early, and
        // showMenuDialog's context check stops a new menu.
        context = null;
        settings = null;
        weather = null;
        super.dismissAllDialogs();
    }


    /**
     * The onReceive context parameter shadows the field; updateTime works on the fields and views
     * of this page.
     */
    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                updateTime();
            } catch (Exception e) {
                DebugLog.loge(e);
            }

        }
    };


}
