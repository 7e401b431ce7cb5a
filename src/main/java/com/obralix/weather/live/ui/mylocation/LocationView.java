/*
 * These are the calls LocationPresenter makes on each reload: the place list, the current-location
 * switch state, and whether selection is offered, which is only when the list is non-empty.
 */
package com.obralix.weather.live.ui.mylocation;

import com.obralix.weather.live.data.models.Address;
import com.obralix.weather.live.ui.base.BaseView;

import java.util.ArrayList;

/**
 * View contract of the saved-places screen.
 */
public interface LocationView extends BaseView {
    void showAddresses(ArrayList<Address> addresses);

    void setCurrentLocationOn(boolean on);

    void setSelectVisible(boolean visible);
}
