package com.google.android.gms.location;

import android.location.Location;

/**
 * Stand-in for Play services' fused location listener (see LocationServices).
 */
public interface LocationListener {
    void onLocationChanged(Location location);
}
