/*
 * Success-or-error callback in which both outcomes arrive as plain strings.
 */
package com.obralix.weather.live.data.geo;

public interface StringCallback {
    void onSuccess(String response);

    void onError(String error);
}
