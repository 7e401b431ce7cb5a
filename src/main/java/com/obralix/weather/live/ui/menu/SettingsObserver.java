package com.obralix.weather.live.ui.menu;

import com.obralix.weather.live.data.models.AppSettings;
import com.obralix.weather.live.ui.base.BaseLayoutView;

/**
 * View contract of the navigation menu: it is told the settings whenever they are saved.
 */
public interface SettingsObserver extends BaseLayoutView {
    void onSettingsChanged(AppSettings settings);
}
