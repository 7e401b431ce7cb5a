/*
 * Operations LockScreen exposes for clicks, lock screen and notification toggles, pager touch
 * handling and dismissal.
 */
package com.obralix.weather.live.ui.lockscreen;

import android.view.View;

public interface LockScreenCallback {
    void handleClick(View v);

    void setLockScreenEnabled(boolean isEnable);

    void setDailyNotificationEnabled(boolean isEnable);

    void setOngoingNotificationEnabled(boolean isEnable);

    void disallowPagerIntercept();

    void dismiss();
}
