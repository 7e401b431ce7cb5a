/*
 * Callback pair that reports either a resolved address string or an error message.
 */
package com.obralix.weather.live.data.geo;

public interface AddressCallback {
    void onAddress(String address);
    void onAddressError(String error);
}
