package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' ad request (see AdView).
 */
public final class AdRequest {

    /** The error code a load reports when there is no ad to show. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
