package com.obralix.weather.live.ui.search;

import com.obralix.weather.live.ui.base.BaseView;
import com.obralix.weather.live.ui.search.models.AddressComponent;

import java.util.ArrayList;

/**
 * View contract of the place search: local matches, online results, progress and network error.
 */
public interface SearchView extends BaseView {
    void showAddresses(ArrayList<AddressComponent> addresses);

    void showSearchAddresses(ArrayList<AddressComponent> addresses);

    void showSearchProgress();

    void showNetworkError();
}
