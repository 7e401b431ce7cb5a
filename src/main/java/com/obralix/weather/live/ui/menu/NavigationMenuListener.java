/*
 * Callbacks from NavigationMenu to its host about menu actions.
 */
package com.obralix.weather.live.ui.menu;

public interface NavigationMenuListener {
    void onNetworkUnavailable();

    void onHomeSelected();

    void onMenuActionDone();
}
