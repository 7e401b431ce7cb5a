package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for Google Maps' camera move (see SupportMapFragment).
 */
public final class CameraUpdate {

    private final LatLng target;
    private final float zoom;

    /**
     * Keeps target and zoom only for toString; Google Maps' CameraUpdate is opaque.
     */
    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return target + " zoom " + zoom;
    }
}
