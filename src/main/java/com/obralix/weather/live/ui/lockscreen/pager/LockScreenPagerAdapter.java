/*
 * Supplies the two lock screen pages to a ViewPager: position 0 inflates the home layout and
 * position 1 the details layout, and each is wrapped in a new view object held in a public field.
 * The adapter keeps the latest settings and weather, so a page built later is filled right away.
 * updateWeather and updateSettings push changes into whichever wrappers exist. Pages are
 * identified by their root view, and releaseViews disposes both wrappers and clears the fields.
 */
package com.obralix.weather.live.ui.lockscreen.pager;

import android.app.Service;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oortcloud.weather.forecast.live.R;
import com.obralix.weather.live.data.models.AppSettings;
import com.obralix.weather.live.data.models.weather.WeatherEntity;
import com.obralix.weather.live.ui.lockscreen.LockScreenCallback;
import com.obralix.weather.live.ui.lockscreen.details.DetailsView;
import com.obralix.weather.live.ui.lockscreen.home.LockScreenHomeView;

public class LockScreenPagerAdapter extends PagerAdapter {
    private Context context;
    private AppSettings settings;
    private WeatherEntity weather;
    private LockScreenCallback lockScreen = null;
    public LockScreenHomeView homeView = null;
    public DetailsView detailsView = null;
    public String subtitle = "";

    public LockScreenPagerAdapter(Service context, WeatherEntity weather, LockScreenCallback lockScreen,
                                  AppSettings settings) {
        this.context = context;
        this.weather = weather;
        this.settings = settings;
        this.lockScreen = lockScreen;
    }

    /**
     * Only re-applies temperature units to existing wrappers; other settings reach the pages on
     * the next updateWeather or page rebuild.
     */
    public void updateSettings(AppSettings settings) {
        this.settings = settings;
        applyTemperatureUnits(settings);
    }

    /**
     * Stores both values first, so pages instantiated later get them even when no wrapper exists
     * now.
     */
    public void updateWeather(AppSettings settings, WeatherEntity weather) {
        this.weather = weather;
        this.settings = settings;
        if (homeView != null)
            homeView.updateData(settings, weather);
        if (detailsView != null)
            detailsView.bind(settings, weather);
    }

    /**
     * Clearing the fields keeps the next instantiateItem from releasing the released wrappers again.
     */
    public void releaseViews() {
        if (homeView != null) {
            homeView.dismissAllDialogs();
            homeView = null;
        }

        if (detailsView != null) {
            detailsView.dismissAllDialogs();
            detailsView = null;
        }
    }

    private void applyTemperatureUnits(AppSettings settings) {
        if (homeView != null) {
            homeView.setDataTemperatureAndWinSpeed(settings);
        }

        if (detailsView != null) {
            detailsView.setDataTemperatureAndWinSpeed(settings);
        }
    }

    @Override
    public int getCount() {
        // Fixed at two pages: home and details.
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page's root view itself, so object identity is the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Placeholder that is returned unattached for any position other than 0 or 1.
        View view = new View(context);
        switch (position) {
            case 0:
                view = LayoutInflater.from(context).inflate(R.layout.subview_lock_screen_home, null);
                // A wrapper kept from a destroyed page points at that page's old layout, so it is
                // released and a new one wraps this layout.
                if (homeView != null) {
                    homeView.dismissAllDialogs();
                }
                homeView = new LockScreenHomeView(context, view, lockScreen);
                // Data is bound only when both values are known; otherwise the page keeps its
                // initial state until updateWeather.
                if (settings != null && weather != null) {
                    homeView.updateData(settings, weather);
                }
                // Index 0 places the home page before any existing child of the container.
                container.addView(view, 0);
                break;
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.subview_lock_screen_details, null);
                if (detailsView != null) {
                    detailsView.dismissAllDialogs();
                }
                detailsView = new DetailsView(context, view, lockScreen);
                if (settings != null && weather != null) {
                    detailsView.bind(settings, weather);
                }
                container.addView(view);
                break;
        }
        return view;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes only the view. The wrapper fields stay set until releaseViews or until
        // instantiateItem builds the page again.
        container.removeView((View) object);
    }

}
