/*
 * Single-method callback that delivers one text value to its receiver.
 */
package com.obralix.weather.live.data.geo;

public interface TextCallback {
    void onText(String text);
}
