package com.obralix.weather.live.ui.firstmenu;

import com.obralix.weather.live.data.models.AppSettings;
import com.obralix.weather.live.ui.base.BaseView;

/**
 * View contract of the first-run settings screen.
 */
public interface FirstMenuSettingView extends BaseView {
    void showSettings(AppSettings settings);
}
