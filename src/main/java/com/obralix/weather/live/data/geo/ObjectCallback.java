/*
 * Single result hook: VolleyClient passes either a decoded String or a VolleyError here, so
 * implementers check the runtime type.
 */
package com.obralix.weather.live.data.geo;

public interface ObjectCallback {
    void onResult(Object response);
}
