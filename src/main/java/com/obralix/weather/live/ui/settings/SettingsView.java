package com.obralix.weather.live.ui.settings;

import com.obralix.weather.live.data.models.AppSettings;
import com.obralix.weather.live.ui.base.BaseView;

/**
 * The settings screen as its presenter sees it.
 */
public interface SettingsView extends BaseView {
    void bindSettings(AppSettings settings);
}
