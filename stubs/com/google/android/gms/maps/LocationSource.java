package com.google.android.gms.maps;

import android.location.Location;

/**
 * Stand-in for Google Maps' location source (see SupportMapFragment).
 */
public interface LocationSource {

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
