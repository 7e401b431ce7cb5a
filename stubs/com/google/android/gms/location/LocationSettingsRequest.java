package com.google.android.gms.location;

/**
 * Stand-in for Play services' location settings request (see LocationServices).
 */
public final class LocationSettingsRequest {

    private LocationSettingsRequest() {
    }

    /**
     * Builder ignores both settings; Play services keeps them.
     */
    public static final class Builder {
        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public Builder setAlwaysShow(boolean alwaysShow) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
