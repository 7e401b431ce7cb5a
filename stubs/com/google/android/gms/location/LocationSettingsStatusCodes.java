package com.google.android.gms.location;

/**
 * Stand-in for Play services' location settings status codes (see LocationServices).
 */
public final class LocationSettingsStatusCodes {
    public static final int SUCCESS = 0;
    public static final int RESOLUTION_REQUIRED = 6;
}
