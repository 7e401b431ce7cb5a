package com.obralix.weather.live.ui.radar;

import com.obralix.weather.live.data.models.Address;
import com.obralix.weather.live.data.models.AppSettings;
import com.obralix.weather.live.data.models.radar.RadarType;
import com.obralix.weather.live.ui.base.BaseView;
import com.obralix.weather.live.ui.menu.NavigationMenuListener;

/**
 * The radar screen as RadarPresenter and the radar widgets see it. It also hosts the navigation
 * menu.
 */
public interface RadarView extends BaseView, NavigationMenuListener {
    void showAddress(Address address);

    void setAddLocationState(boolean isShow);

    void loadUrl(String url);

    void onRadarTypeChanged(RadarType type);

    void showTemperature(AppSettings appSettings);

    void setNavigationButtonsVisible(boolean isVisible);

    void closeDrawer();
}
