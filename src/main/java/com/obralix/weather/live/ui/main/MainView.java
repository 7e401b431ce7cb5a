/*
 * Lists what MainPresenter calls on the main screen, on top of the base, details-page and
 * navigation-menu callbacks it inherits.
 */
package com.obralix.weather.live.ui.main;

import com.obralix.weather.live.data.models.Address;
import com.obralix.weather.live.ui.base.BaseView;
import com.obralix.weather.live.ui.main.fragments.WeatherDetailsListener;
import com.obralix.weather.live.ui.menu.NavigationMenuListener;

import java.util.ArrayList;

public interface MainView extends BaseView, WeatherDetailsListener, NavigationMenuListener {
    /**
     * Declared here and in WeatherDetailsListener, so one method serves both the presenter and the
     * details pages.
     */
    @Override
    void showNetworkRequiredDialog();

    boolean isNetworkConnected();

    void showNotification();

    void setAddresses(ArrayList<Address> addresses);

    void setLoading(boolean isProgressShowing);

    void showError(String message);

    void setLockLabelsHidden(boolean hidden);

    void onLocationFound();

    void onDataLoaded();
}
