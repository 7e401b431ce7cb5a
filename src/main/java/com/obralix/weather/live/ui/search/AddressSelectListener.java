package com.obralix.weather.live.ui.search;

import com.obralix.weather.live.data.models.Address;

/**
 * Receives the place picked in the search results.
 */
public interface AddressSelectListener {
    void selectAddress(Address address);
}
